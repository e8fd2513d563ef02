/*
 * Keeps the server's list of tutorials in Realm with the same refresh rule as notifications.
 * Inside the caller's write transaction, fromJSONArray marks every stored tutorial inactive and
 * then upserts each response through fromJSON, which sets it active again. The rows listed last
 * are therefore the active ones, and the rest are kept but switched off.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One row per server id; type tells how youtubeCode is read.
 */
open class Tutorial : RealmObject() {
    @PrimaryKey
    var id: Int = 0
    var name: String? = null
    /**
     * 1 = a video file whose URL is youtubeCode, 2 = a YouTube video whose code is youtubeCode.
     */
    var type: Int? = null
    var youtubeCode: String? = null
    var isActive: Boolean = false

    companion object {
        /**
         * Needs an open write transaction. Stored tutorials absent from responses stay stored but
         * inactive.
         */
        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<Tutorial> {
            // Each stored row is managed, so this writes isActive = false back before the new list
            // is parsed.
            for (tutorial in realm.where(Tutorial::class.java).findAll()) {
                tutorial.isActive = false
                realm.copyToRealmOrUpdate(tutorial)
            }

            val tutorials = RealmList<Tutorial>()
            for (response in responses) {
                tutorials.add(fromJSON(realm, response.asJsonObject))
            }
            return tutorials
        }

        /**
         * All four keys are required: if one is missing or JSON null, the call throws before
         * anything is written.
         */
        fun fromJSON(realm: Realm, response: JsonObject): Tutorial {
            val tutorial = Tutorial()

            tutorial.id = response["id"].asInt
            tutorial.name = response["name"].asString
            tutorial.type = response["type"].asInt
            tutorial.youtubeCode = response["youtubeCode"].asString
            // Listed now, so the deactivation from fromJSONArray is undone for this id.
            tutorial.isActive = true

            // The upsert by id overwrites every field of an existing row; the object returned is
            // the unmanaged one, not the stored copy.
            realm.copyToRealmOrUpdate(tutorial)
            return tutorial
        }
    }
}

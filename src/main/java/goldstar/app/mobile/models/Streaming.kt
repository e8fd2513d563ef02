/*
 * Stores streaming entries from a JSON response in Realm and looks them up by id. fromJSONArray
 * marks every stored entry inactive, then fromJSON reactivates and upserts each returned entry by
 * primary key, so after a sync only the entries in the latest response have isActive true. All
 * writes need an open write transaction on realm.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Streaming : RealmObject() {

    @PrimaryKey
    var id = 0
    var name: String? = null
    var description: String? = null
    var iconUrl: String? = null
    var url: String? = null
    var isActive: Boolean = false

    companion object {

        /**
         * As an operator, it allows Streaming[id]; returns null when no row has that id.
         */
        operator fun get(id: Int): Streaming? {
            val streaming: Streaming? = Realm.getDefaultInstance().where(Streaming::class.java).equalTo("id", id).findFirst()

            return streaming
        }

        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<Streaming> {
            val streamingList = RealmList<Streaming>()

            val oldActiveStreamingList = realm.where(Streaming::class.java).findAll()

            // Deactivate every stored entry; the ones in the response are reactivated by fromJSON
            for (oldActiveStreaming in oldActiveStreamingList) {
                oldActiveStreaming.isActive = false

                realm.copyToRealmOrUpdate(oldActiveStreaming)
            }

            for (response in responses) {
                val streaming = fromJSON(realm, response.asJsonObject)

                streamingList.add(streaming)
            }

            return streamingList
        }

        /**
         * The icon key fills iconUrl. Every string key must be present and non-null, since
         * asString is called without a null check.
         */
        fun fromJSON(realm: Realm, response: JsonObject): Streaming {
            val streaming = Streaming()

            streaming.id = response.get("id").asInt
            streaming.name = response.get("name").asString
            streaming.iconUrl = response.get("icon").asString
            streaming.description = response.get("description").asString
            streaming.url = response.get("url").asString
            streaming.isActive = true

            realm.copyToRealmOrUpdate(streaming)

            return streaming
        }
    }
}

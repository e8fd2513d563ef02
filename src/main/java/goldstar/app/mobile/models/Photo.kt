/*
 * Maps server JSON photo records into Realm Photo rows, upserting each by id, and reads a stored
 * photo back by id from the default Realm instance.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Photo : RealmObject() {
    /**
     * Because id is the primary key, copyToRealmOrUpdate replaces any stored row with the same id
     * instead of adding a second one.
     */
    @PrimaryKey
    var id: Int = 0
    var photoUrl: String? = null

    companion object {
        fun fromJSONArray(realm: Realm, responses: JsonArray) : RealmList<Photo> {
            val array = RealmList<Photo>()
            for (response in responses) {
                val photo = fromJSON(realm, response.asJsonObject)
                array.add(photo)
            }
            return array
        }
        /**
         * Must run inside a write transaction on the given Realm, and the Photo it returns is the
         * object built here rather than the copy Realm stores.
         */
        fun fromJSON(realm: Realm, response: JsonObject) : Photo {
            val photo = Photo()
            photo.id = response["id"].asInt
            photo.photoUrl = response["photo"].asString
            realm.copyToRealmOrUpdate(photo)
            return photo
        }
        fun get(id: Int): Photo? {
            val realm = Realm.getDefaultInstance()
            val photo = realm.where(Photo::class.java).equalTo("id", id).findFirst()
            return photo
        }
    }
}

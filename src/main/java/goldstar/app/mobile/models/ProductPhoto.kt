/*
 * Realm-stored product photo with an active flag. fromJSONArray first clears the flag on every
 * stored photo, then fromJSON upserts each photo in the response as active. After a parse, only
 * the photos from the latest response stay active. fromIds rebuilds a list from stored rows by id,
 * and get fetches a single photo by id.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import org.json.JSONArray

open class ProductPhoto : RealmObject() {
    @PrimaryKey
    open var id: Int = 0
    open var photoUrl: String? = ""
    open var isActive: Boolean = false

    companion object {
        fun fromJSONArray(realm: Realm, jsonArray: JsonArray): RealmList<ProductPhoto> {
            // Deactivate every stored photo; the ones in the response are re-activated below
            for (photo in realm.where(ProductPhoto::class.java).findAll()) {
                photo.isActive = false
                realm.copyToRealmOrUpdate(photo)
            }

            var photos = RealmList<ProductPhoto>()

            for (photo in jsonArray) {
                photos.add(fromJSON(realm, photo.asJsonObject))
            }

            return photos
        }

        fun fromJSON(realm: Realm, response: JsonObject): ProductPhoto {
            val photo = ProductPhoto()

            photo.id = response["id"].asInt
            // The photo key must be present. A JSON null keeps the empty-string default.
            if (!response["photo"].isJsonNull) {
                photo.photoUrl = response["photo"].asString
            }
            photo.isActive = true

            // Save to database
            realm.copyToRealmOrUpdate(photo)

            return photo
        }

        fun fromIds(realm: Realm, idsJSON: JSONArray): RealmList<ProductPhoto> {
            val ids: Array<Int> = Array(idsJSON.length()) {idsJSON.getInt(it) }

            var photos = RealmList<ProductPhoto>()

            // Ids that have no stored row are left out of the result.
            for (photo in realm.where(ProductPhoto::class.java).`in`("id", ids).findAll()) {
                photos.add(photo)
            }

            return photos
        }

        fun get(id: Int): ProductPhoto? {
            return Realm.getDefaultInstance().where(ProductPhoto::class.java)
                .equalTo("id", id)
                .findFirst()
        }
    }
}

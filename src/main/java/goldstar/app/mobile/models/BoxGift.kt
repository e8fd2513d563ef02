/*
 * Syncs gift entries from server JSON into Realm and reads them back by id. fromJSONArray marks
 * every stored gift inactive, then fromJSON upserts each incoming gift by id with isActive true.
 * Only gifts in the latest response are active afterwards. All these writes need an open write
 * transaction.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class BoxGift : RealmObject() {
    @PrimaryKey
    var id: Int = 0
    var name: String? = null
    var type: Int = 0
    var imageUrl: String? = null
    var isActive: Boolean = false

    companion object {
        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<BoxGift> {
            // set all to inactive
            val gifts = realm.where(BoxGift::class.java).findAll()

            for (gift in gifts) {
                gift.isActive = false
                realm.copyToRealmOrUpdate(gift)
            }

            val list = RealmList<BoxGift>()
            for (response in responses) {
                list.add(fromJSON(realm, response.asJsonObject))
            }

            return list
        }

        fun fromJSON(realm: Realm, response: JsonObject): BoxGift {
            val boxGift = BoxGift()

            boxGift.id = response.get("id").asInt
            boxGift.name = response.get("name").asString
            boxGift.type = response.get("type").asInt
            boxGift.isActive = true

            // A JSON null image leaves imageUrl null, and because the upsert copies every field,
            // it also clears any previously stored URL.
            if (!response.get("image").isJsonNull) {
                boxGift.imageUrl = response.get("image").asString
            }

            realm.copyToRealmOrUpdate(boxGift)
            return boxGift
        }

        /**
         * Returns null when no gift has this id.
         */
        fun get(id: Int): BoxGift? {
            return Realm.getDefaultInstance().where(BoxGift::class.java).equalTo("id", id).findFirst()
        }
    }
}

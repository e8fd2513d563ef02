/*
 * Loads MiniMart entries from JSON into Realm keyed by id and refreshes which ones are active:
 * fromJSONArray flags every stored mart inactive, then fromJSON upserts each mart in the response
 * with isActive true. These writes need an open write transaction.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MiniMart : RealmObject() {
    @PrimaryKey
    var id: Int = 0
    var name: String? = null
    var iconUrl: String? = null
    var guidelineUrl: String? = null
    var isActive: Boolean = false

    companion object {
        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<MiniMart> {
            val oldMarts = realm.where(MiniMart::class.java).findAll()
            for (oldMart in oldMarts) {
                oldMart.isActive = false
                realm.copyToRealmOrUpdate(oldMart)
            }

            val marts = RealmList<MiniMart>()

            for (response in responses) {
                val obj = response.asJsonObject
                val mart = fromJSON(realm, obj)
                marts.add(mart)
            }
            return marts
        }

        fun fromJSON(realm: Realm, response: JsonObject): MiniMart {
            val mart = MiniMart()

            mart.id = response["id"].asInt
            mart.name = response["name"].asString
            // icon must be a non-null string; only guidelineURL tolerates JSON null, which leaves
            // guidelineUrl unset.
            mart.iconUrl = response["icon"].asString
            mart.isActive = true

            if (!response["guidelineURL"].isJsonNull) {
                mart.guidelineUrl = response["guidelineURL"].asString
            }

            realm.copyToRealmOrUpdate(mart)
            return mart
        }

        /**
         * Reads through the default Realm instance and returns null when no mart has this id.
         */
        fun get(id: Int): MiniMart? {
            return Realm.getDefaultInstance().where(MiniMart::class.java)
                .equalTo("id", id)
                .findFirst()
        }
    }
}

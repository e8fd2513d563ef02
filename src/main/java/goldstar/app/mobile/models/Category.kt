/*
 * Mirrors server category JSON into Realm and looks categories up by id. fromJSONArray first marks
 * every stored category inactive, then writes each incoming one through fromJSON as active.
 * Categories missing from the latest response stay stored but inactive.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Category: RealmObject() {
    @PrimaryKey
    open var id: Int = 0
    open var name: String? = ""
    open var level: Int? = 0
    open var parentID: Int? = 0
    open var orderID: Int = 0
    open var iconUrl: String? = ""
    open var isActive: Boolean = false

    companion object {
        /**
         * Writes to Realm, so the caller must already hold a write transaction on this realm.
         */
        fun fromJSONArray(realm: Realm, jsonArray: JsonArray): RealmList<Category> {
            val categories = realm.where(Category::class.java).findAll()
            for (category in categories) {
                category.isActive = false
                realm.copyToRealmOrUpdate(category)
            }

            val result: RealmList<Category> = RealmList<Category>()

            for (json in jsonArray) {
                result.add(fromJSON(realm, json.asJsonObject))
            }

            return result
        }

        /**
         * id, name, level, orderID, parentID and iconURL must all be present; a missing key makes
         * get return null and the call throws.
         */
        fun fromJSON(realm: Realm, response: JsonObject): Category {
            val category = Category()
            category.id = response.get("id").asInt
            category.name = response.get("name").asString
            category.level = response.get("level").asInt
            category.orderID = response.get("orderID").asInt

            category.isActive = true

            // A JSON null leaves the default, so parentID stays 0 and iconUrl stays "".
            if (!response.get("parentID").isJsonNull)
                category.parentID = response.get("parentID").asInt

            if (!response.get("iconURL").isJsonNull)
                category.iconUrl = response.get("iconURL").asString

            realm.copyToRealmOrUpdate(category)
            return category
        }

        /**
         * Returns null when no category has this id.
         */
        fun get(id: Int): Category? {
            val realm = Realm.getDefaultInstance()
            return realm.where(Category::class.java).equalTo("id", id).findFirst()
        }
    }
}

/*
 * Builds order line items from JSON and stores them in Realm by id, each with a Variant created
 * from the nested variant object. fromJSONArray does not flag earlier rows inactive; it only
 * upserts what the response contains, and those writes need an open transaction.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Item : RealmObject() {

    @PrimaryKey
    var id: Int? = 0
    var price: Double? = 0.0
    var notes: String? = ""
    var variant: Variant? = null
    var quantity: Int = 0

    companion object {
        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<Item> {
            val items = RealmList<Item>()

            for (response in responses) {
                val obj = response.asJsonObject
                val item = fromJSON(realm, obj)
                items.add(item)
            }

            return items
        }

        fun fromJSON(realm: Realm, response: JsonObject): Item {
            val item = Item()

            item.id = response["id"].asInt
            item.price = response["price"].asDouble
            item.notes = response["notes"].asString
            item.quantity = response["quantity"].asInt

            val variantObj = response.getAsJsonObject("variant")
            // The product fields sit inside the variant object and are read out here so that
            // Variant.fromJSON receives them as separate arguments; any of them missing or null
            // throws before the item is saved.
            val productName = variantObj["productName"].asString
            val productImageURL = variantObj["productPhoto"].asString
            val productPrice = variantObj["productPrice"].asDouble
            val productWeight = variantObj["productWeight"].asDouble

            item.variant = Variant.fromJSON(realm, variantObj, productName, productImageURL, productPrice, productWeight)

            realm.copyToRealmOrUpdate(item)
            return item
        }

        fun get(id: Int): Item? {
            return Realm.getDefaultInstance().where(Item::class.java)
                .equalTo("id", id)
                .findFirst()
        }
    }

}

/*
 * Parses server JSON pickup items into Realm PickupKardusItem rows, upserting each one by id. It
 * returns them as a RealmList, which PickupKardus.fromJSON attaches to its parent record.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PickupKardusItem : RealmObject() {
    @PrimaryKey
    var id: Int? = 0
    var price: Double? = 0.0
    var quantity: Int = 0
    var type: Int? = 0

    companion object {
        /**
         * Elements are handled in response order, and each one must be a JSON object; an empty
         * array gives an empty list.
         */
        fun fromJSONArray(realm: Realm, responses: JsonArray) : RealmList<PickupKardusItem> {
            val array = RealmList<PickupKardusItem>()
            for (response in responses) {
                val kardusItem = fromJSON(realm, response.asJsonObject)
                array.add(kardusItem)
            }
            return array
        }
        /**
         * Needs an open write transaction on the given Realm, because copyToRealmOrUpdate writes
         * the item there.
         */
        fun fromJSON(realm: Realm, response: JsonObject) : PickupKardusItem {
            val item = PickupKardusItem()
            item.id = response["id"].asInt
            item.price = response["price"].asDouble
            item.quantity = response["quantity"].asInt
            item.type = response["type"].asInt
            realm.copyToRealmOrUpdate(item)
            return item
        }
        /**
         * Returns null when no stored item has this id.
         */
        fun get(id: Int): PickupKardusItem? {
            val realm = Realm.getDefaultInstance()
            return realm.where(PickupKardusItem::class.java).equalTo("id", id).findFirst()
        }
    }
}

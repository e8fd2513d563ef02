/*
 * Turns the item entries of a box request into Realm rows, upserting each by its primary key id
 * after its Box has been parsed and saved through Box.fromJSON; the caller must be inside a write
 * transaction on realm.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RequestKardusItem : RealmObject() {

    @PrimaryKey
    var id: Int? = 0
    var box: Box? = null
    var price: Double? = 0.0
    var quantity = 0

    companion object {

        /**
         * Returns null when no stored item has this id.
         */
        fun get(id: Int): RequestKardusItem? {
            val requestKardusItem: RequestKardusItem? = Realm.getDefaultInstance().where(RequestKardusItem::class.java).equalTo("id", id).findFirst()

            return requestKardusItem
        }

        /**
         * Stored items missing from the response are left untouched; the returned list keeps the
         * response order.
         */
        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<RequestKardusItem> {
            val requestKardusItemList = RealmList<RequestKardusItem>()

            for (response in responses) {
                val requestKardusItem = fromJSON(realm, response.asJsonObject)

                requestKardusItemList.add(requestKardusItem)
            }

            return requestKardusItemList
        }

        fun fromJSON(realm: Realm, response: JsonObject): RequestKardusItem {
            val requestKardusItem = RequestKardusItem()

            requestKardusItem.id = response.get("id").asInt
            requestKardusItem.price = response.get("price").asDouble
            requestKardusItem.quantity = response.get("quantity").asInt
            requestKardusItem.box = Box.fromJSON(realm, response.getAsJsonObject("box"))

            realm.copyToRealmOrUpdate(requestKardusItem)

            return requestKardusItem
        }
    }
}

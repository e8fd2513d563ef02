/*
 * Turns a server list of pickup records into Realm PickupKardus rows, along with their
 * transaction, address and item rows, and uses isActive to track which records the latest list
 * contained. fromJSONArray first marks every stored record inactive, then fromJSON rebuilds each
 * listed record as active and upserts it by id. Records left out of the response therefore stay
 * stored but become inactive. Both methods need an open write transaction on the given Realm.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import goldstar.app.mobile.core.DateUtils
import goldstar.transaction.mobile.models.Transaction
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class PickupKardus: RealmObject() {
    @PrimaryKey
    var id: Int = 0
    var notes: String? = null
    var transaction: Transaction? = null
    var address: Address? = null
    var items: RealmList<PickupKardusItem> = RealmList()
    var price: Double = 0.0
    var status: Int? = null
    var created: Date? = null
    var pickupDate: Date? = null
    /**
     * Set true by fromJSON, and cleared on every stored record at the start of fromJSONArray.
     */
    var isActive: Boolean = false

    enum class Status(value: String) {
        NULL("null"),
        NEW("New"),
        CONFIRMED("Confirmed"),
        FINISHED("Finished"),
        CANCELED("Canceled"),
    }

    companion object {
        fun fromJSONArray(realm: Realm, responses: JsonArray) : RealmList<PickupKardus> {
            // De-activate all current kardus'
            val currentKardusArray = realm.where(PickupKardus::class.java).findAll()
            // This must happen before parsing, because reversing the order would leave the freshly
            // parsed records inactive too.
            for (kardus in currentKardusArray) {
                kardus.isActive = false
                realm.copyToRealmOrUpdate(kardus)
            }
            // Convert JSON to Pickup Kardus array
            val array = RealmList<PickupKardus>()
            for (response in responses) {
                val kardus = fromJSON(realm, response.asJsonObject)
                array.add(kardus)
            }
            return array
        }
        fun fromJSON(realm: Realm, response: JsonObject) : PickupKardus {
            val kardus = PickupKardus()
            kardus.id = response["id"].asInt
            kardus.transaction = Transaction.fromJSON(realm, response.getAsJsonObject("transaction"))
            kardus.address = Address.fromJSON(realm, response.getAsJsonObject("address"))
            kardus.items = PickupKardusItem.fromJSONArray(realm, response.getAsJsonArray("items"))
            kardus.price = response["price"].asDouble
            kardus.status = response["status"].asInt
            kardus.notes = response["notes"].asString
            kardus.created = DateUtils.fromUnixTime(response["created"].asLong)
            kardus.isActive = true
            // pickup_date may be JSON null, and calling asString on it would throw, so in that
            // case pickupDate keeps its null default.
            if (!response["pickup_date"].isJsonNull)
                kardus.pickupDate = DateUtils.fromDateString(response["pickup_date"].asString)
            realm.copyToRealmOrUpdate(kardus)
            return kardus
        }
        fun get(id: Int): PickupKardus? {
            val realm = Realm.getDefaultInstance()
            val kardus = realm.where(PickupKardus::class.java).equalTo("id", id).findFirst()
            return kardus
        }
    }
}

/*
 * Maps box-request records from a JSON response into Realm and reads them back by id.
 * fromJSONArray first marks every stored request inactive, then hands each element to fromJSON,
 * which parses the nested transaction, address, location and items through their own fromJSON
 * methods, sets isActive true and upserts the record by its primary key id. Both parsing methods
 * write to realm, so the caller must hold an open write transaction on it.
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

open class RequestKardus : RealmObject() {

    /**
     * The status field below holds the raw Int from the response, not one of these constants.
     */
    enum class Status(value: String) {
        NULL("null"),
        NEW("New"),
        CONFIRMED("Confirmed"),
        FINISHED("Finished"),
        CANCELED("Canceled")
    }

    @PrimaryKey
    var id = 0
    var price = 0.0
    var destination: String? = null

    var notes: String? = null
    var created: Date? = null
    var deliveryDate: Date? = null
    var transaction: Transaction? = null
    var isActive = false
    var address: Address? = null
    var status: Int? = null
    var number: String? = null
    var items = RealmList<RequestKardusItem>()
    var location: TaiwanCity? = null

    /**
     * Adds one box downPayment per item, ignoring quantity; items with down payments 100.0 and
     * 50.0 give 150.0, and no items give 0.0. An item whose box is null throws.
     */
    fun getTotalDeposit(): Double {
        var total = 0.0

        for (e in items) {
            total += e.box!!.downPayment
        }

        return total
    }

    /**
     * Exposes the sum as a property whose Java getter is named totalDeposit.
     */
    @get:JvmName("totalDeposit") val totalDeposit get() = getTotalDeposit()

    companion object {
        val indonesiaAreas = arrayOf("Jawa", "Luar Jawa")

        val philippineAreas = arrayOf("Manila", "Luzon", "Visayas", "Mindanao")

        // Returns null when no stored request has this id.
        fun get(id: Int): RequestKardus? {
            val requestKardus = Realm.getDefaultInstance().where(RequestKardus::class.java).equalTo("id", id).findFirst()

            return requestKardus
        }

        // For stored ids 1, 2 and 3 and a response holding 2 and 4, requests 1 and 3 end inactive,
        // 2 is overwritten and 4 is inserted; an empty response deactivates all of them.
        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<RequestKardus> {
            val requestKardusList = RealmList<RequestKardus>()

            val oldActiveRequestKardusList = realm.where(RequestKardus::class.java).findAll()

            // Deactivate every stored entry; the ones in the response are reactivated by fromJSON
            for (oldActiveRequestKardus in oldActiveRequestKardusList) {
                oldActiveRequestKardus.isActive = false

                realm.copyToRealmOrUpdate(oldActiveRequestKardus)
            }

            for (response in responses) {
                val requestKardus = fromJSON(realm, response.asJsonObject)

                requestKardusList.add(requestKardus)
            }

            return requestKardusList
        }

        // Keys other than delivery_date and number must hold non-null values. Those two may be
        // JSON null and are then left null, which also clears them on an existing row when it is
        // upserted.
        fun fromJSON(realm: Realm, response: JsonObject): RequestKardus {
            val requestKardus = RequestKardus()
            requestKardus.id = response.get("id").asInt
            requestKardus.transaction = Transaction.fromJSON(realm, response.getAsJsonObject("transaction"))
            requestKardus.destination = response.get("destination").asString
            requestKardus.address = Address.fromJSON(realm, response.getAsJsonObject("address"))
            requestKardus.location = TaiwanCity.fromJSON(realm, response.getAsJsonObject("location"))
            requestKardus.items = RequestKardusItem.fromJSONArray(realm, response.getAsJsonArray("items"))
            requestKardus.price = response.get("price").asDouble

            requestKardus.status = response.get("status").asInt
            requestKardus.notes = response.get("notes").asString
            requestKardus.created = DateUtils.fromUnixTime(response.get("created").asLong)
            requestKardus.isActive = true

            if (!(response.get("delivery_date")).isJsonNull) {
                requestKardus.deliveryDate = DateUtils.fromDateString(response.get("delivery_date").asString)
            }

            if (!(response.get("number")).isJsonNull) {
                requestKardus.number = response.get("number").asString
            }

            realm.copyToRealmOrUpdate(requestKardus)

            return requestKardus
        }
    }
}

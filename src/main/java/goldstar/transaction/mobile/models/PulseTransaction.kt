/*
 * Realm model for a pulse purchase linked to a Transaction and a Pulse, plus parsers that turn
 * server JSON into stored rows. fromJSONArray first marks every stored row inactive and then saves
 * each parsed item with isActive true. Rows missing from the latest response therefore stay
 * inactive rather than being deleted. Both parsers call copyToRealmOrUpdate, so callers must run
 * them inside a Realm write transaction.
 */
package goldstar.transaction.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.models.Pulse
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class PulseTransaction: RealmObject() {
    /**
     * Primary key, so saving an item whose id is already stored overwrites that row.
     */
    @PrimaryKey
    var id: Int = 0
    var transaction: Transaction? = null
    var pulse: Pulse? = null
    var quantity: Int = 0
    var price: Double = 0.0
    var adminFee: Double = 0.0
    var amountToCollect: Double = 0.0
    var status: Int? = null
    var vouchers: String? = null
    var created: Date? = null
    var isActive = false

    enum class Status(value: String) {
        NULL("null"),
        WAITING_PAYMENT("Waiting Payment"),
        COMPLETED("Completed"),
        REJECTED("Rejected"),
        NEED_VOUCHER("Need Voucher");
    }

    companion object {
        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<PulseTransaction> {
            // Example: stored ids 1, 2 and 3 with a response holding 2 and 3 leaves row 1 with
            // isActive false.
            realm.where(PulseTransaction::class.java).findAll().forEach {
                it.isActive = false

                realm.copyToRealmOrUpdate(it)
            }

            val list = RealmList<PulseTransaction>()

            for (response in responses) {
                list.add(fromJSON(realm, response.asJsonObject))
            }

            return list
        }

        /**
         * Every key read here must be present and non-null. A missing key makes get return null,
         * and reading a value from it throws.
         */
        fun fromJSON(realm: Realm, response: JsonObject): PulseTransaction {
            val pulseTransaction = PulseTransaction()

            pulseTransaction.id = response.get("id").asInt
            // The nested transaction and pulse are parsed and saved through their own parsers
            // before this row is stored.
            pulseTransaction.transaction = Transaction.fromJSON(realm, response.getAsJsonObject("transaction"))
            pulseTransaction.pulse = Pulse.fromJSON(realm, response.getAsJsonObject("pulse"))
            pulseTransaction.quantity = response.get("quantity").asInt
            pulseTransaction.price = response.get("price").asDouble
            pulseTransaction.adminFee = response.get("adminFee").asDouble
            pulseTransaction.amountToCollect = response.get("amountToCollect").asDouble
            pulseTransaction.status = response.get("status").asInt
            // Keeps the voucher array as its JSON text, not as separate objects.
            pulseTransaction.vouchers = response.getAsJsonArray("vouchers").toString()
            pulseTransaction.created = DateUtils.fromUnixTime(response.get("created").asLong)
            pulseTransaction.isActive = true

            // The returned object is the unmanaged instance built here, not the managed copy that
            // copyToRealmOrUpdate produces, so later edits to it are not persisted.
            realm.copyToRealmOrUpdate(pulseTransaction)

            return pulseTransaction
        }

        fun get(id: Int): PulseTransaction? {
            return Realm.getDefaultInstance().where(PulseTransaction::class.java).equalTo("id", id).findFirst()
        }
    }
}

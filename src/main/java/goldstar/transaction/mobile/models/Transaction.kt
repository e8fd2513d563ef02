/*
 * Realm model for a transaction record, built from server JSON and stored by its primary key.
 * Related records such as Transfer, RequestKardus, PickupKardus, Exchange and Order refer back to
 * it through their "transaction" link. The lookup functions and properties query the default Realm
 * by that link each time they are read, instead of holding a stored reference.
 */
package goldstar.transaction.mobile.models

import com.google.gson.JsonObject
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.models.Exchange
import goldstar.app.mobile.models.Order
import goldstar.app.mobile.models.PickupKardus
import goldstar.app.mobile.models.RequestKardus
import goldstar.app.mobile.models.Transfer
import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class Transaction: RealmObject() {
    @PrimaryKey
    var id: Int = 0
    var type: Int? = null
    var code: String? = null
    var price: Double? = null
    var created: Date? = null
    var isPaid: Boolean = false
    var transactionNumber: String? = null

    enum class Type(value: String) {
        NULL("null"),
        SEND("Kirim Uang"),
        REQUEST_KARDUS("Request Kardus"),
        PICKUP_KARDUS("Pickup Kardus"),
        TOKO("Toko"),
        EXCHANGE("Exchange");
    }

    companion object {
        /**
         * Must run inside a write transaction. A required key that is missing or JSON null makes
         * the conversion calls throw.
         */
        fun fromJSON(realm: Realm, response: JsonObject): Transaction {
            val transaction = Transaction()

            transaction.id = response.get("id").asInt
            transaction.type = response.get("type").asInt
            transaction.code = response.get("code").asString
            transaction.price = response.get("price").asDouble
            transaction.created = DateUtils.fromUnixTime(response.get("created").asLong)
            transaction.isPaid = response.get("isPaid").asBoolean

            // Only transactionNumber may be JSON null. In that case it is skipped and the field
            // keeps its null default.
            if (!response.get("transactionNumber").isJsonNull) {
                transaction.transactionNumber = response.get("transactionNumber").asString
            }

            realm.copyToRealmOrUpdate(transaction)

            return transaction
        }

        fun get(id: Int): Transaction? {
            return Realm.getDefaultInstance().where(Transaction::class.java).equalTo("id", id).findFirst()
        }
    }

    /**
     * Returns the first Transfer whose linked transaction has this id, or null if there is none.
     * The four functions below follow the same pattern for their own types.
     */
    fun getTransfer(): Transfer? = Realm.getDefaultInstance().where(Transfer::class.java).equalTo("transaction.id", id).findFirst()
    fun getRequestKardus(): RequestKardus? = Realm.getDefaultInstance().where(RequestKardus::class.java).equalTo("transaction.id", id).findFirst()
    fun getPickupKardus(): PickupKardus? = Realm.getDefaultInstance().where(PickupKardus::class.java).equalTo("transaction.id", id).findFirst()
    fun getExchange(): Exchange? = Realm.getDefaultInstance().where(Exchange::class.java).equalTo("transaction.id", id).findFirst()
    fun getOrder(): Order? = Realm.getDefaultInstance().where(Order::class.java).equalTo("transaction.id", id).findFirst()

    /**
     * These properties call the functions above, so every read runs a fresh query. The JvmName
     * annotations give the getters names like transfer(), which keeps them from clashing on the
     * JVM with the explicit getTransfer() functions.
     */
    @get:JvmName("transfer") val transfer get() = getTransfer()
    @get:JvmName("requestKardus") val requestKardus get() = getRequestKardus()
    @get:JvmName("pickupKardus") val pickupKardus get() = getPickupKardus()
    @get:JvmName("exchange") val exchange get() = getExchange()
    @get:JvmName("order") val order get() = getOrder()
}

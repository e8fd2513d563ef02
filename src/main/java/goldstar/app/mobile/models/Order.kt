/*
 * Turns server JSON for orders into Realm objects, writes them to the database, and reads a stored
 * order back by id. fromJSONArray hands each element to fromJSON. fromJSON fills the scalar fields
 * and passes the nested transaction, address, items and optional payment to their own parsers. It
 * then upserts the order by primary key. Because fromJSON writes to Realm, both parsers must run
 * inside an open write transaction.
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

open class Order : RealmObject() {

    companion object {

        /**
         * Returns orders in array order, and an empty array gives an empty list. An element that
         * isn't a JSON object throws, while orders saved before it stay written.
         */
        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<Order> {
            val data = RealmList<Order>()

            for (it in responses) {
                val response = it.asJsonObject
                data.add(fromJSON(realm, response))
            }

            return data
        }

        /**
         * Every key read here must be present with a non-null value of the right type, or the Gson
         * accessor throws. Only payment may be JSON null, which leaves payment null.
         */
        fun fromJSON(realm: Realm, response: JsonObject): Order {
            val data = Order()
            data.id = response.get("id").asInt
            data.transaction = Transaction.fromJSON(realm, response.getAsJsonObject("transaction"))
            data.invoiceNumber = response.get("invoiceNumber").asString
            data.code = response.get("code").asString
            data.status = response.get("status").asInt
            data.weight = response.get("weight").asDouble
            data.price = response.get("price").asDouble
            data.finalPrice = response.get("finalPrice").asDouble
            data.amountToCollect = response.get("amountToCollect").asDouble
            data.discountedProduct = response.get("discountedProduct").asDouble
            data.discountedOngkir = response.get("discountedOngkir").asDouble
            data.courierFee = response.get("courierFee").asDouble
            data.created = DateUtils.fromUnixTime(response.get("created").asLong)
            data.paymentDue = DateUtils.fromUnixTime(response.get("paymentDue").asLong)
            data.address = Address.fromJSON(realm, response.getAsJsonObject("address"))
            data.notes = response.get("notes").asString
            data.items = Item.fromJSONArray(realm, response.getAsJsonArray("items"))

            if (!response.get("payment").isJsonNull) {
                data.payment = Payment.fromJSON(realm, response.getAsJsonObject("payment"))
            }

            // Inserts the order or replaces the stored row with the same id. The function returns
            // the detached instance, not the managed copy, so later edits to it are not stored.
            realm.copyToRealmOrUpdate(data)

            return data
        }

        /**
         * Looks the order up by primary key in the default Realm and gives null when none matches.
         */
        fun get(id: Int): Order? {
            return Realm.getDefaultInstance()
                    .where(Order::class.java)
                    .equalTo("id", id)
                    .findFirst()
        }
    }

    /**
     * Each constant carries a display label; nothing here maps the integer status field to a
     * constant.
     */
    enum class Status(val value: String) {
        NULL("null"),
        WAITING_PAYMENT("Menunggu Pembayaran"),
        PAID_CONFIRMATION("Menunggu Konfirmasi"),
        PAYMENT_APPROVE("Di Setujui"),
        PACKING("Di Kemas"),
        DELIVER("Dikirim"),
        COMPLETED("Selesai"),
        REVIEWED("Di Review"),
        CANCELED("Di Batalkan"),
        HISTORY("Histori Order"),
        PROCESSED("Di Proses")
    }

    @PrimaryKey
    var id: Int? = 0

    var invoiceNumber: String? = ""

    var code: String? = ""

    var status: Int? = 0

    var weight: Double? = 0.0

    var price: Double? = 0.0

    var finalPrice: Double? = 0.0

    var amountToCollect: Double? = 0.0

    var discountedProduct: Double? = 0.0

    var discountedOngkir: Double? = 0.0

    var courierFee: Double? = 0.0

    var created: Date? = null

    var paymentDue: Date? = null

    var address: Address? = null

    var notes: String? = ""

    var items: RealmList<Item>? = null

    var payment: Payment? = null

    var transaction: Transaction? = null
}

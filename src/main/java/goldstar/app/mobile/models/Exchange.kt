/*
 * Maps server JSON for exchanges into Realm records, building each exchange with its transaction,
 * address and gift through those types' own fromJSON methods and upserting it by id. fromJSONArray
 * first flags every stored exchange inactive, then fromJSON re-flags as active each exchange the
 * response contains, so stale rows stay stored but marked. Both writers call copyToRealmOrUpdate,
 * so they must run inside a Realm write transaction; get reads through the default Realm instance.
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

open class Exchange : RealmObject() {
    @PrimaryKey
    var id: Int = 0
    var transaction: Transaction? = null
    var address: Address? = null
    var gift: ExchangeGift? = null
    var status: Int? = null
    var notes: String? = null
    var created: Date? = null
    var isActive: Boolean = false

    enum class Status(value: String) {
        NULL("null"), NEW("New"), CONFIRMED("Confirmed"), FINISHED("Finished"), CANCELED("Canceled")
    }

    companion object {
        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<Exchange> {
            // Example: stored ids 1, 2 and 3 with response ids 2, 3 and 4 leave 1 inactive, update
            // 2 and 3 as active and insert 4.
            val oldExchanges = realm.where(Exchange::class.java).findAll()
            for (oldExchange in oldExchanges) {
                oldExchange.isActive = false
                realm.copyToRealmOrUpdate(oldExchange)
            }

            val exchanges = RealmList<Exchange>()

            for (response in responses) {
                val obj = response.asJsonObject
                val exchange = fromJSON(realm, obj)
                exchanges.add(exchange)
            }

            return exchanges
        }

        fun fromJSON(realm: Realm, response: JsonObject): Exchange {
            val exchange = Exchange()

            exchange.id = response["id"].asInt

            val transactionObj = response.getAsJsonObject("transaction")
            val transaction = Transaction.fromJSON(realm, transactionObj)
            exchange.transaction = transaction

            val addressObj = response.getAsJsonObject("address")
            val address = Address.fromJSON(realm, addressObj)
            exchange.address = address

            val giftObj = response.getAsJsonObject("gift")
            val gift = ExchangeGift.fromJSON(realm, giftObj)
            exchange.gift = gift

            exchange.status = response["status"].asInt
            // notes must be present and a string; Gson throws on JSON null, and a missing key
            // yields a null element that fails here.
            exchange.notes = response["notes"].asString
            exchange.created = DateUtils.fromUnixTime(response["created"].asLong)
            exchange.isActive = true

            // The unmanaged object built here is returned, not the managed copy that the upsert
            // produces.
            realm.copyToRealmOrUpdate(exchange)
            return exchange
        }

        fun get(id: Int): Exchange? {
            return Realm.getDefaultInstance().where(Exchange::class.java)
                .equalTo("id", id)
                .findFirst()
        }
    }
}

/*
 * Converts transfer JSON into Transfer records in Realm, nesting the receiver Account and the
 * Transaction, which are parsed by their own fromJSON methods. fromJSONArray marks every stored
 * transfer inactive before parsing. Each parsed transfer is flagged active and upserted by id, so
 * transfers left out of the latest array stay stored but inactive. Of the fields read, only
 * valuePESO, valueIDR, pin and expiredTime tolerate JSON null; the rest must be present. Writes
 * need an open Realm write transaction.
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

open class Transfer : RealmObject() {
    @PrimaryKey var id: Int = 0
    var transaction: Transaction? = null
    var receiver: Account? = null

    var valuePESO: Double? = null
    var valueIDR: Double? = null
    var valueNTD: Double? = null
    var adminFee: Double? = null
    var amountToCollect: Double? = null
    var kurs: Double? = null

    var created: Date? = null
    var expiredTime: Date? = null

    var status: Int? = null

    var pin: String? = null

    var isActive: Boolean = false

    companion object {

        val list_status = arrayOf(
                "Bayar",
                "Proses",
                "Masuk",
                "Batal",
                "Kadaluarsa"
        )

        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<Transfer> {

            // Same reset as for cities: ids absent from this response remain inactive.
            for (item in realm.where(Transfer::class.java).findAll()) {
                item.isActive = false
                realm.copyToRealmOrUpdate(item)
            }

            val list = RealmList<Transfer>()

            for (response in responses) {
                list.add(fromJSON(
                        realm,
                        response.asJsonObject))
            }

            return list
        }

        fun fromJSON(realm: Realm, response: JsonObject): Transfer {
            var model = Transfer()
            model.id = response.get("id").asInt
            model.receiver = Account.fromJSON(
                    realm,
                    response.getAsJsonObject("receiver"))

            model.transaction = Transaction.fromJSON(
                    realm,
                    response.getAsJsonObject("transaction"))

            // These four keys must exist but may hold JSON null, in which case the field keeps its
            // null default.
            if (!response.get("valuePESO").isJsonNull)
                model.valuePESO = response.get("valuePESO").asDouble
            if (!response.get("valueIDR").isJsonNull)
                model.valueIDR = response.get("valueIDR").asDouble
            if (!response.get("pin").isJsonNull)
                model.pin = response.get("pin").asString
            if (!response.get("expiredTime").isJsonNull)
                model.expiredTime = DateUtils.fromUnixTime(response.get("expiredTime").asLong)

            // Read without a null check, so a JSON null here makes the Gson accessor throw.
            model.valueNTD = response.get("valueNTD").asDouble
            model.adminFee = response.get("adminFee").asDouble
            model.amountToCollect = response.get("amountToCollect").asDouble
            model.kurs = response.get("kurs").asDouble

            model.status = response.get("status").asInt
            model.created = DateUtils.fromUnixTime(response.get("created").asLong)

            model.isActive = true
            // The upsert by id replaces any stored transfer with the same id, including its status
            // and active flag.
            realm.copyToRealmOrUpdate(model)
            return model
        }


        fun get(id: Int): Transfer? {
            val realm = Realm.getDefaultInstance()
            return realm.where(Transfer::class.java)
                    .equalTo("id", id)
                    .findFirst()
        }
    }

    /**
     * The label is a plain constructor parameter, not a property, so it cannot be read back from a
     * constant.
     */
    enum class Status(value: String) {
        NULL("null"),
        WAITING_PAYMENT("Waiting Payment"),
        ON_PROGRESS("On Progress"),
        COMPLETED("Completed"),
        REJECTED("Rejected"),
        EXPIRED("Expired")
    }
}

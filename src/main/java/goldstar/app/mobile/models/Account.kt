/*
 * Defines a Realm-persisted account record and builds it from Gson JSON. fromJSONArray passes each
 * array element to fromJSON, which fills the fields, writes the record with copyToRealmOrUpdate
 * keyed on id, and returns the unmanaged instance it built rather than the managed copy. get reads
 * one record back by id from the default Realm. Both parsing methods write, so they must run
 * inside a write transaction on the passed Realm.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import goldstar.app.mobile.core.DateUtils
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class Account: RealmObject() {

    /**
     * Each constant carries a display label, while the stored type field is a plain Int rather
     * than one of these constants.
     */
    enum class Type(val value: String){
        NULL("null"),
        CASH_PICKUP("Cash Pickup"),
        BANK_DEPOSIT("Bank Deposit")
    }

    @PrimaryKey
    var id: Int = 0
    var created: Date? = null
    var type: Int? = null
    var name: String? = null
    var address: String? = null
    var city: String? = null
    var birthday: Date? = null
    var mobileNumber: String? = null
    var accountNumber: String? = null
    var locationName: String? = null
    var locationId: Int? = null
    var bankName: String? = null
    var bankId: Int? = null

    var isActive: Boolean = false

    companion object {
        fun fromJSONArray(realm: Realm, responses: JsonArray) : RealmList<Account> {
            val items = RealmList<Account>()
            responses.forEach { items.add(fromJSON(realm, it.asJsonObject)) }
            return items
        }

        fun fromJSON(realm: Realm, response: JsonObject) : Account {
            val account = Account()
            // id, type, name, created and isActive are read without checks, so a missing key or a
            // JSON null in any of them makes the conversion throw.
            account.id = response["id"].asInt
            account.type = response["type"].asInt
            account.name = response["name"].asString
            account.created = DateUtils.fromUnixTime(response["created"].asLong)
            account.isActive = response["isActive"].asBoolean

            // Optional fields are set only when the key holds a non-null value and otherwise keep
            // their null default; the key must still be present, because a missing key gives a
            // null element.
            if (!response["mobileNumber"].isJsonNull) account.mobileNumber = response["mobileNumber"].asString
            if (!response["birthday"].isJsonNull) account.birthday = DateUtils.fromDateString(response["birthday"].asString)
            if (!response["city"].isJsonNull) account.city = response["city"].asString
            if (!response["address"].isJsonNull) account.address = response["address"].asString
            if (!response["accountNumber"].isJsonNull) account.accountNumber = response["accountNumber"].asString
            if (!response["locationName"].isJsonNull) account.locationName = response["locationName"].asString
            if (!response["locationId"].isJsonNull) account.locationId = response["locationId"].asInt
            if (!response["bankName"].isJsonNull) account.bankName = response["bankName"].asString
            if (!response["bankId"].isJsonNull) account.bankId = response["bankId"].asInt

            // Because id is the primary key, a stored record with the same id is overwritten,
            // including optional fields left null here.
            realm.copyToRealmOrUpdate(account)
            return account
        }

        /**
         * Queries the default instance, not the Realm used for parsing, and returns null when no
         * record has this id.
         */
        fun get(id: Int) : Account? {
            return Realm.getDefaultInstance()
                .where(Account::class.java)
                .equalTo("id", id)
                .findFirst()
        }
    }

}

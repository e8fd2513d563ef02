/*
 * Parses priced pulse entries from JSON, upserts them into Realm by id and looks them up. Unlike
 * the promo and provider parsers, fromJSONArray runs no deactivation pass, so a pulse absent from
 * later responses keeps isActive true. Parsing writes to Realm and must run inside a write
 * transaction.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Pulse : RealmObject() {

    @PrimaryKey
    var id: Int = 0

    var name:String? = null
    var description:String? = null

    var price:Double = 0.0

    var voucherPhoto : String? = null
    var voucherDetails : String? = null

    var isActive:Boolean = false

    companion object {

        fun fromJSONArray(realm: Realm, responses: JsonArray) : RealmList<Pulse> {

            val list = RealmList<Pulse>()

            for (response in responses) {

                val pulseJSON = response.asJsonObject
                val pulse = fromJSON(realm, pulseJSON)
                list.add(pulse)
            }

            return list
        }

        fun fromJSON(realm: Realm, response: JsonObject) : Pulse {

            val pulse = Pulse()

            pulse.id = response.get("id").asInt
            pulse.name = response.get("name").asString
            pulse.description = response.get("description").asString
            // voucherDetails must be non-null in the response, and only voucherPhoto may be a JSON
            // null, which leaves that field null.
            pulse.voucherDetails = response.get("voucherDetails").asString
            pulse.price = response.get("price").asDouble
            pulse.isActive = true

            if (!response.get("voucherPhoto").isJsonNull) {
                pulse.voucherPhoto = response.get("voucherPhoto").asString
            }

            // This overwrites any stored pulse with the same id, including its isActive flag.
            realm.copyToRealmOrUpdate(pulse)

            return pulse
        }

        fun get(id:Int) : Pulse? {
            val realm = Realm.getDefaultInstance()
            val pulse = realm.where(Pulse::class.java).equalTo("id", id).findFirst()
            return pulse
        }
    }
}

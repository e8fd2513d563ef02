/*
 * Mirrors server lists of Ask entries into Realm and reads them back by id. fromJSONArray first
 * marks every stored Ask inactive, then passes each incoming object to fromJSON, which upserts it
 * by primary key with isActive true. Only rows present in the latest response therefore end up
 * active. Both writers change Realm data, so they need an open write transaction.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Ask : RealmObject() {
    @PrimaryKey
    var id: Int = 0
    var name: String? = null
    var type: Int? = null
    var description: String? = null
    var isActive: Boolean = false

    enum class Type(val value: String) {
        NULL("null"), SEND("Kirim Uang"), PULSE("Pulse"), KARDUS("Box"), ACCOUNT("Akun"), OTHERS("Lainnya")
    }

    companion object {
        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<Ask> {
            // set all to inactive
            val asks = realm.where(Ask::class.java).findAll()

            for (ask in asks) {
                ask.isActive = false
                realm.copyToRealmOrUpdate(ask)
            }

            val list = RealmList<Ask>()
            for (response in responses) {
                list.add(fromJSON(realm, response.asJsonObject))
            }

            return list
        }

        fun fromJSON(realm: Realm, response: JsonObject): Ask {
            val ask = Ask()

            ask.id = response.get("id").asInt
            ask.name = response.get("name").asString
            ask.type = response.get("type").asInt
            ask.description = response.get("description").asString
            ask.isActive = true

            // An upsert by id overwrites every field of an existing row, and the unmanaged object
            // built here is what gets returned.
            realm.copyToRealmOrUpdate(ask)

            return ask
        }
        fun get(id: Int) : Ask? {
            return Realm.getDefaultInstance().where(Ask::class.java).equalTo("id", id).findFirst()
        }
    }
}

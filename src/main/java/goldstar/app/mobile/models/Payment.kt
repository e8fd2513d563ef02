/*
 * Turns server JSON for payments into Realm objects, upserting each by id, and reads one back by
 * id. fromJSONArray feeds each element to fromJSON, so both must run inside a write transaction.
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

open class Payment : RealmObject() {

    companion object {

        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<Payment> {
            val data = RealmList<Payment>()

            for (it in responses) {
                val response = it.asJsonObject
                data.add(fromJSON(realm, response))
            }

            return data
        }

        /**
         * All six keys must be present and non-null, or Gson throws. The server key photoURL fills
         * the photoUrl field.
         */
        fun fromJSON(realm: Realm, response: JsonObject): Payment {
            val data = Payment()

            data.id = response.get("id").asInt
            data.sender = response.get("sender").asString
            data.status = response.get("status").asInt
            data.created = DateUtils.fromUnixTime(response.get("created").asLong)
            data.notes = response.get("notes").asString
            data.photoUrl = response.get("photoURL").asString

            // Replaces any stored payment with the same id. The detached instance is what gets
            // returned.
            realm.copyToRealmOrUpdate(data)

            return data
        }

        /**
         * Returns the managed payment with this id from the default Realm, or null.
         */
        fun get(id: Int): Payment? {
            return Realm.getDefaultInstance()
                    .where(Payment::class.java)
                    .equalTo("id", id)
                    .findFirst()
        }

    }

    @PrimaryKey
    var id: Int? = 0

    var sender: String? = ""

    var status: Int? = 0

    var created: Date? = null

    var notes: String? = ""

    var photoUrl: String? = ""
}

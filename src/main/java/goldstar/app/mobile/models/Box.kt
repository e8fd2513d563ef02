/*
 * Builds Box rows from server JSON, stores them in Realm, and holds fixed box-type label lists for
 * two countries. fromJSONArray passes each array element to fromJSON, which upserts it by id.
 * Unlike Ask and BoxGift, no stored rows are reset first, so boxes missing from a response stay
 * stored unchanged. get looks a box up by id in the default Realm and returns null when none
 * matches.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Box : RealmObject() {
    @PrimaryKey
    var id: Int = 0
    var type: Int = 0
    var dimension: String? = null
    var price: Double = 0.0
    var downPayment: Double = 0.0

    companion object {
        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<Box> {
            val list = RealmList<Box>()
            for (response in responses) {
                list.add(fromJSON(realm, response.asJsonObject))
            }

            return list
        }

        fun fromJSON(realm: Realm, response: JsonObject): Box {
            val box = Box()

            box.id = response.get("id").asInt
            box.dimension = response.get("dimension").asString
            box.type = response.get("type").asInt
            box.price = response.get("price").asDouble
            box.downPayment = response.get("downPayment").asDouble

            // This needs an open write transaction, and the returned Box is the unmanaged instance
            // built above.
            realm.copyToRealmOrUpdate(box)

            return box
        }

        val IndonesiaBoxTypes = arrayOf(
            "No. 1 JUMBO",
            "No. 2 BESAR",
            "No. 3 SEDANG",
            "No. 4 KECIL",
            "No. 5 TERKECIL"
        )

        val PhilippinesBoxTypes = arrayOf(
            "Mega Star",
            "Super Star",
            "Little Star",
            "Twinkle Star"
        )

        fun get(id: Int): Box? {
            return Realm.getDefaultInstance().where(Box::class.java).equalTo("id", id).findFirst()
        }
    }


}

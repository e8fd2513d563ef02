/*
 * Maps city JSON from Gson into Realm-stored TaiwanCity records, each holding its list of
 * TaiwanDistrict records. fromJSONArray first marks every stored city inactive. fromJSON then
 * parses each element, builds its districts through TaiwanDistrict.fromJSONArray, flags it active
 * and upserts it by id, so cities missing from the latest array stay stored but inactive. Writes
 * need an open Realm write transaction.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class TaiwanCity : RealmObject() {
    @PrimaryKey var id: Int = 0
    var name: String? = null
    var area: Int = 0
    var district: Int = 0
    var districts: RealmList<TaiwanDistrict>? = RealmList()
    var isActive: Boolean = false

    companion object {

        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<TaiwanCity> {

            // Reset before parsing, so only ids present in this response end up active again.
            for (item in realm.where(TaiwanCity::class.java).findAll()) {
                item.isActive = false
                realm.copyToRealmOrUpdate(item)
            }

            val list = RealmList<TaiwanCity>()

            for (response in responses) {
                list.add(fromJSON(
                        realm,
                        response.asJsonObject))
            }

            return list
        }

        fun fromJSON(realm: Realm, response: JsonObject): TaiwanCity {
            var model = TaiwanCity()

            // These keys must exist and be non-null, otherwise the Gson accessor throws.
            model.id = response.get("id").asInt
            model.name = response.get("name").asString
            model.area = response.get("area").asInt
            model.district = response.get("district").asInt
            model.districts = TaiwanDistrict.fromJSONArray(realm, response.getAsJsonArray("districts"))
            model.isActive = true
            realm.copyToRealmOrUpdate(model)

            return model
        }

        fun get(id: Int): TaiwanCity? {
            val realm = Realm.getDefaultInstance()
            return realm.where(TaiwanCity::class.java)
                    .equalTo("id", id)
                    .findFirst()
        }

    }
}

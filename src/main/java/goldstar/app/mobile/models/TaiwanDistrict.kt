/*
 * Parses district JSON into TaiwanDistrict records and upserts each one by id; TaiwanCity.fromJSON
 * calls fromJSONArray to fill a city's districts list. Districts carry no active flag, so entries
 * absent from a newer response are left as they were. Writes need an open Realm write transaction.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class TaiwanDistrict : RealmObject() {
    @PrimaryKey var id: Int = 0
    var name: String? = null

    companion object {

        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<TaiwanDistrict> {
            val list = RealmList<TaiwanDistrict>()

            for (response in responses) {
                list.add(fromJSON(
                        realm,
                        response.asJsonObject))
            }

            return list
        }

        fun fromJSON(realm: Realm, response: JsonObject): TaiwanDistrict {
            var model = TaiwanDistrict()

            model.id = response.get("id").asInt
            model.name = response.get("name").asString
            // Upserts by primary key: an existing id is overwritten with this name.
            realm.copyToRealmOrUpdate(model)

            return model
        }

        fun get(id: Int): TaiwanDistrict? {
            val realm = Realm.getDefaultInstance()
            return realm.where(TaiwanDistrict::class.java)
                    .equalTo("id", id)
                    .findFirst()
        }

    }
}

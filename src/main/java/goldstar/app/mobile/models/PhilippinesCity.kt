/*
 * Syncs the stored cities with a server response and reads a city by id. fromJSONArray first
 * deactivates every stored city. fromJSON then upserts each city in the response with isActive set
 * to true, so only cities in the latest response stay active. Both need an open write transaction.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PhilippinesCity : RealmObject() {

    companion object {

        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<PhilippinesCity> {

            // Mark every stored city inactive; the ones in the response are re-activated below
            val prevCities = realm
                    .where(PhilippinesCity::class.java)
                    .findAll()

            // Example: stored cities are 1, 2 and 3, and the response holds 2, 3 and 4. City 1
            // stays stored but inactive, and city 4 is added as active. An empty response
            // deactivates all cities.
            for (city in prevCities) {
                city.isActive = false
                realm.copyToRealmOrUpdate(city)
            }

            val data = RealmList<PhilippinesCity>()

            for (it in responses) {
                val response = it.asJsonObject
                data.add(fromJSON(realm, response))
            }

            return data
        }

        fun fromJSON(realm: Realm, response: JsonObject): PhilippinesCity {
            val data = PhilippinesCity()

            data.id = response.get("id").asInt
            data.name = response.get("name").asString
            // Setting the flag here re-activates a city that the deactivation pass just cleared.
            data.isActive = true

            realm.copyToRealmOrUpdate(data)

            return data
        }

        fun get(id: Int): PhilippinesCity? {
            return Realm.getDefaultInstance()
                    .where(PhilippinesCity::class.java)
                    .equalTo("id", id)
                    .findFirst()
        }
    }

    @PrimaryKey
    var id: Int = 0

    var name: String? = null

    var isActive: Boolean = false
}

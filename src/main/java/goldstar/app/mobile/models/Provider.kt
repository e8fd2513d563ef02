/*
 * Mirrors server provider data into Realm, where each provider owns a list of pulses.
 * fromJSONArray marks every stored provider inactive, then fromJSON upserts each incoming provider
 * as active together with its parsed pulses. Providers missing from the latest response therefore
 * stay stored but inactive. Both parse steps write to Realm and need an open write transaction.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Provider : RealmObject() {

    @PrimaryKey
    var id: Int = 0

    var name: String? = null
    var description:String? = null

    /**
     * This is lateinit with no initializer, and fromJSON always assigns it from the response's
     * pulses array.
     */
    lateinit var pulses:RealmList<Pulse>

    var isActive:Boolean = false

    companion object {

        fun fromJSONArray(realm: Realm,responses: JsonArray) : RealmList<Provider> {

            val existingProviders = realm.where(Provider::class.java).findAll()

            for (provider in existingProviders) {
                provider.isActive = false
                realm.copyToRealmOrUpdate(provider)
            }

            val list = RealmList<Provider>()

            for (response in responses) {

                val providerJSON = response.asJsonObject
                val provider = fromJSON(realm, providerJSON)
                list.add(provider)
            }

            return list
        }

        fun fromJSON(realm: Realm, response: JsonObject) : Provider {

            val provider = Provider()

            provider.id = response.get("id").asInt
            provider.name = response.get("name").asString
            provider.description = response.get("description").asString
            provider.isActive = true

            val pulsesArray = response.getAsJsonArray("pulses")
            provider.pulses = Pulse.fromJSONArray(realm, pulsesArray)

            realm.copyToRealmOrUpdate(provider)

            return provider
        }

        /**
         * This opens the default Realm instance and returns null when no provider has this id.
         */
        fun get(id:Int) : Provider? {
            val realm = Realm.getDefaultInstance()
            val provider = realm.where(Provider::class.java).equalTo("id", id).findFirst()
            return provider
        }
    }

}

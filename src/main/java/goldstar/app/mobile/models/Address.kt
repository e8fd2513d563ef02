/*
 * Defines a Realm-persisted address record, parses it from Gson JSON and formats it for display.
 * fromJSONArray first marks every stored address inactive, then passes each response element to
 * fromJSON, which sets isActive back to true and writes it with copyToRealmOrUpdate. After a sync,
 * only addresses present in the latest response stay active. Both parsing methods write, so they
 * need an open write transaction on the passed Realm.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Address: RealmObject()  {

    @PrimaryKey
    var id: Int = 0
    var name: String? = null
    var address: String? = null
    var districtName: String? = null
    var districtId: Int? = null
    var cityName: String? = null
    var cityId: Int? = null
    var isActive: Boolean = false
    var imageUrl: String? = null
    var phoneNumber: String? = null
    var sameWithArc: Boolean = false

    /**
     * Builds up to three lines: the fixed ARC notice when sameWithArc is set, then address if
     * non-empty, then districtName. For example, with sameWithArc false, address "A" and district
     * "D", the result is "A\nD"; with no address it is "\nD".
     */
    fun getAddressDisplay() : String {
        var addressDisplay = if (sameWithArc) "ALAMAT SESUAI DENGAN ARC" else ""
        if (!address.isNullOrEmpty()) addressDisplay = if (addressDisplay.isEmpty()) addressDisplay + this.address else addressDisplay + "\n" + this.address
        addressDisplay = addressDisplay + "\n" + this.districtName
        return addressDisplay
    }

    /**
     * Both JvmName annotations rename JVM methods that would otherwise clash with generated
     * getters, getAddressDisplay for this property and getCityName for cityName, so Java callers
     * see addressDisplay() and cityNameValue().
     */
    @get:JvmName("addressDisplay") val addressDisplay get() = getAddressDisplay()
    @JvmName("cityNameValue") fun getCityName() = cityName

    companion object {

        fun fromJSONArray(realm: Realm, responses: JsonArray) : RealmList<Address> {

            // Deactivate all stored addresses; the ones in the response are reactivated by fromJSON
            val oldAddressList = realm.where(Address::class.java).findAll()
            // Managed results can only be modified inside a write transaction, so this loop relies
            // on the caller having one open.
            for (address in oldAddressList) {
                address.isActive = false
                realm.copyToRealmOrUpdate(address)
            }

            val result = RealmList<Address>()
            responses.forEach { result.add(fromJSON(realm, it.asJsonObject)) }
            return result
        }

        fun fromJSON(realm: Realm, response: JsonObject) : Address {
            val address = Address()
            address.id = response["id"].asInt
            // Unlike Account, most fields here are required, and a missing or JSON-null name,
            // phoneNumber, sameWithARC, city or district field makes the conversion throw.
            address.name = response["name"].asString
            address.phoneNumber = response["phoneNumber"].asString
            // The JSON key is spelled sameWithARC, while the property is sameWithArc.
            address.sameWithArc = response["sameWithARC"].asBoolean
            address.cityName = response["cityName"].asString
            address.cityId = response["cityId"].asInt
            address.districtName = response["districtName"].asString
            address.districtId = response["districtId"].asInt
            // This reverses the deactivation done in fromJSONArray for every address that is still
            // in the response.
            address.isActive = true

            if (!response["address"].isJsonNull) address.address = response["address"].asString
            if (!response["image"].isJsonNull) address.imageUrl = response["image"].asString

            realm.copyToRealmOrUpdate(address)
            return address
        }

        /**
         * Reads from the default Realm and returns null when no address has this id.
         */
        fun get(id: Int) : Address? {
            return Realm.getDefaultInstance()
                .where(Address::class.java)
                .equalTo("id", id)
                .findFirst()
        }
    }

}

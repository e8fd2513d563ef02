/*
 * Stores promotions parsed from server JSON in Realm and reads them back. fromJSONArray first
 * marks every stored promo inactive. It then lets fromJSON upsert each incoming promo, with its
 * photos, as active, so after a sync only the promos in the latest response are active. getActive
 * narrows the active promos to those whose optional start and end dates include today. Parsing
 * writes to Realm and must run inside a write transaction, while the lookups open the default
 * Realm instance themselves.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import goldstar.app.mobile.core.DateUtils
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort
import io.realm.annotations.PrimaryKey
import java.util.Date

open class Promo : RealmObject() {

    @PrimaryKey
    var id: Int = 0

    var name: String? = null
    var description:String? = null

    var photos: RealmList<Photo>? = null

    var orderID: Int = 0
    var action: Int = 0
    var terms: String? = null

    var startDate : Date? = null
    var endDate : Date? = null

    var additionalData:String? = null

    /**
     * This is nullable, and getActive matches only true, so a null value is filtered out like
     * false.
     */
    var isActive:Boolean? = null

    var created : Date? = null

    enum class Action(value: String) {
        NULL("null"),
        SEND("Send"),
        KARDUS("Box"),
        CHAT_LINE("Chat Line"),
        TOKO("Toko"),
        FB_LINK("Facebook Link")
    }

    companion object {

        fun fromJSONArray(realm: Realm, responses: JsonArray) : RealmList<Promo> {

            // For example, stored ids 1, 2 and 3 with a response holding 2 and 4 leave 1 and 3
            // inactive and 2 and 4 active, and stale promos are kept rather than deleted.
            val existingPromos = realm.where(Promo::class.java).findAll()

            for (promo in existingPromos) {
                promo.isActive = false
                realm.copyToRealmOrUpdate(promo)
            }

            val list = RealmList<Promo>()

            for (response in responses) {

                val promoJSON = response.asJsonObject
                val promo = fromJSON(realm, promoJSON)
                list.add(promo)
            }

            return list
        }

        fun fromJSON(realm: Realm, response: JsonObject) : Promo {

            val promo = Promo()

            // The keys id, name, description, orderID and action must be present and non-null, and
            // reading any of them fails otherwise.
            promo.id = response.get("id").asInt
            promo.name = response.get("name").asString
            promo.description = response.get("description").asString
            promo.orderID = response.get("orderID").asInt
            promo.action = response.get("action").asInt

            if (!response.get("terms").isJsonNull) {
                promo.terms = response.get("terms").asString
            }

            if (!response.get("startDate").isJsonNull) {
                promo.startDate = DateUtils.fromDateString(response.get("startDate").asString)
            }

            if (!response.get("endDate").isJsonNull) {
            promo.endDate = DateUtils.fromDateString(response.get("endDate").asString)
            }

            if (!response.get("additionalData").isJsonNull) {
                promo.additionalData = response.get("additionalData").asString
            }

            // This is set here so the upsert below re-activates a promo that fromJSONArray has
            // just deactivated.
            promo.isActive = true

            val photosArray = response.getAsJsonArray("photos")
            promo.photos = Photo.fromJSONArray(realm, photosArray)

            // This inserts or overwrites by primary key, and the method returns the unmanaged
            // object built above, not the managed copy.
            realm.copyToRealmOrUpdate(promo)

            return promo
        }

        fun get(id:Int) : Promo? {
            val realm = Realm.getDefaultInstance()
            val promo = realm.where(Promo::class.java).equalTo("id",id).findFirst()
            return promo
        }

        fun getActive() : RealmResults<Promo> {

            val today = DateUtils.getToday()

            val realm = Realm.getDefaultInstance()
            // Both date bounds are inclusive, so a promo starting or ending today is kept, and the
            // results come highest id first.
            val promos = realm.where(Promo::class.java)
                    .equalTo("isActive",true)
                    .beginGroup()
                    .isNull("startDate")
                    .or()
                    .lessThanOrEqualTo("startDate",today)
                    .endGroup()
                    .beginGroup()
                    .isNull("endDate")
                    .or()
                    .greaterThanOrEqualTo("endDate",today)
                    .endGroup()
                    .findAll()
                    .sort("id", Sort.DESCENDING)

            return promos
        }
    }

}

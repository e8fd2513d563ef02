/*
 * Turns JSON gift entries into Realm records keyed by id, using an active-flag refresh: every
 * stored gift is flagged inactive, then each gift in the response is upserted with isActive true.
 * Both writers need an open write transaction.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ExchangeGift : RealmObject() {
    @PrimaryKey
    var id: Int = 0
    var name: String? = null
    var point: Int = 0
    var imageUrl: String? = null
    var isActive: Boolean = false

    companion object {
        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<ExchangeGift> {
            val oldExchangeGifts = realm.where(ExchangeGift::class.java).findAll()
            for (oldExchangeGift in oldExchangeGifts) {
                oldExchangeGift.isActive = false
                realm.copyToRealmOrUpdate(oldExchangeGift)
            }

            val exchangeGifts = RealmList<ExchangeGift>()

            for (response in responses) {
                val obj = response.asJsonObject
                val exchangeGift = fromJSON(realm, obj)
                exchangeGifts.add(exchangeGift)
            }

            return exchangeGifts
        }

        fun fromJSON(realm: Realm, response: JsonObject): ExchangeGift {
            val exchangeGift = ExchangeGift()

            exchangeGift.id = response["id"].asInt
            exchangeGift.name = response["name"].asString
            exchangeGift.point = response["point"].asInt
            exchangeGift.isActive = true

            // image may be JSON null, which leaves imageUrl null; the key itself must exist, since
            // a missing key gives a null element and the isJsonNull call fails.
            if (!response["image"].isJsonNull) {
                exchangeGift.imageUrl = response["image"].asString
            }

            // The upsert replaces every field of a stored gift with the same id, including writing
            // a null imageUrl when image was null.
            realm.copyToRealmOrUpdate(exchangeGift)
            return exchangeGift
        }

        fun get(id: Int): ExchangeGift? {
            return Realm.getDefaultInstance().where(ExchangeGift::class.java)
                .equalTo("id", id)
                .findFirst()
        }
    }
}

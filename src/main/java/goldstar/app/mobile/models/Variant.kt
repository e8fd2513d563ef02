/*
 * Stores one product's variants in Realm, each row combining the variant's own fields from the
 * response with product fields the caller passes in. fromJSONArray gives every variant in the
 * array the same product name, photo, price and weight, and upserts each one through fromJSON
 * inside the caller's write transaction. Unlike the notification and tutorial lists, nothing is
 * deactivated first: isActive is whatever the server sends, and rows missing from the array stay
 * unchanged.
 */
package goldstar.app.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Row keyed by the variant id, holding a copy of its product's display data, so a variant can be
 * shown without loading its product.
 */
open class Variant : RealmObject() {
    @PrimaryKey
    var id: Int? = null
    var productName: String? = null
    var name: String? = null
    var code: String? = null
    /**
     * productPrice is the price passed in by the caller for the product, while price comes from
     * the variant's own response.
     */
    var productPrice: Double? = null
    var price: Double? = null
    var productWeight: Double? = null
    var productPhoto: String? = null
    var stock: Int? = null
    /**
     * Nullable, unlike the other models' isActive, but every variant written by fromJSON gets a
     * value from "isActive".
     */
    var isActive: Boolean? = null

    companion object {
        /**
         * Upserts only: the variants of other products stay as stored. Needs an open write
         * transaction.
         */
        fun fromJSONArray(realm: Realm, responses: JsonArray, productName: String, productPhoto: String, productPrice: Double, productWeight: Double): RealmList<Variant> {
            val variants = RealmList<Variant>()
            for (response in responses) {
                // Every element gets the same four product values, so a variant list can only be
                // built for one product per call.
                variants.add(fromJSON(realm, response.asJsonObject, productName, productPhoto, productPrice, productWeight))
            }
            return variants
        }

        /**
         * The product fields come from the caller; the rest are required keys of response.
         */
        fun fromJSON(realm: Realm, response: JsonObject, productName: String, productPhoto: String, productPrice: Double, productWeight: Double): Variant {
            val variant = Variant()

            // "id", "name", "code", "price", "stock" and "isActive" must all be present and not
            // JSON null, or the call throws before the upsert.
            variant.id = response["id"].asInt
            variant.name = response["name"].asString
            variant.code = response["code"].asString
            variant.price = response["price"].asDouble
            variant.stock = response["stock"].asInt
            // Taken from the server rather than forced to true, so an inactive variant is stored
            // as inactive.
            variant.isActive = response["isActive"].asBoolean
            variant.productName = productName
            variant.productPhoto = productPhoto
            variant.productPrice = productPrice
            variant.productWeight = productWeight

            // The upsert overwrites every field of a stored row with this id, including the copied
            // product fields; the unmanaged object is what gets returned.
            realm.copyToRealmOrUpdate(variant)
            return variant
        }
    }
}

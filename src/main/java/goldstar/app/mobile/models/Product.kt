/*
 * Realm-stored product model that is parsed from Gson JSON. fromJSONArray passes each element to
 * fromJSON, which fills the fields, hands the nested category, photos and variants to their own
 * parsers, and upserts the product by id. Every parser saves as it goes, so parsing must run
 * inside a write transaction on the passed realm. get reads a product back by id, and totalStock
 * adds up the stock of its variants.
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

open class Product : RealmObject() {

    /**
     * Upsert key: parsing the same id again overwrites the stored row instead of adding a new one.
     */
    @PrimaryKey
    open var id: Int = 0
    open lateinit var name: String
    open var price: Double? = 0.0
    open var discountedPrice: Double = 0.0
    open var category: Category? = null
    open var isActive: Boolean? = false
    open var photo: String? = null
    open var description: String? = ""
    open var rating: Int? = 0
    open var weight: Double? = 0.0
    open var status: Int? = 0
    open var lastUpdated: Date? = null
    open lateinit var variants: RealmList<Variant>
    open lateinit var photos: RealmList<ProductPhoto>

    enum class Status constructor(value: String) {
        READY("Ready"),
        HOLD("Hold"),
        SALE("Sale"),
    }

    /**
     * Adds up each variant's stock, so a product with no variants gives 0. A variant with null
     * stock makes the !! throw.
     */
    fun totalStock(): Int {
        var total = 0
        for (variant in variants) {
            total += variant.stock!!
        }
        return total
    }

    companion object {
        fun fromJSONArray(realm: Realm, jsonArray: JsonArray): RealmList<Product> {
            var products = RealmList<Product>()

            for (product in jsonArray) {
                products.add(fromJSON(realm, product.asJsonObject))
            }

            return products
        }

        /**
         * id, name, price, discountedPrice, isActive and photoURL are read without a has check, so
         * each of them must be present. Optional keys that are absent keep the defaults declared
         * above.
         */
        fun fromJSON(realm: Realm, response: JsonObject): Product {
            val product = Product()

            product.id = response["id"].asInt
            product.name = response["name"].asString
            product.price = response["price"].asDouble
            product.discountedPrice = response["discountedPrice"].asDouble
            product.isActive = response["isActive"].asBoolean
            // Only rating also accepts an explicit JSON null. The other optional keys are checked
            // only for presence.
            if (response.has("rating") && !response["rating"].isJsonNull) {
                product.rating = response["rating"].asInt
            }
            if (response.has("description")) {
                product.description = response["description"].asString
            }
            if (response.has("weight")) {
                product.weight = response["weight"].asDouble
            }
            if (response.has("status")) {
                product.status = response["status"].asInt
            }
            if (response.has("lastUpdated")) {
                product.lastUpdated = DateUtils.fromUnixTime(response["lastUpdated"].asLong)
            }
            if (response.has("category")) {
                product.category = Category.fromJSON(realm, response.getAsJsonObject("category"))
            }
            if (!response["photoURL"].isJsonNull) {
                product.photo = response["photoURL"].asString
            }
            if (response.has("photos")) {
                product.photos = ProductPhoto.fromJSONArray(realm, response.getAsJsonArray("photos"))
            }
            if (response.has("variants")) {
                // Variants use the discounted price when one is set, otherwise the regular price
                val variantPrice = if (response["discountedPrice"].asDouble != 0.0) product.discountedPrice else product.price!!
                // Example: price 10.0 with discountedPrice 8.5 gives the variants 8.5, while
                // discountedPrice 0.0 gives them 10.0. photo!! needs a non-null photoURL whenever
                // variants are present.
                product.variants = Variant.fromJSONArray(realm, response.getAsJsonArray("variants"), product.name, product.photo!!, variantPrice, product.weight!!)
            }

            // Save to database
            realm.copyToRealmOrUpdate(product)

            return product
        }

        /**
         * Looks up the primary key in the default realm and returns null when no row has this id.
         */
        fun get(id: Int): Product? {
            return Realm.getDefaultInstance().where(Product::class.java)
                .equalTo("id", id)
                .findFirst()
        }
    }
}

/*
 * Keeps the shopping cart of boxes as rows in the default Realm and turns them into counts,
 * display text and a JSON request body. Each add call writes a new row of quantity 1, so one box
 * can own several rows and every total is a sum over rows. createItem writes a row of quantity 0,
 * which each quantity-greater-than-zero query below leaves out. Writes go through
 * executeTransaction.
 */
package goldstar.app.mobile.models

import android.content.Context

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import goldstar.app.mobile.core.SettingsPreferences

import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.UUID

open class CartRequestBox: RealmObject() {
    /**
     * Set to a fresh random UUID string by add and createItem.
     */
    @PrimaryKey
    open lateinit var id: String
    open var quantity = 0
    open var box: Box? = null
    open var gift: BoxGift? = null
    /**
     * Becomes true once addGift runs, even when the gift passed is null; itemGiftIsCompleted reads
     * only this flag.
     */
    open var giftHasSelected = false


    companion object {
        /**
         * Removes every cart row in one transaction.
         */
        fun empty() {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                realm.where(CartRequestBox::class.java).findAll().deleteAllFromRealm()
            }
        }

        /**
         * Sums all rows of the box with no quantity filter; two add calls for the same box give
         * two rows of 1, so the result is 2.
         */
        fun getTotalQuantityByBox(box: Box): Int {
            val realm = Realm.getDefaultInstance()
            val cartItems = realm.where(CartRequestBox::class.java)
                .equalTo("box.id", box!!.id).findAll()

            var sum = 0
            for (item in cartItems) {
                sum += item.quantity
            }

            return sum
        }

        fun add(box: Box) {
            var item: CartRequestBox? = null
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                // A new key on every call means copyToRealmOrUpdate always inserts a row and never
                // merges into an existing one.
                val uuid = UUID.randomUUID()
                item =  CartRequestBox()
                item!!.id = uuid.toString()
                item!!.quantity = 1
                item!!.box = box
                realm.copyToRealmOrUpdate(item)
            }
            realm.close()
        }

        /**
         * Deletes one counted row of the cart's box, whatever its quantity.
         */
        fun substractItem(cart: CartRequestBox) {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                // findFirst returns null when no counted row of this box exists, and the !! then
                // throws.
                realm.where(CartRequestBox::class.java).equalTo("box.id", cart.box!!.id).greaterThan("quantity", 0).findFirst()!!.deleteFromRealm()
            }
        }

        fun addGift(cart: CartRequestBox, gift: BoxGift?) {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                cart.gift = gift
                cart.giftHasSelected = true
                realm.copyToRealmOrUpdate(cart)
            }
        }

        /**
         * Returns the first row for the box at any quantity, or null when there is none.
         */
        fun getItem(box: Box): CartRequestBox? {
            val realm = Realm.getDefaultInstance()
            return realm.where(CartRequestBox::class.java).equalTo("box.id", box!!.id).findFirst()
        }

        fun getItemDisplay(context: Context): String {
            val realm = Realm.getDefaultInstance()
            val items = realm.where(CartRequestBox::class.java)
                .greaterThan("quantity", 0).findAll()

            var result = ""
            for (item in items) {
                val box = item.box

                // Box types are numbered from 1, so type 1 reads index 0 of the stored list.
                val type = SettingsPreferences(context).getBoxTypes().get(box!!.type  - 1)

                // For example, quantity 1, type "A" and deposit 500 give "1 box A - Deposit NT$
                // 500".
                result += "${item.quantity} box ${type} - Deposit NT$ ${box!!.downPayment}\n"
            }
            // Drops the final newline; with no counted rows the result stays empty.
            if (result.isNotEmpty()) {
                result = result.substring(0, result.length - 1)
            }

            return result
        }

        fun getTotalItem(): Int {
            val realm = Realm.getDefaultInstance()
            var sum = 0
            val items = realm.where(CartRequestBox::class.java)
                .greaterThan("quantity", 0).findAll()

            for (item in items) {
                sum += item.quantity
            }

            return sum
        }

        fun itemGiftIsCompleted(): Boolean {
            val realm = Realm.getDefaultInstance()
            val items = realm.where(CartRequestBox::class.java)
                .greaterThan("quantity", 0)
                .equalTo("giftHasSelected", false)
                .findAll()

            // True when no counted row still lacks a gift choice, including when the cart has no
            // counted rows.
            return items.size == 0
        }

        /**
         * Reuses any existing row for the box, including one of quantity 0, before creating a new
         * one.
         */
        fun createIfNeeded(box: Box): CartRequestBox {
            val item = getItem(box)
            return if (item != null) item else createItem(box)
        }

        fun createItem(box: Box): CartRequestBox {
            var item: CartRequestBox? = null
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                val uuid = UUID.randomUUID()
                item =  CartRequestBox()
                item!!.id = uuid.toString()
                item!!.box = box
                realm.copyToRealmOrUpdate(item)
            }

            return item!!
        }

        fun createJSONItems(countryCode: Int): JsonArray {
            val realm = Realm.getDefaultInstance()
            val items = realm.where(CartRequestBox::class.java)
                .greaterThan("quantity", 0)
                .findAll()

            val jsonArray: JsonArray = JsonArray()

            for (item in items) {
                val object_JSON = JsonObject()

                // Philippine entries carry only the box id and quantity; any gift on the row is
                // not sent.
                if (countryCode == SettingsPreferences.PHILLIPINES_CODE) {
                    object_JSON.addProperty("philippine_box", item!!.box!!.id)
                }
                else {
                    // Every other country code uses the Indonesian key and adds the gift id when
                    // one is set.
                    object_JSON.addProperty("indonesia_box", item!!.box!!.id)
                    if (item!!.gift != null)
                        object_JSON.addProperty("gift", item!!.gift!!.id)
                }
                object_JSON.addProperty("quantity", item.quantity)

                jsonArray.add(object_JSON)
            }

            return jsonArray
        }
    }
}

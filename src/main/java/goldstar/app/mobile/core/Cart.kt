/*
 * Keeps a shopping cart as CartItem records in one shared Realm, with one record per variant,
 * found by its "variant.id". Adding, setting notes, subtracting and removing all find that record
 * with getItem and change it inside write transactions. The first add or note on a variant creates
 * its record through createItem. Totals and quantities come from new queries each time, so they
 * reflect the latest writes.
 */
package goldstar.app.mobile.core

import android.annotation.SuppressLint
import goldstar.app.mobile.models.CartItem
import goldstar.app.mobile.models.Product
import goldstar.app.mobile.models.Variant
import io.realm.Realm
import io.realm.RealmResults
import java.util.UUID

class Cart {
    companion object {
        /**
         * Obtained once, when the companion is first used; every method below reads and writes
         * through this one instance.
         */
        var realm: Realm = Realm.getDefaultInstance()

        @SuppressLint("CheckResult")
        fun empty(){
            realm.executeTransaction {
                val items = realm.where(CartItem::class.java).findAll()
                items.deleteAllFromRealm()
            }
        }

        /**
         * Returns the new quantity, so adding 2 to an item that holds 3 returns 5. A missing item
         * is created in its own transaction before this one changes its quantity.
         */
        fun addItem(variant: Variant, quantity: Int = 1): Int{
            val item = getItem(variant) ?: createItem(variant)
            realm.executeTransaction {
                item.quantity += quantity
                realm.copyToRealmOrUpdate(item)
            }
            return item.quantity
        }

        /**
         * This also creates the item when it is missing, so a variant can enter the cart through
         * notes alone.
         */
        fun setNotesItem(variant: Variant, notes: String) {
            val item = getItem(variant) ?: createItem(variant)
            realm.executeTransaction {
                item.notes = notes
                realm.copyToRealmOrUpdate(item)
            }
        }

        /**
         * The variant must already be in the cart, or the !! throws. An item at 1 is deleted
         * rather than stored at 0, so 1 returns 0, while 3 becomes 2 and returns 2.
         */
        fun substractItem(variant: Variant): Int {
            val item = getItem(variant)!!
            if (item.quantity == 1) {
                realm.executeTransaction {
                    item.deleteFromRealm()
                }
                return 0
            }
            realm.executeTransaction {
                item.quantity -= 1
                realm.copyToRealmOrUpdate(item)
            }

            return item.quantity
        }

        /**
         * Deletes the item whatever its quantity, with the same precondition as substractItem.
         */
        fun removeItem(variant: Variant): Int{
            val item = getItem(variant)!!
            realm.executeTransaction {
                item.deleteFromRealm()
            }

            return 0
        }

        /**
         * Returns 0 when the variant has no item.
         */
        fun getQuantity(variant: Variant): Int{
            var q = 0
            val item = realm.where(CartItem::class.java).equalTo("variant.id", variant.id).findFirst()
            item?.let {
                q = item.quantity
            }
            return q
        }

        /**
         * Sums quantities rather than counting records, over all items or only those of the
         * product's variants; records of 2 and 3 give 5.
         */
        fun count(product: Product? = null): Int{
            var q = 0
            val items = if(product == null){
                realm.where(CartItem::class.java).findAll()
            } else{
                realm.where(CartItem::class.java).equalTo("variant.product.id", product.id).findAll()
            }
            for(item in items){
                q += item.quantity
            }
            return q
        }

        fun getItem(variant: Variant): CartItem?{
            return realm.where(CartItem::class.java).equalTo("variant.id", variant.id).findFirst()
        }

        fun getItems(): RealmResults<CartItem>{
            return realm.where(CartItem::class.java).findAll()
        }

        /**
         * Counts records, not quantities: the records of 2 and 3 give 2 here.
         */
        fun getTotalItems(): Int {
            val items = realm.where(CartItem::class.java).findAll()
            return items.size
        }

        @get:JvmName("totalItems") val totalItems get() = getTotalItems()

        /**
         * Each call writes a new record with a random id, so callers check getItem first to keep
         * one record per variant.
         */
        fun createItem(variant: Variant): CartItem{
            var item: CartItem? = null
            realm.executeTransaction {
                item = CartItem()
                item!!.id = UUID.randomUUID().toString()
                item!!.variant = variant
                realm.copyToRealmOrUpdate(item!!)
            }
            return item!!
        }
    }
}

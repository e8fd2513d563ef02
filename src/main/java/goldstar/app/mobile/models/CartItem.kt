/*
 * Realm model for one cart line, keyed by a string id and pointing to its Variant.
 */
package goldstar.app.mobile.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class CartItem : RealmObject() {
    @PrimaryKey
    lateinit var id: String
    var quantity: Int = 0
    var variant: Variant? = null
    var notes: String? = ""
    var isActive: Boolean? = false
    var price: Double? = 0.0

}

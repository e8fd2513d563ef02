/*
 * Realm-stored favorite entry, keyed by id, that points at one Product. get returns the stored
 * favorite for an id from the default realm, or null if there is none.
 */
package goldstar.app.mobile.models

import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ProductFavorite : RealmObject() {
    @PrimaryKey
    open var id: Int? = 0
    open var product: Product? = null

    companion object {
        fun get(id: Int): ProductFavorite? {
            return Realm.getDefaultInstance().where(ProductFavorite::class.java)
                .equalTo("id", id)
                .findFirst()
        }
    }
}

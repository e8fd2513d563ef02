/*
 * Upgrades the Realm schema step by step, adding one field per version; each step raises
 * oldVersion so the following block runs too, and a database at version 0 gets all three fields.
 */
package goldstar.app.mobile.models

import io.realm.DynamicRealm
import io.realm.RealmMigration

import java.util.Date

class Migration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        // DynamicRealm exposes an editable schema
        var oldVersion = oldVersion
        val schema = realm.schema

        if (oldVersion == 0L) {
            val promoSchema = schema.get("Promo")
            promoSchema!!.addField("additionalData", String::class.java)
            oldVersion++
        }

        if (oldVersion == 1L) {
            val categorySchema = schema.get("Category")
            // javaPrimitiveType gives int, so orderID is a required, non-nullable field.
            categorySchema!!.addField("orderID", Int::class.javaPrimitiveType)
            oldVersion++
        }

        if (oldVersion == 2L) {
            val kardusSchema = schema.get("KardusTransaction")
            kardusSchema!!.addField("deliveryDate", Date::class.java)
        }
    }
}

/*
 * Turns the banks array of a sync response into stored Bank rows. fromJSONArray first clears the
 * Bank table, then calls fromJSON for each element. fromJSON builds a Bank from the fields and
 * writes it with copyToRealmOrUpdate, keyed by id.
 */
package arca.ternak.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Banks offered for bank deposit, listed by orderID.
 */
open class Bank : RealmObject() {

  @PrimaryKey
  var id : Int = 0
  var name : String? = null
  var iconUrl : String? = null
  var orderID : Int = 0

  companion object {
    /**
     * Needs an open write transaction. The stored banks are replaced by those in responses, as
     * Bank has no isActive to mark dropped ones.
     */
    fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<Bank> {
      realm.where(Bank::class.java).findAll().deleteAllFromRealm()
      val list = RealmList<Bank>()
      responses.forEach { response ->
        list.add(fromJSON(realm, response.asJsonObject))
      }
      return list
    }

    fun fromJSON(realm: Realm, response: JsonObject): Bank {
      val bank = Bank()
      // The id, name and orderID fields must be present and non-null, because the as-calls throw
      // on a missing key or a JSON null.
      bank.id = response.get("id").asInt
      bank.name = response.get("name").asString
      // A JSON null iconUrl leaves it null, and the list shows the placeholder.
      if (!response.get("iconUrl").isJsonNull) {
        bank.iconUrl = response.get("iconUrl").asString
      }
      bank.orderID = response.get("orderID").asInt

      // The Bank returned, and collected by fromJSONArray, is the instance built here, not the
      // managed copy this call stores.
      realm.copyToRealmOrUpdate(bank)
      return bank
    }
  }
}

/*
 * Turns a JSON array of schedule objects into Realm rows, one per element in array order, and
 * reads a stored row back by its id.
 */
package arca.ternak.mobile.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import goldstar.app.mobile.core.DateUtils

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Date

open class Schedule : RealmObject() {

  @PrimaryKey
  var id : Int = 0
  var date : Date? = null

  companion object {
    fun fromJSONArray(realm:Realm, responses: JsonArray): RealmList<Schedule> {
      val list = RealmList<Schedule>()
      responses.forEach { responseRaw ->
        val response = responseRaw.asJsonObject
        list.add(Schedule.fromJSON(realm, response))
      }
      return list
    }

    fun fromJSON(realm:Realm, response: JsonObject): Schedule {
      val schedule = Schedule()
      schedule.id = response.get("id").asInt
      schedule.date = DateUtils.fromDateString(response.get("date").asString!!)

      // Needs an open Realm write transaction; a repeated id overwrites the stored row, and the
      // caller gets the unmanaged object built here, not Realm's managed copy.
      realm.copyToRealmOrUpdate(schedule)
      return schedule
    }

    fun get(id: Int): Schedule? {
      val realm = Realm.getDefaultInstance()
      return realm.where(Schedule::class.java).equalTo("id",id).findFirst()
    }
  }
}

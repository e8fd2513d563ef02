/*
 * Shows the pickup dates available for the district passed in by the caller and returns the id of
 * the tapped date. Schedules already stored in Realm are listed first. A GET request for that
 * district then fetches fresh ones, which replace every stored schedule in one transaction before
 * setupUI rebuilds the list. The choice goes back to the caller through setResult with an "id"
 * extra, and the activity finishes.
 */
package goldstar.app.mobile.activities.karduses

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import arca.ternak.mobile.models.Schedule

import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.core.Utils

import io.realm.Realm
import io.realm.RealmResults

import kotlinx.android.synthetic.main.activity_city_selection.*

class ScheduleSelectionActivity : BaseActivity() {

    // Read by onBindViewHolder to pick the date format, so it is assigned before the first setupUI
    // call can bind any rows.
    lateinit var settingsPreferences: SettingsPreferences
    // Live query results that the adapter reads by position; each setupUI call replaces them with
    // a fresh query.
    lateinit var schedules: RealmResults<Schedule>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_city_selection)
        setActionBarTitle(getResourcesString(R.string.choose_pickup_date))

        settingsPreferences = SettingsPreferences(this)

        // Shows whatever schedules are already stored so the list isn't blank while the request
        // runs; onSuccess rebuilds it once fresh data is saved.
        setupUI()

        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()

        val jsonParams = API.getJSONParams(this)
        // The district defaults to 0 when the caller passes no "taiwanDistrict" extra.
        jsonParams.addProperty("taiwan_district", intent.getIntExtra("taiwanDistrict", 0))
        API.createGetRequest(this, "pickup-karduses/get-schedules", jsonParams)!!.setCallback(object : FutureCallback<com.koushikdutta.ion.Response<JsonObject>?> {
            override fun onCompleted(e: Exception?, result: com.koushikdutta.ion.Response<JsonObject>?) {
                // The dialog is dismissed before the response is looked at, so it closes whether
                // the request failed or succeeded.
                Utils.dismissDialog(loadingDialog)

                API.handleIonResponse(this@ScheduleSelectionActivity, result, object : API.responseHandler {
                    override fun onSuccess(response: JsonObject) {
                        val realm = Realm.getDefaultInstance()

                        // The delete and insert share one transaction, so readers never see an
                        // empty or half-filled table. If parsing throws, the transaction is
                        // cancelled and the old schedules stay.
                        realm.executeTransaction {
                            realm.where(Schedule::class.java)
                                    .findAll()
                                    .deleteAllFromRealm()

                            Schedule.fromJSONArray(realm, response.getAsJsonArray("schedules"))
                        }

                        setupUI()
                    }
                })
            }
        })
    }

    fun setupUI() {
        // Every stored Schedule is listed, oldest date first, with no filter by district.
        schedules = Realm.getDefaultInstance()
                .where(Schedule::class.java)
                .findAll()
                .sort("date")

        // A new adapter is attached on each call rather than notifying the old one, so the list
        // always reflects the latest query.
        recyclerView.adapter = RecyclerViewAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.city_item, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The position stays below schedules.size because getItemCount reports that size.
            val schedule = schedules[position]!!
            
            // The id is kept on the holder so onClick can return it without reading schedules
            // again.
            holder.id = schedule.id
            // 62 is the Indonesian country code
            holder.nameTextView.text = if (settingsPreferences.countryCode == SettingsPreferences.INDONESIA_CODE)
                                            // A schedule with a null date throws here.
                                            DateUtils.toIndoFullDateString(schedule.date!!)
                                       else
                                            DateUtils.toFullDateString(schedule.date!!)
        }

        override fun getItemCount(): Int {
            return schedules.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
                View.OnClickListener {
            /**
             * Holds 0 until the holder is first bound.
             */
            var id: Int = 0
            val nameTextView: TextView = itemView.findViewById(R.id.name)
            
            init {
                itemView.setOnClickListener(this)
            }

            override fun onClick(v: View) {
                val intent = Intent()
                // The caller reads the chosen schedule from the "id" extra.
                intent.putExtra("id", id)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}

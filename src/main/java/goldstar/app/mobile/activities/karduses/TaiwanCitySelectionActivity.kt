/*
 * Lists active Taiwan cities in a two-column grid ordered by district, and reports the tapped city
 * to the caller. Cities already stored are shown first. GET "cities/taiwan" then writes the
 * response through TaiwanCity.fromJSONArray, and setupUI runs again. When forAddress is true, a
 * tap opens TaiwanDistrictSelectionActivity, and its OK result is returned with both the city id
 * and the district id. Otherwise only the city id is returned. The realm field stays open for the
 * whole life of the activity and backs the live results.
 */
package goldstar.app.mobile.activities.karduses

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.TaiwanCity

import io.realm.Realm
import io.realm.RealmResults

import kotlinx.android.synthetic.main.activity_city_selection.*

class TaiwanCitySelectionActivity : BaseActivity() {

    // Taken from the "forAddress" extra in onCreate; it decides whether a tap returns at once or
    // goes on to district selection.
    var forAddress: Boolean = false
    // Holds the tapped city while the district picker is open, so onActivityResult can pair the
    // two.
    var cityId: Int = 0
    lateinit var taiwanCities: RealmResults<TaiwanCity>
    // Opened when the activity is created and closed in onDestroy; taiwanCities reads from this
    // instance.
    val realm: Realm = Realm.getDefaultInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_city_selection)
        setActionBarTitle(getResourcesString(R.string.choose_taiwan_location))

        forAddress = intent.getBooleanExtra("forAddress", false)
        setupUI()

        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()
        API.createGetRequest(this, "cities/taiwan", API.getJSONParams(this))!!.setCallback(object : FutureCallback<com.koushikdutta.ion.Response<JsonObject>?> {
            override fun onCompleted(e: Exception?, result: com.koushikdutta.ion.Response<JsonObject>?) {
                Utils.dismissDialog(loadingDialog)

                API.handleIonResponse(this@TaiwanCitySelectionActivity, result, object : API.responseHandler {
                    override fun onSuccess(response: JsonObject) {
                        // A separate instance is used for the write and closed right after it,
                        // leaving the field instance open for queries.
                        val realm = Realm.getDefaultInstance()

                        realm.executeTransaction {
                            // Nothing is deleted first, unlike in the schedule download.
                            TaiwanCity.fromJSONArray(realm, response.getAsJsonArray("taiwan_cities"))
                        }
                        realm.close()

                        setupUI()
                    }
                })
            }
        })
    }

    fun setupUI() {
        // Only rows whose isActive is true are kept, sorted by district.
        taiwanCities = realm
                .where(TaiwanCity::class.java)
                .equalTo("isActive", true)
                .findAll()
                .sort("district")

        recyclerView.adapter = RecyclerViewAdapter()
        recyclerView.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    // requestCode is not checked; the only activity started from here uses 1.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Returns the chosen city together with the district picked in TaiwanDistrictSelectionActivity
        if (resultCode == Activity.RESULT_OK) {
            val intent = Intent()
            intent.putExtra("id", cityId)
            // On an OK result, data must be non-null. The district id falls back to 0 if the
            // picker sent no "id".
            intent.putExtra("districtId", data!!.getIntExtra("id", 0))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.city_item, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val taiwanCity = taiwanCities[position]!!

            holder.id = taiwanCity.id
            holder.nameTextView.text = taiwanCity.name
        }

        override fun getItemCount(): Int {
            return taiwanCities.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
                View.OnClickListener {
            /**
             * Set on every bind to the city shown in this row.
             */
            var id: Int = 0
            val nameTextView: TextView = itemView.findViewById(R.id.name)
            
            init {
                itemView.setOnClickListener(this)
            }

            override fun onClick(v: View) {
                if (forAddress) {
                    // Stored before launching so onActivityResult still knows the city once the
                    // district comes back.
                    cityId = id
                    val intent = Intent(this@TaiwanCitySelectionActivity, TaiwanDistrictSelectionActivity::class.java)
                    // The district picker receives the city under "id".
                    intent.putExtra("id", id)
                    startActivityForResult(intent, 1)
                } else {
                    val intent = Intent()
                    // Without the address step, only the city id goes back to the caller.
                    intent.putExtra("id", id)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }
}

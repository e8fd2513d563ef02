/*
 * Shows active Philippine cities from the default Realm in a two-column grid, sorted by name, and
 * returns the tapped city's id to the calling activity. On create it first draws whatever cities
 * are already stored. It then requests "cities/philippines" behind a loading dialog, writes the
 * returned array into Realm and rebuilds the grid. The activity's own Realm instance backs the
 * displayed results and is closed in onDestroy.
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
import com.koushikdutta.ion.Response
import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.PhilippinesCity

import io.realm.Realm
import io.realm.RealmResults

class PhilippinesCitySelectionActivity : BaseActivity() {
    /**
     * Assigned only by setupUI; the adapter reads this field on every bind and count, so
     * reassigning it switches existing adapters to the new results.
     */
    lateinit var cities: RealmResults<PhilippinesCity>
    /**
     * Opened when the activity is constructed and must stay open while cities is shown, which is
     * why it is closed only in onDestroy.
     */
    val realm: Realm = Realm.getDefaultInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_selection)
        setActionBarTitle(getResourcesString(R.string.choose_destination_location))
        // Runs before the request so stored cities appear at once, and it initialises cities
        // before any adapter callback reads it.
        setupUI()

        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()

        val future = API.createGetRequest(this, "cities/philippines", API.getJSONParams(this))
        future!!.setCallback(object: FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                Utils.dismissDialog(loadingDialog)

                API.handleIonResponse(this@PhilippinesCitySelectionActivity, result, object : API.responseHandler {
                    override fun onSuccess(response: JsonObject) {
                        // The write uses its own instance, closed right after the transaction, so
                        // the activity's instance stays open for the displayed results.
                        val realm = Realm.getDefaultInstance()
                        realm.executeTransaction(object : Realm.Transaction {
                            override fun execute(transactionRealm: Realm?) {
                                PhilippinesCity.fromJSONArray(realm, response.getAsJsonArray("philippines_cities"))
                            }
                        })
                        realm.close()

                        // Re-queries and attaches a fresh adapter so rows written by the
                        // transaction appear.
                        setupUI()
                    }
                })
            }
        })
    }

    fun setupUI() {
        // Keeps only rows whose isActive is true, then sorts them by name ascending.
        cities = realm.where(PhilippinesCity::class.java).equalTo("isActive", true).findAll().sort("name")
        findViewById<RecyclerView>(R.id.recyclerView).adapter = RecyclerViewAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.city_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // position stays below getItemCount, so a row is expected here.
            val city = cities[position]!!

            holder.id = city.id

            holder.nameTextView.text = city.name
        }

        override fun getItemCount(): Int {
            return cities.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

            val nameTextView: TextView

            /**
             * Stays 0 until onBindViewHolder sets it from the bound city.
             */
            var id: Int = 0

            init {
                this.nameTextView = view.findViewById(R.id.name)
                view.setOnClickListener(this)
            }

            // Returns the chosen city id to the caller and closes the screen
            override fun onClick(view: View) {
                val intent = Intent()
                // The caller receives the id under key "id" together with RESULT_OK.
                intent.putExtra("id", id)

                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}

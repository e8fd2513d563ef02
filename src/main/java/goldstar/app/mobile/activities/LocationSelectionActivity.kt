/*
 * Shows a list of locations fetched from the server and returns the tapped one to the caller as a
 * result. The "type" extra (default 1) chooses the title and is sent as the "type" parameter of a
 * GET to "cities/location". The response's "locations" array fills the locations list. Only then
 * is the RecyclerViewAdapter created and attached, so the adapter reads a filled list. Tapping a
 * row puts that row's id and name into the result intent with RESULT_OK and finishes the activity.
 */
package goldstar.app.mobile.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response
import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils

import java.io.Serializable

class LocationSelectionActivity : BaseActivity() {
    /**
     * Assigned only in the request's success handler, and the adapter that reads it is built right
     * after, in the same handler.
     */
    lateinit var locations: MutableList<Location>

    inner class Location(val id: Int, val code: String, val name: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_location_selection)
        // Type 1 is the default when the extra is missing, and every other value shows the bank
        // title.
        val type = intent.getIntExtra("type", 1)
        if (type == 1) {
            setActionBarTitle(getResourcesString(R.string.location_cash_pickup))
        } else {
            setActionBarTitle(getResourcesString(R.string.choose_bank))
        }

        val dialog = LoadingDialog(this)
        dialog.show()

        val json = API.getJSONParams(this)
        json.addProperty("type", type)
        val ion = API.createGetRequest(this, "cities/location", json)
        ion!!.setCallback(FutureCallback<Response<JsonObject>> { e, result ->
            Utils.dismissDialog(dialog)
            API.handleIonResponse(this, result, object : API.responseHandler {
                override fun onSuccess(res: JsonObject) {
                    // A new list replaces any earlier one on every successful response.
                    locations = ArrayList<Location>()
                    for (location in res.getAsJsonArray("locations")) {
                        val item = location.asJsonObject
                        locations.add(Location(item.get("id").asInt, item.get("code").asString, item.get("name").asString))
                    }
                    findViewById<RecyclerView>(R.id.recyclerView).adapter = RecyclerViewAdapter()
                    findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this@LocationSelectionActivity)
                }
            })
        })
    }

    inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.location_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = locations[position]
            holder.id = item.id
            holder.nameTextView.text = item.name
        }

        override fun getItemCount(): Int {
            return locations.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            val nameTextView: TextView
            var id: Int? = null

            override fun onClick(v: View) {
                val intent = Intent()
                // Casting to Serializable? selects the putExtra overload that takes a nullable
                // object, since id is an Int? set in onBindViewHolder.
                intent.putExtra("id", id as Serializable?)
                intent.putExtra("name", nameTextView.text.toString())
                setResult(RESULT_OK, intent)
                finish()
            }

            init {
                // Registers the whole row as the click target, so onClick fires on a tap anywhere
                // in it.
                itemView.setOnClickListener(this)
                nameTextView = itemView.findViewById<TextView>(R.id.name)
            }
        }
    }
}

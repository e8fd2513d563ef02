/*
 * Both levels run through onCreate and the one RecyclerViewAdapter, which draws a list of names
 * and hands back the tapped position. The type level shows its list at once and refreshes the
 * stored questions in the background. So the question level reads whatever the last successful
 * fetch left in Realm. Types count from 1, and 0 means no type was given.
 */
package goldstar.app.mobile.activities.helps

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
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.activities.InformationActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Ask

import io.realm.Realm

/**
 * Without a "type" extra: loads the questions from "helps/asks" and lists the Ask types. A chosen
 * type reopens this screen with "type" (its Ask.Type ordinal), which lists that type's stored
 * questions; a question opens its answer in InformationActivity.
 */
class TypeAskSelectionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_selection)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The Ask.Type texts after NULL, so a row's type is its position + 1.
        val typeNames = Ask.Type.values().drop(1).map { it.value }

        // A missing extra gives the default 0, which selects the type list. For example, type 3
        // titles the screen with typeNames[2] and queries questions whose type is 3.
        val type = intent.getIntExtra("type", 0)
        if (type != 0) {
            setActionBarTitle(typeNames[type - 1])
            // The names are copied into a plain list once. A click looks up the same position in
            // asks to get the title and body.
            val asks = Realm.getDefaultInstance().where(Ask::class.java)
                .equalTo("type", type)
                .equalTo("isActive", true)
                .findAll()
            recyclerView.adapter = RecyclerViewAdapter(asks.map { it.name }) { position ->
                val intent = Intent(this, InformationActivity::class.java)
                intent.putExtra("title", asks[position]!!.name)
                intent.putExtra("body", asks[position]!!.description)
                startActivity(intent)
            }
            // Returning here skips the fetch, so the question level never calls the server.
            return
        }

        setActionBarTitle(getResourcesString(R.string.help_ask_title))
        // Row 0 starts the screen with type 1, matching the drop(1) above.
        recyclerView.adapter = RecyclerViewAdapter(typeNames.toList()) { position ->
            startActivity(Intent(this, TypeAskSelectionActivity::class.java).putExtra("type", position + 1))
        }

        val dialog = LoadingDialog(this)
        dialog.show()
        // The dialog is closed on every outcome, before handleIonResponse chooses between storing
        // the questions and showing an alert.
        API.createGetRequest(this, "helps/asks", API.getJSONParams(this))!!.setCallback(FutureCallback<Response<JsonObject>> { e, result ->
            Utils.dismissDialog(dialog)
            API.handleIonResponse(this, result, object : API.responseHandler {
                override fun onSuccess(response: JsonObject) {
                    // Ask.fromJSONArray receives the realm inside executeTransaction, so
                    // everything it writes commits together.
                    val realm = Realm.getDefaultInstance()
                    realm.executeTransaction {
                        Ask.fromJSONArray(realm, response.getAsJsonArray("asks"))
                    }
                }
            })
        })
    }

    /**
     * A null name sets empty text on its row. onSelected receives the row's position, which the
     * caller maps back to its own data.
     */
    inner class RecyclerViewAdapter(val names: List<String?>, val onSelected: (Int) -> Unit) : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.location_item, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.nameTextView.text = names[position]
        }

        override fun getItemCount() = names.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameTextView = itemView.findViewById<TextView>(R.id.name)

            init {
                // The listener is set once per holder and reads the position at click time, so a
                // recycled holder reports the row it currently shows.
                itemView.setOnClickListener { onSelected(adapterPosition) }
            }
        }
    }
}

/*
 * Unlike the question screen, this list appears only after a successful fetch. onSuccess stores
 * the tutorials, queries the active ones into tutorials, and only then attaches the adapter. So
 * getItemCount, onBindViewHolder and onClick never run before tutorials is set. After a failed
 * fetch the screen stays empty behind the alert. Row text and clicks both read tutorials by the
 * same position.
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
import goldstar.app.mobile.activities.VideoActivity
import goldstar.app.mobile.activities.WebViewActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Tutorial

import io.realm.Realm
import io.realm.RealmResults

/**
 * Loads the tutorials from "helps/tutorials" and lists the active ones. Type 1 plays its video
 * file in VideoActivity, type 2 shows its YouTube video in WebViewActivity.
 */
class TypeTutorialSelectionActivity : BaseActivity() {
    /**
     * Assigned only in onSuccess, which also attaches the adapter.
     */
    lateinit var tutorials: RealmResults<Tutorial>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_selection)
        setActionBarTitle(getResourcesString(R.string.help_tutorial_title))

        val dialog = LoadingDialog(this)
        dialog.show()
        // The dialog is dismissed before the response is judged, so it closes on failure too.
        API.createGetRequest(this, "helps/tutorials", API.getJSONParams(this))!!.setCallback(FutureCallback<Response<JsonObject>> { e, result ->
            Utils.dismissDialog(dialog)
            API.handleIonResponse(this, result, object : API.responseHandler {
                override fun onSuccess(response: JsonObject) {
                    val realm = Realm.getDefaultInstance()
                    // Tutorial.fromJSONArray receives the realm inside executeTransaction, so
                    // everything it writes commits together.
                    realm.executeTransaction {
                        Tutorial.fromJSONArray(realm, response.getAsJsonArray("tutorials"))
                    }
                    // The query runs after the transaction has committed, so it sees the rows just
                    // written. The realm stays open because these results read from it.
                    tutorials = realm.where(Tutorial::class.java).equalTo("isActive", true).findAll()
                    // The adapter is attached here rather than in onCreate, because its count
                    // reads tutorials, which is unset until this point.
                    findViewById<RecyclerView>(R.id.recyclerView).adapter = RecyclerViewAdapter()
                    // this@TypeTutorialSelectionActivity is needed because a plain this here is
                    // the anonymous response handler.
                    findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this@TypeTutorialSelectionActivity)
                }
            })
        })
    }

    inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.location_item, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.nameTextView.text = tutorials[position]!!.name
        }

        override fun getItemCount() = tutorials.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            val nameTextView = itemView.findViewById<TextView>(R.id.name)

            init {
                itemView.setOnClickListener(this)
            }

            override fun onClick(view: View) {
                // adapterPosition indexes the same results the row was bound from.
                val tutorial = tutorials[adapterPosition]!!
                // Other types open nothing.
                if (tutorial.type == 1) {
                    // For type 1, youtubeCode is handed over unchanged as the url extra.
                    startActivity(Intent(this@TypeTutorialSelectionActivity, VideoActivity::class.java).putExtra("url", tutorial.youtubeCode))
                } else if (tutorial.type == 2) {
                    val intent = Intent(this@TypeTutorialSelectionActivity, WebViewActivity::class.java)
                    intent.putExtra("title", tutorial.name)
                    intent.putExtra("url", "https://www.youtube.com/embed/" + tutorial.youtubeCode)
                    startActivity(intent)
                }
            }
        }
    }
}

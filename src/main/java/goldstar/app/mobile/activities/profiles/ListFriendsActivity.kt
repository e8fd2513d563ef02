/*
 * Fetches the referral list from the profiles/referrals endpoint and shows each entry's name and
 * creation date in a vertical RecyclerView. onCreate shows a loading dialog and starts the GET
 * request. Its callback closes the dialog and passes the result to API.handleIonResponse. The
 * friends list is filled and the adapter attached only inside onSuccess, so the adapter created
 * here reads friends only after it has been assigned.
 */
package goldstar.app.mobile.activities.profiles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.weldevan.sehatq.base.extension.getResourcesString
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import java.util.ArrayList
import java.util.Date

class ListFriendsActivity : BaseActivity() {

    /**
     * Holds one parsed referrals entry. Its id is read from the JSON, while the row shows only
     * name and created.
     */
    inner class Friend(
        val id: Int,
        val name: String,
        val created: Date
    )

    /**
     * Assigned only in onSuccess. Touching it earlier, for example through getItemCount, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var friends: MutableList<Friend>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_friends)
        setActionBarTitle(getResourcesString(R.string.friend))

        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()

        val params = API.getJSONParams(this)
        val request = API.createGetRequest(this, "profiles/referrals", params)
        /**
         * The dialog is dismissed before the response is inspected, so it closes on every callback
         * and not only when onSuccess runs.
         */
        request!!.setCallback { e1, result ->
            Utils.dismissDialog(loadingDialog)

            API.handleIonResponse(this, result, object : API.responseHandler {
                override fun onSuccess(response: JsonObject) {
                    // A new list is built on each success. An empty referrals array gives an empty
                    // list and a RecyclerView with zero rows.
                    friends = ArrayList()
                    val referralRoots = response.getAsJsonArray("referrals")
                    referralRoots.forEach {
                        val referralObject = it.asJsonObject
                        // Each entry must have id, name and created. If one is missing, get
                        // returns null and the accessor throws inside this callback.
                        val id: Int = referralObject.get("id").asInt
                        val name: String = referralObject.get("name").asString
                        val created: Date = DateUtils.fromUnixTime(referralObject.get("created").asLong)
                        friends.add(Friend(id, name, created))
                    }

                    // The adapter is attached only after the loop, so it binds against the fully
                    // built list.
                    findViewById<RecyclerView>(R.id.recyclerView).adapter = RecyclerViewAdapter()
                    findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(
                        this@ListFriendsActivity
                    )
                }
            })
        }
    }
    inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val nameTextView: TextView = view.findViewById(R.id.name)
            val createdTextView: TextView = view.findViewById(R.id.created)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.friend_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // position runs from 0 to getItemCount() - 1, so it indexes friends directly.
            val currentFriend = friends[position]
            holder.nameTextView.text = currentFriend.name
            holder.createdTextView.text = DateUtils.toDisplayString(currentFriend.created)
        }

        override fun getItemCount(): Int {
            return friends.size
        }
    }
}

/*
 * Shows the user's notifications as a list backed by Realm, fetching them from the server when the
 * view is created and re-reading the stored set on resume and after each change. The server reply
 * is written into Realm inside a transaction. setupUI then reloads the notifications field from
 * Notification.active(), makes the adapter rebind and refreshes the badge on MainActivity. An edit
 * toggle shows a delete icon on every row; tapping it posts the row's id to the server and, on
 * success, removes the matching Realm object before reloading. Tapping a row opens
 * NotificationDetailsActivity with that id.
 */
package goldstar.app.mobile.activities.tabs

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response
import com.weldevan.sehatq.base.extension.getResourcesString
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.notifications.NotificationDetailsActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Notification
import io.realm.Realm
import io.realm.RealmResults
import kotlinx.android.synthetic.main.fragment_notification_index.view.*

class NotificationFragment : Fragment() {

    // Assigned only in setupUI. Reading it earlier, from getItemCount or the edit toggle, throws
    // UninitializedPropertyAccessException, so the list depends on onResume having run first.
    lateinit var notifications: RealmResults<Notification>
    // Read by onBindViewHolder on every bind, so a change only reaches rows that are bound again.
    var editMode = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification_index, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().recyclerView.adapter = RecyclerViewAdapter()
        requireView().recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // The list is not filled from this reply directly. The rows are saved to Realm and then
        // read back through setupUI, so the server data and local data pass through one path.
        val future = API.createGetRequest(requireContext(), "notifications/", API.getJSONParams(requireContext()))
        future!!.setCallback(object : FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {
                API.handleIonResponse(view.context, response, object : API.responseHandler {
                    override fun onSuccess(response: JsonObject) {
                        val defaultInstance = Realm.getDefaultInstance()
                        defaultInstance.executeTransaction {
                            Notification.fromJSONArray(defaultInstance, response.getAsJsonArray("notifications"))
                        }

                        // setupUI calls requireView and casts the activity. A reply that arrives
                        // after the fragment is detached would throw there, so the refresh is
                        // skipped.
                        if (isAdded)
                            setupUI()
                    }
                })
            }
        })

        requireView().editTextView.setOnClickListener {
            editMode = !editMode

            if (editMode)
                requireView().editTextView.text = requireActivity().getResourcesString(R.string.done)
            else
                requireView().editTextView.text = requireActivity().getResourcesString(R.string.edit)

            // With no rows there is nothing to rebind. The new icon state appears when rows are
            // next bound.
            if (notifications.size > 0)
                requireView().recyclerView.adapter!!.notifyDataSetChanged()
        }
    }

    fun deleteNotif(notificationId: Int) {
        // The id is added to the shared request parameters rather than sent on its own.
        val jsonParams = API.getJSONParams(requireContext())
        jsonParams.addProperty("id", notificationId)

        val dialog = LoadingDialog(requireContext())
        dialog.show()
        val future = API.createPostRequest(requireContext(), "notifications/delete/", jsonParams)
        future!!.setCallback(object : FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {
                // The dialog is closed before the isAdded check, so it is dismissed even when the
                // reply arrives late.
                Utils.dismissDialog(dialog)
                // The reply can come after the user has left the tab, when there is no context
                // or view to use; the next list refresh drops the deleted row.
                if (!isAdded) return
                API.handleIonResponse(requireContext(), response, object : API.responseHandler {
                    override fun onSuccess(response: JsonObject) {
                        Realm.getDefaultInstance().executeTransaction {
                            // The local row is removed only after the server reports success, so a
                            // failed request leaves it in the list.
                            Notification.get(notificationId)!!.deleteFromRealm()
                        }

                        setupUI()
                    }
                })
            }
        })
    }

    override fun onResume() {
        super.onResume()

        setupUI()
    }

    // Called from onResume, after the initial fetch and after a delete. It requires a live view
    // and a MainActivity host.
    fun setupUI() {
        notifications = Notification.active()
        requireView().recyclerView.adapter!!.notifyDataSetChanged()
        (activity as MainActivity).setupNotificationBadge()
    }

    inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        /**
         * Colours are resolved once, when the adapter is built in onViewCreated while the fragment
         * is attached, and are then reused on every bind.
         */
        val mediumGray = ContextCompat.getColor(requireContext(), R.color.medium_gray)
        val darkGray = ContextCompat.getColor(requireContext(), R.color.dark_gray)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.notification_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val notification = notifications[position]!!

            holder.id = notification.id
            holder.titleTextView.text = notification.title
            holder.createdTextView.text = DateUtils.getSimpleDateTime(notification.created!!)

            // Both branches set the typeface and the colour because holders are recycled. For
            // example, a holder that last showed an unread bold row and is reused for a read row
            // would stay bold without the NORMAL branch.
            if (notification.isRead) {
                holder.titleTextView.setTypeface(null, Typeface.NORMAL)
                holder.createdTextView.setTypeface(null, Typeface.NORMAL)

                holder.titleTextView.setTextColor(mediumGray)
                holder.createdTextView.setTextColor(mediumGray)
            } else {
                holder.titleTextView.setTypeface(null, Typeface.BOLD)
                holder.createdTextView.setTypeface(null, Typeface.BOLD)

                holder.titleTextView.setTextColor(darkGray)
                holder.createdTextView.setTextColor(darkGray)
            }

            if (editMode)
                holder.deleteIcon.visibility = View.VISIBLE
            else
                holder.deleteIcon.visibility = View.GONE
        }

        override fun getItemCount(): Int {
            return notifications.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
            val titleTextView: TextView
            val createdTextView: TextView
            val deleteIcon: ImageView
            /**
             * Holds 0 until the first bind. After that it tracks the bound notification, so both
             * click handlers act on whichever row is currently shown.
             */
            var id: Int = 0

            init {
                titleTextView = view.findViewById(R.id.title)
                createdTextView = view.findViewById(R.id.created)
                deleteIcon = view.findViewById(R.id.delete)

                view.setOnClickListener(this)

                // Deletion runs through the fragment's deleteNotif. The holder itself never
                // changes the list.
                deleteIcon.setOnClickListener {
                    deleteNotif(id)
                }
            }

            override fun onClick(view: View?) {
                val intent = Intent(requireContext(), NotificationDetailsActivity::class.java)
                // The details screen receives only the id under the "id" key, not the notification
                // object.
                intent.putExtra("id", this.id)
                startActivity(intent)
            }
        }
    }

}

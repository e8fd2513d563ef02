/*
 * Fetches point log entries from the profiles/referrals endpoint and lists them in a RecyclerView.
 * onViewCreated shows a loading dialog and sends the GET request. Its callback dismisses the
 * dialog, parses the point_logs array into logs inside onSuccess, and only then attaches a
 * RecyclerViewAdapter, which reads logs for every bind and count. Each row combines a sign, the
 * amount, a localized points word and an action label, with the formatted creation date beneath.
 */
package goldstar.app.mobile.activities.profiles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response
import com.weldevan.sehatq.base.extension.getResourcesString
import goldstar.app.mobile.R
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import java.util.Date

class PointLogsFragment : Fragment() {

    /**
     * Assigned only in onSuccess, and the adapter is created after that assignment, so
     * getItemCount and onBindViewHolder cannot read it uninitialized. Each successful response
     * replaces it with a new list.
     */
    lateinit var logs: MutableList<Log>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.point_logs_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()

        // Shown before the request is sent. The callback dismisses it first, ahead of the isAdded
        // check, so it is closed even when the fragment has already been detached.
        val dialog = LoadingDialog(context)
        dialog.show()

        API.createGetRequest(context, "profiles/referrals", API.getJSONParams(context))!!
            .setCallback(FutureCallback<Response<JsonObject>> { _, response ->

                Utils.dismissDialog(dialog)

                // The response can arrive after the fragment is no longer attached, when
                // requireContext() would throw IllegalStateException, so the callback stops here.
                if (!isAdded) return@FutureCallback
                API.handleIonResponse(requireContext(), response, object : API.responseHandler {

                    override fun onSuccess(response: JsonObject) {

                        logs = mutableListOf()
                        // Each element of point_logs must be a JSON object holding id, amount,
                        // type, action and created, read with Gson's as* accessors. Entries keep
                        // the array order, which is also the order the rows appear on screen.
                        for (jsonElement in response.getAsJsonArray("point_logs")) {

                            val jsonObject = jsonElement.asJsonObject

                            // created goes through DateUtils.fromUnixTime to become a Date, which
                            // DateUtils.toDisplayString formats again when the row is bound.
                            logs += Log(
                                jsonObject["id"].asInt,
                                jsonObject["amount"].asDouble,
                                jsonObject["type"].asInt,
                                jsonObject["action"].asInt,
                                DateUtils.fromUnixTime(jsonObject["created"].asLong)
                            )
                        }

                        // The adapter is attached only once logs is complete, so every parsed
                        // entry appears together in a single step.
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                            .run {
                                adapter = RecyclerViewAdapter()
                                layoutManager = LinearLayoutManager(requireContext())
                            }
                    }

                })

            })
    }

    inner class RecyclerViewAdapter: RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.point_log_item, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val log = logs[position]

            // Example: type 1, amount 50.0 and action 2 produce "+ 50.0 ", then the points string,
            // a space and the free admin fee string. Any type other than 1, such as 0 or 2, gets
            // "- " instead.
            holder.nameTextView.text =
                "" +
                        (if (log.type == 1) "+ " else "- ") +
                        "${log.amount} ${getResourcesString(requireActivity(), R.string.point)} " +
                        when (log.action) {
                            // Actions 1, 2 and 3 have their own strings. Every other value is an
                            // exchange.
                            1 -> {
                                getResourcesString(requireActivity(), R.string.referral_remitance)
                            }
                            2 -> {
                                getResourcesString(requireActivity(), R.string.free_admin_fee_remitance)
                            }
                            3 -> {
                                getResourcesString(requireActivity(), R.string.remitance_transaction)
                            }
                            else -> {
                                getResourcesString(requireActivity(), R.string.exchange)
                            }
                        }

            holder.createdTextView.text = DateUtils.toDisplayString(log.created)

        }

        override fun getItemCount(): Int {
            return logs.size
        }

        inner class ViewHolder(v: View): RecyclerView.ViewHolder(v) {
            val nameTextView: TextView = v.findViewById(R.id.name)
            val createdTextView: TextView = v.findViewById(R.id.created)
        }

    }

    /**
     * One parsed point_logs entry: type selects the sign, action selects the label, and created is
     * the date shown under it.
     */
    inner class Log (
        val id: Int,
        val amount: Double,
        val type: Int,
        val action: Int,
        val created: Date
    )

}

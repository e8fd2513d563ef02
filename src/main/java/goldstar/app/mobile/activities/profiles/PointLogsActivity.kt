/*
 * Loads point history entries and lists each one as a signed amount with an action label and a
 * display date. onCreate follows the same order as the friends screen. It shows a loading dialog
 * and sends the GET request, then dismisses the dialog in the callback. Inside onSuccess it parses
 * the point_logs array into logs and only then attaches the adapter. The adapter builds each row's
 * text from type, amount and action at bind time, so changes to labels or signs belong in
 * onBindViewHolder.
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

class PointLogsActivity : BaseActivity() {

    /**
     * Mirrors one point_logs JSON entry. type decides the sign and action decides the label when a
     * row is bound.
     */
    inner class Log(
        val id: Int,
        val amount: Double,
        val type: Int,
        val action: Int,
        val created: Date
    )

    /**
     * Like friends on the other screen, this is assigned only in onSuccess and must not be read
     * before the response arrives.
     */
    lateinit var logs: MutableList<Log>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point_logs)
        setActionBarTitle(getResourcesString(R.string.history))

        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()

        val params = API.getJSONParams(this)
        val request = API.createGetRequest(this, "profiles/referrals", params)
        request!!.setCallback { e1, result ->
            Utils.dismissDialog(loadingDialog)

            API.handleIonResponse(this, result, object : API.responseHandler {
                override fun onSuccess(response: JsonObject) {
                    logs = ArrayList()
                    // Every entry needs id, amount, type, action and created. If any is missing,
                    // the Gson accessor throws and no rows are shown.
                    val logRoots = response.getAsJsonArray("point_logs")
                    logRoots.forEach {
                        val logObject = it.asJsonObject
                        val id: Int = logObject.get("id").asInt
                        val amount: Double = logObject.get("amount").asDouble
                        val type: Int = logObject.get("type").asInt
                        val action: Int = logObject.get("action").asInt
                        val created: Date = DateUtils.fromUnixTime(logObject.get("created").asLong)
                        logs.add(Log(id, amount, type, action, created))
                    }

                    findViewById<RecyclerView>(R.id.recyclerView).adapter = RecyclerViewAdapter()
                    findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(
                        this@PointLogsActivity
                    )
                }
            })
        }
    }
    inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The name view in point_log_item holds the composed amount-and-action line, not a
             * person's name.
             */
            val nameTextView: TextView = view.findViewById(R.id.name)
            val createdTextView: TextView = view.findViewById(R.id.created)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.point_log_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val currentLog = logs[position]
            // Action codes: 1 referral, 2 free admin fee, 3 remittance transaction, otherwise exchange
            val actionName = when(currentLog.action){
                1 -> getResourcesString(R.string.referral_remitance)
                2 -> getResourcesString(R.string.free_admin_fee_remitance)
                3 -> getResourcesString(R.string.remitance_transaction)
                else -> getResourcesString(R.string.exchange)
            }

            // Double.toString prints a whole value such as 12.0 as "12.0", so the trailing ".0" is
            // stripped to show "12". A value like 12.5 stays "12.5".
            val amountText = currentLog.amount.toString()
            val amountFormatted =
                if (amountText.endsWith(".0")) {
                    amountText.replace(".0", "")
                } else {
                    amountText
                }

            // Type 1 adds points, anything else deducts them
            val nameText = (if (currentLog.type == 1) "+ " else "- ") + amountFormatted + " " + getResourcesString(R.string.point) + " " + actionName
            holder.nameTextView.text = nameText
            holder.createdTextView.text = DateUtils.toDisplayString(currentLog.created)
        }

        override fun getItemCount(): Int {
            // The count follows logs, so the adapter shows exactly the entries parsed from the
            // last successful response.
            return logs.size
        }
    }
}

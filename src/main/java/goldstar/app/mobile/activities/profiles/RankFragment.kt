/*
 * Fetches a ranking list and shows it in a RecyclerView. It calls the same profiles/referrals
 * endpoint as PointLogsFragment but reads the ranks array instead. The flow matches that fragment:
 * a loading dialog during the request, then dismissal and an isAdded check in the callback.
 * Parsing into ranks happens inside onSuccess, and the adapter is attached after that. Each row
 * shows the rank number, name, country id and points as plain text.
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
import goldstar.app.mobile.R
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils

class RankFragment : Fragment() {

    /**
     * Set only in onSuccess before the adapter exists, so the adapter never sees it uninitialized.
     * A later success replaces the whole list.
     */
    lateinit var ranks: MutableList<Rank>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.rank_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()

        val dialog = LoadingDialog(context)
        dialog.show()

        API.createGetRequest(context, "profiles/referrals", API.getJSONParams(context))!!
            .setCallback(FutureCallback<Response<JsonObject>> { _, response ->

                Utils.dismissDialog(dialog)

                // requireContext here and requireView in onSuccess would throw once the fragment
                // is detached, so the callback ends before either is reached.
                if (!isAdded) return@FutureCallback
                API.handleIonResponse(requireContext(), response, object : API.responseHandler {

                    override fun onSuccess(response: JsonObject) {

                        ranks = mutableListOf()

                        // Each element must be a JSON object with no, id, name, point and
                        // countryId. Rows keep the array order, and the ordering is not recomputed
                        // on the device.
                        for (jsonElement in response.getAsJsonArray("ranks")) {

                            val jsonObject = jsonElement.asJsonObject

                            ranks += Rank(
                                jsonObject["no"].asInt,
                                jsonObject["id"].asInt,
                                jsonObject["name"].asString,
                                jsonObject["point"].asInt,
                                jsonObject["countryId"].asInt
                            )
                        }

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
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rank_item, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val rank = ranks[position]

            holder.nameTextView.text = rank.name
            // The numbers go through string templates so the views show the digits themselves. The
            // country column therefore shows the numeric countryId, not a country name.
            holder.rankTextView.text = "${rank.no}"
            holder.countryTextView.text = "${rank.countryId}"
            holder.pointTextView.text = "${rank.point}"

        }

        override fun getItemCount(): Int {
            return ranks.size
        }

        inner class ViewHolder(v: View): RecyclerView.ViewHolder(v) {
            val rankTextView: TextView = v.findViewById(R.id.rank)
            val nameTextView: TextView = v.findViewById(R.id.name)
            val countryTextView: TextView = v.findViewById(R.id.country)
            val pointTextView: TextView = v.findViewById(R.id.point)
        }

    }

    /**
     * One ranks entry. no is the position sent by the server and is displayed as-is, regardless of
     * the row's index in the list.
     */
    inner class Rank(
        val no: Int,
        val id: Int,
        val name: String,
        val point: Int,
        val countryId: Int
    )

}

/*
 * Lists boxes fetched from the server and lets the user change a quantity for each one, then
 * returns RESULT_OK to the caller. onCreate attaches an adapter over the still-empty carts list
 * and calls sync. sync requests boxes filtered by area and district values taken from the starting
 * intent. On success it stores them in Realm, wraps each box with CartRequestBox.createIfNeeded
 * into carts, and tells the adapter to redraw. The plus and minus icons change quantities through
 * CartRequestBox's static methods and update the shown count in place.
 */
package goldstar.app.mobile.activities.karduses

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response
import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Box
import goldstar.app.mobile.models.CartRequestBox

import io.realm.Realm
import io.realm.RealmList

class BoxListActivity : BaseActivity() {
    /**
     * Backs the adapter. It starts empty and only grows in sync, so the list shows no rows until
     * the response arrives.
     */
    lateinit var carts : RealmList<CartRequestBox>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_list)
        setActionBarTitle(getResourcesString(R.string.choose_box))

        // Must be set before the adapter is attached, because getItemCount reads carts and reading
        // a lateinit property before it is assigned throws.
        carts = RealmList()

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = RecyclerViewAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)

        sync()
    }

    /**
     * Back press gives the same result code as the submit button, so the caller cannot tell the
     * two apart by result.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun submitButtonOnClick(view:View) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun sync() {
        var dialog = LoadingDialog(this)
        dialog.show()

        val params = API.getJSONParams(this)
        // Any extra the intent lacks is sent as 0.
        params.addProperty("taiwan_area", intent.getIntExtra("taiwanArea", 0))
        params.addProperty("taiwan_district", intent.getIntExtra("taiwanDistrict", 0))
        params.addProperty("indonesia_area", intent.getIntExtra("indonesiaArea", 0))
        params.addProperty("philippine_area", intent.getIntExtra("philippineArea", 0))

        var request = API.createGetRequest(this, "request-karduses/boxs", params)
        // The !! throws if createGetRequest returned null.
        request!!.setCallback(object: FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                // The dialog is dismissed first, before the response is handled, whether the call
                // succeeded or not.
                Utils.dismissDialog(dialog)

                API.handleIonResponse(this@BoxListActivity, result, object: API.responseHandler {
                    override fun onSuccess(response: JsonObject) {
                        var boxs = RealmList<Box>()

                        var realm = Realm.getDefaultInstance()
                        // executeTransaction runs synchronously, so boxs holds the parsed list
                        // once it returns and the loop below sees it.
                        realm.executeTransaction(object: Realm.Transaction {
                            override fun execute(realm: Realm) {
                                val jsonArray = response.getAsJsonArray("boxs")
                                boxs = Box.fromJSONArray(realm, jsonArray)
                            }
                        })

                        // Carts are appended, never cleared, so each completed sync adds another
                        // set of entries.
                        for (box in boxs) {
                            carts.add(CartRequestBox.createIfNeeded(box))
                        }

                        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                        var adapter = recyclerView.adapter
                        adapter!!.notifyDataSetChanged()
                    }
                })
            }
        })
    }

    inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {
        inner class ViewHolder : RecyclerView.ViewHolder {
            var id : Int = 0
            val noTextView: TextView
            val nameTextView: TextView
            val dimensionTextView: TextView
            val priceTextView: TextView
            val downPaymentTextView: TextView
            val quantityTextView: TextView
            val minusIcon: ImageView
            val plusIcon: ImageView

            constructor(view: View) : super(view) {
                noTextView = view.findViewById(R.id.no)
                nameTextView = view.findViewById(R.id.name)
                dimensionTextView = view.findViewById(R.id.dimension)
                priceTextView = view.findViewById(R.id.price)
                downPaymentTextView = view.findViewById(R.id.down_payment)
                quantityTextView = view.findViewById(R.id.quantity)
                minusIcon = view.findViewById(R.id.minus)
                plusIcon = view.findViewById(R.id.plus)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.box_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val cart = carts[position]
            val box = cart!!.box!!

            holder.id = box.id
            holder.noTextView.text = (position + 1).toString()
            // box.type is used as a 1-based index into the saved box types, so type 1 reads
            // element 0. A type of 0 or one past the list's end throws.
            holder.nameTextView.text = SettingsPreferences(this@BoxListActivity).getBoxTypes()[box.type - 1]
            holder.dimensionTextView.text = box.dimension
            holder.priceTextView.text = "NTD " + Utils.addThousandSeparator(box.price, ',')
            holder.downPaymentTextView.text = "NTD " + Utils.addThousandSeparator(box.downPayment, ',')
            // The count comes from CartRequestBox's total for this box, not from this cart entry
            // alone.
            holder.quantityTextView.text = CartRequestBox.getTotalQuantityByBox(box).toString()

            holder.plusIcon.setOnClickListener(View.OnClickListener {
                CartRequestBox.add(box)
                // Increments the number already displayed instead of rebinding the row, so the
                // shown count follows the taps.
                holder.quantityTextView.text = (holder.quantityTextView.text.toString().toInt() + 1).toString()
            })

            holder.minusIcon.setOnClickListener(View.OnClickListener {
                // If the shown count is "0", the tap does nothing, so the count does not go below
                // zero.
                if (holder.quantityTextView.text == "0") return@OnClickListener
                // Removes through the cart entry, while plus adds through the box.
                CartRequestBox.substractItem(cart)
                holder.quantityTextView.text = (holder.quantityTextView.text.toString().toInt() - 1).toString()
            })
        }

        override fun getItemCount(): Int {
            return carts.size
        }
    }
}

/*
 * Shows one stored order and keeps it in step with the server. onCreate loads the order by the id
 * in the intent and draws it at once, then requests fresh details, writes the reply to Realm and
 * draws again. setupUI reads the order field and fills the item list, address, totals and status
 * views. The adapter reads the items field, which setupUI sets, so setupUI must run before the
 * list binds. completedButtonOnClick posts a completion request for the same order and redraws the
 * same way once the reply is stored.
 */
package goldstar.app.mobile.activities.orders

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.koushikdutta.async.future.Future
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Address
import goldstar.app.mobile.models.Item
import goldstar.app.mobile.models.Order
import goldstar.app.mobile.models.Variant

import io.realm.Realm
import io.realm.RealmList

class OrderDetailsActivity : BaseActivity() {

    /**
     * Set once in onCreate and never reassigned. Server replies go into Realm through
     * Order.fromJSON, and setupUI then reads this same object again.
     */
    lateinit var order: Order
    /**
     * Assigned by each setupUI call from order.items. RecyclerViewAdapter reads it for both the
     * row count and the row contents.
     */
    lateinit var items: RealmList<Item>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        setActionBarTitle("Transaksi")
        // A missing "id" extra gives 0. The !! throws if Order.get finds nothing, so the order
        // must already be stored locally before this screen opens.
        order = Order.get(intent.getIntExtra("id", 0))!!
        // Draws from local data first so the screen is filled while the request is running.
        setupUI()
        run {
            val loading = LoadingDialog(this)
            loading.show()
            val json = API.getJSONParams(this)
            json.addProperty("id", order.id)
            // Sends the parameters from API.getJSONParams plus this order's id. The future is
            // forced non-null before the callback is attached.
            val future: Future<Response<JsonObject>>? = API.createGetRequest(this, "orders/details/", json)
            future!!.setCallback(object : FutureCallback<Response<JsonObject>> {
                override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                    // The dialog is dismissed on every completion. The exception is not read here;
                    // result, which may be null, goes straight to handleIonResponse.
                    loading.dismiss()
                    API.handleIonResponse(this@OrderDetailsActivity, result,
                            object : API.responseHandler {
                                override fun onSuccess(response: JsonObject) {
                                    // Store the fetched order details, then redraw with them
                                    val realm = Realm.getDefaultInstance()
                                    // Realm allows writes only inside a transaction. The instance
                                    // is closed before setupUI runs, and setupUI reads the order
                                    // field rather than this instance.
                                    realm.executeTransaction { Order.fromJSON(realm, response) }
                                    realm.close()
                                    setupUI()
                                }
                            }
                    )
                }
            })
        }
    }

    /**
     * Takes a View so it fits the click-handler signature; the view itself is not used. Uses the
     * same dialog, store and redraw steps as the details request in onCreate.
     */
    fun completedButtonOnClick(view: View) {
        val json: JsonObject = API.getJSONParams(this)
        json.addProperty("id", order.id)
        val loading = LoadingDialog(this)
        loading.show()
        Log.e("###", json.toString())
        // The reply is handled like the details reply: it is stored through Order.fromJSON and
        // then the screen is drawn again.
        val future: Future<Response<JsonObject>>? = API.createPostRequest(this, "orders/completed", json)
        future!!.setCallback(object : FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                Utils.dismissDialog(loading)
                API.handleIonResponse(this@OrderDetailsActivity, result,
                        object : API.responseHandler {
                            override fun onSuccess(response: JsonObject) {
                                val realm = Realm.getDefaultInstance()
                                realm.executeTransaction { Order.fromJSON(realm, response) }
                                realm.close()
                                setupUI()
                            }
                        }
                )
            }
        })
    }

    /**
     * Rebuilds the whole screen from the order, so it is safe to call again after each reply. The
     * subtotal, courier fee and final price are shown as "NT$ " plus Utils.addThousandSeparator
     * with '.' as separator, and each of them throws if null.
     */
    fun setupUI() {
        // Throws if the order has no item list. A new adapter is set on every call, so the list
        // always reflects the latest items.
        items = order.items!!
        findViewById<RecyclerView>(R.id.recyclerVariant).setAdapter(RecyclerViewAdapter())
        findViewById<RecyclerView>(R.id.recyclerVariant).setLayoutManager(LinearLayoutManager(this))
        val address: Address? = order.address
        // The address is forced non-null. The photo block is shown only when imageUrl is
        // non-empty, with a centre-cropped placeholder until the image loads.
        if (!address!!.imageUrl.isNullOrEmpty()) {
            (findViewById<View>(R.id.photoLayout) as LinearLayout).setVisibility(View.VISIBLE)
            (findViewById<View>(R.id.addressPhoto) as SimpleDraweeView).setImageURI(address.imageUrl!!)
            (findViewById<View>(R.id.addressPhoto) as SimpleDraweeView).getHierarchy().setPlaceholderImage(R.mipmap.placeholder, ScalingUtils.ScaleType.CENTER_CROP)
        } else {
            (findViewById<View>(R.id.photoLayout) as LinearLayout).setVisibility(View.GONE)
        }
        // The address line is hidden when the text is null or empty rather than shown blank.
        if (!address.address.isNullOrEmpty()) {
            (findViewById<View>(R.id.addressTextView) as TextView).setVisibility(View.VISIBLE)
            (findViewById<View>(R.id.addressTextView) as TextView).setText(address.address)
        } else {
            (findViewById<View>(R.id.addressTextView) as TextView).setVisibility(View.GONE)
        }
        (findViewById<View>(R.id.subtotalTextView) as TextView).setText("NT$ " + Utils.addThousandSeparator(order.price!!, '.'))
        (findViewById<View>(R.id.ongkirTextView) as TextView).setText("NT$ " + Utils.addThousandSeparator(order.courierFee!!, '.'))
        (findViewById<View>(R.id.totalTextView) as TextView).setText("NT$ " + Utils.addThousandSeparator(order.finalPrice!!, '.'))
        (findViewById<View>(R.id.statusLayout) as RelativeLayout).setVisibility(View.VISIBLE)
        (findViewById<View>(R.id.cancelLayout) as RelativeLayout).setVisibility(View.GONE)
        (findViewById<View>(R.id.processIcon) as ImageView).setVisibility(View.GONE)
        (findViewById<View>(R.id.completedIcon) as ImageView).setVisibility(View.GONE)
        (findViewById<View>(R.id.completedButton) as Button).setVisibility(View.GONE)
        // Just above, every status view is reset to a default: status layout shown, cancel layout,
        // both icons and the button hidden. So only one branch decides what shows. Status is
        // compared with enum ordinals, so the stored number must match the declaration order of
        // Order.Status. DELIVER shows the process icon and the completion button, COMPLETED shows
        // both icons, and CANCELED swaps the status layout for the cancel layout. Any other value
        // keeps only the bare status layout.
        if (order.status == Order.Status.DELIVER.ordinal) {
            (findViewById<View>(R.id.processIcon) as ImageView).setVisibility(View.VISIBLE)
            (findViewById<View>(R.id.completedButton) as Button).setVisibility(View.VISIBLE)
        } else if (order.status == Order.Status.COMPLETED.ordinal) {
            (findViewById<View>(R.id.processIcon) as ImageView).setVisibility(View.VISIBLE)
            (findViewById<View>(R.id.completedIcon) as ImageView).setVisibility(View.VISIBLE)
        } else if (order.status == Order.Status.CANCELED.ordinal) {
            (findViewById<View>(R.id.cancelLayout) as RelativeLayout).setVisibility(View.VISIBLE)
            (findViewById<View>(R.id.statusLayout) as RelativeLayout).setVisibility(View.GONE)
        }
    }

    /**
     * Reuses the item_cart row layout and shows each item read-only.
     */
    inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Both the item and its variant are forced non-null, as is the variant's price below.
            val item: Item? = items.get(position)
            val variant: Variant? = item!!.variant
            holder.productName.setText(variant!!.productName)
            holder.variantName.setText("Jenis/warna : " + variant.name)
            holder.variantQuantity.setText("Jumlah : " + item.quantity)
            // Filled even though ViewHolder hides this view. variantQuantity carries the visible
            // "Jumlah" text instead.
            holder.quantity.setText(item.quantity.toString())
            holder.variantPhoto.setImageURI(variant.productPhoto)
            holder.variantPhoto.getHierarchy().setPlaceholderImage(R.mipmap.placeholder)
            holder.variantPrice.setText("NT$ " + Utils.addThousandSeparator(variant.productPrice!!, '.'))
        }

        /**
         * Looks up the row's views once per holder, so binding only sets values on them.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val id: Int = 0
            val variantPhoto: SimpleDraweeView
            val productName: TextView
            val variantName: TextView
            val variantPrice: TextView
            val variantQuantity: TextView
            val quantity: TextView
            val add: RelativeLayout
            val remove: RelativeLayout
            val delete: RelativeLayout

            /**
             * Hides the cart's editing controls (add, remove, delete and the bare quantity) and
             * shows the labelled quantity, so the shared cart row cannot change the order.
             */
            init {
                variantPhoto = view.findViewById<View>(R.id.productPhoto) as SimpleDraweeView
                productName = view.findViewById<View>(R.id.productName) as TextView
                variantName = view.findViewById<View>(R.id.variantName) as TextView
                variantPrice = view.findViewById<View>(R.id.variantPrice) as TextView
                variantQuantity = view.findViewById<View>(R.id.variantQuantity) as TextView
                quantity = view.findViewById<View>(R.id.quantity) as TextView
                add = view.findViewById<View>(R.id.add) as RelativeLayout
                remove = view.findViewById<View>(R.id.remove) as RelativeLayout
                delete = view.findViewById<View>(R.id.delete) as RelativeLayout
                variantQuantity.setVisibility(View.VISIBLE)
                quantity.setVisibility(View.GONE)
                add.setVisibility(View.GONE)
                remove.setVisibility(View.GONE)
                delete.setVisibility(View.GONE)
            }
        }
    }
}

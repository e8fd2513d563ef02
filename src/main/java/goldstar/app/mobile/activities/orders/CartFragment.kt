/*
 * Shows the cart's items, lets the user pick a delivery address and place an order, and fills in
 * the totals from a server preview. onAttach stores the context first, because onViewCreated
 * builds the loading dialog and list with it before previewOrder runs. The address comes back
 * through onActivityResult from AddressSelectionActivity. Quantity changes in the list go to Cart
 * and then call previewOrder again, so the totals follow the cart. createOrder posts the items and
 * address ids, saves the returned order in Realm, empties Cart and restarts MainActivity with the
 * new order's id.
 */
package goldstar.app.mobile.activities.orders

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.auth.AddressSelectionActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.Alert
import goldstar.app.mobile.core.Cart
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Address
import goldstar.app.mobile.models.CartItem
import goldstar.app.mobile.models.Order

import io.realm.Realm
import io.realm.RealmResults

import kotlinx.android.synthetic.main.activity_cart_confirmation.view.*
import kotlinx.android.synthetic.main.item_cart.view.*

class CartFragment : Fragment() {

    // Stays null until an address is picked, and the order button refuses to order while it is
    // null.
    var address: Address? = null
    // The adapter reads this collection directly, so its size and positions follow whatever
    // Cart.getItems returned.
    lateinit var items: RealmResults<CartItem>
    // Shared by preview and order requests; each request shows it and its callback dismisses it.
    lateinit var loadingDialog: LoadingDialog
    lateinit var fragmentContext: Context

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.activity_cart_confirmation, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // fragmentContext must already be set by onAttach, or this lateinit read throws.
        loadingDialog = LoadingDialog(fragmentContext)
        items = Cart.getItems()
        view.recyclerVariant.adapter = RecyclerViewAdapter()
        view.recyclerVariant.layoutManager = LinearLayoutManager(fragmentContext)
        view.orderButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if (address == null){
                    Alert.dialog(fragmentContext, "Silahkan pilih dahulu alamat tujuan")
                } else {
                    createOrder()
                }
            }

        })
        view.addressLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // Both the address row and the change link open the same picker with code 121;
                // onActivityResult checks only the result code, not this code.
                startActivityForResult(Intent(fragmentContext, AddressSelectionActivity::class.java),
                        121)
            }

        })
        view.changeAddressTextView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                startActivityForResult(Intent(fragmentContext, AddressSelectionActivity::class.java),
                        121)
            }

        })
        // Runs on every view creation, so reopening the cart always asks the server for fresh
        // totals.
        previewOrder()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves any earlier address and its display as they were.
        if (resultCode != Activity.RESULT_OK)
            return
        // A missing "id" extra reads as 0, and the !! throws if Address.get finds nothing for that
        // id.
        address = Address.get(data!!.getIntExtra("id", 0))!!

        view!!.arrowIcon.visibility = View.GONE
        // The photo block shows only when the address has an image URL, and the text line only
        // when it has address text; otherwise each is hidden.
        if (!address!!.imageUrl.isNullOrEmpty()) {
            view!!.photoLayout.visibility = View.VISIBLE
            view!!.addressPhoto.setImageURI(address!!.imageUrl!!)
            view!!.addressPhoto.hierarchy.setPlaceholderImage(R.mipmap.placeholder, ScalingUtils.ScaleType.CENTER_CROP)
        } else {
            view!!.photoLayout.visibility = View.GONE
        }
        if (!address!!.address.isNullOrEmpty()){
            view!!.addressTextView.visibility = View.VISIBLE
            view!!.addressTextView.text = address!!.address
        } else {
            view!!.addressTextView.visibility = View.GONE
        }
    }

    private fun createOrder() {
        val jsonOrder = JsonObject()
        // Only the address id is sent; the server resolves the rest.
        jsonOrder.addProperty("address", address!!.id)
        // Both preview and order start from the same base params and add the cart items; the order
        // also adds the "order" object.
        val params = API.getJSONParams(fragmentContext)
        params.add("items", createJSONItems())
        params.add("order", jsonOrder)
        loadingDialog.show()
        val future = API.createPostRequest(fragmentContext, "orders/add/", params)
        future!!.setCallback(object : FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {
                // The dialog is dismissed before the response is handled, so it closes on both
                // success and failure.
                Utils.dismissDialog(loadingDialog)
                API.handleIonResponse(fragmentContext, response, object : API.responseHandler{
                    override fun onSuccess(response: JsonObject) {
                        val realm = Realm.getDefaultInstance()
                        realm.executeTransaction(object : Realm.Transaction{
                            override fun execute(realm: Realm) {
                                // Runs inside executeTransaction, so Order.fromJSON writes the
                                // reply within one Realm transaction.
                                Order.fromJSON(realm, response)
                            }
                        })
                        Cart.empty()
                        // The order is stored and the cart emptied even when the user has left the
                        // cart meanwhile; only the move to MainActivity needs the fragment attached.
                        if (!isAdded) return
                        val intent = Intent(fragmentContext, MainActivity::class.java)
                        // The server reply must have an integer "id"; MainActivity receives it as
                        // the "orderID" extra.
                        intent.putExtra("orderID", response.get("id").asInt)
                        // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back cannot
                        // return to the emptied cart.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        activity!!.finish()
                    }
                })}
            })
    }

    // With an empty cart it only swaps to the empty message and sends no request, so no totals are
    // fetched.
    fun previewOrder() {
        if (Cart.getTotalItems() == 0) {
            view!!.emptyTextView.visibility = View.VISIBLE
            view!!.contentLayout.visibility = View.GONE
            return
        }
        view!!.emptyTextView.visibility = View.GONE
        view!!.contentLayout.visibility = View.VISIBLE

        val params = API.getJSONParams(fragmentContext)
        params.add("items", createJSONItems())
        // Each call posts a new preview, so quick taps on add or remove can leave several requests
        // in flight.
        loadingDialog.show()
        val future = API.createPostRequest(fragmentContext, "orders/preview", params)
        future!!.setCallback(object : FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {
                Utils.dismissDialog(loadingDialog)
                // The reply can come after the user has left the cart, when there is no view to
                // fill.
                if (!isAdded) return
                API.handleIonResponse(fragmentContext, response, object : API.responseHandler{
                    override fun onSuccess(response: JsonObject) {
                        // Both fields must be present as numbers in the reply, or the get calls
                        // fail.
                        val subtotal = response.get("subtotal").asDouble
                        val ongkir = response.get("ongkir").asDouble
                        view!!.subtotalTextView.text =
                                "NT$ " + Utils.addThousandSeparator(subtotal, '.')
                        view!!.ongkirTextView.text =
                                "NT$ " + Utils.addThousandSeparator(ongkir, '.')
                        view!!.ongkirInfoTextView.text =
                                "Bayar saat terima barang - ongkir NT$ " + Utils.addThousandSeparator(ongkir, '.') + "\n(Kurir Kantor POS / Heimao)"
                        // The total is summed here, not read from the server: a subtotal of 1500
                        // and ongkir of 80 give 1580 before '.' is used as the thousands
                        // separator.
                        view!!.totalTextView.text = "NT$ " + Utils.addThousandSeparator(subtotal + ongkir, '.')
                    }
                })}
            })
    }

    // Reads Cart.getItems() again, not the items field, so it sends the cart as it is at call
    // time. A variant id 7 with quantity 2 and notes "red" becomes
    // {"variant":7,"quantity":2,"notes":"red"}; empty notes leave the key out.
    fun createJSONItems(): JsonArray {
        val jsonItems = JsonArray()
        for (item in Cart.getItems()) {
            val jsonItem = JsonObject()
            jsonItem.addProperty("variant", item.variant!!.id)
            jsonItem.addProperty("quantity", item.quantity)

            // notes must be non-null here; only a non-empty value is sent.
            if (item.notes!!.isNotEmpty())
                jsonItem.addProperty("notes", item.notes)
            jsonItems.add(jsonItem)
        }
        return jsonItems
    }

    // Inner class so it can reach items, previewOrder and the host activity.
    inner class RecyclerViewAdapter
        : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): RecyclerViewAdapter.ViewHolder {
            val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_cart, parent, false)

            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Uses the live items collection, so rows removed through Cart disappear at the next
            // notifyDataSetChanged.
            return items.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The !! assumes the position is still in range of items when it is bound.
            val cartItem = items.get(position)!!
            val variant = cartItem.variant
            holder.productName.text = variant!!.productName
            holder.variantName.text = "Jenis/warna : " + variant.name
            holder.quantity.text = cartItem.quantity.toString()
            holder.variantPhoto.setImageURI(variant.productPhoto)
            holder.variantPhoto.hierarchy.setPlaceholderImage(R.mipmap.placeholder)
            holder.variantPrice.text = "NT$ " + Utils.addThousandSeparator(variant.productPrice!!, '.')

            holder.remove.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // substractItem returns the quantity left. At 0 the row is gone from items, so
                    // the whole list is redrawn; otherwise only this row's count text changes.
                    val quantity = Cart.substractItem(variant)
                    if (quantity == 0) {
                        notifyDataSetChanged()
                    } else {
                        holder.quantity.text = quantity.toString()
                    }

                    (activity as TabOrderActivity).setupCartBadge()
                    previewOrder()
                }
            })

            holder.add.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // addItem returns the new quantity, which is written straight into the row.
                    val quantity = Cart.addItem(variant)
                    holder.quantity.text = quantity.toString()
                    previewOrder()
                }
            })

            holder.delete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // This removes the variant whatever its quantity, then refreshes the list, badge
                    // and totals.
                    Cart.removeItem(variant)
                    notifyDataSetChanged()
                    (activity as TabOrderActivity).setupCartBadge()
                    previewOrder()
                }
            })
        }

        // Caches the row's views once, so each bind only sets text, images and listeners.
        inner class ViewHolder
        constructor(view: View) : RecyclerView.ViewHolder(view) {
            var id: Int = 0
                private set
            // Takes its view from the layout's productPhoto view.
            val variantPhoto : SimpleDraweeView = view.productPhoto
            val productName : TextView = view.productName
            val variantName : TextView = view.variantName
            val variantPrice : TextView = view.variantPrice
            val quantity : TextView = view.quantity
            val add : RelativeLayout = view.add
            val remove : RelativeLayout = view.remove
            val delete : RelativeLayout = view.delete
        }
    }

    // Runs before onViewCreated, which is what makes the lateinit fragmentContext usable there.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentContext = context
    }
}

/*
 * Lists the user's active saved addresses from the local Realm database and lets the user pick
 * one, delete one or add a new one. onCreate first shows whatever is already stored, then fetches
 * the server's list, writes it into Realm and rebuilds the list. Deletion follows the same
 * request, Realm write and rebuild path. Every rebuild goes through setupUI, which re-queries
 * Realm and installs a fresh adapter that reads the shared addresses field and the editMode flag.
 * Picking a row, or getting a success result back from AddAddressActivity, returns an address id
 * to the caller through setResult and closes the screen.
 */
package goldstar.app.mobile.activities.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivityWithoutAppBar
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Address

import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

import kotlinx.android.synthetic.main.activity_address_selection.*

class AddressSelectionActivity : BaseActivityWithoutAppBar() {

    // Assigned by setupUI, which onCreate calls before the user can tap the edit toggle; the
    // adapter reads this field for both its count and its rows.
    lateinit var addresses: RealmResults<Address>
    // When true, each bound row shows its delete icon.
    var editMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_selection)

        editTextView.setOnClickListener {
            editMode = !editMode
            if (editMode) {
                editTextView.text = getResourcesString(R.string.done)
            }
            else {
                editTextView.text = getResourcesString(R.string.edit)
            }
            // Rebinding the rows makes onBindViewHolder show or hide every row's delete icon for
            // the new mode; nothing is redrawn when the list is empty.
            if (addresses.size > 0) {
                recyclerView.adapter!!.notifyDataSetChanged()
            }
        }

        // The first render uses the addresses already cached in Realm, so the list appears before
        // the network reply arrives.
        setupUI()

        val dialog = LoadingDialog(this)
        dialog.show()
        val future = API.createGetRequest(this, "addresses/", API.getJSONParams(this))
        future!!.setCallback { _, response ->
            Utils.dismissDialog(dialog)
            // The dialog is dismissed on every reply, but Realm and the list are updated only when
            // the handler reaches onSuccess.
            API.handleIonResponse(this, response, object: API.responseHandler {
                override fun onSuccess(response: JsonObject) {
                    val realm = Realm.getDefaultInstance()
                    realm.executeTransaction {
                        Address.fromJSONArray(realm, response.getAsJsonArray("addresses"))
                    }
                    // This closes only the instance opened in this callback; setupUI opens its own
                    // instance for the new query.
                    realm.close()
                    setupUI()
                }
            })
        }
    }

    // Deletes on the server first, then removes the same record locally; the row disappears
    // because setupUI re-queries and replaces the adapter.
    internal fun deleteAddress(id: Int) {
        val params = API.getJSONParams(this)
        params.addProperty("id", id)
        val dialog = LoadingDialog(this)
        dialog.show()
        val future = API.createPostRequest(this, "addresses/delete", params)
        future!!.setCallback { _, response ->
            Utils.dismissDialog(dialog)
            API.handleIonResponse(this, response, object: API.responseHandler {
                override fun onSuccess(response: JsonObject) {
                    Realm.getDefaultInstance().executeTransaction {
                        // The !! throws if no local Address has this id.
                        Address.get(id)!!.deleteFromRealm()
                    }
                    setupUI()
                }
            })
        }
    }

    fun fabOnClick(view: View) {
        // Only resultCode is checked in onActivityResult, so request code 1 is not used to tell
        // results apart.
        startActivityForResult(Intent(this, AddAddressActivity::class.java), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            val intent = Intent()
            // The new address id defaults to 0 if the extra is missing, and isNew marks that the
            // address was just created.
            intent.putExtra("id", data!!.getIntExtra("id", 0))
            intent.putExtra("isNew", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    fun setupUI() {
        // Keeps only active addresses and sorts them descending by sameWithArc; the adapter's
        // positions index this sorted order.
        addresses = Realm.getDefaultInstance().where(Address::class.java).equalTo("isActive", true)
                .findAll().sort("sameWithArc", Sort.DESCENDING)
        recyclerView.adapter = RecyclerViewAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.address_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val address = addresses[position]

            // The holder keeps the bound id, so a recycled holder acts on whichever address it
            // shows at click time.
            holder.id = address!!.id
            holder.nameTextView.text = address.name
            holder.phoneNumberTextView.text = address.phoneNumber
            holder.addressTextView.text = address.getAddressDisplay()

            // The photo view is hidden when there is no image URL; otherwise the placeholder
            // covers the view while the image loads.
            if (address.imageUrl != null) {
                holder.photo.visibility = View.VISIBLE
                holder.photo.setImageURI(address.imageUrl)
                holder.photo.hierarchy.setPlaceholderImage(R.mipmap.placeholder, ScalingUtils.ScaleType.CENTER_CROP)
            }
            else {
                holder.photo.visibility = View.GONE
            }

            if (editMode) {
                holder.deleteIcon.visibility = View.VISIBLE
            }
            else {
                holder.deleteIcon.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return addresses.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
            var id: Int = 0
            val nameTextView = view.findViewById(R.id.name) as TextView
            val phoneNumberTextView = view.findViewById(R.id.phoneNumber) as TextView
            val addressTextView = view.findViewById(R.id.address) as TextView
            val photo = view.findViewById(R.id.photo) as SimpleDraweeView
            val deleteIcon = view.findViewById(R.id.delete) as ImageView

            init {
                view.setOnClickListener(this)
                // The lambda reads id at click time, so it uses the id of the most recent bind,
                // not the one set at construction.
                deleteIcon.setOnClickListener { deleteAddress(id) }
            }

            /**
             * Tapping a row returns its id as the selection, without the isNew extra that the add
             * path sets.
             */
            override fun onClick(view: View) {
                val intent = Intent()
                intent.putExtra("id", id)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}

/*
 * Lets the user pick a free gift of the type given by the launching Intent's "type" extra, and
 * returns the chosen gift's id. The list is first built from gifts already stored in Realm. A
 * request to "request-karduses/gifts" then fetches that type's gifts. On success with a non-empty
 * array, they are written to Realm in a transaction and setupUI rebuilds the list. An empty array
 * shows a toast and finishes with RESULT_OK but no data Intent, so callers must handle a missing
 * "id".
 */
package goldstar.app.mobile.activities.karduses

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.BoxGift

import io.realm.Realm
import io.realm.RealmResults

class BoxGiftSelectionActivity : BaseActivity() {
    /**
     * Gift category from the "type" extra, defaulting to 0; it is used both as a request parameter
     * and as the Realm filter.
     */
    var type = 0
    lateinit var gifts: RealmResults<BoxGift>
    val realm: Realm = Realm.getDefaultInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_gift_selection)

        setActionBarTitle("Pilih Hadiah Gratis")

        type = intent.getIntExtra("type", 0)
        // Shows any gifts already stored before the network reply arrives.
        setupUI()

        val loadingDialog = LoadingDialog(this).apply { show() }
        // The !! throws if createGetRequest returns null; the loading dialog is dismissed first in
        // the callback whatever the outcome.
        API.createGetRequest(this, "request-karduses/gifts", API.getJSONParams(this).also { it.addProperty("type", type) })!!.setCallback { _, result ->
            Utils.dismissDialog(loadingDialog)
            API.handleIonResponse(this, result, object : API.responseHandler {
                override fun onSuccess(response: JsonObject) {
                    val giftJSONArray = response.getAsJsonArray("gifts")
                    if (giftJSONArray.size() == 0) {
                        Toast.makeText(this@BoxGiftSelectionActivity, resources.getString(R.string.empty_gift), Toast.LENGTH_SHORT).show()
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        // A separate Realm instance does the write and is closed after setupUI;
                        // the activity's realm field stays open because the adapter reads from it.
                        Realm.getDefaultInstance().run {
                            executeTransaction {
                                // Runs inside executeTransaction, so whatever it writes to this
                                // Realm commits together, or rolls back if it throws.
                                BoxGift.fromJSONArray(this, giftJSONArray)
                            }

                            setupUI()
                            close()
                        }
                    }
                }
            })
        }
    }

    fun setupUI() {
        // Keeps only active gifts of the current type, sorted by name; for example, type 2 shows
        // only records with type == 2 and isActive true.
        gifts = realm.where(BoxGift::class.java)
                .equalTo("type", type)
                .equalTo("isActive", true)
                .findAll().sort("name")
        findViewById<RecyclerView>(R.id.recyclerView).run {
            // A new adapter is created on each call, after gifts is reassigned, so the item count
            // and bound rows come from the same query.
            adapter = RecyclerViewAdapter()
            layoutManager = LinearLayoutManager(this@BoxGiftSelectionActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.box_gift_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val gift = gifts[position]!!
            holder.id = gift.id
            holder.image.run {
                setImageURI(gift.imageUrl)
                hierarchy.setPlaceholderImage(R.mipmap.placeholder, ScalingUtils.ScaleType.CENTER_CROP)
            }
        }

        override fun getItemCount() = gifts.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            var id = 0
            val image = itemView.findViewById<SimpleDraweeView>(R.id.image)

            init {
                itemView.setOnClickListener(this)
            }

            override fun onClick(view: View) {
                // Only the id is returned; the empty-list path returns no extras at all.
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("id", id)
                })
                finish()
            }
        }
    }
}

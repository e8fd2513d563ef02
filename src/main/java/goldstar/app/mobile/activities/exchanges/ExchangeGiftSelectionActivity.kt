/*
 * Lists the gifts that can be exchanged for points and opens the exchange screen for the one the
 * user picks. onCreate shows the saved point balance and builds the list from gifts already stored
 * in Realm. It then fetches gifts from the server and writes them into Realm. After that it calls
 * setupUI again, so the list is rebuilt from the stored data. The adapter reads the shared gifts
 * field, so setupUI must assign it before the RecyclerView binds any row.
 */
package goldstar.app.mobile.activities.exchanges

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.ExchangeGift

import io.realm.Realm
import io.realm.RealmResults

class ExchangeGiftSelectionActivity : BaseActivity() {
  /**
   * Holds the active gifts sorted by name. Each setupUI call replaces it, and the adapter uses it
   * for both the item count and row binding.
   */
  lateinit var gifts: RealmResults<ExchangeGift>

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_exchange_gift_selection)
    setActionBarTitle(this@ExchangeGiftSelectionActivity.getResourcesString(R.string.exchange))

    val pointTextView = findViewById<TextView>(R.id.pointTextView)
    pointTextView.text = Preferences(this).getInt("point").toString()

    // Shows the gifts already stored on the device, so the list is not blank while the request is
    // running.
    setupUI()

    val dialog = LoadingDialog(this)
    dialog.show()

    // The !! throws if createGetRequest returns null. The loading dialog is dismissed before the
    // response is handled, whatever the outcome.
    API.createGetRequest(this, "exchanges/gifts", API.getJSONParams(this))!!.setCallback { e, response ->
      Utils.dismissDialog(dialog)
      API.handleIonResponse(this, response, object : API.responseHandler {
        override fun onSuccess(response: JsonObject) {
          val gifts = response.getAsJsonArray("gifts")
          // If the server returns no gifts, the screen closes with RESULT_OK and the gifts stored
          // in Realm are left unchanged.
          if (gifts.size() == 0) {
            val msg = resources.getString(R.string.empty_gift)
            android.widget.Toast.makeText(this@ExchangeGiftSelectionActivity, msg, android.widget.Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_OK)
            finish()
          } else {
            // Store the received gifts locally, then rebuild the list from Realm
            val realm = Realm.getDefaultInstance()
            // fromJSONArray runs inside executeTransaction because Realm only allows writes within
            // a transaction.
            realm.executeTransaction { ExchangeGift.fromJSONArray(realm, gifts) }

            // Runs a new query and attaches a new adapter so the newly stored gifts appear in the
            // list.
            setupUI()
          }
        }
      })
    }
  }

  fun setupUI() {
    val realm = Realm.getDefaultInstance()
    // Only records whose isActive is true are included, and they are ordered by name.
    gifts = realm.where(ExchangeGift::class.java).equalTo("isActive", true).findAll().sort("name")

    val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
    recyclerView.adapter = RecyclerViewAdapter()
    recyclerView.layoutManager = LinearLayoutManager(this@ExchangeGiftSelectionActivity)
  }


  inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.exchange_gift_item, parent, false)
      return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      // The !! throws if the results hold null at this position.
      val gift = gifts.get(position)!!
      // Stores the bound gift's id on the holder. The choose listener is set only once in init, so
      // it reads this id to send whichever gift the row currently shows.
      holder.id = gift.id
      holder.nameTextView.text = gift.name
      holder.pointTextView.text = resources.getString(R.string.point) + " " + gift.point
      holder.image.setImageURI(gift.imageUrl)
      holder.image.hierarchy.setPlaceholderImage(R.mipmap.placeholder, ScalingUtils.ScaleType.CENTER_CROP)
    }

    override fun getItemCount(): Int {
      return gifts.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
      var id: Int = 0
      var image: SimpleDraweeView
      var nameTextView: TextView
      var pointTextView: TextView
      var chooseTextView: TextView

      init {

        image = view.findViewById<SimpleDraweeView>(R.id.image)
        nameTextView = view.findViewById<TextView>(R.id.name)
        pointTextView = view.findViewById<TextView>(R.id.point)

        chooseTextView = view.findViewById<TextView>(R.id.choose)
        chooseTextView.setOnClickListener {
          val intent = Intent(this@ExchangeGiftSelectionActivity, ExchangeActivity::class.java)
          // ExchangeActivity receives the id under the key "id". A holder that was never bound
          // would send 0.
          intent.putExtra("id", id)
          startActivity(intent)
        }
      }
    }
  }
}

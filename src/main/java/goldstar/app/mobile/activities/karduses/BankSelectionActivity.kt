/*
 * Shows the locally stored Bank records in a vertical list, sorted by orderID, and returns the
 * tapped bank's id and name to the caller as an OK result. onCreate queries the activity's own
 * Realm instance, which opens when the activity is built and closes in onDestroy, so the adapter
 * reads live results only while the activity lives. Each row holder keeps its bank's id so the
 * click handler can put it in the result Intent.
 */
package goldstar.app.mobile.activities.karduses

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import arca.ternak.mobile.models.Bank

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity

import io.realm.Realm
import io.realm.RealmResults

class BankSelectionActivity : BaseActivity() {
    lateinit var banks: RealmResults<Bank>
    /**
     * Opened at construction and closed in onDestroy; the banks results read by the adapter belong
     * to this instance and are not valid after it closes.
     */
    val realm: Realm = Realm.getDefaultInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_selection)

        setActionBarTitle(getResourcesString(R.string.choose_bank))

        banks = realm.where(Bank::class.java).findAll().sort("orderID")
        findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter = RecyclerViewAdapter()
            layoutManager = LinearLayoutManager(this@BankSelectionActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.bank_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Positions come from getItemCount, so the index is within banks; the !! turns a null
            // record into an exception.
            val bank = banks[position]!!
            // Holders are reused across rows, so the id is overwritten on every bind and always
            // matches the shown bank.
            holder.id = bank.id
            holder.nameTextView.text = bank.name
            holder.icon.run {
                setImageURI(bank.iconUrl)
                hierarchy.setPlaceholderImage(R.mipmap.placeholder, ScalingUtils.ScaleType.CENTER_CROP)
            }
        }

        override fun getItemCount() = banks.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            var id = 0
            val nameTextView = itemView.findViewById<TextView>(R.id.name)
            val icon = itemView.findViewById<SimpleDraweeView>(R.id.icon)

            init {
                itemView.setOnClickListener(this)
            }

            override fun onClick(view: View) {
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("id", id)
                    // The name is read back from the displayed text rather than the Bank record,
                    // so it matches exactly what the row shows.
                    putExtra("name", nameTextView.text.toString())
                })
                finish()
            }
        }
    }
}

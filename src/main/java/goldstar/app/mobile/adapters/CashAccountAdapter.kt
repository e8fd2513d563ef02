/*
 * Binds a list of cash accounts to RecyclerView rows and sends a tap on a row either back to a
 * picking activity or on to a detail screen. The caller must assign accounts before the list is
 * laid out, and editMode decides whether each row's edit and delete actions are shown. Each
 * ViewHolder keeps the id of the account it is currently bound to. Its click handlers read that id
 * when tapped, so a recycled row acts on the account it now shows.
 */
package goldstar.app.mobile.adapters

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.accounts.AccountDetailsActivity
import goldstar.app.mobile.activities.accounts.AccountSelectionActivity
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.models.Account

import io.realm.RealmResults

import java.util.Locale

/**
 * getID chooses what a row tap does: when true, the host was opened to pick an account and should
 * return that account's id.
 */
class CashAccountAdapter(val activity: Activity, val getID: Boolean) : RecyclerView.Adapter<CashAccountAdapter.ViewHolder>() {

    /**
     * Because this is lateinit, getItemCount throws if it runs before a caller assigns the
     * results.
     */
    lateinit var accounts: RealmResults<Account>
    /**
     * This flag is read only while binding, so changing it affects rows only once they are
     * rebound.
     */
    var editMode = false


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cash_account_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val account = accounts[position]

        // The !! operators make a null account, name or birthday throw here. The id is stored so
        // the listeners set up in the holder can use it later.
        holder.id = account!!.id
        holder.nameTextView.text = account.name!!.uppercase(Locale.getDefault())
        holder.phoneTextView.text = account.mobileNumber
        holder.addressTextView.text = account.address
        holder.birthdayTextView.text = DateUtils.toDisplayString(account.birthday!!)
        holder.postalCodeTextView.text = account.city
        holder.locationTextView.text = account.locationName
        if (editMode) {
            holder.actionLayout.visibility = View.VISIBLE
        } else {
            holder.actionLayout.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return accounts.size
    }


    /**
     * The holder is inner so its listeners can reach the adapter's activity and getID.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        var id: Int = 0
        val phoneTextView: TextView
        val nameTextView: TextView
        val birthdayTextView: TextView
        val addressTextView: TextView
        val postalCodeTextView: TextView
        val locationTextView: TextView
        val deleteIcon: ImageView
        val editIcon: ImageView
        val actionLayout: LinearLayout

        init {

            phoneTextView = view.findViewById(R.id.phone)
            nameTextView = view.findViewById(R.id.name)
            birthdayTextView = view.findViewById(R.id.birthday)
            addressTextView = view.findViewById(R.id.address)
            postalCodeTextView = view.findViewById(R.id.postal_code)
            locationTextView = view.findViewById(R.id.location)
            deleteIcon = view.findViewById(R.id.delete)
            editIcon = view.findViewById(R.id.edit)
            actionLayout = view.findViewById(R.id.actionLayout)
            view.setOnClickListener(this)

            // Edit and delete assume the host is an AccountSelectionActivity; with any other host,
            // the cast throws on tap.
            editIcon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    (activity as AccountSelectionActivity).editAccount(id)
                }
            })
            deleteIcon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    (activity as AccountSelectionActivity).deleteAccount(id)
                }
            })
        }


        override fun onClick(view: View) {

            // With getID set, the id goes back in the result intent under "id" and the host
            // closes. Otherwise AccountDetailsActivity opens with the same extra.
            if(getID) {
                val intent = Intent()
                intent.putExtra("id", id)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
            else {
                val intent = Intent(activity, AccountDetailsActivity::class.java)
                intent.putExtra("id", id)
                activity.startActivity(intent)
            }
        }
    }
}

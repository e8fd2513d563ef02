/*
 * Binds deposit accounts to RecyclerView rows, showing number, name, phone, birthday and a bank or
 * location label. A tap on a row either goes back to a picking activity or on to a detail screen.
 * The caller must set accounts before the list is measured, and editMode toggles each row's edit
 * and delete actions. Each ViewHolder remembers the id of the account it is bound to, and its tap
 * handlers read that id when clicked, so a recycled row acts on the account it currently shows.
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
 * When getID is true, tapping a row returns that account's id to the host instead of opening its
 * details.
 */
class DepositAccountAdapter(val activity: Activity, val getID: Boolean) : RecyclerView.Adapter<DepositAccountAdapter.ViewHolder>() {

    /**
     * Because this is lateinit, getItemCount throws if it runs before the caller assigns the
     * results.
     */
    lateinit var accounts: RealmResults<Account>
    /**
     * The flag takes effect only when rows are bound, so the caller must rebind rows for a change
     * to show.
     */
    var editMode = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.deposit_account_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val account = accounts[position]

        // A null account, name or birthday throws at the !! operators. The stored id is what the
        // row's listeners act on later.
        holder.id = account!!.id
        holder.accountNoTextView.text = account.accountNumber
        holder.accountNameTextView.text = account.name!!.uppercase(Locale.getDefault())
        holder.phoneTextView.text = account.mobileNumber
        holder.birthdayTextView.text = DateUtils.toDisplayString(account.birthday!!)

        // The label falls back to bankName when locationName is null or empty. For example, with
        // locationName null and bankName "X" the row shows X, while any non-empty locationName is
        // shown instead.
        val bankNameText = if(account.locationName.isNullOrEmpty()){
            account.bankName
        } else {
            account.locationName
        }
        holder.bankNameTextView.text = bankNameText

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
     * The holder is inner so its listeners can use the adapter's activity and getID.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        var id: Int = 0
        val accountNoTextView: TextView
        val accountNameTextView: TextView
        val bankNameTextView: TextView
        val birthdayTextView: TextView
        val phoneTextView: TextView
        val deleteIcon: ImageView
        val editIcon: ImageView
        val actionLayout: LinearLayout

        init {
            accountNoTextView = view.findViewById(R.id.account_no)
            accountNameTextView = view.findViewById(R.id.account_name)
            bankNameTextView = view.findViewById(R.id.bank_name)
            birthdayTextView = view.findViewById(R.id.birthday)
            phoneTextView = view.findViewById(R.id.phone)
            deleteIcon = view.findViewById(R.id.delete)
            editIcon = view.findViewById(R.id.edit)
            actionLayout = view.findViewById(R.id.actionLayout)
            view.setOnClickListener(this)

            // Both icons cast the host to AccountSelectionActivity, so tapping them under any
            // other host throws.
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
            // The picked id goes back under "id" with RESULT_OK and the host finishes. Otherwise
            // the details screen receives the same extra.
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

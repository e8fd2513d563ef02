/*
 * Lists the active accounts of one type, cash pickup or bank deposit, taken from the "type" intent
 * extra, and lets the user add, edit or delete them. onCreate builds only the adapter for that
 * type and wires the edit toggle. onResume calls setupUI, which re-queries the shared realm and
 * hands the sorted results to that adapter, so the list refreshes whenever the user returns from
 * an add or edit screen. Deleting asks for confirmation, posts to the server, and only on success
 * removes the local record and re-runs setupUI.
 */
package goldstar.app.mobile.activities.accounts

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.JsonObject
import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivityWithoutAppBar
import goldstar.app.mobile.adapters.CashAccountAdapter
import goldstar.app.mobile.adapters.DepositAccountAdapter
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Account

import io.realm.Realm
import io.realm.RealmResults

import kotlinx.android.synthetic.main.activity_account_selection.*

class AccountSelectionActivity : BaseActivityWithoutAppBar() {
    // Assigned by setupUI on every onResume, so the edit toggle's size check runs only after a
    // query has filled it.
    lateinit var accounts: RealmResults<Account>
    // Only the adapter matching type is ever created; the other stays null, so the `!!` uses below
    // depend on type staying fixed after onCreate.
    var cashAccountAdapter: CashAccountAdapter? = null
    var depositAccountAdapter: DepositAccountAdapter? = null

    var editMode = false
    // Holds an Account.Type ordinal, matching the integer stored in each account's "type" field
    // that setupUI filters on.
    var type = Account.Type.CASH_PICKUP.ordinal
    /**
     * The one instance the account lists are read through, closed in onDestroy.
     */
    val realm: Realm = Realm.getDefaultInstance()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_account_selection)

        // Any value other than the cash pickup ordinal falls to the deposit branch below.
        type = intent.getIntExtra("type", Account.Type.CASH_PICKUP.ordinal)

        if (type == Account.Type.CASH_PICKUP.ordinal) {
            cashAccountAdapter = CashAccountAdapter(this, true)
            recyclerView.adapter = cashAccountAdapter
        } else {
            depositAccountAdapter = DepositAccountAdapter(this, true)
            recyclerView.adapter = depositAccountAdapter
        }

        recyclerView.layoutManager = LinearLayoutManager(this)

        editTextView.setOnClickListener {
            // Flips the mode, so the first tap sets it true and shows the "done" label, and the
            // next tap reverts to "edit".
            editMode = !editMode

            if (editMode)
                editTextView.text = getResourcesString(R.string.done)
            else
                editTextView.text = getResourcesString(R.string.edit)

            if (type == Account.Type.CASH_PICKUP.ordinal)
                cashAccountAdapter!!.editMode = editMode
            else
                depositAccountAdapter!!.editMode = editMode

            // Redraws only when there are rows whose edit controls could change.
            if (accounts.size > 0)
                recyclerView.adapter!!.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()

        setupUI()
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    fun setupUI() {
        // Only active accounts of this screen's type are kept, ordered by name.
        accounts = realm.where(Account::class.java)
            .equalTo("type", type)
            .equalTo("isActive", true)
            .findAll().sort("name")

        if (type == Account.Type.CASH_PICKUP.ordinal)
            cashAccountAdapter!!.accounts = accounts
        else
            depositAccountAdapter!!.accounts = accounts

        recyclerView.adapter!!.notifyDataSetChanged()
    }

    // Passes the account id so the add screen opens on an existing account, unlike fabOnClick,
    // which sends none.
    fun editAccount(id: Int) {
        if (type == Account.Type.CASH_PICKUP.ordinal) {
            val intent = Intent(this, AddCashPickupActivity::class.java)
            intent.putExtra("id", id)
            startActivity(intent)
        } else {
            val intent = Intent(this, AddBankDepositActivity::class.java)
            intent.putExtra("id", id)
            startActivity(intent)
        }
    }

    fun deleteAccount(id: Int) {
        val dialog = AlertDialog.Builder(this)
        dialog.setMessage(getResourcesString(R.string.message_confirmation))
        // All network work happens only after the user confirms.
        dialog.setPositiveButton(getResourcesString(R.string.yes)) { _, _ ->
            val params = API.getJSONParams(this)
            params.addProperty("id", id)

            // This loading dialog shadows the confirmation builder's name inside the callback.
            val dialog = LoadingDialog(this)
            dialog.show()

            val request = API.createPostRequest(this, "accounts/delete/", params)
            // The `!!` throws if createPostRequest returned no request.
            request!!.setCallback { _, result ->
                Utils.dismissDialog(dialog)

                API.handleIonResponse(this, result, object : API.responseHandler {
                    override fun onSuccess(response: JsonObject) {
                        // A separate realm instance is opened for the write and closed right
                        // after. Account.get's `!!` throws if the record is already gone locally.
                        val realm = Realm.getDefaultInstance()
                        realm.executeTransaction { Account.get(id)!!.deleteFromRealm() }
                        realm.close()

                        // Re-querying replaces the adapter's list, so the deleted row disappears.
                        setupUI()
                    }
                })
            }
        }
        // A null listener means Cancel only dismisses the dialog.
        dialog.setNegativeButton(getResourcesString(R.string.cancel), null)

        dialog.show()
    }

    // Opens the add screen for this screen's type with no id, so a new account is created.
    fun fabOnClick(view: View) {
        if (type == Account.Type.CASH_PICKUP.ordinal) {
            startActivity(Intent(this, AddCashPickupActivity::class.java))
        } else {
            startActivity(Intent(this, AddBankDepositActivity::class.java))
        }
    }
}

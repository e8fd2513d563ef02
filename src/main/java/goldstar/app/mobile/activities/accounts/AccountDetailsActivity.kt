/*
 * Shows one stored account read-only: the "id" intent extra (0 when absent) is looked up through
 * Account.get, and the `!!` throws unless an account with that id exists. Its name, account
 * number, location name and mobile number then fill the text views.
 */
package goldstar.app.mobile.activities.accounts

import android.os.Bundle

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.models.Account

import kotlinx.android.synthetic.main.activity_account_details.*

class AccountDetailsActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_account_details)

        setActionBarTitle("Detail Rekening")

        val id = intent.getIntExtra("id", 0)
        val account = Account.get(id)!!

        nameTextView.text = account.name

        accountNumberTextView.text = account.accountNumber
        bankTextView.text = account.locationName
        recipientTextView.text = account.mobileNumber
    }
}

/*
 * Shows a summary of a pending transfer taken from intent extras and reports the user's choice
 * back to the activity that started it: confirming returns RESULT_OK, while dismissing only
 * finishes.
 */
package goldstar.app.mobile.activities.transfers

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivityWithoutAppBar
import goldstar.app.mobile.core.Utils

class TransferConfirmationActivity : BaseActivityWithoutAppBar() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_confirmation)

        val receiverTextView: TextView = findViewById(R.id.receiverTextView)
        receiverTextView.text = intent.getStringExtra("receiver")

        // getDoubleExtra falls back to 0.0 when an extra is absent, so a missing amount is shown
        // as zero instead of failing.
        val valueNTD = intent.getDoubleExtra("valueNTD", 0.0)
        val value = intent.getDoubleExtra("value", 0.0)

        val adminFee = intent.getDoubleExtra("adminFee", 0.0)
        val amountToCollect = intent.getDoubleExtra("amountToCollect", 0.0)

        val currency = intent.getStringExtra("currency")

        val adminFeeTextView: TextView = findViewById(R.id.adminFeeTextView)
        // The fee is printed as the raw Double without separator formatting, so a fee of 30
        // appears as "30.0 NTD".
        adminFeeTextView.text = "$adminFee NTD"

        val valueTextView: TextView = findViewById(R.id.valueTextView)
        valueTextView.text = "${Utils.addThousandSeparator(valueNTD, ',')} NTD"

        val amountToPayTextView: TextView = findViewById(R.id.amountToPayTextView)
        amountToPayTextView.text = "${Utils.addThousandSeparator(amountToCollect, ',')} NTD"

        val receiveTextView: TextView = findViewById(R.id.receiveTextView)
        // The received amount uses '.' as its separator where the NTD amounts use ','. A missing
        // currency extra is rendered as the text null.
        receiveTextView.text = "${Utils.addThousandSeparator(value, '.')} $currency"
    }


    /**
     * Finishing without setResult leaves the caller with RESULT_CANCELED.
     */
    fun dismissLayoutOnClick(view: View) {
        finish()
    }

    fun submitButtonOnClick(view: View) {
        setResult(Activity.RESULT_OK)
        finish()
    }
}

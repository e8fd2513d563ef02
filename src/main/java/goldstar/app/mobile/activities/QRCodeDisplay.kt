/*
 * Shows the number and amount of the transaction found by the "id" extra, plus its expiry time.
 * The amount gets comma thousands separators and an NTD suffix. The expiry is computed as the
 * creation time plus 12 hours.
 */
package goldstar.app.mobile.activities

import android.os.Bundle
import android.widget.TextView

import goldstar.app.mobile.R
import goldstar.app.mobile.core.Utils
import goldstar.transaction.mobile.models.Transaction

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class QRCodeDisplay : BaseActivityWithoutAppBar() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_display)

        val transaction = Transaction.get(intent.getIntExtra("id", 0))

        // The !! requires the id to match an existing transaction.
        findViewById<TextView>(R.id.transactionIDTextView).text = transaction!!.transactionNumber
        findViewById<TextView>(R.id.amountToCollectTextView).text = "${Utils.addThousandSeparator(transaction!!.price!!, ',')} NTD"
        // The transfer stays valid for 12 hours after creation
        val calendar = Calendar.getInstance()
        calendar.time = transaction.created
        // For example, a transfer created at 10:30 shows an expiry of 22:30.
        calendar.add(Calendar.HOUR, 12)
        val date = calendar.time
        // Locale.US keeps month abbreviations the same whatever the device language is.
        val simpleDateFormat = SimpleDateFormat("dd MMM yyyy, HH:mm",  Locale.US)
        findViewById<TextView>(R.id.expiredTransferTextView).text = "(Berlaku Sampai " + simpleDateFormat.format(date) + ")"
    }
}

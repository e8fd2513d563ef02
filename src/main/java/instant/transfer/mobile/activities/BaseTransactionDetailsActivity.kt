/*
 * Shows a payment barcode for one transaction and keeps it current until the transaction expires.
 * setupBarcode must be called first: it stores the transaction id and expiry, fetches barcode
 * images for the selected store type, and starts two timers. Store taps change the type and
 * refetch. The barcode and machine-code tabs swap which panel is visible and toggle the window's
 * secure flag. getBarcode is the one fetch path, shared by setup, store taps and the ten-minute
 * refresh, and reads the transactionID stored earlier.
 */
package instant.transfer.mobile.activities

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.activities.GuidelineActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.MiniMartDialog
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.MiniMart
import java.util.Date
import java.util.concurrent.TimeUnit

open class BaseTransactionDetailsActivity : BaseActivity() {

    /**
     * Zero until setupBarcode runs; it is sent as the id parameter of every barcode request.
     */
    var transactionID = 0
    /**
     * Expiry instant in epoch milliseconds, taken from the Date passed to setupBarcode.
     */
    var expiredTime : Long = 0
    /**
     * Store type sent with each barcode request; the default is the value sevelLayoutOnClick sets.
     */
    var type = "iBon"
    /**
     * The barcode refresh and the expiry countdown, cancelled in onDestroy so that neither acts
     * on the screen once it is gone.
     */
    var autoRefresh: CountDownTimer? = null
    var expiryCountDown: CountDownTimer? = null

    /**
     * The fetch and both timers read the two fields set here, so the assignments must come first.
     * FLAG_SECURE keeps the window out of screenshots and the recent-apps preview while the
     * barcode is shown.
     */
    fun setupBarcode(transactionID: Int, expiredTime: Date){
        this.transactionID = transactionID
        this.expiredTime = expiredTime.time
        getBarcode(type)
        setupCountDown()
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * Re-applies the secure flag that machineCodeOnClick clears, then styles this tab as selected
     * and the other as outlined.
     */
    fun barcodeOnClick(view: View) {
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        findViewById<LinearLayout>(R.id.barcodeButton).background = ContextCompat.getDrawable(this, R.drawable.blue_button_rounded)
        findViewById<TextView>(R.id.barcodeButtonTextView).setTextColor(ContextCompat.getColor(this, R.color.white))

        findViewById<LinearLayout>(R.id.machineCodeButton).background = ContextCompat.getDrawable(this, R.drawable.frame_rounded_blue)
        findViewById<TextView>(R.id.machineCodeButtonTextView).setTextColor(ContextCompat.getColor(this, R.color.blue))

        findViewById<LinearLayout>(R.id.barcodeLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.machineCodeLayout).visibility = View.GONE
    }

    /**
     * Lifts the secure flag, so this panel can be captured while the barcode panel cannot.
     */
    fun machineCodeOnClick(view: View) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

        findViewById<LinearLayout>(R.id.barcodeButton).background = ContextCompat.getDrawable(this, R.drawable.frame_rounded_blue)
        findViewById<TextView>(R.id.barcodeButtonTextView).setTextColor(ContextCompat.getColor(this, R.color.blue))

        findViewById<LinearLayout>(R.id.machineCodeButton).background = ContextCompat.getDrawable(this, R.drawable.blue_button_rounded)
        findViewById<TextView>(R.id.machineCodeButtonTextView).setTextColor(ContextCompat.getColor(this, R.color.white))

        findViewById<LinearLayout>(R.id.barcodeLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.machineCodeLayout).visibility = View.VISIBLE
    }

    fun tutorialOnClick(view: View) {
        val dialog = MiniMartDialog(object : MiniMartDialog.Handler {
            override fun onSelected(value: Int) {
                // The selected value must map to a MiniMart, since the !! below throws otherwise;
                // its name and guideline URL become the GuidelineActivity extras.
                val miniMart = MiniMart.get(value)
                val intent = Intent(this@BaseTransactionDetailsActivity, GuidelineActivity::class.java)
                intent.putExtra("title", miniMart!!.name)
                intent.putExtra("image", miniMart.guidelineUrl)
                startActivity(intent)
            }
        })
        if (!dialog.isAdded)
            dialog.show(supportFragmentManager, dialog.tag)
    }

    /**
     * Each store handler clears all three tiles, highlights its own, records the type and
     * refetches, so the highlighted tile and the type in requests stay in step.
     */
    fun sevelLayoutOnClick(view: View) {
        resetMiniMartLayout()
        findViewById<RelativeLayout>(R.id.sevelLayout).background = ContextCompat.getDrawable(this, R.drawable.blue_button_rounded)
        type = "iBon"
        getBarcode(type)
    }

    fun familyLayoutOnClick(view: View) {
        resetMiniMartLayout()
        findViewById<RelativeLayout>(R.id.familyLayout).background = ContextCompat.getDrawable(this, R.drawable.blue_button_rounded)
        type = "Family"
        getBarcode(type)
    }

    fun hilifeLayoutOnClick(view: View) {
        resetMiniMartLayout()
        findViewById<RelativeLayout>(R.id.hilifeLayout).background = ContextCompat.getDrawable(this, R.drawable.blue_button_rounded)
        type = "Hilife"
        getBarcode(type)
    }

    private fun resetMiniMartLayout() {
        findViewById<RelativeLayout>(R.id.sevelLayout).background = ContextCompat.getDrawable(this, R.drawable.frame_rounded_blue)
        findViewById<RelativeLayout>(R.id.familyLayout).background = ContextCompat.getDrawable(this, R.drawable.frame_rounded_blue)
        findViewById<RelativeLayout>(R.id.hilifeLayout).background = ContextCompat.getDrawable(this, R.drawable.frame_rounded_blue)
    }

    private fun getBarcode(type: String) {
        val jsonParams = API.getJSONParams(this)
        jsonParams.addProperty("id", transactionID)
        jsonParams.addProperty("type", type)
        // A loading dialog covers each request and is dismissed first in the callback, before the
        // response is handled.
        val dialog = LoadingDialog(this)
        dialog.show()
        val request = API.createGetRequest(this,"transactions/get-payment-barcode/", jsonParams)
        request!!.setCallback(object : FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                Utils.dismissDialog(dialog)
                API.handleIonResponse(this@BaseTransactionDetailsActivity, result, object : API.responseHandler {
                    override fun onSuccess(response: JsonObject) {
                        // The response must hold at least three entries under barcodes. Each entry
                        // is read as a string, stripped of double quotes and loaded as an image
                        // URI into the matching view.
                        val barcodes = response.getAsJsonArray("barcodes")
                        findViewById<SimpleDraweeView>(R.id.barcodeImage1).setImageURI(barcodes[0].asString.replace("\"",""))
                        findViewById<SimpleDraweeView>(R.id.barcodeImage2).setImageURI(barcodes[1].asString.replace("\"",""))
                        findViewById<SimpleDraweeView>(R.id.barcodeImage3).setImageURI(barcodes[2].asString.replace("\"",""))
                    }
                })
            }
        })
    }

    fun setupCountDown() {
        // Reloads the barcode once after ten minutes
        autoRefresh = object : CountDownTimer(10*60*1000.toLong(), 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // not implemented
            }

            // Refetches with the store type selected at that moment, not the one selected at
            // setup.
            override fun onFinish() {
                getBarcode(type)
            }
        }
        autoRefresh!!.start()

        // Remaining time from now to expiry. A past expiry gives zero or less, and CountDownTimer
        // then calls onFinish right away, closing the screen.
        val millisecondsTillExpired = expiredTime - Date().time
        expiryCountDown = object : CountDownTimer(millisecondsTillExpired, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                val ms = millisUntilFinished
                // Hours are taken modulo 24. For 3,725,000 ms this gives 1 hour, 62 minutes mod 60
                // = 2 and 3725 seconds mod 60 = 5, shown as 01 Jam 02 Menit 05 Detik. A remainder
                // of 25 hours would show as 01.
                val text = String.format("%02d Jam %02d Menit %02d Detik",
                        TimeUnit.MILLISECONDS.toHours(ms) % TimeUnit.DAYS.toHours(1),
                        TimeUnit.MILLISECONDS.toMinutes(ms) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(ms) % TimeUnit.MINUTES.toSeconds(1))
                findViewById<TextView>(R.id.expiredTransferTextView).text = text
            }

            override fun onFinish() {
                Toast.makeText(this@BaseTransactionDetailsActivity, "Waktu anda habis", Toast.LENGTH_SHORT).show()
                finish()
            }
        }.start()

    }

    override fun onDestroy() {
        super.onDestroy()
        autoRefresh?.cancel()
        expiryCountDown?.cancel()
    }
}

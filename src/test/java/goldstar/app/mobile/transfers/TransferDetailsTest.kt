/*
 * Checks the transfer details screen, the agreement letter and the payment QR page against the
 * test server. sentTransfer creates a transfer through the API between two sign-ins and returns
 * its id. The tests open each screen with that id and compare its text, its barcode image
 * requests, the FLAG_SECURE window flag and the countdown with fixed values. The main looper is
 * idled by hand to move the countdown on: three hours close the details unless the activity was
 * destroyed first.
 */
package goldstar.app.mobile.transfers

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.WindowManager
import android.webkit.WebView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.GuidelineActivity
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.QRCodeDisplay
import goldstar.app.mobile.activities.auth.AgreementActivity
import goldstar.app.mobile.activities.transfers.TransferDetailsActivity
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.models.MiniMart
import goldstar.app.mobile.models.Transfer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** C3 with K9, C4 and C5: following a transfer, the agreement letter and the payment QR page. */
class TransferDetailsTest : JobSteps() {
    /** A transfer the user made (C1's call), then the sign-in bootstrap that stores it. */
    fun sentTransfer(mobileNumber: String, receiver: Int): Int {
        signIn(mobileNumber)
        val id = call("transfers/add/", """{"receiver": $receiver, "value_ntd": 1000, "transaction_id": "123456789012"}""")["id"].asInt
        signIn(mobileNumber)
        return id
    }

    /** The image request of the third barcode view. */
    fun barcode(details: Activity) = details.view<SimpleDraweeView>(R.id.barcodeImage3).controller.toString()

    /**
     * Infix and binds tighter than !=, so this reads (flags and FLAG_SECURE) != 0.
     */
    fun secure(activity: Activity) = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0

    @Test
    fun waitingTransferShowsStoreBarcodesCountdownAndGuideline() {
        val id = sentTransfer("0777888999", 1)
        launch<MainActivity>()
        idleUntil { MiniMart.get(1) != null }
        // Here the details are reached through MainActivity given a transferID extra; the other
        // tests start them directly with an id extra.
        val details = opened<TransferDetailsActivity>(launch<MainActivity>(Intent().putExtra("transferID", id)))
        assertEquals("123 456 789 012", details.text(R.id.transactionIDTextView))
        assertEquals("BANK BCA", details.text(R.id.accountBankTextView))
        assertEquals("1,120 NTD", details.text(R.id.amountToCollectBarcodeTextView))
        assertEquals("470,000 IDR", details.text(R.id.valueTextView))
        assertTrue(details.shown(R.id.barcodeLayout))
        // Before any store is picked, the image is iBon's; its path holds the store, the
        // transaction id and the barcode index 3.
        settle { barcode(details).contains("/files/barcode-iBon-123456789012-3.png") }
        // FLAG_SECURE must be set while the barcodes show, cleared on the machine code view and
        // set again on returning to the barcodes.
        assertTrue(secure(details))

        details.tap("FamilyMart")
        settle { barcode(details).contains("/files/barcode-Family-123456789012-3.png") }
        details.click(R.id.machineCodeButton)
        assertTrue(details.shown(R.id.machineCodeLayout))
        assertFalse(details.shown(R.id.barcodeLayout))
        assertFalse(secure(details))
        details.click(R.id.barcodeButton)
        assertTrue(secure(details))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Two seconds in, the countdown must show 02 and 59 in its first two fields; the last
        // field may hold any two digits.
        assertTrue(details.text(R.id.expiredTransferTextView).matches(Regex("02 Jam 59 Menit \\d\\d Detik")))

        details.tap("Cara pembayaran")
        // The first choice in the dialog must open the 7-Eleven guide, checked by the action bar
        // title and the image extra.
        chooseInDialog(0)
        val guideline = opened<GuidelineActivity>(details)
        assertEquals("7-Eleven", (guideline.supportActionBar!!.customView as TextView).text)
        assertEquals(server.url + "/files/guide-seven.png", guideline.intent.getStringExtra("image"))

        // Three more hours run the countdown out, so the details finish and show the timeout
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3))
        assertTrue(details.isFinishing)
        assertEquals("Waktu anda habis", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leavingTheDetailsStopsTheirTimers() {
        val id = sentTransfer("0777888999", 1)
        val details = controller<TransferDetailsActivity>(Intent().putExtra("id", id))
        settle { barcode(details.get()).contains("/files/barcode-iBon-123456789012-3.png") }
        // Destroying the activity must stop its timers: after three idle hours, no toast has been
        // shown at all.
        details.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3))
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refreshShowsTheCompletedPickupPinThenWhyItEnded() {
        SettingsPreferences(app).setLanguage(app, "en")
        val id = sentTransfer("0999888777", 2)
        // The server completes the transfer with pickup pin 654321 before the details are first
        // opened.
        server.completeTransfer(id, "654321")
        var details = launch<TransferDetailsActivity>(Intent().putExtra("id", id))
        settle { details.shown(R.id.pinLayout) }
        assertEquals("654321", details.text(R.id.pinTextView))
        assertTrue(details.shown(R.id.completedIcon))
        assertFalse(details.shown(R.id.barcodeLayout))
        assertEquals("1,750 PESO", details.text(R.id.valueTextView))
        assertEquals("12 Rizal Avenue", details.text(R.id.addressTextView))

        server.expireTransfer(id)
        // The details are launched again after the expiry; the type argument is inferred from the
        // details variable.
        details = launch(Intent().putExtra("id", id))
        settle { details.shown(R.id.rejectInfoLayout) }
        assertFalse(details.shown(R.id.footerLayout))
        assertFalse(details.shown(R.id.pinLayout))
    }

    @Test
    fun agreementShowsTheLetterPageAndAgreeReturnsOk() {
        val agreement = launch<AgreementActivity>(Intent().putExtra("senderID", 1).putExtra("receiverID", 1).putExtra("valueNTD", 1000))
        val url = shadowOf(agreement.view<WebView>(R.id.webView)).lastLoadedUrl
        // The three extras become the path segments: sender 1, receiver 1 and 1000 NTD give
        // /1/1/1000/.
        assertEquals(server.url + "/backoffice/letter/1/1/1000/", url)
        // ShadowWebView only records the URL, so the page is fetched straight from the server to
        // check its text.
        val page = URL(url).readText()
        assertTrue(page.contains("DEMO INDONESIA") && page.contains("SITI AMINAH") && page.contains("1000"))
        agreement.tap("Setuju")
        assertTrue(agreement.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).resultCode)
    }

    @Test
    fun paymentQrPageShowsNumberPriceAndValidity() {
        val transaction = Transfer.get(sentTransfer("0777888999", 1))!!.transaction!!
        val qr = launch<QRCodeDisplay>(Intent().putExtra("id", transaction.id))
        assertEquals("123456789012", qr.text(R.id.transactionIDTextView))
        assertEquals("1,120 NTD", qr.text(R.id.amountToCollectTextView))
        // Validity is the creation time plus 12 × 3600 × 1000 = 43,200,000 ms, or twelve hours, so
        // a transaction made at 09:15 shows 21:15; the format uses the default time zone.
        val until = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.US).format(Date(transaction.created!!.time + 12 * 3600 * 1000))
        assertEquals("(Berlaku Sampai $until)", qr.text(R.id.expiredTransferTextView))
    }
}

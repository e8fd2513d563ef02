/*
 * Shared helpers for the screens: number formatting, the settings sync into Preferences and Realm,
 * opening outside apps from stored contact settings, saving the location, and favorite calls.
 * syncData uses the background handler, so its failures stay silent. The favorite calls use
 * handleIonResponse and reach the caller's handler only on success. syncData writes the keys that
 * openLineApp and openWA later read, so those links use whatever the last successful sync stored.
 */
package goldstar.app.mobile.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import arca.ternak.mobile.models.Bank
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.JsonObject
import goldstar.app.mobile.R
import io.realm.Realm
import java.io.File
import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object Utils {
    interface SyncDataListener {
        fun onFinish()
    }

    interface responseJSONHandler {
        fun onFinish(body: JsonObject?)
    }

    /**
     * LoadingDialog.dismiss does nothing when the dialog is not showing, so a second call has no
     * effect.
     */
    fun dismissDialog(dialog: LoadingDialog) {
        dialog.dismiss()
    }

    /**
     * Groups the whole part with separator; any decimals follow the other mark. For example
     * 1234567.5 with ',' gives "1,234,567.5" and with '.' gives "1.234.567,5".
     */
    fun addThousandSeparator(value: Double, separator: Char): String {
        // Starting from US symbols means only the two marks change. The pattern keeps at most two
        // decimals and drops trailing zeros, so 1000.10 with a dot gives 1.000,1.
        val symbols = DecimalFormatSymbols(Locale.US)
        symbols.groupingSeparator = separator
        symbols.decimalSeparator = if (separator == '.') ',' else '.'
        return DecimalFormat("#,##0.##", symbols).format(value)
    }

    /**
     * Settings sync of the splash screen: the country flags, the help contacts, the privacy policy
     * shown at registration and the banks.
     * onFinish is called whether or not the call succeeds.
     */
    fun syncData(activity: Activity, listener: SyncDataListener) {
        // The callback's exception argument is ignored; a failed request simply never reaches
        // onSuccess.
        API.createGetRequest(activity, "settings/sync", API.getJSONParams(activity))!!.setCallback { _, result ->
            API.handleResponseInBackground(result, object : API.responseHandler {
                override fun onSuccess(response: JsonObject) {
                    val preferences = Preferences(activity)
                    // Each value is copied under the same key name the response uses, and readers
                    // such as openLineApp use those names.
                    preferences["indonesiaIsActive"] = response["indonesiaIsActive"].asBoolean
                    preferences["philippineIsActive"] = response["philippineIsActive"].asBoolean
                    for (key in arrayOf("lineId", "waNumber", "aboutUs", "facebookURL", "callCenter", "privacyPolicy")) {
                        preferences[key] = response[key].asString
                    }

                    val realm = Realm.getDefaultInstance()
                    // Bank.fromJSONArray clears and refills the bank table, and it needs this open
                    // write transaction.
                    realm.executeTransaction {
                        Bank.fromJSONArray(realm, response.getAsJsonArray("banks"))
                    }
                }
            })
            // This runs after the response has been handled, success or not, so the splash screen
            // moves on even when offline.
            listener.onFinish()
        }
    }

    /**
     * A new empty file in the temp directory, or null when none can be made.
     */
    fun createTempMedia(): File? {
        return try {
            File.createTempFile("IMG_", ".jpg")
        } catch (e: IOException) {
            null
        }
    }

    fun openLineApp(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://line.me/ti/p/" + Preferences(activity).getString("lineId"))))
    }

    fun openWA(activity: Activity, message: String) {
        val waNumber = Preferences(activity).getString("waNumber")
        // Only the message is URL-encoded; the number is inserted exactly as stored.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://api.whatsapp.com/send?phone=$waNumber&text=" + Uri.encode(message))))
    }

    /**
     * Opens the page in the Facebook app when it is installed, otherwise in the browser.
     */
    fun openFacebookApp(activity: Activity, url: String) {
        try {
            // getPackageInfo throws when the Facebook app is not installed, which sends control to
            // the browser branch. A failure to start the Facebook intent falls back to the browser
            // the same way.
            activity.packageManager.getPackageInfo("com.facebook.katana", 0)
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=$url")))
        } catch (e: Exception) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    /**
     * An empty string passes, since all is true with no characters. isLetter accepts letters of
     * any script.
     */
    fun isAlphabet(s: String) = s.all { it.isLetter() }

    /**
     * An empty string passes. isDigit accepts any Unicode decimal digit, not only 0 to 9.
     */
    fun isDigit(s: String) = s.all { it.isDigit() }

    fun playServicesIsAvailable(context: Context): Boolean {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    /**
     * Stored as whole numbers, which is how the readers take them.
     */
    fun saveLocation(context: Context, location: Location) {
        val preferences = Preferences(context)
        // toLong truncates toward zero, so -6.2 becomes -6 and 106.8 becomes 106.
        preferences["latitude"] = location.latitude.toLong()
        preferences["longitude"] = location.longitude.toLong()
    }

    /**
     * The body holds the new favorite's "id".
     */
    fun addFavorite(context: Context, productId: Int, handler: responseJSONHandler) {
        val params = API.getJSONParams(context)
        // The product id is sent in the JSON body along with the token and session fields.
        params.addProperty("product", productId)
        sendFavorite(context, "products/favorite/add", params, handler)
    }

    fun removeFavorite(context: Context, favoriteId: Int, handler: responseJSONHandler) {
        val params = API.getJSONParams(context)
        params.addProperty("id", favoriteId)
        sendFavorite(context, "products/favorite/remove", params, handler)
    }

    /**
     * The handler runs only on success; a failure shows the error alert.
     */
    private fun sendFavorite(context: Context, path: String, params: JsonObject, handler: responseJSONHandler) {
        // Both favorite calls share this POST and the alerting response handler.
        API.createPostRequest(context, path, params)!!.setCallback { _, result ->
            API.handleIonResponse(context, result, object : API.responseHandler {
                override fun onSuccess(response: JsonObject) {
                    handler.onFinish(response)
                }
            })
        }
    }

    /**
     * Tells the user a newer version is out; the button opens its store page.
     */
    fun appNotUpdated(activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.app_not_updated)
            .setPositiveButton(R.string.update) { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
            }
            .show()
    }
}

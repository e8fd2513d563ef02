/*
 * Saves server session responses on the device and removes them again. bootstrap runs after
 * sign-in. It stores the session key, writes accounts, transfers and notifications to Realm,
 * refreshes the FCM token, and then passes the user object to saveUserData. saveProfileData writes
 * promos and mini marts, then sends the user and settings objects through saveUserData and
 * saveSyncData, which copy fields into the default Preferences store. isAuthenticated reads the
 * stored key back, and clear wipes both stores and restarts the app at the splash screen.
 */
package goldstar.app.mobile.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.gson.JsonObject
import goldstar.app.mobile.activities.SplashScreenActivity
import goldstar.app.mobile.models.Account
import goldstar.app.mobile.models.MiniMart
import goldstar.app.mobile.models.Notification
import goldstar.app.mobile.models.Promo
import goldstar.app.mobile.models.Transfer
import io.realm.Realm

object Session {
    /**
     * A session counts as present whenever the stored session key has at least one character.
     */
    fun isAuthenticated(context: Context): Boolean {
        val preferences = Preferences(context)
        return preferences.getString("sessionKey").length > 0
    }

    /**
     * response must carry session_key, accounts, transfers, notifications and user. The key is
     * saved before the Realm write, the token refresh and the user save run.
     */
    fun bootstrap(activity: Activity, response: JsonObject)
    {
        val preferences = Preferences(activity)
        val sessionKey = response["session_key"].asString
        preferences["sessionKey"] = sessionKey

        val realm = Realm.getDefaultInstance()
        // The three imports share one transaction, so if parsing any array fails, none of them is
        // committed.
        realm.executeTransaction {
            Account.fromJSONArray(realm, response.getAsJsonArray("accounts"))
            Transfer.fromJSONArray(realm, response.getAsJsonArray("transfers"))
            Notification.fromJSONArray(realm, response.getAsJsonArray("notifications"))
        }
        realm.close()

        App.refreshFcmToken(activity)

        val userData = response.getAsJsonObject("user")
        saveUserData(activity, userData)
    }

    fun saveProfileData(context: Context, response: JsonObject) {
        val realm = Realm.getDefaultInstance()
        // Promos and mini marts are committed together in one transaction.
        realm.executeTransaction {
            Promo.fromJSONArray(realm, response.getAsJsonArray("promos"))
            MiniMart.fromJSONArray(realm, response.getAsJsonArray("mini_marts"))
        }

        val userData = response.getAsJsonObject("user")
        saveUserData(context, userData)

        val settingsData = response.getAsJsonObject("settings")
        saveSyncData(context, settingsData)

        // The installed version code is 25; a newer one on the server means the app is outdated
        if (25 < response["app_version_code"].asInt) {
            // Because of the cast, context must be an Activity whenever this branch runs.
            Utils.appNotUpdated(context as Activity)
        }
    }

    /**
     * Every key read here must exist in the JSON. Only email, photoProfile and rejectedReason may
     * be JSON null.
     */
    fun saveUserData(context: Context, userData: JsonObject) {
        val preferences = Preferences(context)

        preferences["id"] = userData["id"].asInt
        preferences["name"] = userData["name"].asString
        preferences["mobileNumber"] = userData["mobileNumber"].asString
        preferences["point"] = userData["point"].asInt

        // Dates are stored as epoch milliseconds. birthday and expiredCard must parse, because the
        // parsed value is dereferenced with !!.
        val birthDate = DateUtils.fromDateString(userData["birthday"].asString)
        preferences["birthday"] = birthDate!!.time

        // A null email leaves the previously stored email unchanged.
        if (!userData["email"].isJsonNull) {
            preferences["email"] = userData["email"].asString;
        }

        preferences["cardNumber"] = userData["cardNumber"].asString;

        val cardExpiredDate = DateUtils.fromDateString(userData["expiredCard"].asString);
        preferences["expiredCard"] = cardExpiredDate!!.time

        preferences["isVerified"] = userData["isVerified"].asBoolean
        preferences["cardFrontURL"] = userData["cardFrontURL"].asString

        preferences["cardBackURL"] = userData["cardBackURL"].asString
        preferences["signImageURL"] = userData["signImageURL"].asString
        preferences["personImageURL"] = userData["personImageURL"].asString
        preferences["totalReferrals"] = userData["totalReferrals"].asInt
        preferences["code"] = userData["code"].asString
        preferences["point"] = userData["point"].asInt

        if (!userData["photoProfile"].isJsonNull) {
            preferences.set("photoProfile", userData.get("photoProfile").asString)
        }

        if (!userData["photoProfile"].isJsonNull) {
            preferences.set("photoProfile", userData.get("photoProfile").asString)
        }

        // A null reason is stored as an empty string, so a reason from an earlier response does
        // not linger.
        if (!userData["rejectedReason"].isJsonNull) {
            preferences.set("rejectedReason", userData.get("rejectedReason").asString)
        }else{
            preferences.set("rejectedReason", "")
        }

        // Records the current time under the key "user", so Sync.isNeeded can tell how old this
        // copy is.
        Sync.setSyncTime(context, "user")
    }

    /**
     * Rates are kept as floats and fees and points as ints. All of them must be present and
     * non-null.
     */
    fun saveSyncData(context: Context, settingsData: JsonObject) {
        val preferences = Preferences(context)

        preferences["kurs"] = settingsData["kurs"].asFloat;
        preferences["indonesiaKurs"] = settingsData["indonesiaKurs"].asFloat;
        preferences["philippinesKurs"] = settingsData["philippinesKurs"].asFloat;
        preferences["faq"] = settingsData["faq"].asString;
        preferences["privacyPolicy"] = settingsData["privacyPolicy"].asString;
        preferences["adminFee"] = settingsData["adminFee"].asInt;
        preferences["bankDepositAdminFee"] = settingsData["bankDepositAdminFee"].asInt;
        preferences["cashPickupAdminFee"] = settingsData["cashPickupAdminFee"].asInt;
        preferences["indonesiaAdminFee"] = settingsData["indonesiaAdminFee"].asInt;
        preferences["referralPoint"] = settingsData["referralPoint"].asInt;
        preferences["remittancePoint"] = settingsData["remittancePoint"].asInt;

        // Each optional contact field below is written only when non-null, so a null keeps the
        // earlier value.
        if (!settingsData["facebookUrlShopping"].isJsonNull) {
            preferences.set("facebookUrlShopping", settingsData["facebookUrlShopping"].asString)
        }

        if (!settingsData["boxLineId"].isJsonNull) {
            preferences.set("boxLineId", settingsData["boxLineId"].asString)
        }

        if (!settingsData["remittanceLineId"].isJsonNull) {
            preferences.set("remittanceLineId", settingsData["remittanceLineId"].asString)
        }

        if (!settingsData["boxCallCenter"].isJsonNull) {
            preferences.set("boxCallCenter", settingsData["boxCallCenter"].asString)
        }

        if (!settingsData["remittanceCallCenter"].isJsonNull) {
            preferences.set("remittanceCallCenter", settingsData["remittanceCallCenter"].asString)
        }
    }

    fun clear(context: Context) {
        val preferences = Preferences(context)
        // Clears the default store, which holds the session key, so isAuthenticated becomes false
        // afterwards.
        preferences.clear()

        val realm = Realm.getDefaultInstance()
        // deleteAll has to run inside a transaction, and it removes every object in the default
        // Realm.
        realm.beginTransaction()
        realm.deleteAll()
        realm.commitTransaction()

        val intent = Intent(context, SplashScreenActivity::class.java)
        // CLEAR_TASK together with NEW_TASK drops the whole back stack, so Back cannot return to a
        // signed-in screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)

        (context as Activity).finish()
    }
}

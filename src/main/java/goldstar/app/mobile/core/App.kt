/*
 * The Application entry point that readies Realm and Fresco before any activity runs. It also
 * offers refreshFcmToken, so screens can fetch the current push token into Preferences.
 */
package goldstar.app.mobile.core

import android.app.Application
import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.messaging.FirebaseMessaging
import goldstar.app.mobile.models.Migration
import io.realm.Realm
import io.realm.RealmConfiguration

/**
 * Sets up Realm and Fresco before any screen opens.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Realm.init(this)
        // Migration takes stores from version 0, 1 or 2 up to 3.
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().schemaVersion(3).migration(Migration()).build())
        Fresco.initialize(this)
    }

    companion object {
        /**
         * Stores the current push token under "fcmToken", as onNewToken does.
         */
        fun refreshFcmToken(context: Context) {
            // The token arrives asynchronously. The stored value changes only on success and
            // otherwise keeps its old value.
            FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                Preferences(context)["fcmToken"] = token
            }
        }
    }
}

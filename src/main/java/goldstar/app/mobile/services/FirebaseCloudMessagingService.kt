/*
 * Handles Firebase push messages. onNewToken stores the registration token in Preferences under
 * "fcmToken". onMessageReceived saves each message as a Notification row in the default Realm and
 * sets the launcher badge to the number of unread rows. It then stores any user, transfer or
 * kardus data embedded in the message, and finally shows the system notification. Persistence
 * comes before display, so the stored state is already updated when the notification appears.
 */
package goldstar.app.mobile.services

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.core.Session
import goldstar.app.mobile.models.Notification
import goldstar.app.mobile.models.RequestKardus
import goldstar.app.mobile.models.Transfer
import io.realm.Realm
import me.leolin.shortcutbadger.ShortcutBadger

class FirebaseCloudMessagingService: FirebaseMessagingService() {

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        Preferences(this).set("fcmToken", newToken)

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val id = data["id"]
        val created = data["created"]
        val body = data["body"]
        val title = data["title"]
        // Null when the payload has no image key; this value chooses which display call runs at
        // the end.
        var imageURL: String? = if (data.containsKey("image")) data["image"] else null

        val defaultInstance = Realm.getDefaultInstance()

        // Declared outside the transaction so the record filled in inside it can still be used for
        // display afterwards.
        var newNotification = Notification()

        defaultInstance.executeTransaction {
            newNotification = Notification()

            // The id and created values must be present numeric strings. Otherwise `!!` or the
            // number conversion throws, Realm cancels the transaction and nothing below runs.
            newNotification.id = id!!.toInt()
            newNotification.title = title
            newNotification.body = body
            newNotification.created = DateUtils.fromUnixTime(created!!.toLong())
            newNotification.isActive = true
            newNotification.imageURL = imageURL

            defaultInstance.copyToRealmOrUpdate(newNotification)
        }

        // Counts every stored Notification whose isRead is false, not only this message, so the
        // badge reflects all unread items.
        val results = defaultInstance.where(Notification::class.java).equalTo("isRead", false).findAll()

        ShortcutBadger.applyCount(this, results.size)
        // Closed here because each block below opens and closes its own Realm instance.
        defaultInstance.close()

        if (data.containsKey("user")) {
            // Each optional payload is a JSON string. A value that does not parse, or is not an
            // object, throws before that block's write.
            val element = JsonParser().parse(data.getValue("user"))
            val userData = element.asJsonObject
            // `use` closes this instance even if saveUserData throws inside the transaction.
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    Session.saveUserData(this, userData)
                }
            }
        }

        if (data.containsKey("transfer")) {
            val element = JsonParser().parse(data.getValue("transfer"))
            val transferData = element.asJsonObject

            val transferRealm = Realm.getDefaultInstance()

            transferRealm.executeTransaction { Transfer.fromJSON(transferRealm, transferData) }
            transferRealm.close()
        }

        if (data.containsKey("kardus")) {
            val element = JsonParser().parse(data.getValue("kardus"))
            val kardusData = element.asJsonObject

            val kardusRealm = Realm.getDefaultInstance()

            kardusRealm.executeTransaction { RequestKardus.fromJSON(kardusRealm, kardusData) }
            kardusRealm.close()
        }

        if (newNotification.imageURL != null) {
            newNotification.createNotificationWithImage(this)
        } else {
            newNotification.createNotification(this)
        }
    }
}

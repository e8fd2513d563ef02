/*
 * Stores the server's notifications in Realm and shows them as Android system notifications.
 * fromJSONArray must run inside the caller's write transaction: it first marks every stored row
 * inactive, then upserts each response through fromJSON, which makes that row active again. After
 * that, active() returns exactly the latest list, newest first. builder and post share the row id,
 * which serves both as the notification id and as the PendingIntent request code.
 * createNotificationWithImage posts once right away and again from Ion's callback, reusing the
 * same builder.
 */
package goldstar.app.mobile.models

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.core.DateUtils

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.Sort
import io.realm.annotations.PrimaryKey

import java.util.Date

/**
 * One row per server id; isActive is true only for rows found in the last list passed to
 * fromJSONArray.
 */
open class Notification : RealmObject() {
    @PrimaryKey
    var id: Int = 0
    var title: String? = null
    var body: String? = null
    var imageURL: String? = null
    var created: Date? = null
    var isRead: Boolean = false
    /**
     * Stays null when the response leaves out "action" or sends JSON null; otherwise it holds an
     * Action ordinal, e.g. 1 for COMPLETE_PROFILE.
     */
    var action: Int? = null
    var isActive: Boolean = false

    /**
     * The server's action value is the ordinal.
     */
    enum class Action {
        /**
         * Server values are positions in this list (0 for NULL, 1 for COMPLETE_PROFILE), so adding
         * a constant anywhere but the end changes what stored values mean.
         */
        NULL, COMPLETE_PROFILE
    }

    /**
     * Shows only title and body; imageURL is not used on this path.
     */
    fun createNotification(context: Context) {
        post(context, builder(context))
    }

    /**
     * Posts the plain notification at once, then reposts it with the picture when the image has
     * been fetched in the background. A failed fetch leaves the plain one.
     */
    fun createNotificationWithImage(context: Context) {
        val builder = builder(context)
        post(context, builder)
        // The callback runs after this method has returned. It adds the picture to the builder
        // captured above, so the repost keeps the title, text and tap intent, and setOnlyAlertOnce
        // stops it from alerting a second time.
        Ion.with(context.applicationContext).load(imageURL).asBitmap().setCallback { _, bitmap ->
            if (bitmap != null) {
                post(context, builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap)))
            }
        }
    }

    /**
     * Tapping opens MainActivity in a new task and dismisses the notification. Using id as the
     * request code gives each notification id its own PendingIntent instead of one shared by all
     * of them.
     */
    private fun builder(context: Context): NotificationCompat.Builder {
        val intent = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE))
    }

    /**
     * The notification id is the row id, so a repeated id replaces the shown notification.
     */
    private fun post(context: Context, builder: NotificationCompat.Builder) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 a notification needs a channel to be shown, so the channel is
            // created before every notify; creating it again with the same CHANNEL_ID leaves the
            // single channel in place.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        manager.notify(id, builder.build())
    }

    companion object {
        const val CHANNEL_ID = "notifications"

        /**
         * Needs an open write transaction. Stored notifications absent from responses stay stored
         * but inactive.
         */
        fun fromJSONArray(realm: Realm, responses: JsonArray): RealmList<Notification> {
            // The stored rows are already managed, so the write goes straight back to the store.
            // Rows that appear in responses are switched back on by fromJSON in the loop below.
            for (notification in realm.where(Notification::class.java).findAll()) {
                notification.isActive = false
                realm.copyToRealmOrUpdate(notification)
            }

            // The list holds the unmanaged objects that fromJSON returns, in response order, not
            // the managed copies in the store.
            val notifications = RealmList<Notification>()
            for (response in responses) {
                notifications.add(fromJSON(realm, response.asJsonObject))
            }
            return notifications
        }

        /**
         * "id", "title", "body", "created" and "isRead" are required: if one is missing or JSON
         * null, the call throws partway through, and ending the transaction is left to the caller.
         */
        fun fromJSON(realm: Realm, response: JsonObject): Notification {
            val notification = Notification()

            notification.id = response["id"].asInt
            notification.title = response["title"].asString
            notification.body = response["body"].asString
            notification.created = DateUtils.fromUnixTime(response["created"].asLong)
            notification.isRead = response["isRead"].asBoolean
            // The row was in the latest response, so this undoes the deactivation done by
            // fromJSONArray.
            notification.isActive = true

            // "image" and "action" may be JSON null or left out.
            response["image"]?.let { if (!it.isJsonNull) notification.imageURL = it.asString }
            response["action"]?.let { if (!it.isJsonNull) notification.action = it.asInt }

            // An upsert by id replaces every field of a stored row, so an imageURL or action
            // stored earlier becomes null when this response leaves it out.
            realm.copyToRealmOrUpdate(notification)
            return notification
        }

        /**
         * Reads the default Realm on the calling thread; a row that is found is a managed object
         * tied to that thread.
         */
        fun get(id: Int): Notification? {
            return Realm.getDefaultInstance().where(Notification::class.java)
                .equalTo("id", id)
                .findFirst()
        }

        /**
         * Newest first.
         */
        fun active(): RealmResults<Notification> {
            // The results are live, so later writes to isActive or created show up in them without
            // querying again.
            return Realm.getDefaultInstance().where(Notification::class.java)
                .equalTo("isActive", true)
                .findAll()
                .sort("created", Sort.DESCENDING)
        }
    }
}

/*
 * Shows one stored Notification, chosen by the "id" extra, with its title, body, creation time and
 * an optional image. A complete-profile button appears only when the notification's action asks
 * for it and the user is not verified. For an unread notification, the screen posts its id to the
 * read endpoint while a loading dialog is shown. On success, the returned JSON is written back to
 * Realm and the launcher badge is set to the number of unread notifications stored.
 */
package goldstar.app.mobile.activities.notifications

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.facebook.drawee.drawable.ScalingUtils
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response
import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.activities.auth.RegisterActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Notification

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_notification_details.*

import me.leolin.shortcutbadger.ShortcutBadger

class NotificationDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_details)

        setActionBarTitle(getResourcesString(R.string.message_detail))

        val id = intent.getIntExtra("id", 0)
        // An id that matches no stored notification makes get return null, and the !! throws.
        val notification = Notification.get(id)!!
        titleTextView.text = notification.title
        bodyTextView.text = notification.body
        createdTextView.text = DateUtils.getSimpleDateTime(notification.created!!)

        // Display image
        if (notification.imageURL != null) {
            image.visibility = View.VISIBLE
            image.setImageURI(notification.imageURL)
            image.hierarchy.setPlaceholderImage(R.mipmap.placeholder, ScalingUtils.ScaleType.FIT_CENTER)
        }

        val action = notification.action
        // The action is stored as an int and compared with the enum's ordinal, so reordering
        // Notification.Action changes which stored value matches.
        val completeProfileValue = Notification.Action.COMPLETE_PROFILE.ordinal
        if (action != null && action == completeProfileValue && !Preferences(this).getBoolean("isVerified")) {
            actionButton.visibility = View.VISIBLE
            actionButton.text = getResourcesString(R.string.complete_profile)
            actionButton.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(this@NotificationDetailsActivity, RegisterActivity::class.java)
                    intent.putExtra("isUpdate", true)
                    startActivity(intent)
                    // Finishing this activity means that going back from registration skips this
                    // details screen.
                    finish()
                }
            })
        }

        // Notifications that are already read skip the request entirely, so the badge is left as
        // it was.
        if (notification.isRead) return

        val params = API.getJSONParams(this)
        params.addProperty("id", notification.id)
        val dialog = LoadingDialog(this)
        dialog.show()
        val request = API.createPostRequest(this, "notifications/is-read/", params)!!
        request.setCallback(object : FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                // The dialog is dismissed on every completion, including errors, before the
                // response is handled.
                Utils.dismissDialog(dialog)
                API.handleIonResponse(this@NotificationDetailsActivity, result, object: API.responseHandler {
                    override fun onSuccess(response: JsonObject) {
                        val realm = Realm.getDefaultInstance()
                        // The unread query below runs after this transaction commits, so its count
                        // includes whatever fromJSON wrote for this notification.
                        realm.executeTransaction {
                            Notification.fromJSON(realm, response)
                        }

                        // Update badge count
                        val notifications = realm.where(Notification::class.java)
                                .equalTo("isRead", false)
                                .findAll()
                        // For example, with 3 unread notifications left in Realm, the badge shows
                        // 3.
                        ShortcutBadger.applyCount(this@NotificationDetailsActivity, notifications.size)
                    }
                })
            }
        })
    }
}

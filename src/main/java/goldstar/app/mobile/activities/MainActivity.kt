/*
 * Hosts four bottom-navigation tabs, routes intent extras to detail screens and keeps an
 * unread-notification badge current. Each tab selection replaces the fragment in R.id.content with
 * a new instance. onCreate selects the home tab, then applies an optional "initial" tab. For every
 * nonzero ID extra, it selects the transaction tab and starts the matching detail activity. The
 * Realm opened in onCreate is closed in onDestroy. Between onResume and onPause, a change listener
 * on all Notification rows calls setupNotificationBadge, which redraws the badge only when the
 * unread count changes.
 */
package goldstar.app.mobile.activities

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem

import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.exchanges.ExchangeDetailsActivity
import goldstar.app.mobile.activities.karduses.PickupKardusDetailsActivity
import goldstar.app.mobile.activities.karduses.RequestKardusDetailsActivity
import goldstar.app.mobile.activities.orders.OrderDetailsActivity
import goldstar.app.mobile.activities.tabs.HomeFragment
import goldstar.app.mobile.activities.tabs.NotificationFragment
import goldstar.app.mobile.activities.tabs.ProfileFragment
import goldstar.app.mobile.activities.transactions.TransactionFragment
import goldstar.app.mobile.activities.transfers.TransferDetailsActivity
import goldstar.app.mobile.models.Notification

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults

import q.rorbin.badgeview.QBadgeView

class MainActivity : BaseActivityWithoutAppBar() {
    lateinit var realm: Realm
    lateinit var notifications: RealmResults<Notification>
    lateinit var badgeView: QBadgeView
    /**
     * Unread count last drawn on the badge. It starts at 0, so no badge is bound until the count
     * first differs from 0.
     */
    var notificationUnread: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        realm = Realm.getDefaultInstance()
        badgeView = QBadgeView(this)

        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                val fragment: Fragment
                val id = item.itemId
                if (id == R.id.home_tab) {
                    fragment = HomeFragment()
                } else if (id == R.id.notification_tab) {
                    fragment = NotificationFragment()
                } else if (id == R.id.transaction_tab) {
                    fragment = TransactionFragment()
                } else {
                    // Any item ID not matched above gets ProfileFragment.
                    fragment = ProfileFragment()
                }

                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.content, fragment)
                // Allowing state loss lets the swap run even after the activity state was saved,
                // where a plain commit would throw.
                transaction.commitAllowingStateLoss()

                item.setChecked(true)
                // Returning false tells the view not to mark the item selected, which is why the
                // item is checked by hand above.
                return false
            }
        })
        // Selecting programmatically runs the listener above, so this loads HomeFragment as the
        // first content.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setSelectedItemId(R.id.home_tab)

        var initial = intent.getIntExtra("initial", 0)
        if (initial != 0) {
            findViewById<BottomNavigationView>(R.id.bottomNavigationView).setSelectedItemId(initial)
        }

        // Each ID extra defaults to 0, meaning absent. If several are nonzero, each detail
        // activity is started in turn, the last one on top.
        var transferId = intent.getIntExtra("transferID", 0)
        if (transferId != 0) {
            findViewById<BottomNavigationView>(R.id.bottomNavigationView).setSelectedItemId(R.id.transaction_tab)
            var intent = Intent(this, TransferDetailsActivity::class.java)
            intent.putExtra("id", transferId)
            startActivity(intent)
        }

        var requestKardusId = intent.getIntExtra("requestKardusID", 0)
        if (requestKardusId != 0) {
            findViewById<BottomNavigationView>(R.id.bottomNavigationView).setSelectedItemId(R.id.transaction_tab)
            var intent = Intent(this, RequestKardusDetailsActivity::class.java)
            intent.putExtra("id", requestKardusId)
            startActivity(intent)
        }

        var pickupKardusId = intent.getIntExtra("pickupKardusID", 0)
        if (pickupKardusId != 0) {
            findViewById<BottomNavigationView>(R.id.bottomNavigationView).setSelectedItemId(R.id.transaction_tab)
            var intent = Intent(this, PickupKardusDetailsActivity::class.java)
            intent.putExtra("id", pickupKardusId)
            startActivity(intent)
        }

        var exchangeId = intent.getIntExtra("exchangeID", 0)
        if (exchangeId != 0) {
            findViewById<BottomNavigationView>(R.id.bottomNavigationView).setSelectedItemId(R.id.transaction_tab)
            var intent = Intent(this, ExchangeDetailsActivity::class.java)
            intent.putExtra("id", exchangeId)
            startActivity(intent)
        }

        var orderId = intent.getIntExtra("orderID", 0)
        if (orderId != 0) {
            findViewById<BottomNavigationView>(R.id.bottomNavigationView).setSelectedItemId(R.id.transaction_tab)
            var intent = Intent(this, OrderDetailsActivity::class.java)
            intent.putExtra("id", orderId)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()

        setupNotificationBadge()

        // A fresh query is made on each resume, and the badge is updated once directly because the
        // listener only fires on later changes.
        notifications = realm.where(Notification::class.java).findAll()
        notifications.addChangeListener(object: RealmChangeListener<RealmResults<Notification>> {
            override fun onChange(results: RealmResults<Notification>) {
                setupNotificationBadge()
            }
        })
    }

    override fun onPause() {
        super.onPause()

        // Removes the listener added in onResume so no badge updates run while paused. onResume
        // always runs first, so notifications is already set here.
        notifications.removeAllChangeListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    fun setupNotificationBadge() {
        // Counts rows with isRead false from the Notification.active() query. If the count matches
        // the one last drawn, nothing is redrawn. Example: with 0 stored and 3 unread, the badge
        // is bound and shows 3, and a later change that leaves 3 unread returns early.
        val unread = Notification.active().where().equalTo("isRead", false).count().toInt()
        if (unread == notificationUnread) {
            return
        }

        // The badge is attached to the third item of the bottom navigation menu
        val menuView = findViewById<BottomNavigationView>(R.id.bottomNavigationView).getChildAt(0) as BottomNavigationMenuView
        // Index 2 follows menu order, so the badge moves if the tabs are reordered.
        val itemView = menuView.getChildAt(2)
        // The single badgeView is bound to the item again each time the count changes.
        val badge = badgeView.bindTarget(itemView)
                .setBadgeGravity(Gravity.END or Gravity.TOP)
                .setGravityOffset(15F, 1F, true)
        badge.setBadgeNumber(unread)

        notificationUnread = unread
    }
}

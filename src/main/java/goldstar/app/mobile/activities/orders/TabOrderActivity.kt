/*
 * Hosts the ordering screens behind a bottom navigation bar, swapping HomeOrderFragment,
 * CartFragment or FavoritFragment into R.id.content as items are picked. onCreate wires the
 * listener and selects the home tab, then switches to the "initial" extra's item if one is given.
 * It then starts syncData(), which fetches products and categories and stores both in Realm within
 * one transaction. Each onResume redraws the cart badge from Cart.totalItems.
 */
package goldstar.app.mobile.activities.orders

import android.os.Bundle
import android.view.Gravity

import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivityWithoutAppBar
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.BottomNavigationViewHelper
import goldstar.app.mobile.core.Cart
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.models.Category
import goldstar.app.mobile.models.Product

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_tab_order.*

import q.rorbin.badgeview.QBadgeView

class TabOrderActivity : BaseActivityWithoutAppBar() {
  /**
   * Created once in onCreate and rebound to the tab's item view on every resume.
   */
  lateinit var badgeView: QBadgeView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_tab_order)

    badgeView = QBadgeView(this)

    bottomNavigationView.setOnNavigationItemSelectedListener {
      val fragment: Fragment = when (it.itemId) {
        R.id.home_tab -> {
          HomeOrderFragment()
        }
        R.id.cart_tab -> {
          CartFragment()
        }
        else -> {
          FavoritFragment()
        }
      }
      // commitAllowingStateLoss lets the swap go through even after the activity state has been
      // saved, instead of throwing.
      supportFragmentManager.beginTransaction().replace(R.id.content, fragment)
          .commitAllowingStateLoss()

      it.isChecked = true
      // The listener returns false, so the picked item is marked checked by hand just above.
      false
    }
    BottomNavigationViewHelper.disableShiftMode(bottomNavigationView)
    // Selecting the home tab runs the listener, so the home fragment is loaded before any
    // "initial" item replaces it.
    bottomNavigationView.selectedItemId = R.id.home_tab

    val initial = intent.getIntExtra("initial", 0)
    if (initial != 0) {
      bottomNavigationView.selectedItemId = initial
    }

    syncData()
  }

  override fun onResume() {
    super.onResume()

    setupCartBadge()
  }

  fun setupCartBadge() {
    val bottomNavigationMenuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
    // The badge attaches to the second item view (index 1), centred horizontally at its top.
    val v = bottomNavigationMenuView.getChildAt(1)

    val badge =
        badgeView.bindTarget(v).setBadgeGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP)
            .setGravityOffset(
                15f, 1f, true
            )

    badge.setBadgeNumber(Cart.totalItems)
  }

  private fun syncData() {
    val loading = LoadingDialog(this)
    loading.show()

    val future = API.createGetRequest(this, "sync/products", API.getJSONParams(this))
    future!!.setCallback(object : FutureCallback<Response<JsonObject>> {
      override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {
        loading.dismiss()
        API.handleIonResponse(this@TabOrderActivity, response, object : API.responseHandler {
          override fun onSuccess(response: JsonObject) {

            val realm = Realm.getDefaultInstance()
            realm.executeTransaction(object : Realm.Transaction {
              override fun execute(realm: Realm) {
                Product.fromJSONArray(
                    realm, response.getAsJsonArray("products")
                )
                Category.fromJSONArray(
                    realm, response.getAsJsonArray("categories")
                )
              }
            })
          }
        })
      }
    })
  }
}

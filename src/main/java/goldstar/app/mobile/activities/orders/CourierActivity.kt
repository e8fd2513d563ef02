/*
 * Shows the courier screen: it inflates activity_courier and titles the action bar "Kurir", with
 * no other logic.
 */
package goldstar.app.mobile.activities.orders

import android.os.Bundle
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity

class CourierActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_courier)
        setActionBarTitle("Kurir")
    }
}

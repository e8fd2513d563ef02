/*
 * Loads the products of one category from the server and shows them in a two-column grid. onCreate
 * looks up the category from the "id" extra and shows a loading dialog. It then posts that
 * category id to "products/search". On success it writes the returned products into Realm and only
 * then calls setupUI, which depends on products having been assigned in that callback.
 */
package goldstar.app.mobile.activities.orders

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.adapters.ProductAdapter
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.models.Category
import goldstar.app.mobile.models.Product
import io.realm.Realm
import io.realm.RealmList
import kotlinx.android.synthetic.main.activity_category_product.*

class CategoryProductActivity : BaseActivity() {

    private lateinit var products: RealmList<Product>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_product)

        // The id defaults to 0 when the extra is absent, and the !! fails if no stored category
        // has that id.
        val category = Category.get(intent.getIntExtra("id", 0))!!

        setActionBarTitle(category.name!!)

        val json = API.getJSONParams(this)
        json.addProperty("category", category.id)

        val dialog = LoadingDialog(this)
        dialog.show()

        val future = API.createPostRequest(this, "products/search", json)
        future!!.setCallback(object : FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                // Dismissed before the response is handled, so the dialog closes on both errors
                // and success.
                dialog.dismiss()
                API.handleIonResponse(this@CategoryProductActivity, result, object : API.responseHandler {
                    override fun onSuccess(response: JsonObject) {
                        val realm = Realm.getDefaultInstance()
                        realm.executeTransaction {

                            // Runs inside executeTransaction with the same realm passed in, so any
                            // writes fromJSONArray makes there are committed together.
                            products = Product.fromJSONArray(realm, response.getAsJsonArray("products"))
                        }
                        realm.close()

                        // Called after the transaction, so products is assigned before the adapter
                        // reads it.
                        setupUI()
                    }
                })
            }
        })
    }

    private fun setupUI() {
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = ProductAdapter(this, products, R.layout.item_product)
    }
}

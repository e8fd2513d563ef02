/*
 * Searches products by a typed key and shows the results in a two-column grid. A search starts
 * from the keyboard's search action, from searchIconOnClick, or right away in onCreate when the
 * launching intent carries a true "filter" extra. search() posts the key to products/search behind
 * a loading dialog, adding the "category" extra when it is nonzero. On success it writes the
 * returned products to Realm inside a transaction and keeps them in products. Only then does
 * setupUI() bind them to the RecyclerView.
 */
package goldstar.app.mobile.activities.orders

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response

import goldstar.app.mobile.R
import goldstar.app.mobile.adapters.ProductAdapter
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.models.Product

import io.realm.Realm
import io.realm.RealmList

import kotlinx.android.synthetic.main.activity_search_product.*

class SearchProductActivity : AppCompatActivity() {
  // Assigned only by a successful search, so setupUI() must not run before one has completed, or
  // it throws on the uninitialized property.
  private lateinit var products: RealmList<Product>

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_search_product)

    keyEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
      override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the search action; any other action returns false and keeps its
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          search()
          return true
        }

        return false
      }
    })

    if (intent.getBooleanExtra("filter", false)) {
      search()
    }
  }

  private fun search() {
    val params = API.getJSONParams(this)
    params.addProperty("key", keyEditText.text.toString())
    val category = intent.getIntExtra("category", 0)
    // A category of 0 means the intent had no category extra, so the search is not narrowed.
    if (category != 0) {
      params.addProperty("category", category)
    }

    val loading = LoadingDialog(this)
    loading.show()

    val future = API.createPostRequest(this, "products/search", params)
    future!!.setCallback(object : FutureCallback<Response<JsonObject>> {
      override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {
        loading.dismiss()
        API.handleIonResponse(this@SearchProductActivity, response, object : API.responseHandler {
          override fun onSuccess(response: JsonObject) {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction(object : Realm.Transaction {
              override fun execute(realm: Realm) {
                products = Product.fromJSONArray(
                    realm, response.getAsJsonArray("products")
                )
              }
            })
            setupUI()
          }
        })
      }
    })
  }

  fun setupUI() {
    recyclerSearch.layoutManager = GridLayoutManager(this, 2)
    recyclerSearch.adapter = ProductAdapter(this, products, R.layout.item_product)
  }

  fun searchIconOnClick(view: View) {
    search()
  }
}

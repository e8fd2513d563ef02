/*
 * Shows one product's detail screen. onCreate loads the stored product named by the "id" extra,
 * then syncDetailProduct fetches fresh details, writes them to Realm and only then calls setupUI
 * to fill the views. setupUI builds an image pager whose auto-scroll Runnable is posted in
 * onResume and removed in onPause, both on the shared handler. Favorite state lives in
 * productFavorite, which setupFavorite re-reads from Realm after each add or remove request
 * finishes. Buy-now and add-to-cart open VariantDetailsDialog only when some variant has non-zero
 * stock.
 */
package goldstar.app.mobile.activities.orders

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivityWithoutAppBar
import goldstar.app.mobile.adapters.ImageAdapter
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.Cart
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Product
import goldstar.app.mobile.models.ProductFavorite

import io.realm.Realm

import me.relex.circleindicator.CircleIndicator

class ProductDetailsActivity : BaseActivityWithoutAppBar() {

    lateinit var product : Product

    val handler: Handler = Handler()
    /**
     * Assigned only in setupUI, which runs after a successful sync. Before then, onResume and
     * onPause would hit an uninitialized lateinit, which throws a RuntimeException; that is what
     * their empty catches absorb.
     */
    lateinit var runnable:Runnable
    var productFavorite: ProductFavorite? = null
    // Held for the screen's life: productFavorite is read through it. Closed in onDestroy.
    private val realm: Realm = Realm.getDefaultInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)

        // A missing extra gives id 0. The !! throws if Product.get finds nothing for the id.
        product = Product.get(intent.getIntExtra("id", 0))!!

        syncDetailProduct()
    }

    fun setupUI() {
        findViewById<TextView>(R.id.nameTextView).text = product.name

        findViewById<TextView>(R.id.stokTextView).text = product.totalStock().toString()

        // A discountedPrice of 0.0 means no discount. With price 1200 and discountedPrice 900,
        // discountedPriceTextView shows the 1200 struck through and priceTextView shows the 900.
        // Otherwise only priceTextView is set.
        if (product.discountedPrice != 0.0) {
            findViewById<TextView>(R.id.discountedPriceTextView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.discountedPriceTextView).text = "NT$ " + Utils.addThousandSeparator(product.price!!, '.')
            findViewById<TextView>(R.id.priceTextView).text = "NT$ " + Utils.addThousandSeparator(product.discountedPrice, '.')

            findViewById<TextView>(R.id.discountedPriceTextView).paintFlags = findViewById<TextView>(R.id.discountedPriceTextView).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        } else {
            findViewById<TextView>(R.id.priceTextView).text = "NT$ " + Utils.addThousandSeparator(product.price!!, '.')
        }

        if (product.description.isNullOrEmpty()) {
            findViewById<TextView>(R.id.detailsTextView).setText("-")
        } else {
            findViewById<TextView>(R.id.detailsTextView).setText(product.description)

        }

        // Each photo must have a non-null photoUrl, or the !! throws while the screen is being
        // built.
        var imageUrls = ArrayList<String>()
        for (photo in product.photos) {
            imageUrls.add(photo.photoUrl!!)
        }

        val imageAdapter = ImageAdapter(this, imageUrls)
        findViewById<ViewPager>(R.id.viewPager).adapter = imageAdapter
        // The returned Runnable is the one onResume posts and onPause removes, so each step goes
        // through the same handler.
        runnable = imageAdapter.setAutoScroll(findViewById(R.id.viewPager), handler)

        findViewById<CircleIndicator>(R.id.circleIndicator).setViewPager(findViewById(R.id.viewPager))

        if (Cart.getTotalItems() == 0) {
            findViewById<ImageView>(R.id.cartIcon).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.cartIcon).visibility = View.VISIBLE
        }

        setupFavorite()

        // The product is checked only after the views are filled. An inactive product shows a
        // toast and closes the screen.
        if (!product.isActive!!) {
            Toast.makeText(this, "Maaf produk sedang tidak tersedia", Toast.LENGTH_SHORT).show()
            finish()
        }

    }

    /**
     * The loading dialog is dismissed before the response is handled, whether the request
     * succeeded or failed. setupUI runs only on success, so after a failure the screen keeps its
     * layout defaults.
     */
    private fun syncDetailProduct() {
        val params = API.getJSONParams(this)
        params.addProperty("id", product.id)

        val progressDialog = LoadingDialog(this)
        progressDialog.show()

        val future = API.createGetRequest(this, "products/details", params)
        future!!.setCallback(object : FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                Utils.dismissDialog(progressDialog)
                API.handleIonResponse(this@ProductDetailsActivity, result, object : API.responseHandler {
                    override fun onSuccess(body: JsonObject) {
                        // The response is written inside a transaction on this activity's realm
                        // before setupUI reads product.
                        realm.executeTransaction {
                            Product.fromJSON(realm, body)
                        }

                        setupUI()

                    }
                })
            }
        })

    }

    fun cartIconOnClick(view : View) {
        val orderIntent = Intent(this, TabOrderActivity::class.java)
        // Tells TabOrderActivity to open on the cart tab.
        orderIntent.putExtra("initial", R.id.cart_tab)
        startActivity(orderIntent)
    }

    fun chatOnClick(view : View) {
        // The product name is built into the text passed to Utils.openWA.
        val message = "Hello Kedai Mawar, Saya ingin bertanya mengenai produk ${product.name}"
        Utils.openWA(this, message)
    }

    fun buyNow(view : View) {
        // Counts variants whose stock is not 0. Stocks [0, 0], or no variants at all, give 0L and
        // show the toast. Stocks [0, 3] give 1, and the dialog opens.
        if (product.variants.where().notEqualTo("stock", 0).count() == 0L) {
            Toast.makeText(this, "Maaf stock produk sedang kosong", Toast.LENGTH_SHORT).show()
            return
        }

        // The boolean is true here for buy-now and false in cartOnClick. Both pass the same
        // product id.
        val variantDialog = VariantDetailsDialog(product.id, true)
        variantDialog.show(supportFragmentManager, variantDialog.tag)
    }

    fun cartOnClick(view : View) {
        if (product.variants.where().notEqualTo("stock", 0).count() == 0L) {
            Toast.makeText(this, "Maaf stock produk sedang kosong", Toast.LENGTH_SHORT).show()
            return
        }

        val variantDialog = VariantDetailsDialog(product.id, false)
        variantDialog.show(supportFragmentManager, variantDialog.tag)
    }

    fun courierOnClick(view : View) {
        startActivity(Intent(this, CourierActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        try {
            // The first scroll step fires 2500 ms after the screen resumes.
            handler.postDelayed(runnable, 2500)
        } catch (e: RuntimeException) {
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            handler.removeCallbacks(runnable)
        } catch (e: RuntimeException) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    fun setupFavorite() {
        // Matches on the linked product's id. A null result means the product is not a favorite
        // and selects the outline icon.
        productFavorite = realm.where(ProductFavorite::class.java).equalTo("product.id", product.id).findFirst()

        if (productFavorite == null) {
            findViewById<ImageView>(R.id.favIcon).setImageResource(R.drawable.ic_favorite_stroke)
        } else {
            findViewById<ImageView>(R.id.favIcon).setImageResource(R.drawable.ic_favorite_fill)
        }
    }

    fun backIconOnClick(view : View) {
        finish()
    }

    fun favIconOnClick(view : View) {
        val progressDialog = LoadingDialog(this)
        progressDialog.show()

        if (productFavorite != null) {
            // The server removal runs first. The local record is deleted only in the callback, and
            // then setupFavorite re-queries and finds nothing.
            Utils.removeFavorite(this, productFavorite?.id!!, object : Utils.responseJSONHandler {
                override fun onFinish(body: JsonObject?) {
                    progressDialog.dismiss()

                    realm.executeTransaction {
                        productFavorite!!.deleteFromRealm()
                    }
                    setupFavorite()
                }
            })
        } else {
            Utils.addFavorite(this, product.id, object : Utils.responseJSONHandler {
                override fun onFinish(body: JsonObject?) {
                    progressDialog.dismiss()

                    realm.executeTransaction {
                        // This local variable shadows the field. Its id comes from the response's
                        // "id", so a body without one fails here.
                        var productFavorite = ProductFavorite()
                        productFavorite.id = body!!.get("id").asInt
                        productFavorite.product = product

                        // Inserts the record, or overwrites one with the same primary key, so
                        // setupFavorite's query then finds it and shows the filled icon.
                        it.copyToRealmOrUpdate(productFavorite)
                    }

                    setupFavorite()
                }
            })
        }
    }


}

/*
 * Covers the shop under Robolectric: the home tab with promos, category tiles and a paged product
 * grid, the category list, search, a product's screen with its variant dialog, the cart tab with
 * its server preview and ordering, favourites and order details. The private steps build on each
 * other: openShop signs in and waits for the products to be stored, openProduct waits for a
 * product screen to fill, openVariants and choose drive the variant dialog, and addToCart combines
 * them to put a product's first variant in the Cart. Much of the UI fills in after the screen
 * opens, so nearly every step waits with idleUntil or idles the main looper before reading views.
 * Expected prices and totals come from the test server's catalogue.
 */
package goldstar.app.mobile.orders

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import goldstar.app.mobile.AppTest
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.PromoDetailsActivity
import goldstar.app.mobile.activities.orders.AllCategoryActivity
import goldstar.app.mobile.activities.orders.CartFragment
import goldstar.app.mobile.activities.orders.CategoryProductActivity
import goldstar.app.mobile.activities.orders.CourierActivity
import goldstar.app.mobile.activities.orders.HomeOrderFragment
import goldstar.app.mobile.activities.orders.OrderDetailsActivity
import goldstar.app.mobile.activities.orders.ProductDetailsActivity
import goldstar.app.mobile.activities.orders.SearchProductActivity
import goldstar.app.mobile.activities.orders.TabOrderActivity
import goldstar.app.mobile.activities.orders.VariantDetailsDialog
import goldstar.app.mobile.core.Cart
import goldstar.app.mobile.models.Order
import goldstar.app.mobile.models.Product
import goldstar.app.mobile.models.ProductFavorite
import goldstar.app.mobile.models.Promo
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** H1–H7: the shop, its cart and orders. */
class ShopTest : AppTest() {

    /**
     * A shop promo is added on the server first, and the shop is reached through that promo's
     * button; the home tab is then checked from banner to paging and navigation.
     */
    @Test
    fun shopHomeShowsPromosCategoriesAndPagesTheProducts() {
        val id = server.addPromo("Belanja hemat", Promo.Action.TOKO.ordinal)
        signIn()
        // Home syncs the profile, which stores the promos; the shop promo's action opens the shop.
        launch<MainActivity>()
        // The promo must be stored before its details screen can show it.
        idleUntil { Promo.get(id) != null }
        val promo = launch<PromoDetailsActivity>(Intent().putExtra("id", id))
        // open returns the intent the submit button started, and the shop is launched from it.
        val shop = launch<TabOrderActivity>(promo.open(R.id.submitButton))
        val home = home(shop)

        assertEquals(View.VISIBLE, home.view<View>(R.id.bannerLayout).visibility)
        // One page, for the single promo added at the start of the test.
        assertEquals(1, home.view<androidx.viewpager.widget.ViewPager>(R.id.promoViewPager).adapter!!.count)
        val tiles = home.view<RecyclerView>(R.id.categoryRecyclerView).rows()
        assertEquals(listOf("Makanan", "Minuman", "Mi Instan", "Bumbu", "Makanan Ringan", "Kopi & Teh", "Perawatan",
            "Semua Kategori"), tiles.map { it.text(R.id.name) })
        // Nothing has been added to the Cart yet, so the badge is 0.
        assertEquals(0, shop.badgeView.badgeNumber)

        // Scrolling to the bottom asks for the products earlier than the last one shown, until a page is empty.
        val grid = home.view<RecyclerView>(R.id.productRecyclerView)
        val scroll = home.view<NestedScrollView>(R.id.nestedScrollView)
        var pages = 0
        // The loop ends once the grid's last row carries a product card (R.id.card1); a last row
        // without one keeps the paging going.
        while (grid.rows().last().findViewById<View>(R.id.card1) == null) {
            // check runs before the increment, so pages 0, 1 and 2 pass and the fourth pass fails
            // with IllegalStateException: at most three page requests.
            check(pages++ < 3)
            val before = grid.adapter!!.itemCount
            // Measures and lays out the window, so the scroll view and its child have real heights
            // for the target computed next.
            shop.window.decorView.layOut(480, 800)
            // Child height minus viewport height is the largest scroll offset, which puts the view
            // at its bottom.
            scroll.scrollTo(0, scroll.getChildAt(0).measuredHeight - scroll.measuredHeight)
            // The wait ends only when a page changes the item count.
            idleUntil { grid.adapter!!.itemCount != before }
        }
        val rows = grid.rows()
        println("Shop grid shown after $pages page request(s)")
        // The two cards of each row are flattened in order, so six names mean three rows of two.
        assertEquals(listOf("Kerupuk Udang", "Kopi Susu Sachet", "Teh Melati", "Sambal Botol", "Kecap Manis", "Mi Goreng 5 pcs"),
            rows.flatMap { listOf(it.text(R.id.name), it.text(R.id.name2)) })
        // The first row's second card shows 99 in price2 and 110 in discounted_price2, and 99 is
        // 10% off 110, which matches -10%.
        assertEquals(listOf("NT$ 99", "NT$ 110", "-10%"),
            listOf(R.id.price2, R.id.discounted_price2, R.id.discounted_percentage2).map { rows[0].text(it) })

        // rows[2].card2 is the sixth product, Mi Goreng 5 pcs, which is product id 1
        // (openProduct(1) shows that name).
        rows[2].findViewById<View>(R.id.card2).performClick()
        assertEquals(1, nextStarted(shop).getIntExtra("id", 0))
        // tiles[0] is Makanan, category id 1.
        tiles[0].performClick()
        assertEquals(1, nextStarted(shop).getIntExtra("id", 0))
        // tiles[7] is the last tile, Semua Kategori, which opens the full category list instead of
        // a single category.
        tiles[7].performClick()
        assertEquals(AllCategoryActivity::class.java.name, nextStarted(shop).component!!.className)
        home.view<View>(R.id.search).performClick()
        assertEquals(SearchProductActivity::class.java.name, nextStarted(shop).component!!.className)
        home.view<View>(R.id.backIcon).performClick()
        assertTrue(shop.isFinishing)

        // The promo products come from the store, filled by the first visit.
        val again = home(launch(promo.open(R.id.submitButton)))
        assertEquals(listOf("Kecap Manis", "Kopi Susu Sachet"),
            again.view<RecyclerView>(R.id.promoRecyclerView).rows().map { it.text(R.id.name) }.sorted())
    }

    /**
     * With no products on the server the grid still holds one item, so its count is 1 and not 0.
     */
    @Test
    fun shopWithoutProductsShowsAnEmptyGrid() {
        server.removeProducts()
        signIn()
        val grid = home(launch()).view<RecyclerView>(R.id.productRecyclerView)
        assertEquals(1, grid.adapter!!.itemCount)
    }

    /**
     * The full list has nine tiles against the eight on the home tab, and Makanan lists its own
     * products together with those of its sub-category.
     */
    @Test
    fun categoriesListTheirProducts() {
        openShop()
        val all = launch<AllCategoryActivity>()
        val tiles = all.view<RecyclerView>(R.id.recyclerView).rows()
        assertEquals(9, tiles.size)
        tiles.first { it.text(R.id.name) == "Makanan" }.performClick()
        val category = launch<CategoryProductActivity>(nextStarted(all))
        val grid = category.view<RecyclerView>(R.id.recyclerView)
        // The grid's adapter is set only once the category's products are loaded.
        idleUntil { grid.adapter != null }
        // The category's own products and those of its sub-category "Mi Instan".
        val products = grid.rows()
        // Both sides are sorted, so only which products appear is checked, not their order.
        assertEquals(listOf("Kerupuk Udang", "Mi Goreng 5 pcs", "Kecap Manis", "Sambal Botol").sorted(),
            products.map { it.text(R.id.name) }.sorted())
        products.first { it.text(R.id.name) == "Sambal Botol" }.performClick()
        // Sambal Botol is product 3, the same id favouritesTabShowsTheFavouriteProducts opens.
        assertEquals(3, nextStarted(category).getIntExtra("id", 0))
    }

    /**
     * Search runs once from the keyboard's search action and once from the Cari button on the same
     * screen.
     */
    @Test
    fun searchByKeyboardActionOrIcon() {
        signIn()
        val search = launch<SearchProductActivity>()
        val key = search.view<EditText>(R.id.keyEditText)
        val results = search.view<RecyclerView>(R.id.recyclerSearch)
        key.setText("kopi")
        // Fires the keyboard's search action on the field directly.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { results.adapter != null }
        assertEquals(listOf("Kopi Susu Sachet"), results.rows().map { it.text(R.id.name) })

        key.setText("ke")
        search.tap("Cari")
        // ke matches Kecap Manis and Kerupuk Udang, so the wait ends when the list holds those two
        // instead of the single kopi result.
        idleUntil { results.adapter!!.itemCount == 2 }
        assertEquals(listOf("Kecap Manis", "Kerupuk Udang"), results.rows().map { it.text(R.id.name) }.sorted())
        results.rows().first { it.text(R.id.name) == "Kecap Manis" }.performClick()
        // Kecap Manis is product 2, whose 600 ml variant later tests use.
        assertEquals(2, nextStarted(search).getIntExtra("id", 0))
    }

    /**
     * Product 1's details, the favourite toggle, chat and courier links, then adding to the cart
     * and buying, both of which go through the variant dialog.
     */
    @Test
    fun productDetailsFavouriteAndCart() {
        openShop()
        val product = openProduct(1)
        assertEquals("Mi Goreng 5 pcs", product.text(R.id.nameTextView))
        assertEquals("20", product.text(R.id.stokTextView))
        assertEquals("NT$ 120", product.text(R.id.priceTextView))
        assertEquals("Mi goreng isi 5.", product.text(R.id.detailsTextView))
        assertEquals(2, product.view<androidx.viewpager.widget.ViewPager>(R.id.viewPager).adapter!!.count)
        // The cart icon stays hidden while the Cart is empty and appears after the first add, as
        // checked further down.
        assertEquals(View.GONE, product.view<View>(R.id.cartIcon).visibility)

        product.view<View>(R.id.favIcon).performClick()
        // Each click flips the favourite, so the record appears after the first click and is gone
        // after the second.
        idleUntil { favourite(1) != null }
        product.view<View>(R.id.favIcon).performClick()
        idleUntil { favourite(1) == null }

        product.tap("Chat")
        // The chat intent's text query parameter ends with the product's name.
        assertTrue(nextStarted(product).data!!.getQueryParameter("text")!!.endsWith("produk Mi Goreng 5 pcs"))
        product.tap("Info kurir ›")
        assertEquals(CourierActivity::class.java.name, nextStarted(product).component!!.className)

        // Only the variant in stock is offered.
        val dialog = openVariants(product, "+ Keranjang")
        // all() lists the group itself first, so drop(1) leaves only its children, the variant
        // labels.
        assertEquals(listOf("Original (stok 20)"), dialog.requireView().findViewById<ViewGroup>(R.id.variantRadioGroup).all()
            .drop(1).map { (it as TextView).text.toString() })
        // Quantity 2 and the note pedas; the single Cart item then holds variant 1 with those
        // values.
        choose(dialog, "Original (stok 20)", "2", "pedas")
        val item = Cart.getItems().single()
        assertEquals(listOf(1, 2, "pedas"), listOf(item.variant!!.id, item.quantity, item.notes))
        assertEquals(View.VISIBLE, product.view<View>(R.id.cartIcon).visibility)

        // The cart icon opens the shop on its cart tab.
        assertEquals(R.id.cart_tab, product.open(R.id.cartIcon).getIntExtra("initial", 0))
        // Beli adds 1 more of the same variant and also opens the cart tab, so the Cart then holds
        // 2 + 1 = 3 of it.
        choose(openVariants(product, "Beli"), "Original (stok 20)", "1")
        assertEquals(R.id.cart_tab, nextStarted(product).getIntExtra("initial", 0))
        assertEquals(3, Cart.getQuantity(item.variant!!))
    }

    /**
     * Product 6 has no stock, so Beli shows a toast and no variant dialog is added.
     */
    @Test
    fun productWithoutStockCannotBeBought() {
        openShop()
        val product = openProduct(6)
        product.tap("Beli")
        assertEquals("Maaf stock produk sedang kosong", ShadowToast.getTextOfLatestToast())
        assertTrue(product.supportFragmentManager.fragments.none { it is VariantDetailsDialog })
    }

    /**
     * Product 2's variant has 10 in stock: submitting with no choice, 0 or 11 is refused, 10 is
     * accepted, and then even 1 more is refused because the Cart already holds 10.
     */
    @Test
    fun variantDialogRefusesAMissingChoiceOrAQuantityBeyondStock() {
        openShop()
        val product = openProduct(2)
        val dialog = openVariants(product, "+ Keranjang")
        dialog.requireView().findViewById<View>(R.id.submitButton).performClick()
        assertEquals("Pilih jenis/warna", ShadowToast.getTextOfLatestToast())
        for (quantity in listOf("0", "11")) {
            choose(dialog, "600 ml (stok 10)", quantity)
            assertEquals("Jumlah harus antara 1 dan sisa stok", ShadowToast.getTextOfLatestToast())
        }
        choose(dialog, "600 ml (stok 10)", "10")
        // The units already in the cart count against the stock.
        choose(openVariants(product, "+ Keranjang"), "600 ml (stok 10)", "1")
        assertEquals("Jumlah harus antara 1 dan sisa stok", ShadowToast.getTextOfLatestToast())
        // The refused add leaves the single Cart item at 10.
        assertEquals(10, Cart.getItems().single().quantity)
    }

    /**
     * Three products go into the Cart; each change in the cart tab brings a new preview, and the
     * totals follow it.
     */
    @Test
    fun cartPreviewsEachChangeThenOrders() {
        openShop()
        addToCart(1, "2")
        addToCart(2, "1")
        // Beli on product 3 starts the cart tab, which is launched from that intent.
        val shop = launch<TabOrderActivity>(nextStarted(addToCart(3, "1", "Beli")))
        val cart = shop.supportFragmentManager.findFragmentById(R.id.content)!!.requireView()
        // Subtotal 2 x 120 + 75 + 80; shipping NT$ 60 for each started kg of 2.1 kg.
        idleUntil { cart.text(R.id.totalTextView) == "NT$ 575" }
        // 2 x 120 + 75 + 80 = 395, plus 180 shipping is 575; the badge counts the three distinct
        // items.
        assertEquals(listOf("NT$ 395", "NT$ 180"), listOf(cart.text(R.id.subtotalTextView), cart.text(R.id.ongkirTextView)))
        assertEquals(3, shop.badgeView.badgeNumber)

        val rows = cart.findViewById<RecyclerView>(R.id.recyclerVariant)
        fun row(name: String) = rows.rows().first { it.text(R.id.productName) == name }
        row("Mi Goreng 5 pcs").findViewById<View>(R.id.add).performClick()
        assertEquals("3", row("Mi Goreng 5 pcs").text(R.id.quantity))
        // One more Mi Goreng: 3 x 120 + 75 + 80 = 515, plus 180 shipping gives 695.
        idleUntil { cart.text(R.id.totalTextView) == "NT$ 695" }
        row("Kecap Manis").findViewById<View>(R.id.remove).performClick()
        // Kecap Manis goes from 1 to 0 and leaves the Cart: 360 + 80 = 440, shipping drops to 120,
        // 560 in all, and the badge to 2.
        idleUntil { cart.text(R.id.totalTextView) == "NT$ 560" }
        assertEquals(2, shop.badgeView.badgeNumber)
        row("Sambal Botol").findViewById<View>(R.id.delete).performClick()
        // Deleting Sambal Botol leaves 360 + 120 shipping = 480.
        idleUntil { cart.text(R.id.totalTextView) == "NT$ 480" }
        assertEquals(listOf("Mi Goreng 5 pcs"), rows.rows().map { it.text(R.id.productName) })
        assertEquals(1, shop.badgeView.badgeNumber)

        // Ordering before an address is chosen is refused with a dialog.
        cart.findViewById<View>(R.id.orderButton).performClick()
        assertEquals("Silahkan pilih dahulu alamat tujuan", dialogText())
        val main = order(shop)
        // The order clears the task and starts MainActivity with the new order's id.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, main.flags)
        // The stored order's final price is the 480 last shown as the cart total.
        assertEquals(480.0, Order.get(main.getIntExtra("orderID", 0))!!.finalPrice)
        assertEquals(0, Cart.getTotalItems())
        assertTrue(shop.isFinishing)
    }

    @Test
    fun orderRefusedByTheServerKeepsTheCart() {
        openShop()
        val shop = launch<TabOrderActivity>(Intent().putExtra("initial", R.id.cart_tab))
        // An empty Cart shows the empty text on the cart tab.
        assertEquals(View.VISIBLE, shop.view<View>(R.id.emptyTextView).visibility)

        // "+" goes past the stock; the server refuses the order.
        val cartShop = launch<TabOrderActivity>(nextStarted(addToCart(2, "10", "Beli")))
        val cart = cartShop.supportFragmentManager.findFragmentById(R.id.content)!!.requireView()
        // The cart's plus takes the quantity from 10 to 11, past the limit the variant dialog
        // keeps.
        cart.findViewById<RecyclerView>(R.id.recyclerVariant).rows()[0].findViewById<View>(R.id.add).performClick()
        pickCartAddress(cartShop)
        cart.findViewById<View>(R.id.orderButton).performClick()
        assertEquals("Stok tidak cukup", dialogText())
        // The refused order leaves the 11 units in the Cart, and the shop stays open.
        assertEquals(11, Cart.getItems().single().quantity)
        assertFalse(cartShop.isFinishing)
    }

    /**
     * A request still running when the cart fragment is removed must neither hang nor lose its
     * result.
     */
    @Test
    fun cartLeftBeforeTheAnswerKeepsRunningAndStoresTheOrder() {
        openShop()
        var shop = launch<TabOrderActivity>(nextStarted(addToCart(1, "1", "Beli")))
        var cart = shop.supportFragmentManager.findFragmentById(R.id.content) as CartFragment
        // 1 x 120 plus 60 shipping.
        idleUntil { cart.requireView().text(R.id.totalTextView) == "NT$ 180" }
        // A preview asked for by "+", then the cart left before it is answered.
        cart.requireView().findViewById<RecyclerView>(R.id.recyclerVariant).rows()[0].findViewById<View>(R.id.add).performClick()
        // commitNow removes the fragment at once, before the preview's answer arrives.
        shop.supportFragmentManager.beginTransaction().remove(cart).commitNow()
        // The latest dialog must close even though its fragment is gone.
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }

        // An order sent, then the cart left before it is answered: the order is still kept.
        shop = launch(Intent().putExtra("initial", R.id.cart_tab))
        cart = shop.supportFragmentManager.findFragmentById(R.id.content) as CartFragment
        pickCartAddress(shop)
        cart.requireView().findViewById<View>(R.id.orderButton).performClick()
        // The fragment is removed right after the order is sent, before its answer.
        shop.supportFragmentManager.beginTransaction().remove(cart).commitNow()
        // The answer still empties the Cart and stores one Order, but no screen is started because
        // the cart that would open it is gone.
        idleUntil { Cart.getTotalItems() == 0 }
        assertEquals(1L, Realm.getDefaultInstance().where(Order::class.java).count())
        assertNull(shadowOf(shop).nextStartedActivity)
    }

    /**
     * Product 3, marked as favourite, shows up alone in the favourites tab and opens its own
     * product screen.
     */
    @Test
    fun favouritesTabShowsTheFavouriteProducts() {
        val shop = openShop()
        val product = openProduct(3)
        product.view<View>(R.id.favIcon).performClick()
        idleUntil { favourite(3) != null }

        shop.view<View>(R.id.favorite_tab).performClick()
        // Idles the main looper so the tab switch's fragment change is done before the grid is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val grid = shop.supportFragmentManager.findFragmentById(R.id.content)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val rows = grid.rows()
        assertEquals(listOf("Sambal Botol"), rows.map { it.text(R.id.name) })
        rows[0].performClick()
        assertEquals(3, nextStarted(shop).getIntExtra("id", 0))
    }

    /**
     * Orders product 3, then checks its details: 80 + 60 = 140, the hidden complete button,
     * completing after the server's status changes, and the canceled layout.
     */
    @Test
    fun orderDetailsRefreshesAndCompletesADeliveredOrder() {
        openShop()
        val shop = launch<TabOrderActivity>(nextStarted(addToCart(3, "1", "Beli")))
        val main = launch<MainActivity>(order(shop))
        val id = main.intent.getIntExtra("orderID", 0)
        // The intent MainActivity starts for the new order is kept and launched again after each
        // server change, so each screen reads the current status.
        val opened = nextStarted(main)
        var details = launch<OrderDetailsActivity>(opened)
        assertEquals(listOf("NT$ 80", "NT$ 60", "NT$ 140"),
            listOf(R.id.subtotalTextView, R.id.ongkirTextView, R.id.totalTextView).map { details.text(it) })
        assertEquals("Sambal Botol", details.view<RecyclerView>(R.id.recyclerVariant).rows().single().text(R.id.productName))
        // The complete button is hidden while the order keeps the status it was created with.
        assertEquals(View.GONE, details.view<View>(R.id.completedButton).visibility)

        // The status changes on the server only; the relaunched details screen picks it up.
        server.setOrderStatus(id, 5)
        details = launch(opened)
        complete(details)
        assertEquals(Order.Status.COMPLETED.ordinal, Order.get(id)!!.status)

        server.setOrderStatus(id, Order.Status.CANCELED.ordinal)
        details = launch(opened)
        // Once canceled, the cancel layout is shown and the status layout hidden.
        idleUntil { details.view<View>(R.id.cancelLayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, details.view<View>(R.id.statusLayout).visibility)
    }

    // Steps

    private fun openShop(): TabOrderActivity {
        signIn()
        val shop = launch<TabOrderActivity>()
        home(shop)
        // Waits until product 6 is stored, the last product the tests open.
        idleUntil { Product.get(6) != null }
        return shop
    }

    /** The shop's home tab once its product grid is shown. */
    private fun home(shop: TabOrderActivity): Home {
        // Polls until the content fragment is a HomeOrderFragment whose product grid has an
        // adapter; as? gives null while another fragment is shown, and takeIf gives null while the
        // grid is empty, so either keeps the wait going.
        var home: Home? = null
        idleUntil {
            val fragment = shop.supportFragmentManager.findFragmentById(R.id.content) as? HomeOrderFragment
            home = fragment?.view?.takeIf { it.findViewById<RecyclerView>(R.id.productRecyclerView).adapter != null }?.let { Home(fragment) }
            home != null
        }
        return home!!
    }

    /**
     * Wraps the home fragment so tests read its views by id the same way as an activity's.
     */
    class Home(val fragment: HomeOrderFragment) {
        fun <V : View> view(id: Int): V = fragment.requireView().findViewById(id)
    }

    /** A product screen as a product tile opens it, once refreshed. */
    private fun openProduct(id: Int): ProductDetailsActivity {
        val product = launch<ProductDetailsActivity>(Intent().putExtra("id", id))
        // The name is empty until the product has been loaded into the screen.
        idleUntil { product.text(R.id.nameTextView).isNotEmpty() }
        return product
    }

    private fun openVariants(product: FragmentActivity, button: String): VariantDetailsDialog {
        product.tap(button)
        var dialog: VariantDetailsDialog? = null
        // The newest dialog whose view exists is taken, so a second call on the same product
        // screen gets the new dialog and not an earlier one.
        idleUntil { product.supportFragmentManager.fragments.filterIsInstance<VariantDetailsDialog>().lastOrNull { it.view != null }.also { dialog = it } != null }
        return dialog!!
    }

    /**
     * Taps the variant by its label, fills quantity and notes, submits, then idles the main looper
     * so the toast and Cart update are done before the caller checks them.
     */
    private fun choose(dialog: VariantDetailsDialog, variant: String, quantity: String, notes: String = "") {
        val view = dialog.requireView()
        view.tap(variant)
        view.findViewById<EditText>(R.id.quantityEditText).setText(quantity)
        view.findViewById<EditText>(R.id.notesEditText).setText(notes)
        view.findViewById<View>(R.id.submitButton).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Puts the product's first variant in the cart from its screen; returns that screen. */
    private fun addToCart(id: Int, quantity: String, button: String = "+ Keranjang"): ProductDetailsActivity {
        val product = openProduct(id)
        val dialog = openVariants(product, button)
        // all() puts the radio group first, so index 1 is its first child, the first variant's
        // label.
        choose(dialog, dialog.requireView().findViewById<ViewGroup>(R.id.variantRadioGroup).all()[1].let { (it as TextView).text.toString() }, quantity)
        return product
    }

    /** Picks the user's address through the address list, as the cart's address row opens it. */
    private fun pickCartAddress(shop: TabOrderActivity) {
        pickAddress(shop, R.id.addressLayout, "DEMO INDONESIA")
        // The address row then shows the street of the DEMO INDONESIA address.
        assertEquals("No. 1, Zhongshan S. Rd.", shop.text(R.id.addressTextView))
    }

    /** Picks the address and orders; returns the screen the order opens. */
    private fun order(shop: TabOrderActivity): Intent {
        pickCartAddress(shop)
        // open returns the intent the order button started once the server accepted the order.
        val main = shop.open(R.id.orderButton)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        return main
    }

    /**
     * Null when the product is not a favourite, which the toggle checks wait on.
     */
    private fun favourite(product: Int) =
        Realm.getDefaultInstance().where(ProductFavorite::class.java).equalTo("product.id", product).findFirst()

    // Views

    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
}

/*
 * Shows the shop home screen: a promo banner pager, a horizontal row of discounted products, up to
 * eight category shortcuts and an endless two-column product list. All of it is read from the
 * default Realm, which is opened in onViewCreated and closed in onDestroyView. onViewCreated
 * builds each section from local data; if no product is stored yet, it first fetches a page from
 * the products endpoint, saves it, and then calls setupUI. The product list is a flat list of Item
 * rows, each content row holding up to two products, with a loading row at the end. Scrolling the
 * NestedScrollView to its bottom calls syncDataProduct, which asks for products earlier than
 * lastProductID, drops that loading row and appends new rows through populateProducts.
 * hasMoreItems and syncIndicatorVisible gate those requests, and the banner's auto-scroll runnable
 * is posted in onResume and removed in onPause.
 */
package goldstar.app.mobile.activities.orders

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response

import goldstar.app.mobile.R
import goldstar.app.mobile.adapters.ImageAdapter
import goldstar.app.mobile.adapters.ProductAdapter
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.HeightWrappingViewPager
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Category
import goldstar.app.mobile.models.Product
import goldstar.app.mobile.models.Promo

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort

import me.relex.circleindicator.CircleIndicator

class HomeOrderFragment : Fragment() {

    /**
     * Set in onAttach, which runs before onCreateView and onViewCreated, so all view setup and
     * request callbacks below can use it.
     */
    lateinit var fragmentContext: Context
    /**
     * Active categories sorted by orderID. setupUI assigns this before attaching
     * CategoryRecyclerViewAdapter, because that adapter reads it for both its count and its
     * binding.
     */
    lateinit var categories: RealmResults<Category>
    /**
     * Auto-scroll task returned by the banner adapter. It stays uninitialized when there is no
     * active promo, and onResume and onPause handle that case by catching the resulting exception.
     */
    lateinit var runnable: Runnable
    /**
     * True while a page request from syncDataProduct is in flight. The scroll listener checks it
     * so that repeated bottom-of-scroll events start only one request.
     */
    internal var syncIndicatorVisible = false
    /**
     * Handler() without a Looper argument binds to the looper of the thread that constructs the
     * fragment; the banner runnable is posted on it.
     */
    val handler = Handler()
    lateinit var layoutManager: LinearLayoutManager
    /**
     * View-type codes stored in Item.type and returned by getItemViewType. CONTENT rows hold
     * products, and LOADING_INDICATOR marks the trailing loading row.
     */
    private val CONTENT = 1
    private val LOADING_INDICATOR = 2
    /**
     * Size of items after the last populateProducts call. A value of 1 means the list holds only
     * the loading row, so no product was loaded.
     */
    private var itemCount: Int = 0
    private var lastProductID: Int = 0
    /**
     * Rows backing RecyclerViewAdapter. setupAllProduct recreates this list, so it must run before
     * any page from syncDataProduct is appended.
     */
    private lateinit var items: ArrayList<Item>
    /**
     * Becomes false once a page comes back empty; after that, scrolling to the bottom sends no
     * more requests.
     */
    internal var hasMoreItems = true
    // Opened with the view; its results feed the adapters until the view is destroyed.
    private lateinit var realm: Realm


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_home_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be open before any query below. setupUI and the request callbacks query this same
        // instance.
        realm = Realm.getDefaultInstance()
        // Banner source: active promos whose action field holds the ordinal of Promo.Action.TOKO,
        // because the field stores the enum's ordinal number.
        val promoList = realm.where(Promo::class.java)
                .equalTo("isActive", true)
                .equalTo("action", Promo.Action.TOKO.ordinal)
                .findAll()


        if (promoList.size != 0) {
            requireView().findViewById<RelativeLayout>(R.id.bannerLayout).visibility = View.VISIBLE
            val promoTabData = ArrayList<String>()
            for (promo in promoList) {
                // Flattens the photos of every matching promo into one URL list, promo by promo,
                // in photo order. It assumes photos and photoUrl are non-null.
                for (photo in promo.photos!!) promoTabData.add(photo.photoUrl!!)

            }
            val adapter = ImageAdapter(fragmentContext, promoTabData)
            requireView().findViewById<HeightWrappingViewPager>(R.id.promoViewPager).adapter = adapter
            // setAutoScroll returns the runnable but does not post it here; onResume posts it
            // after a delay.
            runnable = adapter.setAutoScroll(requireView().findViewById(R.id.promoViewPager), handler)
            requireView().findViewById<CircleIndicator>(R.id.circleIndicator).setViewPager(requireView().findViewById(R.id.promoViewPager))
        }

        // The fragment's fields outlive its view, so the paging flags are reset each time the view
        // is built.
        hasMoreItems = true
        syncIndicatorVisible = false

        // Load the next page once the scroll view reaches its bottom
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
                .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { nestedScrollView, _, scrollY, _, _ ->
                    val view = nestedScrollView.getChildAt(0)
                    // Largest scroll offset the scroll view can reach. Example: a 3000 px child in
                    // a 1200 px viewport gives 1800, so loading starts only when scrollY equals
                    // exactly 1800.
                    val diff = view.measuredHeight - nestedScrollView.measuredHeight

                    // itemCount != 1 blocks paging when the list holds only the loading row, which
                    // happens when the first load brought no products.
                    if (scrollY == diff && hasMoreItems && !syncIndicatorVisible && itemCount != 1) {
                        syncIndicatorVisible = true
                        syncDataProduct()
                    }
                })

        requireView().findViewById<EditText>(R.id.search).setOnClickListener {
            startActivity(Intent(fragmentContext, SearchProductActivity::class.java))
        }

        requireView().findViewById<ImageView>(R.id.backIcon).setOnClickListener {
            activity!!.finish()
        }

        // Copies the active products that have a nonzero discountedPrice into a RealmList for
        // ProductAdapter. A discountedPrice of 0.0 means no discount, and the binding below uses
        // the same rule.
        val promoProductDB = RealmList<Product>()
        for (product in realm.where(Product::class.java)
                .equalTo("isActive", true)
                .notEqualTo("discountedPrice", 0.0)
                .findAll()) {
            promoProductDB.add(product)
        }
        if (promoProductDB.size > 0) {

            requireView().findViewById<LinearLayout>(R.id.promoLayout).visibility = View.VISIBLE
            val promoRecyclerView = requireView().findViewById<RecyclerView>(R.id.promoRecyclerView)
            promoRecyclerView.adapter = ProductAdapter(fragmentContext, promoProductDB, R.layout.item_match_product)
            // One span in horizontal orientation gives a single row that scrolls sideways.
            promoRecyclerView.layoutManager = GridLayoutManager(fragmentContext, 1, LinearLayout.HORIZONTAL, false)
            promoRecyclerView.isFocusable = false
            // With nested scrolling off, vertical scrolling belongs to the outer NestedScrollView,
            // whose bottom-reached listener drives the paging.
            promoRecyclerView.isNestedScrollingEnabled = false

        } else {
            requireView().findViewById<LinearLayout>(R.id.promoLayout).visibility = View.GONE
        }


        // Highest id first. This order matters because populateProducts takes the last product's
        // id as the paging cursor.
        val allProducts = realm.where(Product::class.java).findAll().sort("id", Sort.DESCENDING)
        if (allProducts.size > 0) {
            setupUI(allProducts)
        } else {
            // No local products yet, so the first page is requested without earlier_than.
            val params = API.getJSONParams(fragmentContext)
            API.createGetRequest(fragmentContext, "products", params)!!.setCallback(object : FutureCallback<Response<JsonObject>> {
                override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                    // The page can come after the user has left the shop, when there is no view.
                    if (!isAdded) return
                    API.handleIonResponse(fragmentContext, result, object : API.responseHandler {
                        override fun onSuccess(response: JsonObject) {
                            // The page is written through a separate instance inside a
                            // transaction, and that instance is closed at once. The field instance
                            // is then queried to build the UI.
                            val defaultInstance: Realm = Realm.getDefaultInstance()

                            defaultInstance.executeTransaction { realm ->
                                Product.fromJSONArray(defaultInstance, response.getAsJsonArray("products"))
                            }
                            defaultInstance.close()

                            setupUI(realm.where(Product::class.java).findAll().sort("id", Sort.DESCENDING))
                        }

                    })
                }

            })
        }
    }

    /**
     * Builds the product list and then the category grid. It is called once local products exist,
     * either directly from onViewCreated or after the first page is stored.
     */
    internal fun setupUI(allProducts: RealmResults<Product>) {
        setupAllProduct(allProducts)

        val categoryDB = realm.where(Category::class.java)
                .equalTo("isActive", true)
                .findAll().sort("orderID")

        categories = categoryDB

        val categoryRecyclerView = requireView().findViewById<RecyclerView>(R.id.categoryRecyclerView)
        categoryRecyclerView.adapter = CategoryRecyclerViewAdapter()
        // Four columns; with the eight-item cap in getItemCount, the grid has at most two rows.
        categoryRecyclerView.layoutManager = GridLayoutManager(fragmentContext, 4, GridLayoutManager.VERTICAL, false)
        categoryRecyclerView.isFocusable = false
        categoryRecyclerView.isNestedScrollingEnabled = false
    }

    /**
     * Requests products older than lastProductID, stores them and appends rows. Only the scroll
     * listener calls it, and that listener has already set syncIndicatorVisible to true.
     */
    private fun syncDataProduct() {
        val params = API.getJSONParams(fragmentContext)
        params.addProperty("earlier_than", lastProductID)
        API.createGetRequest(fragmentContext, "products", params)!!.setCallback(object : FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                if (!isAdded) return
                // A failed page frees the flag too, so the next scroll to the bottom asks again.
                syncIndicatorVisible = false
                API.handleIonResponse(fragmentContext, result, object : API.responseHandler {
                    override fun onSuccess(response: JsonObject) {
                        val defaultInstance: Realm = Realm.getDefaultInstance()
                        var products: RealmList<Product> = RealmList()

                        defaultInstance.executeTransaction { realm ->
                            products = Product.fromJSONArray(defaultInstance, response.getAsJsonArray("products"))
                        }
                        defaultInstance.close()

                        // Drops the trailing loading row added by the previous populateProducts. A
                        // new one is added only when products arrive, so after an empty page the
                        // list ends without a loading row.
                        items.removeAt(items.size - 1)

                        if (products.size == 0) {
                            hasMoreItems = false
                        } else {

                            populateProducts(products)
                        }


                        // A full refresh is used because the last row was removed and new rows may
                        // have been added after it.
                        requireView().findViewById<RecyclerView>(R.id.productRecyclerView).adapter!!.notifyDataSetChanged()
                    }

                })
            }

        })
    }

    /**
     * Resets the paging state, recreates items and fills it from all local products before the
     * adapter is attached. items must exist before populateProducts appends to it.
     */
    private fun setupAllProduct(allProducts: RealmResults<Product>) {

        hasMoreItems = true
        syncIndicatorVisible = false

        items = ArrayList<Item>()
        val productDB = RealmList<Product>()
        for (product in allProducts) {
            productDB.add(product)
        }
        populateProducts(productDB)

        layoutManager = LinearLayoutManager(fragmentContext)

        val productRecyclerView = requireView().findViewById<RecyclerView>(R.id.productRecyclerView)
        productRecyclerView.layoutManager = layoutManager
        productRecyclerView.isNestedScrollingEnabled = false
        productRecyclerView.adapter = RecyclerViewAdapter()
    }

    // Groups products in pairs per row and appends a loading indicator row
    internal fun populateProducts(products: RealmList<Product>) {
        // Index of the last row, computed by rounding half up. Math.round returns a Long, hence
        // the toInt casts below. Example: 5 products give round(2.5) = 3, so max is 2 and the rows
        // are (0,1), (2,3) and (4, none). With 0 products max is -1, and the loop does not run.
        val max =
                Math.round(products.size / 2.toDouble()) - 1

        for (i in 0..max) {
            var item: Item
            var product1 = products[(i * 2).toInt()]
            try {
                // For an odd count, the second lookup on the last row is past the end. The catch
                // relies on that lookup throwing IndexOutOfBoundsException and builds a
                // one-product row instead.
                var product2 = products[(i * 2).toInt() + 1]
                item = Item(product1, product2, CONTENT)
            } catch (ignored: IndexOutOfBoundsException) {
                item = Item(product1, null, CONTENT)
            }

            items.add(item)
        }

        // Every call ends the list with a loading row, even when products is empty.
        val item = Item(null, null, LOADING_INDICATOR)
        items.add(item)
        itemCount = (items.size)
        // With the id-descending order used by setupUI, this is the smallest id loaded so far, and
        // the next page asks for products earlier than it. An empty list keeps the previous id.
        if (products.isNotEmpty()) lastProductID = products.last()!!.id

    }

    /**
     * One list row: two products, one product with product2 null, or neither for the loading row.
     */
    private class Item(val product1: Product?, val product2: Product?, val type: Int)


    inner class RecyclerViewAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * viewType comes from getItemViewType; any value other than CONTENT gets the loading
         * layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == CONTENT) {
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_products, parent, false)
                return ProductViewHolder(itemView)
            } else {
                val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.loading_item, parent, false)
                return ProgressViewHolder(itemView)
            }
        }

        inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        @SuppressLint("SetTextI18n")
        inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Product ids of the bound cards. They are updated on each bind and read by the click
             * listeners when a card is tapped.
             */
            var id: Int = 0
            var id2: Int = 0
            val photo: SimpleDraweeView = itemView.findViewById(R.id.photo)
            val discountedLayout: RelativeLayout = itemView.findViewById(R.id.discounted_layout)
            val discountedPercentageTextView: TextView = itemView.findViewById(R.id.discounted_percentage)
            val nameTextView: TextView = itemView.findViewById(R.id.name)
            val priceTextView: TextView = itemView.findViewById(R.id.price)
            val discountedPriceTextView: TextView = itemView.findViewById(R.id.discounted_price)
            val card1: CardView = itemView.findViewById(R.id.card1)

            val card2: CardView = itemView.findViewById(R.id.card2)
            val photo2: SimpleDraweeView = itemView.findViewById(R.id.photo2)
            val discountedLayout2: RelativeLayout = itemView.findViewById(R.id.discounted_layout2)
            val discountedPercentageTextView2: TextView = itemView.findViewById(R.id.discounted_percentage2)
            val nameTextView2: TextView = itemView.findViewById(R.id.name2)
            val priceTextView2: TextView = itemView.findViewById(R.id.price2)
            val discountedPriceTextView2: TextView = itemView.findViewById(R.id.discounted_price2)


            /**
             * Strike-through is set once per holder. When a discount applies, these views show the
             * original price.
             */
            init {
                discountedPriceTextView.paintFlags = discountedPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                discountedPriceTextView2.paintFlags = discountedPriceTextView2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }

            /**
             * Opens ProductDetailsActivity with the product id under the "id" extra.
             */
            fun intentToProductDetails(id: Int) {
                val productDetailIntent = Intent(fragmentContext, ProductDetailsActivity::class.java)
                productDetailIntent.putExtra("id", id)
                startActivity(productDetailIntent)
            }
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].type
        }

        override fun getItemCount(): Int {
            return items.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Loading rows are left as inflated and need no binding.
            if (getItemViewType(position) == LOADING_INDICATOR) {
                // Do nothing
            } else {
                val holder = holder as ProductViewHolder


                val item = items[position]
                // Content rows always have product1; only product2 can be missing.
                var product1 = item.product1!!
                holder.id = product1.id
                holder.photo.hierarchy.setPlaceholderImage(R.mipmap.placeholder)
                holder.photo.setImageURI(product1.photo)
                holder.nameTextView.text = product1.name

                val price = product1.price
                val discountedPrice = product1.discountedPrice
                // No discount: the original price alone is shown, and the strike-through view and
                // badge are hidden.
                if (discountedPrice == 0.0) {
                    holder.discountedPriceTextView.visibility = View.GONE
                    holder.discountedLayout.visibility = View.GONE
                    holder.priceTextView.text = "NT$ " + Utils.addThousandSeparator(price!!, '.')
                } else {
                    holder.discountedPriceTextView.visibility = View.VISIBLE
                    holder.discountedLayout.visibility = View.VISIBLE
                    holder.priceTextView.text = "NT$ " + Utils.addThousandSeparator(discountedPrice, '.')
                    holder.discountedPriceTextView.text = "NT$ " + Utils.addThousandSeparator(price!!, '.')

                    // Percentage shown on the badge. Example: price 200 with discounted 150 gives
                    // 50 / 200 * 100, shown as "-25%". toInt truncates, so 300 with 200 gives
                    // "-33%".
                    val discount: Double = price - discountedPrice
                    holder.discountedPercentageTextView.text = "-" +
                            (discount / price * 100).toInt() + "%"
                }

                holder.card1.setOnClickListener(View.OnClickListener {
                    holder.intentToProductDetails(holder.id)
                })
                val product2 = item.product2
                if (product2 == null) {
                    // INVISIBLE, unlike GONE, keeps the second card's space in the row.
                    holder.card2.visibility = View.INVISIBLE
                } else {
                    holder.card2.visibility = View.VISIBLE
                    holder.id2 = product2.id
                    holder.photo2.hierarchy.setPlaceholderImage(R.mipmap.placeholder)
                    holder.photo2.setImageURI(product2.photo)
                    holder.nameTextView2.text = product2.name
                    val price = product2.price
                    val discountedPrice = product2.discountedPrice
                    if (discountedPrice == 0.0) {
                        holder.discountedPriceTextView2.visibility = View.GONE
                        holder.discountedLayout2.visibility = View.GONE
                        holder.priceTextView2.text = "NT$ " + Utils.addThousandSeparator(price!!, '.')
                    } else {
                        holder.discountedPriceTextView2.visibility = View.VISIBLE
                        holder.discountedLayout2.visibility = View.VISIBLE
                        holder.priceTextView2.text = "NT$ " + Utils.addThousandSeparator(discountedPrice, '.')
                        holder.discountedPriceTextView2.text = "NT$ " + Utils.addThousandSeparator(price!!, '.')

                        val discount: Double = price - discountedPrice
                        holder.discountedPercentageTextView2.text = "-" +
                                (discount / price * 100).toInt() + "%"
                    }

                    holder.card2.setOnClickListener(View.OnClickListener {
                        holder.intentToProductDetails(holder.id2)
                    })
                }
            }

        }
    }

    inner class CategoryRecyclerViewAdapter : RecyclerView.Adapter<CategoryRecyclerViewAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryRecyclerViewAdapter.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.category_match_item, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: CategoryRecyclerViewAdapter.ViewHolder, position: Int) {

            // categories holds at least as many entries as getItemCount reports, so the lookup
            // stays in range.
            val category = categories[position]!!
            holder.category = category
            holder.photo.setImageURI(category.iconUrl)
            holder.photo.hierarchy.setPlaceholderImage(R.mipmap.placeholder)
            holder.nameTextView.text = category.name
            // The eighth slot shows a fixed label and icon in place of its category, and tapping
            // it opens the full category list. The slot exists only when there are at least eight
            // active categories.
            if (position == 7) {
                holder.nameTextView.text = "Semua Kategori"
                holder.photo.setImageResource(R.drawable.ic_widgets)
            }
        }

        override fun getItemCount(): Int {
            // The cap leaves room for at most seven categories plus that eighth slot.
            if (categories.size > 8) {
                return 8
            }
            return categories.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            var category: Category? = null
            val photo: SimpleDraweeView = itemView.findViewById(R.id.photo)
            val nameTextView: TextView = itemView.findViewById(R.id.name)


            init {
                itemView.setOnClickListener(this)
            }

            override fun onClick(v: View) {
                // Uses the same position 7 as onBindViewHolder. Other positions open
                // CategoryProductActivity with the bound category's id.
                if (adapterPosition == 7) {
                    startActivity(Intent(fragmentContext, AllCategoryActivity::class.java))
                } else {
                    val categoryIntent = Intent(fragmentContext, CategoryProductActivity::class.java)
                    categoryIntent.putExtra("id", category!!.id)
                    startActivity(categoryIntent)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentContext = context
    }

    override fun onResume() {
        super.onResume()
        try {
            // First auto-scroll runs after 2500 ms. If runnable was never assigned, reading the
            // lateinit throws UninitializedPropertyAccessException, a RuntimeException that the
            // catch absorbs, so without a banner nothing is posted.
            handler.postDelayed(runnable, 2500)
        } catch (ignored: RuntimeException) {
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // Removes the pending auto-scroll while paused. The same catch covers an unassigned
            // runnable.
            handler.removeCallbacks(runnable)
        } catch (ignored: RuntimeException) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the instance opened in onViewCreated. Results read through it, including
        // categories and the adapters' data, must not be used after this.
        realm.close()
    }


}

/*
 * Shows every active category from the local Realm store as a four-column grid and opens the
 * product list for the tapped one. onCreate runs a query filtered on isActive and sorted by id,
 * and keeps the live results in categories. The inner adapter reads that field for both its count
 * and each cell, so the query must be assigned before the adapter is attached. Each view holder
 * keeps the Category it was last bound to, and its click handler passes that category's id as the
 * "id" extra to CategoryProductActivity.
 */
package goldstar.app.mobile.activities.orders

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.models.Category
import io.realm.Realm
import io.realm.RealmResults
import kotlinx.android.synthetic.main.activity_all_category.*

class AllCategoryActivity : BaseActivity() {

    // Assigned in onCreate; the adapter reads its size and items directly, so reading it before
    // that assignment throws.
    lateinit var categories: RealmResults<Category>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_category)
        setActionBarTitle("Semua Kategori")

        // sort("id") orders ascending by id, so grid position 0 holds the lowest active id.
        categories = Realm.getDefaultInstance().where(Category::class.java).equalTo("isActive", true).findAll().sort("id")


        recyclerView.adapter = CategoryRecyclerViewAdapter()
        // Four columns per row: for example, 10 categories fill rows of 4, 4 and 2.
        recyclerView.layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        recyclerView.isFocusable = false
        recyclerView.isNestedScrollingEnabled = false
    }

    inner class CategoryRecyclerViewAdapter : RecyclerView.Adapter<CategoryRecyclerViewAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryRecyclerViewAdapter.ViewHolder {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.category_match_item, parent, false))
        }

        override fun getItemCount(): Int {
            return categories.size
        }


            override fun onBindViewHolder(holder: CategoryRecyclerViewAdapter.ViewHolder, position: Int) {
                // The !! relies on every position below categories.size returning an item.
                val category = categories[position]!!

                // Stored so onClick knows which category this recycled holder shows now; each
                // rebind overwrites it.
                holder.category = category

                holder.photo.setImageURI(category.iconUrl)
                // The placeholder is set on every bind and shows until the image at iconUrl loads.
                holder.photo.hierarchy.setPlaceholderImage(R.mipmap.placeholder)

                holder.nameTextView.text = category.name

            }

            inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
                val photo: SimpleDraweeView
                /**
                 * Null until the first bind; the !! in onClick expects a click only after binding.
                 */
                var category: Category? = null
                val nameTextView: TextView

                override fun onClick(view: View) {
                    val intent = Intent(this@AllCategoryActivity, CategoryProductActivity::class.java)

                    // The key "id" matches the one CategoryProductActivity reads with getIntExtra.
                    intent.putExtra("id", category!!.id)

                    startActivity(intent)
                }


                init {
                    photo = view.findViewById(R.id.photo)
                    nameTextView = view.findViewById(R.id.name)
                    // The holder itself handles clicks on the whole row view.
                    view.setOnClickListener(this)
                }
            }
    }
}

/*
 * Binds a Realm list of products into RecyclerView rows inflated from a layout the caller chooses,
 * showing photo, name and either the regular price or a discounted price with its percentage.
 * onBindViewHolder stores each product's id in its holder. The holder's click handler then sends
 * that id as the "id" extra to the details screen, so a tap always opens the product bound most
 * recently to that row.
 */
package goldstar.app.mobile.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.orders.ProductDetailsActivity
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Product

import io.realm.RealmList

/**
 * productList must be non-null whenever the count or a row is requested. The layout must contain
 * every id that ViewHolder looks up.
 */
open class ProductAdapter(private val context: Context, private var productList: RealmList<Product>?, private var layout: Int) : RecyclerView.Adapter<ProductAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = productList!![position]!!
        holder.id = product.id
        holder.photo.hierarchy.setPlaceholderImage(R.mipmap.placeholder)
        holder.photo.setImageURI(product.photo)
        holder.nameTextView.text = product.name
        val price = product.price
        val discountedPrice = product.discountedPrice
        // A discountedPrice of 0.0 means there is no discount. Both branches set visibility
        // explicitly, because a recycled holder keeps the previous row's state.
        if (discountedPrice == 0.0) {
            holder.discountedPriceTextView.visibility = View.GONE
            holder.discountedLayout.visibility = View.GONE
            holder.priceTextView.text = "NT$ " + Utils.addThousandSeparator(product.price!!, '.')
        } else {
            holder.discountedPriceTextView.visibility = View.VISIBLE
            holder.discountedLayout.visibility = View.VISIBLE
            holder.priceTextView.text = "NT$ " + Utils.addThousandSeparator(discountedPrice, '.')
            holder.discountedPriceTextView.text = "NT$ " + Utils.addThousandSeparator(price!!, '.')
            // This is the percent off the original price, truncated by toInt. A price of 1000
            // discounted to 750 gives 25.0, shown as -25%. A price of 999 discounted to 666 gives
            // 33.33, shown as -33%.
            val percentage = (price - discountedPrice) / price * 100
            holder.discountedPercentageTextView.text = "-" + percentage.toInt() + "%"
        }
    }

    override fun getItemCount(): Int {
        return productList!!.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var id = 0
        val photo: SimpleDraweeView
        val discountedLayout: RelativeLayout
        val nameTextView: TextView
        val priceTextView: TextView
        val discountedPriceTextView: TextView
        val discountedPercentageTextView: TextView
        override fun onClick(view: View?) {
            val intent = Intent(context, ProductDetailsActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }

        init {
            photo = view.findViewById(R.id.photo)
            discountedLayout = view.findViewById(R.id.discounted_layout)
            nameTextView = view.findViewById(R.id.name)
            priceTextView = view.findViewById(R.id.price)
            discountedPriceTextView = view.findViewById(R.id.discounted_price)
            // The strike-through is set only once per holder, and it stays on through every later
            // bind of that row.
            discountedPriceTextView.paintFlags = discountedPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            discountedPercentageTextView = view.findViewById(R.id.discounted_percentage)
            view.setOnClickListener(this)
        }
    }
}

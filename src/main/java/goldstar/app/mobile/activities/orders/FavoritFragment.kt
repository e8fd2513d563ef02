/*
 * Lists the user's favourite products, read from Realm, in a two-column grid. onAttach saves the
 * context that the layout manager and adapter use. onViewCreated opens a Realm instance, copies
 * each ProductFavorite's product into a list and binds that list, and onDestroyView closes the
 * instance. Opening and closing the instance follow the view's lifetime, so the realm stays open
 * while the grid shows the products.
 */
package goldstar.app.mobile.activities.orders

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import goldstar.app.mobile.R
import goldstar.app.mobile.adapters.ProductAdapter
import goldstar.app.mobile.models.Product
import goldstar.app.mobile.models.ProductFavorite
import io.realm.Realm
import io.realm.RealmList
import kotlinx.android.synthetic.main.fragment_favorit_product.view.*

class FavoritFragment : Fragment(){

    // Set in onAttach, which runs before onViewCreated reads it.
    lateinit var fragmentContext: Context
    // Opened with the view; the favourite products it reads feed the grid until the view goes.
    private lateinit var realm: Realm

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favorit_product, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Filled in the order findAll returns the favourites; with no favourites stored, the grid
        // is empty.
        val products = RealmList<Product>()

        realm = Realm.getDefaultInstance()
        val favorites = realm.where(ProductFavorite::class.java).findAll()
        for (favorite in favorites) {
            products.add(favorite.product)
        }

        requireView().recyclerView.layoutManager = GridLayoutManager(fragmentContext, 2)
        requireView().recyclerView.adapter = ProductAdapter(fragmentContext, products, R.layout.item_product)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.fragmentContext = context
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the instance that onViewCreated opened; if the view is created again,
        // onViewCreated opens a new one.
        realm.close()
    }
}

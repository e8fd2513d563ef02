/*
 * onCreateView adds one radio button for each in-stock variant of the stored product. The submit
 * button then checks the choice and quantity against the stock and the cart before writing to
 * Cart. On success the dialog either opens the cart tab or shows the host's cart icon, then
 * dismisses itself. All inputs come from the arguments, so a recreated dialog rebuilds the same
 * list.
 */
package goldstar.app.mobile.activities.orders

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import goldstar.app.mobile.R
import goldstar.app.mobile.core.Cart
import goldstar.app.mobile.models.Product

/**
 * Puts the chosen variant, quantity and notes of a stored product in the cart. With buyNow the
 * cart tab opens next. The empty constructor is for the fragment framework; the arguments keep
 * productId and buyNow.
 */
class VariantDetailsDialog() : DialogFragment() {

    /**
     * The values go into arguments rather than fields, so they survive the framework recreating
     * the fragment through the empty constructor.
     */
    constructor(productId: Int, buyNow: Boolean) : this() {
        arguments = Bundle().apply {
            putInt("productId", productId)
            putBoolean("buyNow", buyNow)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.variant_details_dialog, container, false)
        val buyNow = requireArguments().getBoolean("buyNow")
        // Only variants in stock are offered, the same test ProductDetailsActivity makes before
        // opening this dialog. Each radio button's id is its variant's id.
        val variants = Product.get(requireArguments().getInt("productId"))!!.variants.where().notEqualTo("stock", 0).findAll()
        val radioGroup = view.findViewById<RadioGroup>(R.id.variantRadioGroup)
        for (variant in variants) {
            radioGroup.addView(RadioButton(requireContext()).apply {
                // The id must be non-null. The checked id is later matched against the variants to
                // find the chosen one.
                id = variant.id!!
                text = getString(R.string.variant_stock, variant.name, variant.stock)
            })
        }

        val submitButton = view.findViewById<Button>(R.id.submitButton)
        if (buyNow) submitButton.setText(R.string.variant_buy_now)
        submitButton.setOnClickListener {
            // checkedRadioButtonId is -1 when nothing is checked, which matches no variant with a
            // non-negative id, so the first message shows.
            val variant = variants.firstOrNull { it.id == radioGroup.checkedRadioButtonId }
            // Empty or non-numeric text becomes 0, which the quantity check rejects.
            val quantity = view.findViewById<EditText>(R.id.quantityEditText).text.toString().toIntOrNull() ?: 0
            val notes = view.findViewById<EditText>(R.id.notesEditText).text.toString()
            // The checks run in order: choice, then quantity. For example, with stock 5 and 3
            // units already in the cart, 2 passes because 3 + 2 = 5, while 3 fails.
            if (variant == null) {
                Toast.makeText(requireContext(), R.string.variant_choose, Toast.LENGTH_SHORT).show()
            } else if (quantity < 1 || Cart.getQuantity(variant) + quantity > variant.stock!!) {
                // The units already in the cart count against the stock.
                Toast.makeText(requireContext(), R.string.variant_error_quantity, Toast.LENGTH_SHORT).show()
            } else {
                Cart.addItem(variant, quantity)
                // Empty notes keep any notes the cart row already has.
                if (notes.isNotEmpty()) Cart.setNotesItem(variant, notes)

                if (buyNow) {
                    startActivity(Intent(requireContext(), TabOrderActivity::class.java).putExtra("initial", R.id.cart_tab))
                } else {
                    // The product screen hides its cart icon while the cart is empty.
                    requireActivity().findViewById<ImageView>(R.id.cartIcon)?.visibility = View.VISIBLE
                }
                // Only the success path dismisses. The error toasts leave the dialog open so the
                // user can correct the input.
                dismiss()
            }
        }

        return view
    }
}

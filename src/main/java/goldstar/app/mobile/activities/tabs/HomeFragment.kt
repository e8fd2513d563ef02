/*
 * Shows the home tab. It has four shortcut rows that open the transfer and box screens or a stored
 * Facebook page, and a promo image carousel built from active Promo records. onViewCreated wires
 * the rows and builds the carousel from data already stored. Each onResume then requests profile
 * details, saves them through Session and calls setupUI again. The handler and runnable drive the
 * carousel's auto-scroll: onResume posts the runnable after 2500 ms, setupUI replaces it, and
 * onPause clears every pending callback.
 */
package goldstar.app.mobile.activities.tabs

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.karduses.PickupKardusActivity
import goldstar.app.mobile.activities.karduses.RequestKardusActivity
import goldstar.app.mobile.activities.transfers.AddTransferActivity
import goldstar.app.mobile.adapters.ImageAdapter
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.HeightWrappingViewPager
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.core.Session
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Promo

import io.realm.RealmResults

import me.relex.circleindicator.CircleIndicator

class HomeFragment:  Fragment() {

    /**
     * Handler() binds to the looper of the thread that creates the fragment, so its callbacks run
     * there and can touch views.
     */
    val handler = Handler()
    /**
     * Assigned only in setupUI when there are active promos. With none, it stays unset and reading
     * it throws UninitializedPropertyAccessException, a RuntimeException that the try block in
     * onResume swallows.
     */
    lateinit var runnable : Runnable
    /**
     * Reassigned on every setupUI call, so it holds whichever Promo.getActive result was read
     * last.
     */
    lateinit var promos : RealmResults<Promo>
    lateinit var preferences : Preferences

    /**
     * Only inflates the layout; the listeners are set in onViewCreated, where requireView is
     * available.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keeps the soft keyboard hidden when the tab's window opens.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        preferences = Preferences(requireContext())

        requireView().findViewById<LinearLayout>(R.id.remitLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(requireContext(), AddTransferActivity::class.java))
            }
        })

        requireView().findViewById<LinearLayout>(R.id.orderBoxLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(requireContext(), RequestKardusActivity::class.java))
            }
        })

        requireView().findViewById<LinearLayout>(R.id.pickupBoxLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(requireContext(), PickupKardusActivity::class.java))
            }
        })

        requireView().findViewById<LinearLayout>(R.id.shoppingLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val facebookUrl = preferences.getString("facebookUrlShopping")
                // The Facebook app opening is delegated to Utils, together with the hosting
                // activity.
                Utils.openFacebookApp(requireActivity(), facebookUrl)
            }
        })

        // The first build uses already stored data, before the network refresh in onResume
        // completes.
        setupUI()
    }

    override fun onResume() {
        super.onResume()

        try{
            handler.postDelayed(runnable, 2500)
        } catch (e : RuntimeException){

        }

        // A new dialog is shown on every resume and stays until the profile request completes.
        val dialog = LoadingDialog(requireContext())
        dialog.show()

        API.createGetRequest(requireContext(), "profiles/details/" , API.getJSONParams(requireContext()))!!
                .setCallback(object : FutureCallback<Response<JsonObject>> {
                    override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                        // Dismissed before the isAdded check, so the dialog closes even when the
                        // fragment has since been removed.
                        Utils.dismissDialog(dialog)
                        // The reply can come after the user has left the tab, when there is no
                        // context or view to use.
                        if (!isAdded) return
                        // result may be null when e is set. Only onSuccess is given here, so other
                        // outcomes are left to handleIonResponse.
                        API.handleIonResponse(requireContext(), result, object : API.responseHandler {
                            override fun onSuccess(response: JsonObject) {
                                Session.saveProfileData(requireContext(), response)
                                // Rebuilds the promo section after the profile data has been
                                // saved.
                                setupUI()
                            }
                        })
                    }
                })
    }

    override fun onPause() {
        super.onPause()

        try{
            // A null token removes every pending callback and message on this handler, which stops
            // the auto-scroll while the tab is not resumed.
            handler.removeCallbacksAndMessages(null)
        } catch ( e : RuntimeException){

        }
    }

    fun setupUI(){
        promos = Promo.getActive()
        // The layout is hidden first and shown again only when there are active promos.
        requireView().findViewById<RelativeLayout>(R.id.promoLayout).visibility = View.GONE
        if (promos.size > 0){
            requireView().findViewById<RelativeLayout>(R.id.promoLayout).visibility = View.VISIBLE

            // Flattens the photos of all promos into one list, in promo order. For example, two
            // promos with 3 and 1 photos give four pages. The photos list and each photoUrl are
            // asserted non-null with !!.
            val photoList = ArrayList<String>()
            for (promo in promos){
                for (img in promo.photos!!){
                    photoList.add(img.photoUrl!!)
                }
            }
            val adapter = ImageAdapter(requireContext(), photoList)
            requireView().findViewById<HeightWrappingViewPager>(R.id.viewPager).adapter = adapter
            // setAutoScroll returns the runnable that onResume posts and onPause removes. The old
            // one is removed, and the new one posted at once when the tab is showing.
            handler.removeCallbacksAndMessages(null)
            runnable = adapter.setAutoScroll(requireView().findViewById(R.id.viewPager), handler)
            // During onViewCreated, isResumed is false, so the first post comes from onResume.
            // When setupUI is called from the profile callback while the tab is resumed, it posts
            // here.
            if (isResumed) handler.postDelayed(runnable, 2500)

            val circleIndicator = requireView().findViewById(R.id.circleIndicator) as CircleIndicator
            // The indicator is bound to the same pager after its adapter is set.
            circleIndicator.setViewPager(requireView().findViewById(R.id.viewPager))
        } else{
            requireView().findViewById<RelativeLayout>(R.id.promoLayout).visibility = View.GONE
        }
    }
}

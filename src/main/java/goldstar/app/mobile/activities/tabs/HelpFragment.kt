/*
 * Builds the help tab, a list of contact and help rows. Each row's click listener does one of two
 * things. Some read a value from Preferences at click time, build a VIEW or DIAL intent from it
 * and hand it to an external app. Others start one of the app's own help screens. fragmentContext
 * is stored in onAttach, which the lifecycle runs before onCreateView, so the listeners and
 * openInformationActivity can rely on it.
 */
package goldstar.app.mobile.activities.tabs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.Fragment

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.InformationActivity
import goldstar.app.mobile.activities.helps.TypeAskSelectionActivity
import goldstar.app.mobile.activities.helps.TypeTutorialSelectionActivity
import goldstar.app.mobile.core.Preferences

class HelpFragment : Fragment() {

    /**
     * Assigned only in onAttach; reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fragmentContext : Context

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_help, container, false)
        // This one Preferences instance is captured by every listener below, and each listener
        // calls getString inside onClick, so the stored value is read at click time rather than
        // when the view is built.
        val preferences = Preferences(fragmentContext)
        root.findViewById<RelativeLayout>(R.id.line).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View){
                val lineId  =  preferences.getString("lineId")
                // The stored id is appended to the profile path as it is, with no encoding.
                val url = "https://line.me/ti/p/$lineId"
                val lineIntent = Intent(Intent.ACTION_VIEW)
                lineIntent.setData(Uri.parse(url))
                startActivity(lineIntent)
            }
        })

        root.findViewById<RelativeLayout>(R.id.whatsapp).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View){
                try {
                    val waNumber  =  preferences.getString("waNumber")
                    // The stored number goes into the phone query parameter as it is, with no
                    // formatting or encoding.
                    val url = "http://api.whatsapp.com/send?phone=$waNumber"
                    val waIntent = Intent(Intent.ACTION_VIEW)
                    waIntent.setData(Uri.parse(url))
                    startActivity(waIntent)
                } catch (e: PackageManager.NameNotFoundException) {
                    Toast.makeText(fragmentContext, "WhatsApp tidak terinstall", Toast.LENGTH_LONG).show()
                }
            }
        })

        root.findViewById<RelativeLayout>(R.id.ask).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View){
                startActivity(Intent(fragmentContext, TypeAskSelectionActivity::class.java))
            }
        })

        root.findViewById<RelativeLayout>(R.id.about).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View){
                // The title is fixed, and the body is the stored aboutUs text, passed through
                // openInformationActivity.
                openInformationActivity("Tentang Kami", preferences.getString("aboutUs"))
            }
        })

        root.findViewById<RelativeLayout>(R.id.messanger).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View){
                // Opens a fixed user in the Messenger app by its own URI scheme. When no installed
                // app handles that scheme, startActivity throws ActivityNotFoundException, and the
                // catch shows a toast instead.
                val uri = Uri.parse("fb-messenger://user/1000000000000001")
                val intent = Intent(Intent.ACTION_VIEW, uri)

                try {
                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    // Uses context!! rather than fragmentContext; both refer to the attached
                    // context while the fragment is attached.
                    Toast.makeText(context!!, "Please Install Facebook Messenger", Toast.LENGTH_LONG).show()
                }
            }
        })

        root.findViewById<RelativeLayout>(R.id.facebook).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View){
                val facebookUrl = preferences.getString("facebookURL")
                try {
                    // getPackageInfo throws NameNotFoundException when the Facebook app package is
                    // not installed, which sends control to the catch below.
                    var versionCode = fragmentContext.packageManager.getPackageInfo("com.facebook.katana", 0).versionCode
                    // The stored page URL becomes the href parameter of the app's facewebmodal
                    // link.
                    val url = if(versionCode >= 3002850){
                        "fb://facewebmodal/f?href=$facebookUrl"
                    } else{
                        "fb://facewebmodal/f?href=$facebookUrl"
                    }
                    val facebookIntent = Intent(Intent.ACTION_VIEW)
                    facebookIntent.setData(Uri.parse(url))
                    startActivity(facebookIntent)
                } catch (e: PackageManager.NameNotFoundException) { //Facebook app is not installed, so open the plain URL instead
                    val facebookIntent = Intent(Intent.ACTION_VIEW)
                    facebookIntent.setData(Uri.parse(facebookUrl))
                    startActivity(facebookIntent)
                }
            }
        })

        root.findViewById<RelativeLayout>(R.id.phone).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View){
                val phone = preferences.getString("callCenter")
                // ACTION_DIAL only opens the dialer with the number filled in and leaves placing
                // the call to the user, so no call permission is needed.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.setData(Uri.parse("tel:$phone"))
                startActivity(intent)

            }
        })

        root.findViewById<RelativeLayout>(R.id.video).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View){
                startActivity(Intent(fragmentContext, TypeTutorialSelectionActivity::class.java))
            }
        })
        return root
    }

    /**
     * Starts InformationActivity with the two strings passed as extras under the keys title and
     * body.
     */
    fun openInformationActivity(title : String, body : String){
        val infoIntent = Intent(fragmentContext, InformationActivity::class.java)
        infoIntent.putExtra("title", title)
        infoIntent.putExtra("body", body)

        startActivity(infoIntent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Kept here for the listeners built in onCreateView and for openInformationActivity.
        fragmentContext = context

    }

}

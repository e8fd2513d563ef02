/*
 * Shows the signed-in member's profile tab and connects its buttons to sign-out, photo change,
 * friends, point history, gift exchange, sharing, dialing and chat links. Every displayed value is
 * read from Preferences by setupUI. The network paths therefore only store fresh data and then
 * call setupUI again: syncProfile loads details when the view is created, and submitPhoto uploads
 * a cropped picture. A photo change runs in order: permission check, crop screen, onActivityResult
 * decoding into image, then submitPhoto. Callbacks that arrive late check isAdded first, because
 * requireContext and requireView throw once the fragment is detached.
 */
package goldstar.app.mobile.activities.tabs

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.facebook.drawee.drawable.ScalingUtils
import com.google.gson.JsonObject
import com.koushikdutta.async.future.Future
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.weldevan.sehatq.base.extension.getResourcesString
import com.theartofdev.edmodo.cropper.CropImage

import cz.msebera.android.httpclient.Header

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.InformationActivity
import goldstar.app.mobile.activities.exchanges.ExchangeGiftSelectionActivity
import goldstar.app.mobile.activities.profiles.ListFriendsActivity
import goldstar.app.mobile.activities.profiles.PointLogsActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.Alert
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.ImageUtils
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.core.Session
import goldstar.app.mobile.core.SettingsPreferences

import java.io.UnsupportedEncodingException
import java.util.Date

import kotlinx.android.synthetic.main.fragment_profile.view.*

import net.glxn.qrgen.android.QRCode

class ProfileFragment : Fragment() {

    /**
     * Request code sent with both the camera and the storage permission in one request.
     */
    val PERMISSION_CAMERA = 1

    /**
     * Request code that onActivityResult answers by redrawing the screen from Preferences.
     */
    val EDIT = 4

    /**
     * Cropped bitmap set in onActivityResult and read with a non-null assertion by submitPhoto, so
     * it must be filled before submitPhoto runs.
     */
    var image: Bitmap? = null

    /**
     * Set in onViewCreated before any listener is attached. Click handlers read it at click time,
     * so they see values stored after the view was built.
     */
    lateinit var preferences: Preferences

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come first, since the click handlers below read preferences and can fire as soon as
        // they are attached.
        preferences = Preferences(requireContext())

        requireView().logoutTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var builder = AlertDialog.Builder(requireContext())
                builder.setMessage(requireActivity().getResourcesString(R.string.message_confirmation))
                // Sign-out is left entirely to Session.clear; nothing on this screen is refreshed
                // afterwards.
                builder.setPositiveButton(requireActivity().getResourcesString(R.string.yes)) { di, i ->
                    Session.clear(requireContext())
                }
                builder.setNegativeButton(requireActivity().getResourcesString(R.string.cancel), null)
                builder.show()
            }
        })

        requireView().photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Both permissions are needed before the crop screen opens. If either is missing,
                // both are requested and the answer arrives in onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openOptionsDialog()
                } else {
                    val permissions = arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    requestPermissions(permissions, PERMISSION_CAMERA)
                }
            }
        })

        requireView().friendsTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(requireContext(), ListFriendsActivity::class.java))
            }
        })

        requireView().historyTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(requireContext(), PointLogsActivity::class.java))
            }
        })

        requireView().lineBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The stored id is appended to a fixed profile URL and opened by whatever app
                // handles ACTION_VIEW for it; the remittance button below does the same with its
                // own id.
                val lineId = preferences.getString("boxLineId")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://line.me/ti/p/$lineId")
                startActivity(intent)
            }
        })

        requireView().lineRemit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val lineId = preferences.getString("remittanceLineId")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://line.me/ti/p/$lineId")
                startActivity(intent)
            }
        })

        requireView().exchangeTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(requireActivity(), ExchangeGiftSelectionActivity::class.java))
            }
        })

        requireView().phoneRemit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL only fills the dialer with the stored number and the user still
                // places the call, so no call permission is requested.
                intent.data = Uri.parse("tel:" + preferences.getString("remittanceCallCenter"))
                startActivity(intent)
            }
        })

        requireView().phoneBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:" + preferences.getString("boxCallCenter"))
                startActivity(intent)
            }
        })

        requireView().shareLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The referral code is taken from the text view rather than preferences, so the
                // shared text matches what setupUI last displayed.
                val description = resources.getString(R.string.share_description, preferences.getInt("referralPoint").toString(), requireView().referralCodeTextView.text.toString())
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Goldstar App")
                shareIntent.putExtra(Intent.EXTRA_TEXT, description)
                startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        })

        // setupUI draws the cached values at once, then syncProfile refreshes them from the server
        // and redraws.
        setupUI()
        syncProfile()
    }

    /**
     * Passes title and body to InformationActivity as the "title" and "body" extras.
     */
    fun openInformationActivity(title: String, body: String) {
        val intent = Intent(requireContext(), InformationActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("body", body)
        startActivity(intent)
    }

    fun openOptionsDialog() {
        var activity = CropImage.activity()
        // Starting the crop screen with this fragment as target sends the result to this
        // fragment's onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        activity.start(context!!, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled crop or edit ends here, so image keeps its previous value and nothing is
        // uploaded.
        if (resultCode == AppCompatActivity.RESULT_CANCELED) {
            return
        }

        if (requestCode == EDIT) {
            setupUI()
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)

            if (resultCode == Activity.RESULT_OK) {
                // Decodes the whole cropped file into memory through the content resolver;
                // submitPhoto then writes it back out as a JPEG for upload.
                image = MediaStore.Images.Media.getBitmap(requireContext().contentResolver, result.uri)
                submitPhoto()
            }
        }
    }

    /**
     * Uploads image as multipart form data with the app token and session key. When the reply
     * parses as JSON, the user data is saved and the screen is redrawn from it.
     */
    private fun submitPhoto() {
        val progress = LoadingDialog(requireContext())
        progress.show()

        val params = RequestParams()
        params.put("token", API.TOKEN)
        params.put("session_key", Preferences(requireContext()).getString("sessionKey"))
        // The bitmap is written under the same file name, temp_photo.jpeg, on every upload.
        params.put("photo_profile", ImageUtils.bitmapToFile(requireContext(), "temp_photo.jpeg", image!!))

        // onFinish runs after either onSuccess or onFailure, so the loading dialog is dismissed on
        // both paths, even when the isAdded checks return early.
        AsyncHttpClient().post(API.API_URL + "profiles/edit-photo/", params, object : AsyncHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>, responseBody: ByteArray) {
                // The upload can end after the user has left the tab, when there is no context.
                if (!isAdded) return
                var response: JsonObject? = null

                try {
                    val parser = com.google.gson.JsonParser()
                    response = parser.parse(String(responseBody)).asJsonObject
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
                // A body that is not a JSON object counts as a failure. onFailure is called
                // directly with a null error, so the user sees the same alert as for an HTTP
                // error.
                if (response == null) {
                    onFailure(statusCode, headers, responseBody, null)
                    return
                }

                // Stores the returned user data so that setupUI, which reads only preferences,
                // shows the new photo.
                Session.saveUserData(requireContext(), response)

                setupUI()
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {
                if (!isAdded) return
                // Only a generic retry message is shown; the status code and error are not
                // inspected.
                Alert.dialog(requireContext(), "Maaf terjadi kesalahan, silahkan coba kembali")
            }

            override fun onFinish() {
                progress.dismiss()
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // grantResults follows the order of the request in the photo click handler: CAMERA and
        // READ_EXTERNAL_STORAGE must both be granted. A dismissed prompt gives no results.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            openOptionsDialog()
        } else {
            Alert.dialog(requireContext(), requireActivity().getResourcesString(R.string.permissions_required))
        }
    }

    fun syncProfile() {
        // Requests profiles/details/ with the standard JSON params from API. The future is
        // asserted non-null before the callback is attached.
        var getRequest: Future<Response<JsonObject>>? = API.createGetRequest(requireContext(), "profiles/details/", API.getJSONParams(requireContext()))
        getRequest!!.setCallback(object : FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {
                // The reply can arrive after the user has left the tab, and without this return
                // requireContext would throw.
                if (!isAdded) return;

                // API.handleIonResponse decides what counts as success. Only then is the profile
                // saved and the view redrawn; every other outcome is left to that handler.
                API.handleIonResponse(requireContext(), response, object : API.responseHandler {
                    override fun onSuccess(response: JsonObject) {
                        Session.saveProfileData(requireContext(), response)
                        setupUI()
                    }
                })
            }
        })
    }

    /**
     * Redraws every field from preferences, so it can run again after creation, after a sync,
     * after a photo upload and after an EDIT result.
     */
    fun setupUI() {
        val preferences = Preferences(requireContext())
        requireView().nameTextView.text = preferences.getString("name")
        requireView().phoneNumberTextView.text = preferences.getString("mobileNumber")

        requireView().cardNumberTextView.text = preferences.getString("cardNumber")

        // The stored value is treated as epoch milliseconds, as Date(Long) expects.
        val expiredDate = Date(preferences.getLong("expiredCard"))
        requireView().expiredCardTextView.text = DateUtils.toDisplayString(expiredDate)

        val expiredDateX = Date(preferences.getLong("expiredCard"))
        requireView().expiredCardTextView.text = DateUtils.toDisplayString(expiredDateX)

        requireView().photo.setImageURI(Uri.parse(preferences.getString("photoProfile")))
        // The placeholder is shown center-cropped while the photo URI loads, or when it yields no
        // image.
        requireView().photo.hierarchy.setPlaceholderImage(R.mipmap.profil, ScalingUtils.ScaleType.CENTER_CROP)

        // Counts are stored as ints and turned into strings before they are formatted into the
        // string resources.
        requireView().friendsTextView.text = resources.getString(R.string.total_friend, preferences.getInt("totalReferrals").toString())

        requireView().pointTextView.text = preferences.getInt("point").toString()

        requireView().referralTextView.text = resources.getString(R.string.referral_desc, preferences.getInt("referralPoint").toString())

        val referralCode = preferences.getString("code")
        requireView().referralCodeTextView.text = referralCode

        // The QR image encodes the referral code text itself and is built again on every redraw.
        val bitmap: Bitmap = QRCode.from(referralCode).bitmap()
        requireView().qrcodeImage.setImageBitmap(bitmap)

        // lineBox is only ever made visible here, never hidden, so in every other case it keeps
        // the visibility set by the layout.
        if (SettingsPreferences(requireContext()).getCountryCode() == 62) {
            requireView().lineBox.visibility = View.VISIBLE
        }
    }
}

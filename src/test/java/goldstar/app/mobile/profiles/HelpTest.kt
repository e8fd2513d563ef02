/*
 * Checks the help tab and the single-page screens under Robolectric: contacts and questions synced
 * from the server, tutorials, the about page, promo details, camera capture, video, web view and
 * the coming-soon screen. help() runs the splash screen first so the synced contacts exist, then
 * hosts HelpFragment in an activity; most tests then follow the intents its buttons start and
 * launch them. title() reads a screen's title from the action bar's custom view.
 */
package goldstar.app.mobile.profiles

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.hardware.Camera
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import goldstar.app.mobile.AppTest
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.CaptureActivity
import goldstar.app.mobile.activities.ComingSoonActivity
import goldstar.app.mobile.activities.InformationActivity
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.PromoDetailsActivity
import goldstar.app.mobile.activities.SplashScreenActivity
import goldstar.app.mobile.activities.VideoActivity
import goldstar.app.mobile.activities.WebViewActivity
import goldstar.app.mobile.activities.helps.TypeAskSelectionActivity
import goldstar.app.mobile.activities.helps.TypeTutorialSelectionActivity
import goldstar.app.mobile.activities.karduses.RequestKardusActivity
import goldstar.app.mobile.activities.orders.TabOrderActivity
import goldstar.app.mobile.activities.tabs.HelpFragment
import goldstar.app.mobile.activities.transfers.AddTransferActivity
import goldstar.app.mobile.models.Ask
import goldstar.app.mobile.models.Promo
import io.realm.Realm
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowVideoView

/** K1–K3, K6–K8, K10: help, the information page, promo details and the single-page screens. */
class HelpTest : AppTest() {
    /** HelpFragment in an activity, after the splash screen's settings sync. */
    private fun help(): AppCompatActivity {
        // The intent the splash screen starts is only read, not launched; the splash screen's run
        // is what matters here.
        nextStarted(launch<SplashScreenActivity>())
        return host(HelpFragment())
    }

    /**
     * These screens show their title in a TextView set as the action bar's custom view.
     */
    private fun title(activity: AppCompatActivity) = (activity.supportActionBar!!.customView as TextView).text.toString()

    @Test
    fun helpOpensTheSyncedContacts() {
        val help = help()
        // Each contact button starts a view intent whose data comes from the synced settings.
        assertEquals("https://line.me/ti/p/@help-line", help.open(R.id.line).dataString)
        assertEquals("http://api.whatsapp.com/send?phone=+886900000000", help.open(R.id.whatsapp).dataString)
        assertEquals("fb-messenger://user/1000000000000001", help.open(R.id.messanger).dataString)
        assertEquals("tel:0800-000-000", help.open(R.id.phone).dataString)
        assertEquals("https://www.facebook.com/", help.open(R.id.facebook).dataString)
        // With the Facebook app installed the page opens in it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.facebook.katana"; versionCode = 3002850 })
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/", help.open(R.id.facebook).dataString)
    }

    @Test
    fun helpAnswersQuestionsAndOpensTutorials() {
        val help = help()
        val types = launch<TypeAskSelectionActivity>(help.open(R.id.ask))
        // Waits for the four questions to be stored before reading the types list.
        idleUntil { Realm.getDefaultInstance().where(Ask::class.java).findAll().size == 4 }
        val typeRows = types.view<RecyclerView>(R.id.recyclerView).rows()
        assertEquals(listOf("Kirim Uang", "Pulse", "Box", "Akun", "Lainnya"), typeRows.map { it.text(R.id.name) })
        typeRows[0].performClick()
        // The same activity then lists the questions of the chosen type, titled with its name.
        val asks = launch<TypeAskSelectionActivity>(nextStarted(types))
        assertEquals("Kirim Uang", title(asks))
        val ask = asks.view<RecyclerView>(R.id.recyclerView).rows().single()
        assertEquals("Berapa lama kiriman uang sampai?", ask.text(R.id.name))
        ask.performClick()
        val answer = launch<InformationActivity>(nextStarted(asks))
        assertEquals("Berapa lama kiriman uang sampai?", title(answer))
        assertEquals("Setelah pembayaran diterima, uang sampai dalam 1 hari kerja.", answer.text(R.id.detailsTextView))

        val tutorials = launch<TypeTutorialSelectionActivity>(help.open(R.id.video))
        val list = tutorials.view<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter != null }
        // Rows are keyed by name, so the checks do not depend on their order.
        val rows = list.rows().associateBy { it.text(R.id.name) }
        assertEquals(setOf("Cara kirim uang", "Cara request box"), rows.keys)
        rows.getValue("Cara kirim uang").performClick()
        val web = nextStarted(tutorials)
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // A tutorial with a web link opens WebViewActivity with that link as url.
        assertEquals("https://www.youtube.com/embed/aqz-KE-bpKQ", web.getStringExtra("url"))
        rows.getValue("Cara request box").performClick()
        val video = nextStarted(tutorials)
        assertEquals(VideoActivity::class.java.name, video.component!!.className)
        // A tutorial with a file opens VideoActivity on that file under the test server's address.
        assertEquals(server.url + "/files/tutorial-box.mp4", video.getStringExtra("url"))
    }

    @Test
    fun aboutShowsItsTitleAndBodyOnTheInformationPage() {
        // The about button opens the information page with its own title and body.
        val about = launch<InformationActivity>(help().open(R.id.about))
        assertEquals("Tentang Kami", title(about))
        assertEquals("Layanan kirim uang, box dan toko untuk pekerja migran di Taiwan.", about.text(R.id.detailsTextView))
    }

    /**
     * Promos 1, 2 and 3 already exist on the server, the chat and shop promos are added here, and
     * each promo's one visible button must lead to its own target.
     */
    @Test
    fun promoDetailsShowTheStoredPromoAndItsButtonFollowsTheAction() {
        val chat = server.addPromo("Chat dengan kami", Promo.Action.CHAT_LINE.ordinal)
        val shop = server.addPromo("Belanja hemat", Promo.Action.TOKO.ordinal)
        signIn()
        launch<MainActivity>(nextStarted(launch<SplashScreenActivity>()))
        // Waits until the promo added last is stored.
        idleUntil { Promo.get(shop) != null }

        val box = launch<PromoDetailsActivity>(Intent().putExtra("id", 2))
        assertEquals("Box gratis hadiah", box.text(R.id.nameTextView))
        assertEquals("Hadiah untuk setiap request box.", box.text(R.id.descriptionTextView))
        assertEquals(2, box.view<ViewPager>(R.id.viewPager).adapter!!.count)
        for ((id, target) in listOf(1 to AddTransferActivity::class.java.name, 2 to RequestKardusActivity::class.java.name,
                chat to "https://line.me/ti/p/@help-line", shop to TabOrderActivity::class.java.name, 3 to "https://www.facebook.com/")) {
            val promo = launch<PromoDetailsActivity>(Intent().putExtra("id", id))
            // Exactly one of the two buttons must be visible for each promo.
            val buttons = listOf(R.id.lineButton, R.id.submitButton).map { promo.view<View>(it) }.filter { it.visibility == View.VISIBLE }
            val started = promo.open(buttons.single().id)
            // Activity targets are compared by class name, link targets by the intent's data,
            // since a view intent here has no component.
            assertEquals(target, started.component?.className ?: started.dataString)
        }
    }

    @Test
    fun captureSavesTheCameraPictureAndReturnsItsPath() {
        // The camera feature and one back and one front camera are declared so the capture screen
        // can open a camera.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val capture = launch<CaptureActivity>()
        assertEquals(View.VISIBLE, capture.view<View>(R.id.cardLayout).visibility)
        // The bytes handed to the callback must come back unchanged from the saved file.
        val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3, 0xFF.toByte(), 0xD9.toByte())
        // Calls the picture callback directly with those bytes.
        capture.pictureCallback!!.onPictureTaken(jpeg, capture.camera)
        assertTrue(capture.isFinishing)
        // The screen closes with RESULT_OK and the saved file's path as its result.
        assertEquals(Activity.RESULT_OK, shadowOf(capture).resultCode)
        assertArrayEquals(jpeg, File(shadowOf(capture).resultIntent.getStringExtra("path")!!).readBytes())
    }

    @Test
    fun videoPlaysItsUrl() {
        val url = server.url + "/files/tutorial-box.mp4"
        val video = shadowOf(launch<VideoActivity>(Intent().putExtra("url", url)).view<VideoView>(R.id.videoView))
        assertEquals(url, video.videoURIString)
        // The video view has been told to start playing.
        assertEquals(ShadowVideoView.START, video.currentVideoState)
    }

    @Test
    fun webPageLoadsItsUrlUnderItsTitle() {
        val url = "https://www.youtube.com/embed/aqz-KE-bpKQ"
        val page = launch<WebViewActivity>(Intent().putExtra("title", "Cara kirim uang").putExtra("url", url))
        assertEquals("Cara kirim uang", title(page))
        val webView = page.view<WebView>(R.id.webView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)

        val link = "https://www.youtube.com/watch?v=aqz-KE-bpKQ"
        // A link followed inside the page is handled by the client itself (true) and loaded into
        // the same WebView.
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }))
        assertEquals("a link opens in the page", link, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun comingSoonOpensAndItsButtonGoesBack() {
        val soon = launch<ComingSoonActivity>()
        // The first child of the content view holds the title text and then the button.
        val content = soon.view<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals("Segera Hadir", (content.getChildAt(0) as TextView).text.toString())
        // The second child is the button, and clicking it finishes the screen.
        content.getChildAt(1).performClick()
        assertTrue(soon.isFinishing)
    }
}

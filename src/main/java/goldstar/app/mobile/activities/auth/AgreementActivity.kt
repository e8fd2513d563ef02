/*
 * Shows a server-rendered letter of authority for a sender, a receiver and an amount in a WebView,
 * and returns RESULT_OK when the user presses next. The page address is built once from intent
 * extras and kept in url, so the WebViewClient can keep the view on that page.
 */
package goldstar.app.mobile.activities.auth

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.core.API

import kotlinx.android.synthetic.main.activity_agreement.*

class AgreementActivity : BaseActivity() {

    lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        setActionBarTitle("Surat Kuasa")

        // Each missing extra becomes 0. For example, senderID 5, receiverID 9 and valueNTD 1000
        // give BASE_URL + "/backoffice/letter/5/9/1000/".
        url = API.BASE_URL + "/backoffice/letter/" + intent.getIntExtra("senderID", 0) + "/" + intent.getIntExtra("receiverID", 0) + "/" + intent.getIntExtra("valueNTD", 0) + "/"

        // url must be assigned before this client is installed, because its override reloads that
        // field.
        webView.webViewClient = CustomWebView()
        webView.settings.loadsImagesAutomatically = true
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        webView.loadUrl(url)
    }

    fun nextButtonOnClick(view: View) {
        // This sends nothing to the server; the caller acts on the result code alone.
        setResult(Activity.RESULT_OK)
        finish()
    }

    inner class CustomWebView : WebViewClient() {
        // Reloads the agreement page whenever the page tries to navigate, and cancels that navigation
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            webView.loadUrl(url)
            return true
        }
    }
}

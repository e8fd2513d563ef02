/*
 * Loads the "url" extra in a WebView, with the "title" extra as the action-bar title. JavaScript
 * and DOM storage are enabled. The inner client keeps every navigation inside the same view.
 */
package goldstar.app.mobile.activities

import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import goldstar.app.mobile.R

class WebViewActivity : BaseActivity() {
    lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        val title = intent.getStringExtra("title")
        setActionBarTitle(title)
        // Assigning to a non-null String means a missing url extra fails here instead of at
        // loadUrl.
        url = intent.getStringExtra("url")

        with (findViewById<WebView>(R.id.webView)){
            this.webViewClient = CustomWebView()
            settings.loadsImagesAutomatically = true
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        }

        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    inner class CustomWebView : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Links and redirects open in this WebView, at the requested address.
            view.loadUrl(request.url.toString())
            // Returning true tells the WebView the load was handled, so it does not hand the link
            // to another app.
            return true
        }
    }
}

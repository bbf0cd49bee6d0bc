/*
 * Shows a single WebView that fills the activity. It is created in onCreate and exposed read-only
 * to other code.
 */
package com.ixtenix.engine.web

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * An in-app web page: EXTRA_URL is loaded, or EXTRA_HTML shown when there is no URL.
 */
class HtmlActivity : Activity() {

    lateinit var webView: WebView
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        // Setting a plain WebViewClient keeps link navigation inside this view instead of handing
        // it to another app.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        val url = intent.getStringExtra(EXTRA_URL)
        if (url != null) {
            webView.loadUrl(url)
        } else {
            // Missing HTML shows an empty page.
            webView.loadDataWithBaseURL(null, intent.getStringExtra(EXTRA_HTML).orEmpty(), "text/html", "utf-8", null)
        }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_HTML = "html"
    }
}

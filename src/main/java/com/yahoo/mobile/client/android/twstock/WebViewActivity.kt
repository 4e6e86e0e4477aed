/*
 * Shows a StockWebView loading the URL from the launch intent, but only if it is a file URL or
 * matches a configured whitelist pattern. Any other URL opens in Chrome custom tabs and the
 * activity finishes. The WebViewClient swaps between the progress bar and the page while loading,
 * and handles Firebase dynamic-link intents by following their browser fallback URL under the same
 * whitelist rule. The WebChromeClient updates progress and the toolbar title, and moves
 * full-screen custom views into the frame layout while the toolbar and page are hidden. Back and
 * toolbar Up both step back through WebView history before finishing.
 */
package com.yahoo.mobile.client.android.twstock

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ActivityLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.util.launchChromeTabsIntent
import com.yahoo.mobile.client.android.twstock.webview.StockWebView
import com.yahoo.mobile.client.share.logging.Log
import io.embrace.android.embracesdk.WebViewClientSwazzledHooks
import java.util.regex.Pattern

class WebViewActivity : AppCompatActivity() {
  companion object {
    private const val ARG_URL = "url"
    private const val ARG_TITLE = "title"
    private val TAG = WebViewActivity::class.java.simpleName

    /**
     * Builds the intent from the application context rather than a caller activity. A null title
     * lets the toolbar follow each page's title.
     */
    fun createIntent(url: String?, title: String? = null): Intent {
      val context = ContextRegistry.getApplicationContext()
      return Intent(context, WebViewActivity::class.java).apply {
        putExtra(ARG_URL, url)
        putExtra(ARG_TITLE, title)
      }
    }
  }

  /**
   * Read once from the extras; a non-String value becomes null, and then onCreate loads nothing.
   */
  private val url: String? by lazy {
    intent?.extras?.get(ARG_URL) as? String
  }

  private val customTitle: String? by lazy {
    intent?.extras?.get(ARG_TITLE) as? String
  }

  /**
   * Holds the full-screen view from onShowCustomView. While it is non-null, another show request
   * is refused.
   */
  private var customView: View? = null
  private var customViewCallback: WebChromeClient.CustomViewCallback? = null

  private val toolbar: Toolbar by ViewFinder(ActivityLifecycleViewReferenceFactory(this), {
    findViewById(com.flurry.android.ymadlite.R.id.toolbar)
  })
  private val toolbarTitleTv: TextView by ViewFinder(ActivityLifecycleViewReferenceFactory(this), {
    findViewById(R.id.tv_toolbar_web_view_title)
  })
  private val frameLayout: FrameLayout by ViewFinder(ActivityLifecycleViewReferenceFactory(this), {
    findViewById(R.id.fl_activity_web_view)
  })
  private val progressBar: ProgressBar by ViewFinder(ActivityLifecycleViewReferenceFactory(this), {
    findViewById(R.id.pb_activity_web_view)
  })
  private val webView: StockWebView by ViewFinder(ActivityLifecycleViewReferenceFactory(this), {
    findViewById(R.id.wv_activity_web_view)
  })

  private val webChromeClient = object : WebChromeClient() {
    // A pop-up window request gets a new WebView handed back through the transport message, and
    // the method returns true. If either the view or the message is null, the default handling
    // applies.
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
      return view?.let { webView ->
        resultMsg?.let { msg ->
          (msg.obj as? WebView.WebViewTransport)?.setWebView(WebView(webView.context))
          msg.sendToTarget()
          true
        }
      } ?: super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    override fun onHideCustomView() {
      toolbar.visibility = View.VISIBLE
      webView.visibility = View.VISIBLE

      // Only a showing custom view is removed and its callback notified. Otherwise the call just
      // restores the toolbar and page visibility.
      customView?.let {
        it.visibility = View.GONE
        frameLayout.removeView(it)
        customViewCallback?.onCustomViewHidden()
        customView = null
        super.onHideCustomView()
      }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
      with(progressBar) {
        // At 100 the bar is hidden; below that it is shown with the value, e.g. 40 shows a bar 40%
        // full.
        if (newProgress == 100) {
          visibility = View.GONE
          progress = newProgress
        } else {
          progress = newProgress
          visibility = View.VISIBLE
        }
      }
      super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
      super.onReceivedTitle(view, title)
      // A title passed in the intent takes priority over page titles.
      if (customTitle == null) {
        toolbarTitleTv.text = title
      }
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
      super.onShowCustomView(view, callback)
      // Only one custom view is allowed at a time. A second one is dismissed at once through its
      // own callback.
      if (customView != null) {
        callback?.onCustomViewHidden()
        return
      } else {
        customView = view
        customViewCallback = callback

        with(frameLayout) {
          addView(customView)
        }
        webView.visibility = View.GONE
        toolbar.visibility = View.GONE
      }
    }
  }

  private val webViewClient = object : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
      with(webView) {
        visibility = View.VISIBLE
      }
      with(progressBar) {
        visibility = View.GONE
      }
      super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
      // Lets the Embrace SDK hook see the page start before this handler runs.
      WebViewClientSwazzledHooks._preOnPageStarted(view, url, favicon)
      with(webView) {
        visibility = View.GONE
      }
      with(progressBar) {
        visibility = View.VISIBLE
      }
      super.onPageStarted(view, url, favicon)
    }

    // Parses the request URL as an intent URI. For the Firebase dynamic-link action with a
    // non-empty browser_fallback_url, the fallback is loaded here if whitelisted, or opened in
    // custom tabs with the activity finished otherwise, and true is returned. A parse failure is
    // logged, and the request falls through to the default handling.
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
      var result = false
      if (view != null && request != null) {
        try {
          val intent = Intent.parseUri(request.url.toString(), Intent.URI_INTENT_SCHEME)
          if ("com.google.firebase.dynamiclinks.VIEW_DYNAMIC_LINK" == intent.action) {
            val fallbackUrl = intent.getStringExtra("browser_fallback_url")
            if (fallbackUrl != null && fallbackUrl.isNotEmpty()) {
              if (matchesWebViewWhitelist(fallbackUrl)) {
                webView.loadUrlWithCookies(fallbackUrl)
              } else {
                launchChromeTabsIntent(Uri.parse(fallbackUrl))
                finish()
              }
              result = true
            }
          }
        } catch (e: Exception) {
          Log.e(TAG, "shouldOverrideUrlLoading parse url failed " + request.url)
        }
      }
      if (!result) {
        result = super.shouldOverrideUrlLoading(view, request)
      }
      return result
    }
  }

  /**
   * The file scheme always passes. A URL that throws while parsing fails. Any other URL goes to
   * the whitelist check.
   */
  private fun isInWhiteList(url: String): Boolean {
    try {
      if ("file" == Uri.parse(url).scheme) {
        return true
      }
    } catch (e: Exception) {
      return false
    }

    return matchesWebViewWhitelist(url)
  }

  private fun matchesWebViewWhitelist(url: String): Boolean {
    // Pattern.matches needs the whole URL to match one of the regexes, not just a substring of it.
    return StockConfigManager.webViewWhitelist.any { Pattern.matches(it, url) }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_web_view)

    initToolbar()

    // Both clients are attached before loading so that the first page's events reach them.
    webView.webChromeClient = webChromeClient
    webView.webViewClient = webViewClient
    url?.apply {
      if (isInWhiteList(this)) {
        webView.loadUrlWithCookies(this)
      } else {
        this@WebViewActivity.launchChromeTabsIntent(Uri.parse(this))
        finish()
      }
    }
    // Tied to this activity's lifecycle, so it is removed when the activity is destroyed.
    onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        // Up uses the same callback as system back, so it also walks WebView history first.
        onBackPressedCallback.handleOnBackPressed()
        return true
      }
      else -> {
        return super.onOptionsItemSelected(item)
      }
    }
  }

  private val onBackPressedCallback = object : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
      if (webView.canGoBack()) {
        webView.goBack()
      } else {
        finish()
      }
    }
  }

  private fun initToolbar() {
    // If the layout has no toolbar, the method returns early and no action bar or custom title is
    // set.
    val toolbar = findViewById<Toolbar>(com.flurry.android.ymadlite.R.id.toolbar) ?: return
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
    customTitle?.let {
      toolbarTitleTv.text = it
    }
  }
}

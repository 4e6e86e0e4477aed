package com.valsatec.article.ui.view.authwebview

import android.net.Uri

/**
 * What the authenticated web view reports to its screen: each resource loaded, a page finished,
 * and an HTTPS link of the app's own sites followed in place.
 */
interface WebViewClientListener {
    fun onLoadResource()
    fun onPageFinished(url: String?)
    fun onUrlClicked(host: String?, url: Uri)
}

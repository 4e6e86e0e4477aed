package com.valsatec.article.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The web view that shows an article's body.
 */
open class CustomWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr)

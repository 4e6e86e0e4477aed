/*
 * Hosts an article web page inside a Compose screen, with an engagement bar and an optional
 * font-size bottom sheet drawn over it. WebViewScreen builds one ArticleMwebWebView and keeps it
 * for the life of the composition. Scroll events, page-load callbacks and lifecycle resume/pause
 * write into small MutableState holders, which drive recomposition and the onInViewArticleChange
 * callback. fetchInViewArticleInfo asks the web view for the article uuid and publishes it only
 * when it changes. copyArticleUrl and shareArticle are Context helpers that act on an article's
 * url and title.
 */
package com.valsatec.article.ui.mweb

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.R
import com.valsatec.article.ui.enums.FontSize
import com.valsatec.article.ui.interfaces.ICookieProvider
import com.valsatec.article.ui.utils.PreferenceUtils
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

@Composable
internal fun WebViewScreen(
    url: String,
    userAgent: String,
    initFontSize: FontSize,
    onInViewArticleChange: (ArticleMwebInViewArticle?) -> Unit,
    onLinkClick: (String) -> Unit,
    onLoginRequired: (targetUrl: String) -> Unit,
    engagementBarItemList: List<ArticleMwebEngagementBarItem>,
    onEngagementItemClick: (ArticleMwebEngagementBarItem, ArticleMwebInViewArticle?) -> Boolean,
    modifier: Modifier = Modifier
    ) {
    // engagement bar hide/show, bottom sheet show/hide, font size handling
    val engagementBarVisibleState = remember { mutableStateOf(true) }
    // The sheet starts hidden and opens only through the font-item fallback in the engagement
    // bar's click handler.
    val bottomFontSheetVisibleState = remember { mutableStateOf(false) }
    val fontSizeState = remember { mutableStateOf(initFontSize) }
    // The state is seeded with just the initial url; page-finish events replace it and fetches
    // copy a uuid into it.
    val inViewArticleState = remember { mutableStateOf(ArticleMwebInViewArticle(url = url)) }
    // The LaunchedEffect keyed on this value runs once at first composition while it is null. It
    // runs again each time a resume stores a guid that differs from the current one.
    val currentAccountGuidState = remember { mutableStateOf<String?>(null) }

    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // remember keeps a single web view across recompositions. The listeners set here capture the
    // state holders rather than their values, so they always see the current state.
    val view = remember {
        ArticleMwebWebView(context).apply {
            // Append userAgent to the Webview default user agent
            settings.userAgentString = settings.userAgentString + " " + userAgent
            setOnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                handleScrollChange(
                    isEngagementBarVisible = engagementBarVisibleState,
                    view = view,
                    scrollX = scrollX,
                    scrollY = scrollY,
                    oldScrollX = oldScrollX,
                    oldScrollY = oldScrollY
                )
            }
            // Both load callbacks launch fetchInViewArticleInfo in the composable's scope.
            // onDidFinishLoad first replaces the in-view article with one built only from the
            // loaded url and title, so the next uuid comparison is made against the new page.
            initWebViewClient(
                onLinkClick = onLinkClick,
                onLoginRequired = onLoginRequired,
                onInViewArticleChange = {
                    coroutineScope.launch { fetchInViewArticleInfo(this@apply, onInViewArticleChange, inViewArticleState) }
                },
                onDidFinishLoad = { loadedUrl, title ->
                    inViewArticleState.setInViewArticle(ArticleMwebInViewArticle(url = loadedUrl ?: "", title = title ?: ""))
                    coroutineScope.launch { fetchInViewArticleInfo(this@apply, onInViewArticleChange, inViewArticleState) }
                },
            )
            // This applies the starting font size before the first load; later changes reach the
            // view through AndroidView's update block.
            fontSize = fontSizeState.getFontSize()
        }
    }

    Box(modifier = modifier) {
        // The factory hands back the remembered view instead of creating a new one. It starts the
        // cookie-attaching load under an exception handler, so a failure is logged instead of
        // escaping the coroutine.
        AndroidView(
            factory = {
                coroutineScope.launch(CoroutineExceptionHandler { _, exception ->
                    Log.e(ArticleMwebWebView.TAG, "Error loading URL: $url", exception)
                }) {
                    view.attachCookiesAndLoadUrl(url)
                }
                view
            },
            modifier = Modifier.fillMaxSize(),
            onRelease = {
                it.setOnScrollChangeListener(null)
                it.destroy()
            },
            update = { webView ->
                webView.fontSize = fontSizeState.getFontSize()
            }
        )
        // onEngagementItemClick returns true when the host has handled the click. Only on false,
        // and only for the font-size item, does the built-in sheet open.
        ArticleMwebEngagementBar(
            Modifier.align(Alignment.BottomEnd),
            isVisible = engagementBarVisibleState.getEngagementBarVisible(),
            onItemClick = { item ->
                if (!onEngagementItemClick(item, inViewArticleState.getInViewArticle())) {
                    // last fallback to invoke font-sheet, optional impl
                    // if onEngagementItemClick() consume font click event, won't look at fallback
                    if (item is ArticleMwebEngagementBarFontSizeItem) {
                        bottomFontSheetVisibleState.setBottomFontSheetVisible(true)
                    }
                }
            },
            engagementBarItemList = engagementBarItemList
        )
        // Dragging the size only updates fontSizeState, which recomposes and re-applies it through
        // update. The choice is saved to preferences only when the sheet is dismissed.
        if (bottomFontSheetVisibleState.isBottomFontSheetVisible()) {
            ArticleMwebFontSizeChangeBottomSheet(
                onDismiss = {
                    bottomFontSheetVisibleState.setBottomFontSheetVisible(false)
                    PreferenceUtils.setFontSize(context, fontSizeState.getFontSize())
                },
                onFontSizeSelected = { fontSizeState.setFontSize(it) },
            )
        }
    }

    // Keying on the guid reloads the page so that a different account's cookies get attached.
    LaunchedEffect(currentAccountGuidState.getCurrentAccountGuid()) {
        // when guid changed, reload the page for new cookies to take effect
        view.attachCookiesAndLoadUrl(url)
    }

    // Manage lifecycle events
    LifecycleResumeEffect(Unit) {
        // check account change
        val cookieProvider: ICookieProvider? = ArticleUIController.cookieProvider?.get()
        // This is null when no cookie provider is registered or the provider has no account.
        val newAccountGuid = cookieProvider?.getCurrentAccountGUID()
        currentAccountGuidState.setCurrentAccountGuid(newAccountGuid)

        view.onResume()
        // On resume, an already valid article is published again straight away; otherwise a uuid
        // fetch is started to fill it in.
        if (inViewArticleState.getInViewArticle().isValid) {
            onInViewArticleChange(inViewArticleState.getInViewArticle())
        } else {
            coroutineScope.launch { fetchInViewArticleInfo(view, onInViewArticleChange, inViewArticleState) }
        }
        // When the screen pauses or leaves composition, listeners are told that no article is in
        // view, and the web view is paused.
        onPauseOrDispose {
            onInViewArticleChange(null)
            view.onPause()
        }
    }

    // Clean up WebView in onDispose
    DisposableEffect(Unit) {
        // This destroys the web view when WebViewScreen leaves composition, in addition to
        // AndroidView's onRelease.
        onDispose {
            view.destroy()
        }
    }
}

private fun MutableState<ArticleMwebInViewArticle>.getInViewArticle() = value
private fun MutableState<ArticleMwebInViewArticle>.setInViewArticle(article: ArticleMwebInViewArticle) { value = article }

private fun MutableState<String?>.getCurrentAccountGuid() = value
private fun MutableState<String?>.setCurrentAccountGuid(newGuid: String?) { value = newGuid }

private fun handleScrollChange(
    isEngagementBarVisible: MutableState<Boolean>,
    view: View,
    scrollX: Int,
    scrollY: Int,
    oldScrollX: Int,
    oldScrollY: Int
) {
    // The bar shows only while scrolling up. For example, 300→250 shows it, while 250→300, or no
    // vertical change such as a horizontal-only scroll, hides it.
    isEngagementBarVisible.setEngagementBarVisible(scrollY < oldScrollY)
}

private fun MutableState<Boolean>.getEngagementBarVisible() = value
private fun MutableState<Boolean>.setEngagementBarVisible(visible: Boolean) { value = visible}

private fun MutableState<Boolean>.isBottomFontSheetVisible() = value
private fun MutableState<Boolean>.setBottomFontSheetVisible(visible: Boolean) { value = visible }

private fun MutableState<FontSize>.getFontSize() = value
private fun MutableState<FontSize>.setFontSize(fontSize: FontSize) { value = fontSize }

internal suspend fun fetchInViewArticleInfo(view: ArticleMwebWebView, onInViewArticleChange: (ArticleMwebInViewArticle?) -> Unit, inViewArticle: MutableState<ArticleMwebInViewArticle>) {
    try {
        val uuid = view.getArticleUuid()
        Log.d(ArticleMwebWebView.TAG, "uuid retrieved: $uuid, current inViewUuid: ${inViewArticle.getInViewArticle().uuid}")
        // A null uuid, or one equal to the stored uuid, leaves both the state and the callback
        // untouched, so repeated fetches for the same page notify at most once.
        if (uuid != null && uuid != inViewArticle.getInViewArticle().uuid) {
            val newArticle = inViewArticle.getInViewArticle().copy(uuid = uuid)
            inViewArticle.setInViewArticle(newArticle)
            onInViewArticleChange(newArticle)
        }
    } catch (e: Exception) {
        Log.e(ArticleMwebWebView.TAG, "uuid retrieval failed: ${e.message}", e)
    }
}

internal fun Context.copyArticleUrl(article: ArticleMwebInViewArticle) {
    // A null or blank url returns early, with no clipboard write and no toast.
    val urlToCopy = article.url?.takeIf { it.isNotBlank() } ?: return
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("Article URL", urlToCopy)
    clipboard.setPrimaryClip(clip)
    Toast.makeText(this, getString(R.string.article_ui_sdk_link_copied_to_clipboard), Toast.LENGTH_SHORT).show()
}

/**
 * A null url or title is sent as an empty string. The chooser lets the user pick the receiving
 * app.
 */
internal fun Context.shareArticle(article: ArticleMwebInViewArticle) {
    val intent = Intent().apply {
        action = Intent.ACTION_SEND
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, article.url ?: "")
        putExtra(Intent.EXTRA_SUBJECT, article.title ?: "")
    }
    startActivity(Intent.createChooser(intent, "Share Article"))
}

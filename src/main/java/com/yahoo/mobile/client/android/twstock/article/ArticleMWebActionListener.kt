/*
 * Handles actions from the article SDK's mobile-web view: sharing from the engagement bar with a
 * shortened link, opening clicked URLs in the app's article web view, and asking for login. Back
 * and close clicks return false, and changes to the in-view article are ignored.
 */
package com.yahoo.mobile.client.android.twstock.article

import android.content.Context
import android.content.Intent
import com.valsatec.article.ui.interfaces.IArticleMWebActionListener
import com.valsatec.article.ui.mweb.ArticleMwebEngagementBarItem
import com.valsatec.article.ui.mweb.ArticleMwebEngagementBarShareItem
import com.valsatec.article.ui.mweb.ArticleMwebInViewArticle
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.util.getActivityLifecycleScope
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class ArticleMWebActionListener : IArticleMWebActionListener {
    companion object {
        private val TAG = ArticleMWebActionListener::class.java.simpleName
    }

    override fun handleBackClicked(context: Context): Boolean {
        return false
    }

    override fun handleCloseAllClicked(context: Context): Boolean {
        return false
    }

    override fun onEngagementBarItemClick(context: Context, item: ArticleMwebEngagementBarItem, article: ArticleMwebInViewArticle): Boolean {
        // Other engagement bar items return false; a share with no URL or title also returns false
        // without sharing.
        if (item is ArticleMwebEngagementBarShareItem) {
            val url = article.url ?: return false
            val title = article.title ?: return false
            // Without a lifecycle scope for the context nothing is shared, yet the click still
            // returns true.
            getActivityLifecycleScope(context)?.let {
                // If shortening throws, the error is logged and the article is shared with its
                // full URL.
                val handler = CoroutineExceptionHandler { _, throwable ->
                    Log.e(TAG, throwable)
                    shareArticle(title, url, context)
                }
                it.launch(handler) {
                    val shortenedUrl = ApiClient.shortenUrl(url = url)
                    // A null or empty shortened URL also falls back to the full URL.
                    shareArticle(title, if (shortenedUrl.isNullOrEmpty()) url else shortenedUrl, context)
                }
            }
            return true
        }
        return false
    }

    private fun shareArticle(title: String, url: String, context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/html"
        intent.putExtra(Intent.EXTRA_TEXT, "$title\n$url")
        context.startActivity(Intent.createChooser(intent, null))
    }

    override fun handleUrlClicked(context: Context, url: String): Boolean {
        ArticleSDKHelper.launchArticleWebView(context, url)
        return true
    }

    override fun onInViewArticleChanged(context: Context, currentArticle: ArticleMwebInViewArticle?) {
        // Not implemented
    }

    override fun onLoginRequired(context: Context, url: String) {
        AccountHelper.requestLogin()
    }
}

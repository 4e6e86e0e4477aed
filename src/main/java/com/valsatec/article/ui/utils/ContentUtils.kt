/*
 * Turns article data into user actions on Android: copying the link to the clipboard, picking the
 * image URL, deciding whether an article must be shown outside the app, and sending links to share
 * sheets, social apps or a browser. The object holds no state. loadExternalArticle goes through
 * openArticleUrl, which prefers a Custom Tab and falls back to the default browser. The social
 * share actions go through launchShareApp, which targets an installed app or else opens a web
 * share page. Several launch paths catch start failures and either fall back or do nothing.
 */
package com.valsatec.article.ui.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.widgets.CustomTabsHelper

object ContentUtils {

    /**
     * Puts only the article link on the clipboard; if the clipboard service is unavailable the
     * call does nothing.
     */
    fun copyArticle(content: ArticleContent, context: Context) {
        val clipboard = ContextCompat.getSystemService(context, ClipboardManager::class.java)
        val clip = ClipData.newPlainText("Share Link", content.link)
        clipboard?.setPrimaryClip(clip)
    }

    /**
     * Prefers image.url when it has non-blank text, otherwise uses image.originalUrl, and returns
     * an empty string when there is no image or no original URL.
     */
    fun getArticleImageUrl(articleContent: ArticleContent): String {
        val nullSafeContent = articleContent.image
        return if (nullSafeContent != null && !nullSafeContent.url.isNullOrBlank()) {
            nullSafeContent.url
        } else {
            nullSafeContent?.originalUrl ?: ""
        }
    }

    /**
     * Order matters. Any non-hosted article is external. A hosted VIDEO is internal even with a
     * blank body. Only after that do OFFNET, WEBPAGE or a null or blank body make a hosted article
     * external, and every other hosted article stays internal.
     */
    fun isExternalArticle(articleContent: ArticleContent): Boolean {
        if (!articleContent.isHosted) {
            return true
        }
        with(articleContent) {
            if (type == ArticleType.VIDEO) {
                return false
            }
            if (type == ArticleType.OFFNET || type == ArticleType.WEBPAGE || contentBody.isNullOrBlank()) {
                return true
            }
        }
        return false
    }

    fun loadExternalArticle(context: Context, articleUrl: String, launchInBrowser: Boolean = false) {
        openArticleUrl(context, articleUrl, launchInBrowser)
    }

    fun openShareFacebookAction(url: String, context: Context) {
        val fallbackFacebookURLValue = "http://m.facebook.com/sharer.php?u=%1\$s"
        val fbFallbackURL = String.format(fallbackFacebookURLValue, url)
        launchShareApp(url, context, "com.facebook.katana", fbFallbackURL)
    }

    fun openShareTwitterAction(url: String, context: Context) {
        val fallbackTwitterURLValue = "https://twitter.com/intent/tweet?url=%1\$s"
        val twitterFallbackURL = String.format(fallbackTwitterURLValue, url)
        launchShareApp(url, context, "com.twitter.android", twitterFallbackURL)
    }

    /**
     * Live blog values replace the article title and link when shareWithLiveBlogButton is set, but
     * the summary still comes from content. With a summary, the shared text is the link, a blank
     * line, then the summary cut to 160 characters; without one, it is only the link.
     */
    fun shareArticle(
        content: ArticleContent? = null,
        context: Context,
        shareWithLiveBlogButton: Boolean = false,
        liveBlogData: Pair<String, String> = Pair("", "")
    ) {
        var title: String? = content?.title
        var link: String? = content?.link
        val summary = truncateText(content?.summary, 160)
        if (shareWithLiveBlogButton) {
            title = liveBlogData.first
            link = liveBlogData.second
        }
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        if (summary.isNullOrBlank()) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, link)
        } else {
            sendIntent.putExtra(Intent.EXTRA_TEXT, "$link\n\n$summary")
        }
        sendIntent.putExtra(Intent.EXTRA_TITLE, title)
        // Always shows the system chooser with no title, so no remembered default app is used.
        val shareIntent = Intent.createChooser(sendIntent, null)
        context.startActivity(shareIntent)
    }

    // Checks if the Url is a valid Url or not.
    private fun isValidUrl(url: String): Boolean {
        // Empty input is invalid. Otherwise the platform web URL pattern must match the whole
        // string, and any throwable from matching is logged and counted as invalid.
        if (TextUtils.isEmpty(url)) {
            return false
        }
        return try {
            Patterns.WEB_URL.matcher(url).matches()
        } catch (throwable: Throwable) {
            Log.e("ContentUtils", "Url is not valid.", throwable)
            false
        }
    }

    // Opens the url in the default browser.
    private fun openInDefaultBrowser(context: Context, url: String) {
        val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // A bare https URI is resolved instead of the article URL so that the system default
        // browser is found rather than an app that may claim the article link itself. The article
        // intent is then pinned to that browser's component.
        val checkIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://"))
        val resolvedActivity = context.packageManager.resolveActivity(checkIntent, PackageManager.MATCH_DEFAULT_ONLY)
        // If no default browser resolves, nothing is opened and the call returns silently.
        if (resolvedActivity != null) {
            resolvedActivity.activityInfo.let { defaultActivity ->
                urlIntent.component = ComponentName(defaultActivity.applicationInfo.packageName, defaultActivity.name)
            }
            try {
                context.startActivity(urlIntent)
            } catch (ignore: Exception) {
            }
        }
    }

    // Checks if the App installed if not present opens the fallback url
    private fun launchShareApp(url: String, context: Context, packageName: String, fallbackUrl: String) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, url)

        var isInstalled = false
        val packageManager = context.packageManager
        // Lists every activity that accepts plain-text ACTION_SEND and picks the first whose
        // package name contains packageName, ignoring case; setting the explicit class skips the
        // chooser.
        val list = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)

        list.firstOrNull { it.activityInfo.packageName.contains(packageName, true) }?.run {
            isInstalled = true
            shareIntent.setClassName(activityInfo.packageName, activityInfo.name)
            context.startActivity(shareIntent)
        }

        // With no matching app, the fallback share page opens in a Custom Tab, and if that launch
        // throws, in the default browser.
        if (!isInstalled) {
            val customTabsIntent = CustomTabsIntent.Builder().build()
            try {
                customTabsIntent.launchUrl(context, Uri.parse(fallbackUrl))
            } catch (throwable: Throwable) {
                openInDefaultBrowser(context, fallbackUrl)
            }
        }
    }

    private fun openArticleUrl(
        context: Context,
        articleUrl: String,
        launchInBrowser: Boolean
    ) {
        // Blank or pattern-failing URLs skip the browser logic and go to a plain ACTION_VIEW
        // intent; a failure to start it is swallowed.
        if (articleUrl.isBlank() || !isValidUrl(articleUrl)) {
            val articleIntent = Intent(Intent.ACTION_VIEW, Uri.parse(articleUrl))
            try {
                context.startActivity(articleIntent)
            } catch (ignore: Exception) {
            }
        } else {
            if (launchInBrowser) {
                openInDefaultBrowser(context, articleUrl)
            } else {
                // A null package means no Custom Tabs provider was chosen, so the default browser
                // is used instead.
                val customTabsPackage = CustomTabsHelper.getPackageNameToUse(context)
                if (customTabsPackage != null) {
                    val customTabsIntent = CustomTabsIntent
                        .Builder()
                        .setShareState(CustomTabsIntent.SHARE_STATE_ON)
                        .setShowTitle(true)
                        .build()
                    // Names this app as the referrer for the page opened in the tab.
                    customTabsIntent.intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + context.packageName))
                    try {
                        customTabsIntent.launchUrl(context, Uri.parse(articleUrl))
                    } catch (throwable: Throwable) {
                        openInDefaultBrowser(context, articleUrl)
                    }
                } else {
                    openInDefaultBrowser(context, articleUrl)
                }
            }
        }
    }

    /**
     * Longer text keeps maxChars - 1 characters plus three dots, so 200 characters with maxChars
     * 160 become 159 characters plus "...", 162 in total. Text at or under the limit is returned
     * unchanged, and null stays null.
     */
    fun truncateText(
        text: String?,
        maxChars: Int
    ): String? {
        return if (text != null) {
            if (text.length > maxChars) {
                text.substring(0, maxChars - 1) + "..."
            } else text
        } else {
            null
        }
    }
}

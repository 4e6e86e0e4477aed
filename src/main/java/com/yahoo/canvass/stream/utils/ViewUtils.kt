/*
 * Shows and hides views with alpha fades, and handles taps on links inside comment messages.
 * launchWebIntent first builds analytics parameters for the message, choosing the parameter set
 * and event name from the current screen name. It then always hands the URL to
 * launchChromeCustomTabs, which opens it in a custom tab. Launch failures are logged instead of
 * thrown.
 */
package com.yahoo.canvass.stream.utils

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import java.net.MalformedURLException
import java.net.URL

/**
 * @suppress
 * View utilities
 * */
object ViewUtils {

    /**
     * Function to perform view display animation
     * */
    fun displayViewWithAnimation(view: View?, duration: Long = 0) {
        // The view is reset to transparent and made VISIBLE before animating, so the fade always
        // runs from 0 to 1 even if the view was already showing.
        view?.run {
            alpha = 0f
            visibility = View.VISIBLE
            animate()
                .alpha(1f)
                .setListener(null)
                .apply {
                    // A duration of 0 means no duration was given, so the platform's medium
                    // animation time is used instead.
                    if (duration != 0L) {
                        setDuration(duration)
                    } else {
                        setDuration(context.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                    }
                }
        }
    }

    /**
     * Function to perform view hiding animation
     * */
    fun hideViewWithAnimation(view: View?, duration: Long = 0) {
        // The view starts fully opaque and visible, so the fade-out can be seen even if the view
        // was hidden. The end action then sets it GONE, which frees its layout space.
        view?.run {
            alpha = 1f
            visibility = View.VISIBLE
            animate()
                .alpha(0f).withEndAction {
                    visibility = View.GONE
                }.apply {
                    if (duration != 0L) {
                        setDuration(duration)
                    } else {
                        setDuration(context.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                    }
                }
        }
    }

    /**
     * Launches the customs chrome tabs for branded browser experience
     * **/
    fun launchChromeCustomTabs(context: Context?, url: String) {
        // With a null context nothing is opened and nothing is logged.
        if (context != null) {
            // Any exception from building or launching the intent is logged and swallowed, so a
            // link that cannot be opened never crashes the caller.
            try {
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()
                customTabsIntent.launchUrl(context, Uri.parse(url))
            } catch (exception: Exception) {
                LoggingUtilsImpl.logHandledException(exception)
            }
        }
    }

    /**
     * Logs the link tap and opens the link in a custom tab
     * **/
    fun launchWebIntent(
        message: Message,
        linkCaption: String,
        position: Int, linkUrlString: String, context: Context?
    ) {

        val scoreAlgo = MessageUtils.getScoreAlgo(message)

        // A null screen name skips logging entirely, but the link is still opened below.
        when (CanvassParamsProvider.MutableParams.screenName) {
            ScreenName.USER_PROFILE -> {
                // The argument order differs from the stream branch: the profile helper takes
                // scoreAlgo first, while populateCommonParams takes the Itc value first.
                val params = Analytics.populateStreamActionInfo(
                    message,
                    Analytics.populateCommonParamsForUserProfile(
                        scoreAlgo,
                        Analytics.Itc.LEAVING,
                        "cmmt_link",
                        if (linkCaption.isNotBlank()) linkCaption else "link"
                    ),
                    position
                )
                // Host and path are added only when the URL parses. For a malformed URL the
                // exception is logged and the event is still sent, just without tar and tar_uri.
                try {
                    val url = URL(linkUrlString)
                    params["tar"] = url.host
                    params["tar_uri"] = url.path
                } catch (ex: MalformedURLException) {
                    LoggingUtilsImpl.logHandledException(ex)
                }
                // This branch logs the caption under "link", while the stream branch logs the URL
                // itself.
                params["link"] = linkCaption
                Analytics.logEvent(
                    "canvass_user_history_link_tap",
                    true,
                    Config.EventTrigger.TAP,
                    params
                )
            }
            // No screen set: nothing is logged
            null -> {}
            else -> {
            val params = Analytics.populateStreamActionInfo(
                message,
                Analytics.populateCommonParams(
                    Analytics.Itc.LEAVING,
                    scoreAlgo,
                    "cmmt_link",
                    if (linkCaption.isBlank()) {
                        "link"
                    } else {
                        linkCaption
                    }
                ),
                position
            )
            try {
                val url = URL(linkUrlString)
                params["tar"] = url.host
                params["tar_uri"] = url.path
            } catch (ex: MalformedURLException) {
                LoggingUtilsImpl.logHandledException(ex)
            }
            params["link"] = linkUrlString
            Analytics.logEvent(
                "canvass_stream_link_tap",
                true,
                Config.EventTrigger.TAP,
                params
            )
        }
        }

        // This runs on every path, including when no screen name is set.
        launchChromeCustomTabs(context, linkUrlString)
    }
}

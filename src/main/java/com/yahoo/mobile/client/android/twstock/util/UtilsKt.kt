/*
 * Gathers small Android helpers: lazy readers for intent extras and fragment arguments, context
 * and keyboard utilities, network and rotation checks, launchers for web pages, store pages,
 * notification settings and feedback mail, guarded navigation, a random int helper and two
 * throttling wrappers for callbacks. The helpers share no state. The only state kept is inside
 * each function object returned by the throttle builders. The string and nullable-context forms of
 * launchChromeTabsIntent all lead into the Uri form, which falls back to launchAppStore or a
 * dialog when launching fails.
 */
package com.yahoo.mobile.client.android.twstock.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ShareCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.tracking.EmbraceHelper
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.security.SecureRandom

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The extra is read only on first access of the delegated property, so the intent must be set by
 * then. A missing key, or a value whose type is not T, yields default; for example, an Int stored
 * under the key and read as String gives default.
 */
inline fun <reified T> Activity.extra(key: String, default: T? = null) = lazy {
    intent?.extras?.get(key) as? T ?: default
}

/**
 * Like extra, but a missing or mistyped value with no default throws IllegalArgumentException
 * carrying the key as its message, at first access rather than at declaration.
 */
inline fun <reified T> Activity.extraRequired(key: String, default: T? = null) = lazy {
    (intent?.extras?.get(key) as? T) ?: default ?: throw IllegalArgumentException(key)
}

/**
 * Fragment counterpart of Activity.extra, reading from arguments; a fragment with no arguments
 * yields default.
 */
inline fun <reified T> Fragment.extra(key: String, default: T? = null) = lazy {
    arguments?.get(key) as? T ?: default
}

inline fun <reified T> Fragment.extraRequired(key: String, default: T? = null) = lazy {
    (arguments?.get(key) as? T) ?: default ?: throw IllegalArgumentException(key)
}

/**
 * Convenient extension to find FragmentActivity from context.
 */
fun Context.findActivity(): FragmentActivity? {
    // Walks the wrapper chain through baseContext until a FragmentActivity appears. A non-wrapper
    // context, such as the end of the chain, stops the loop and gives null.
    var context = this
    while (context is ContextWrapper) {
        if (context is FragmentActivity) return context
        context = context.baseContext
    }
    return null
}

fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    // Uses the decor view's window token rather than one view's token, so no particular focused
    // view is needed.
    imm.hideSoftInputFromWindow(getWindow().decorView.windowToken, 0)
}

fun isAutoRotateEnabled(context: Context): Boolean {
    return try {
        // The setting is 1 when auto rotation is on; any exception while reading it counts as off.
        Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION) == 1
    } catch (e: Exception) {
        false
    }
}

/**
 * Reports connected only when the active network has Wi-Fi, cellular or Ethernet transport. A
 * missing manager or active network leaves result false, and missing capabilities return false at
 * once.
 */
fun isNetworkConnected(): Boolean {
    var result = false
    val cm = ContextRegistry.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    cm?.run {
        cm.activeNetwork?.run {
            cm.getNetworkCapabilities(this)
                ?.apply {
                    result = when {
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                                -> true
                        else -> false
                    }
                }
                ?: return false
        }
    }
    return result
}

fun Context.launchAppStore(packageName: String) {
    startActivity(Intent(Intent.ACTION_VIEW).apply {
        // The Uri builder appends the package as the id query parameter and encodes it. Nothing
        // here catches a missing handler, so that error reaches the caller.
        data = Uri.parse("https://play.google.com/store/apps/details").buildUpon()
            .appendQueryParameter("id", packageName)
            .build()
    })
}

fun Context.launchChromeTabsIntent(uri: Uri) {
    try {
        // The toolbar colour comes from the ysBackgroundLevel1 theme attribute resolved against
        // this context, so the context must carry a theme that defines it.
        CustomTabsIntent.Builder()
            .setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(
                        getStyledAttrs(this@launchChromeTabsIntent)
                            .getColor(R.attr.ysBackgroundLevel1)
                    )
                    .build()
            )
            .build()
            .launchUrl(this, uri)
    } catch (throwable: Throwable) {
        // An unresolved ysuper link opens the store page of the package below. Any other failure
        // shows a dialog whose confirm button only dismisses it. Every failure is then logged as a
        // handled exception.
        if (throwable is ActivityNotFoundException && uri.scheme == "ysuper") {
            launchAppStore("com.yahoo.mobile.client.android.superapp")
        } else {
            AlertDialog.Builder(this)
                .setMessage(R.string.launch_chrome_tab_default_error_message)
                .setPositiveButton(R.string.action_confirm) { _, _ -> }
                .show()
        }
        YCrashManager.logHandledException(throwable)
    }
}

fun Context.launchChromeTabsIntent(url: String) {
    launchChromeTabsIntent(Uri.parse(url))
}

@JvmName("launchChromeTabsIntentWith")
fun launchChromeTabsIntent(context: Context?, url: String) {
    context?.launchChromeTabsIntent(url)
}

fun Context.launchNotificationSetting() {
    // From API 26 the app's notification settings are opened through the package extra; older
    // versions open the app details screen through a package URI.
    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Intent("android.settings.APP_NOTIFICATION_SETTINGS")
            .apply {
                putExtra("android.provider.extra.APP_PACKAGE", packageName)
            }
    } else {
        Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            .apply {
                data = Uri.parse("package:$packageName")
            }
    }
    startActivity(intent)
}

/**
 * Safely navigate nagivation to another destination.
 */
fun androidx.navigation.NavController.navigateSafe(
    @IdRes actionId: Int,
    args: Bundle? = null
) {
    (currentDestination?.getAction(actionId) ?: graph.getAction(actionId))?.run {
        // The action is looked up on the current destination, then on the graph, and an unknown
        // action does nothing. When the action's target is already the current destination,
        // navigate is skipped.
        when (currentDestination?.id) {
            destinationId -> {
                // Don't navigate, because we are already here
            }
            else -> navigate(actionId, args)
        }
    }
}

/**
 * Generating a secure random int number
 */
fun secureRandomInt(from: Int = 0, until: Int): Int {
    val secureRandom = SecureRandom()
    // The result lies from from to until minus 1. For example, from 3 and until 7 gives 3 +
    // nextInt(4), so 3 to 6. until must exceed from, since nextInt throws IllegalArgumentException
    // for a bound of zero or less.
    return from + secureRandom.nextInt(until - from)
}

/**
 * Generate Feedback mail and send the Intent
 */
fun Activity.sendFeedbackMail() {
    val emailAddress = string(R.string.feedback_mail)
    val subject = string(R.string.stock_app_name) + " Android Feedback App Ver.2.68.0 OS Ver." + android.os.Build.VERSION.RELEASE
    val mobileModel = android.os.Build.MODEL
    val tradeMark = android.os.Build.BRAND
    // The leading blank lines leave room for the user's text above the device model, brand,
    // account GUID (N/A when absent) and device id.
    val body = """
            
            
            
            ====================
            Model： $mobileModel
            TradeMark： $tradeMark
            GUID： ${AccountHelper.guid ?: "N/A"}
            Embrace: ${EmbraceHelper.deviceId}
        """.trimIndent()

    // Subject and body are percent-encoded so spaces, newlines and full-width colons survive in
    // the mailto query.
    val uri = "mailto:" + emailAddress +
            "?subject=" + Uri.encode(subject) +
            "&body=" + Uri.encode(body)

    val emailIntent = Intent(Intent.ACTION_SENDTO)
    emailIntent.data = Uri.parse(uri)
    try {
        // If no app handles SENDTO for the mailto URI, a share chooser with the same address,
        // subject and text is shown instead.
        startActivity(emailIntent)
    } catch (e: Exception) {
        with(ShareCompat.IntentBuilder(this)) {
            setType("message/rfc822")
            addEmailTo(emailAddress)
            setSubject(subject)
            setText(body)
            startChooser()
        }
    }
}

/**
 * Runs the given action block in a coroutine. While a previous run and its interval are not complete,
 * further requests are ignored.
 *
 * @param intervalMs time to wait after [block] before a new request is accepted.
 * @param coroutineScope The scope [block] will be run in
 * @param block The action to run
 */
fun <T> throttleFirst(
    intervalMs: Long = 1000L,
    coroutineScope: CoroutineScope,
    block: (T) -> Unit
): (T) -> Unit {
    // Each returned function keeps its own job. A call is accepted only when no job exists or the
    // last one has completed, which takes the block's run plus intervalMs. For example, with 1000
    // ms, calls at 0, 300 and 1200 ms run the block at 0 and 1200, and the call at 300 is dropped.
    return object : (T) -> Unit {
        var job: Job? = null
        override fun invoke(element: T) {
            if (job == null || job!!.isCompleted) {
                job = coroutineScope.launch {
                    block(element)
                    delay(intervalMs)
                }
            }
        }
    }
}

/**
 * Runs the given action block in a coroutine after [intervalMs]. Requests made while a run is pending
 * only replace the value; the block is called with the latest value once the interval has passed.
 *
 * @param intervalMs time to wait before [block] is run.
 * @param coroutineScope The scope [block] will be run in
 * @param block The action to run
 */
fun <T> throttleLatest(
    intervalMs: Long = 1000L,
    coroutineScope: CoroutineScope,
    block: (T) -> Unit
): (T) -> Unit {

    // latest is overwritten on every call, so the block gets the last value given during the wait.
    // For example, with 1000 ms, calls with a at 0, b at 400 and c at 800 launch one job at 0 that
    // runs block(c) at 1000. A later call starts a new wait.
    return object : (T) -> Unit {
        var latest: T? = null
        var job: Job? = null
        override fun invoke(element: T) {
            latest = element
            if (job == null || job!!.isCompleted) {
                job = coroutineScope.launch {
                    delay(intervalMs)
                    // invoke stores latest before launching, so it always holds a value passed in
                    // by the time the block runs.
                    @Suppress("UNCHECKED_CAST")
                    block(latest as T)
                }
            }
        }
    }
}

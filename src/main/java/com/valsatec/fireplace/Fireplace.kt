/*
 * Fireplace is the process-wide entry point of the SDK: init stores the cookie provider,
 * clear-button flag and auth provider from the config and sets up the repository through
 * ServiceLocator. The widget factories then pass the stored auth provider into each widget they
 * build. init must succeed before any widget is requested or onLogin or requestLogin runs, because
 * those read lateinit fields that throw if unset. init, currentUserDidChange and
 * prefetchInteractiveContent catch exceptions and log them, so callers never see them.
 */
package com.valsatec.fireplace

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log

import androidx.compose.runtime.Composable

import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.valsatec.fireplace.config.FireplaceConfig
import com.valsatec.fireplace.config.WidgetConfig
import com.valsatec.fireplace.core.ServiceLocator
import com.valsatec.fireplace.core.common.FireplaceAuthProvider
import com.valsatec.fireplace.core.config.FireplaceEnvironment
import com.valsatec.fireplace.core.config.NetworkConfig
import com.valsatec.fireplace.core.interfaces.ICookieProvider
import com.valsatec.fireplace.widget.FireplaceXmlWrappedComposable
import com.valsatec.fireplace.widget.composable.PollsWidget

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object Fireplace {
    /**
     * This flag becomes true only at the end of a fully successful init, and isInitialized reports
     * it.
     */
    private var initialized = false
    private lateinit var fpCookieProvider: ICookieProvider
    private var clearButton = false
    private lateinit var fireplaceAuthProvider: FireplaceAuthProvider


    /**
     * Returns fireplace compose widget
     */

    @JvmStatic
    @Composable
    fun GetComposeWidgetById(
        id: String,
        context: Context,
        widgetConfig: WidgetConfig?
    ) {

        val screenCard = PollsWidget.createWidget(
                id,
                context,
                widgetConfig,
                fireplaceAuthProvider
        )
        screenCard.PollsScreen()
    }

    @JvmStatic
    fun currentUserDidChange() {
        val tag = Fireplace::class.simpleName.toString()
        try {
            // Exceptions from getting the repository or clearing data are only logged.
            ServiceLocator.provideInteractivityRepository()
                .clearUserData()
        } catch (e: Exception) {
            Log.e(tag, e.message, e)
        }
    }

    /**
     * Returns fireplace compose widget within XML
     */

    @JvmStatic
    fun getComposeWidgetWithinXMLById(
        id: String, context: Context,
        widgetConfig: WidgetConfig?
    ): FireplaceXmlWrappedComposable {
        // This throws IllegalStateException, outside any try, when init has not completed.
        check(initialized)
        return FireplaceXmlWrappedComposable(context, null, 0, id, widgetConfig, fireplaceAuthProvider)
    }

    @JvmStatic
    fun init(cookieProvider: ICookieProvider, fireplaceConfig: FireplaceConfig?) {
        val tag = Fireplace::class.simpleName.toString()
        try {
            // A null config throws inside the try, so it is only logged and initialized stays
            // false, which lets a later call retry.
            checkNotNull(fireplaceConfig)
            // After one success, later calls return here and keep the first providers and flags.
            if (initialized) return

            // The elapsed time covers repository setup and field assignment and is reported under
            // "FireplaceSDKInit".
            val startTime = SystemClock.elapsedRealtime()
            val networkConfig = NetworkConfig(fireplaceConfig.okHttpClient,fireplaceConfig.environment)
            val repository = ServiceLocator
                    .provideInteractivityRepository(cookieProvider, networkConfig)
            repository.init()

            this.fpCookieProvider = cookieProvider
            this.clearButton = fireplaceConfig.clearButton
            this.fireplaceAuthProvider = fireplaceConfig.fireplaceAuthProvider
            PerformanceUtil.setExtraCustomParams(
                "FireplaceSDKInit",
                SystemClock.elapsedRealtime() - startTime
            )
            // This is set last, so a throw earlier leaves the SDK reported as uninitialized,
            // though some fields may already be assigned.
            initialized = true
        } catch (e: Exception) {
            Log.e(tag, e.message, e)
        }
    }

    internal fun onLogin() {
        fpCookieProvider.cookies
        currentUserDidChange()
    }

    internal fun requestLogin(
        context: Context
    ): Intent {
        Log.e("ComposeVM", "requestLogin: " )
        return fpCookieProvider.loginIntent(context)
    }

    /**
     * JvmOverloads gives Java callers a one-argument form that uses PROD.
     */
    @JvmStatic
    @JvmOverloads
    fun prefetchInteractiveContent(ids: List<String>, environment: FireplaceEnvironment = FireplaceEnvironment.PROD) {
        val tag = Fireplace::class.simpleName.toString()
        try {
            val repository =
                ServiceLocator.provideInteractivityRepository()
            repository.prefetch(ids, environment)
        } catch (e: Exception) {
            Log.e(tag, e.message, e)
        }
    }

    @JvmStatic
    fun isInitialized(): Boolean {
        return initialized
    }

    internal fun isClearButtonEnabled(): Boolean {
        return clearButton;
    }

}

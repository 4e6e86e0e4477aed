/*
 * Acts as the single entry point to the comments SDK and owns its one-time setup. init builds a
 * Koin container from the application context and config, then initializes the manager resolved
 * lazily from that container's root scope. Every other call depends on that order. The launch and
 * user-status methods refuse to run before init succeeds. Their failures are rethrown in
 * debuggable apps; otherwise they are reported to the crash manager, except no-internet errors,
 * and written to Log.e.
 */
package com.yahoo.android.comments

import android.content.Context
import android.os.SystemClock
import android.util.Log
import androidx.annotation.WorkerThread
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.yahoo.android.comments.api.callback.CommentsCallback
import com.yahoo.android.comments.api.config.InitConfig
import com.yahoo.android.comments.api.config.LaunchConfig
import com.yahoo.android.comments.internal.di.KoinApplicationProvider
import com.yahoo.android.comments.internal.extension.isDebuggable
import com.yahoo.android.comments.internal.manager.AuthManager
import com.yahoo.android.comments.internal.manager.LandaZoManager
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import org.koin.core.KoinApplication
import org.koin.core.annotation.KoinInternal
import landaZo.common.exceptions.SPNoInternetConnectionException

/**
 * The OpenWeb SDK entrance object.
 */
@OptIn(KoinInternal::class)
object CommentsSDK {

    /**
     * Becomes true only after both the container and the manager init succeed. If init throws in a
     * non-debuggable app it stays false, so init can be called again.
     */
    internal var initialized = false
    /**
     * Starts as true, so any public call made before init rethrows its exception, including the
     * not-initialized IllegalStateException, instead of swallowing it.
     */
    private var debuggable = true
    internal lateinit var koinApplication: KoinApplication

    /**
     * Resolved on first access and cached afterwards. Touching it before koinApplication is
     * assigned fails because the lateinit property is still unset.
     */
    private val authManagerLazy = lazy {
        koinApplication.koin.scopeRegistry.rootScope.get<AuthManager>()
    }

    private val landaZoManagerLazy = lazy {
        koinApplication.koin.scopeRegistry.rootScope.get<LandaZoManager>()
    }

    private fun getAuthManager() = authManagerLazy.value
    private fun getLandaZoManager() = landaZoManagerLazy.value

    /**
     * OpenWeb SDK initialization.
     * @param context The application context.
     * @param initConfig the initialize configuration.
     */
    @JvmStatic
    fun init(context: Context, initConfig: InitConfig) {
        // After a successful init, later calls return here, and any different InitConfig they pass
        // is ignored.
        if (initialized) return

        YCrashManager.addTags(mapOf("comments_sdk" to "1.17.3"))

        val appContext = context.applicationContext

        // This value decides whether every catch block in the object rethrows or only logs.
        debuggable = appContext.isDebuggable()

        try {
            val start = SystemClock.elapsedRealtime()
            // The flag is set on the config before the config is handed to
            // KoinApplicationProvider.create.
            initConfig.isDebuggable(debuggable)
            koinApplication = KoinApplicationProvider.create(appContext, initConfig)

            // Container creation and manager init are timed separately with the monotonic clock,
            // giving two entries such as 120 ms and 45 ms.
            val timeForInit = SystemClock.elapsedRealtime() - start
            Log.d("CommentsSDK", "Comments SDK init time was: $timeForInit")
            PerformanceUtil.setExtraCustomParams("CommentsSDKInit", timeForInit)

            val start2 = SystemClock.elapsedRealtime()
            getLandaZoManager().init(appContext, initConfig, getAuthManager())

            initialized = true

            val timeForInit2 = SystemClock.elapsedRealtime() - start2
            Log.d("CommentsSDK", "OpenWeb SDK init time was: $timeForInit2")
            PerformanceUtil.setExtraCustomParams("OpenWebSDKInit", timeForInit2)
        } catch (ex: Exception) {
            if (debuggable) throw ex

            // A no-internet failure is still logged locally but is not sent to the crash manager.
            if (ex !is SPNoInternetConnectionException) {
                YCrashManager.logHandledException(ex)
            }

            Log.e("CommentsSDK", ex.message, ex)
        }
    }

    /**
     * Get the current initialized state of SDK.
     * @return if SDK is initialized.
     *
     */
    @JvmStatic
    fun isInitialized() = initialized

    /**
     * Launching Comments Activity with specific config.
     * @param context The context that can be passed with reference to an activity.
     * @param launchConfig The comments launch configuration.
     */
    @JvmStatic
    fun launchCommentsActivity(context: Context, launchConfig: LaunchConfig) {
        try {
            if (!initialized) {
                throw IllegalStateException("CommentsSDK must be initialized before calling launchCommentsActivity()!")
            }

            // The auth manager is notified of the user's status before each launch.
            getAuthManager().onUserStatusChanged()
            getLandaZoManager().launchCommentsActivity(context, launchConfig)
        } catch (ex: Exception) {
            if (debuggable) throw ex

            if (ex !is SPNoInternetConnectionException) {
                YCrashManager.logHandledException(ex)
            }

            Log.e("CommentsSDK", ex.message, ex)
        }
    }

    /**
     * Launching the write-a-comment screen with specific config.
     * @param context The context that can be passed with reference to an activity.
     * @param launchConfig The comments launch configuration.
     */
    fun launchWriteACommentActivity(context: Context, launchConfig: LaunchConfig) {
        try {
            if (!initialized) {
                throw IllegalStateException("CommentsSDK must be initialized before calling launchCommentsActivity()!")
            }

            getAuthManager().onUserStatusChanged()
            getLandaZoManager().launchWriteAComment(context, launchConfig)
        } catch (ex: Exception) {
            if (debuggable) throw ex

            if (ex !is SPNoInternetConnectionException) {
                YCrashManager.logHandledException(ex)
            }

            Log.e("CommentsSDK", ex.message, ex)
        }
    }

    /**
     * The callback called on user status changed (login / logout).
     */
    @JvmStatic
    fun onUserStatusChanged() {
        try {
            if (!initialized) {
                throw IllegalStateException("CommentsSDK must be initialized before calling login()!")
            }

            getAuthManager().onUserStatusChanged()
        } catch (ex: Exception) {
            if (debuggable) throw ex

            if (ex !is SPNoInternetConnectionException) {
                YCrashManager.logHandledException(ex)
            }

            Log.e("CommentsSDK", ex.message, ex)
        }
    }

    /**
     * Unlike the methods above, check throws IllegalStateException outside any try block, whatever
     * debuggable is. The count arrives through the callback.
     */
    @WorkerThread
    @JvmStatic
    fun getTotalCommentsCount(conversationId: String, callback: CommentsCallback) {
        check(initialized)

        getLandaZoManager().getCommentsCountCallback(conversationId, callback)
    }

    /**
     * Returns the map produced by the manager for the given conversation ids, and needs the same
     * initialized state as the callback variant.
     */
    suspend fun getCommentsCount(conversationIds: List<String>): Map<String, Int> {
        check(initialized)

        return getLandaZoManager().getCommentsCount(conversationIds)
    }
}

package com.quatador.mobile.platform.phoenix.core

import android.app.Application
import com.yahoo.android.yconfig.ConfigManager

/** The start of the account SDK, called from the app's Application.onCreate. */
object Phoenix {
    private const val SDK_NAME = "phoenix"
    private const val SDK_VERSION = "8.40.0"

    /** Registers the SDK with remote config, so its settings are fetched with the app's. */
    @JvmStatic
    fun registerRemoteConfig(application: Application) {
        ConfigManager.getInstance(application, SDK_NAME, SDK_VERSION)
    }

    /** Opens the account store and starts following the top activity for the account screens. */
    @JvmStatic
    fun init(application: Application) {
        val authManager = AuthManager.getInstance(application) as AuthManager
        application.registerActivityLifecycleCallbacks(ActivityLifecycleDetector(authManager.activityLifecycleCallbacks))
    }
}

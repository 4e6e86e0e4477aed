/*
 * Classifies the environment the app runs in as a ContainerType, using the configuration UI mode,
 * the UiModeManager and the package manager's instant-app flag. The containerType getter tests
 * these in a fixed order and returns the first match, defaulting to APP.
 */
package com.quatador.mobile.analytics

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build

class YSNContainer (private val context: Context) {

    /**
     * The getter only produces WATCH, INSTANT_APP, TV or APP; the other values are not returned
     * here.
     */
    enum class ContainerType(private val containerType: String) {
        APP ("app"),
        INSTANT_APP ("instant_app"),
        WATCH ("watch"),
        NOTIFICATION ("notification"),
        TV ("tv"),
        WIDGET ("widget"),
        UNKNOWN ("unknown");

        override fun toString(): String {
            return containerType
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun isInstantApp(): Boolean {
        // The instant-app query exists only from Android O, so earlier versions report false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.packageManager.isInstantApp
        else
            false
    }

    private fun isTvMode(): Boolean {
        val uiModeManager: UiModeManager? = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
        return uiModeManager != null && uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    @SuppressLint("InlinedApi")
    private fun isWatchMode(): Boolean {
        // Masking isolates the UI-mode type bits before comparing them with the watch type.
        return context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_WATCH
    }

    val containerType : ContainerType
        get() {
            // Order matters: a watch that is also an instant app reports WATCH.
            return when {
                isWatchMode() -> {
                    ContainerType.WATCH
                }
                isInstantApp() -> {
                    ContainerType.INSTANT_APP
                }
                isTvMode() -> {
                    ContainerType.TV
                }
                else -> {
                    ContainerType.APP
                }
            }
        }

    companion object
}

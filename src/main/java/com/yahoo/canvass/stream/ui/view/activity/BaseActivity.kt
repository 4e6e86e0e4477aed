/*
 * Shared setup for the library's activities. onCreate stops with a logged error when no stream
 * component is available. Otherwise it applies the component's custom theme, lets the window
 * extend into the display cutout on short edges, and applies the host's system UI visibility
 * flags. Those flags are applied again whenever the window regains focus and whenever the system
 * clears all of them. Activity results and the toolbar home button are handled the same way for
 * every subclass.
 */
package com.yahoo.canvass.stream.ui.view.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.KeyboardUtils
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl

/**
 * Base class for all activities.
 */
open class BaseActivity : AppCompatActivity() {

    // Set to use shortEdges for display cutout.
    private fun setCutoutModeShortEdges() {
        // Cutout modes exist only from API 28 (P), so older devices keep the default window
        // layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }

        val params: WindowManager.LayoutParams = window.attributes
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }

    @Suppress("DEPRECATION")
    private fun applySystemUiVisibility() {
        // Nothing is applied when there are no params or they carry no flags, and the window keeps
        // its own visibility.
        val systemUiVisibility = CanvassParamsProvider.getCanvassParams()?.systemUiVisibility
        systemUiVisibility?.let {
            window.decorView.systemUiVisibility = it
            // The listener reasserts the requested flags each time the system reports a visibility
            // change.
            window.decorView.setOnSystemUiVisibilityChangeListener { visibility: Int ->
                enforceSystemUiVisibility(
                    systemUiVisibility,
                    this,
                    visibility
                )
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun enforceSystemUiVisibility(
        systemUiVisibility: Int,
        activity: BaseActivity,
        visibility: Int
    ) {
        // Flags are reapplied only when none of the requested bits remain. For example, requested
        // 6 and reported 2 gives 2, so nothing happens. Reported 0 gives 0, so all of 6 is set
        // again.
        val visibilityEnforcementBit = visibility and systemUiVisibility
        if (visibilityEnforcementBit == 0) {
            activity.window.decorView.systemUiVisibility = systemUiVisibility
        }
    }

    open override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pass back to client
        CanvassParamsProvider.getCanvassParams()?.let {
            // The result is forwarded after super has run. If there are no params or no listener
            // is set, the client never sees it.
            it.canvassActivityResultListener?.onCanvassActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = CanvassInjector.getDaggerStreamComponent()
        // Without the component, the error is logged as handled and the activity finishes,
        // skipping the theme and window setup.
        if (component == null) {
            LoggingUtilsImpl.logHandledException(
                Throwable("StreamComponent was null during BaseActivity onCreate")
            )
            finish()
            return
        }
        val customTheme = component.customTheme()
        // Zero means no custom theme, so the declared theme stays. setTheme runs here, before
        // subclasses inflate their content with setContentView.
        if (customTheme.activityTheme != 0) {
            setTheme(customTheme.activityTheme)
        }
        setCutoutModeShortEdges()
        applySystemUiVisibility()
    }

    open override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow hides the keyboard and closes this screen instead of navigating to
        // a parent activity.
        if (item.itemId == android.R.id.home) {
            KeyboardUtils.hideKeyboard(currentFocus)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    open override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            applySystemUiVisibility()
        }
    }
}

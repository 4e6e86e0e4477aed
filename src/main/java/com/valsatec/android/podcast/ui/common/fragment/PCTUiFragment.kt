/*
 * Base for each podcast UI page. It publishes the page's state object to PCTUiModule while resumed
 * and calls logScreen at most once each time the page becomes visible.
 */
package com.valsatec.android.podcast.ui.common.fragment

import android.os.Bundle
import android.os.Handler
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import com.valsatec.android.podcast.core.sub_module.ui_state.PCTUiPageState
import com.valsatec.android.podcast.ui.PCTUiModule

abstract class PCTUiFragment : Fragment() {

    /**
     * Created once in onCreate; the same instance is published on each resume and compared by
     * identity on pause.
     */
    private lateinit var uiPageState: PCTUiPageState
    private var logged = false
    private var pageVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiPageState = createUiPageState()
    }

    override fun onPause() {
        super.onPause()
        PCTUiModule.uiPageState.value.let {
            // Clears the shared state only if no other page has replaced it, so a page that pauses
            // after the next one resumed leaves the newer state in place.
            if (it === uiPageState) {
                PCTUiModule.setUiPageState(null)
            }
        }
        logged = false
    }

    override fun onResume() {
        super.onResume()
        PCTUiModule.setUiPageState(uiPageState)
        // Check and log the screen shortly after resuming
        Handler().postDelayed({
            logScreenIfVisible()
        }, 100)
    }

    @CallSuper
    open fun onVisibilityChanged(isVisible: Boolean) {
        pageVisible = isVisible
        if (isVisible) {
            logScreenIfVisible()
        } else {
            logged = false
        }
    }

    /**
     * Creates the UI page state of this fragment.
     */
    abstract fun createUiPageState(): PCTUiPageState

    abstract fun logScreen()

    private fun logScreenIfVisible() {
        // Needs the flag kept by onVisibilityChanged as well as the fragment's own isVisible, and
        // logged prevents repeats.
        if (!logged && pageVisible && this.isVisible) {
            logScreen()
            logged = true
        }
    }

}

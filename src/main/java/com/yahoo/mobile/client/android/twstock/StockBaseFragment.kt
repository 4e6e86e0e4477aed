/*
 * Shared fragment base that registers an optional MenuProvider with the host activity only while
 * the fragment is visible. onViewCreated adds it unless hidden, onHiddenChanged adds or removes it
 * while resumed, and onDestroyView removes it. Visibility also drives shouldLogScreen. Back
 * presses are routed through the overridable backToTop hook.
 */
package com.yahoo.mobile.client.android.twstock

import android.os.Bundle
import android.view.View

import androidx.annotation.CallSuper
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

import com.yahoo.mobile.client.android.twstock.navigation.NavigationFragmentConfigProvider
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.tracking.ScreenTracker
import com.yahoo.mobile.client.share.logging.Log

open class StockBaseFragment : Fragment(), NavigationFragmentConfigProvider, ScreenTracker {

    companion object {
        val TAG: String = StockBaseFragment::class.java.simpleName
    }

    override var shouldLogScreen: Boolean = true

    open val menuProvider: MenuProvider? = null

    override val toolbarConfig: ToolbarConfig? = null

    private fun addMenuProvider() {
        // Subclasses that supply no menu provider skip both registration and removal.
        val menuProvider = menuProvider ?: return
        activity?.let {
            Log.d(TAG, "addMenuProvider: ${javaClass.simpleName}")
            // Binding to viewLifecycleOwner at RESUMED shows the menu only while the view is
            // resumed and unregisters it once the view is destroyed, so this needs an existing
            // view.
            it.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
        }
    }

    private fun removeMenuProvider() {
        val menuProvider = menuProvider ?: return
        activity?.let {
            Log.d(TAG, "removeMenuProvider: ${javaClass.simpleName}")
            it.removeMenuProvider(menuProvider)
        }
    }

    override fun logScreen() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
    }

    @CallSuper
    override fun onBackPressed(): Boolean {
        // Returns true only when backToTop reports it handled the press; otherwise the back press
        // is not consumed.
        if (backToTop()) {
            return true
        }
        return false
    }

    override fun onDestroyView() {
        removeMenuProvider()
        super.onDestroyView()
    }

    @CallSuper
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden fragment is marked as not to be logged, and becomes eligible again when shown.
        shouldLogScreen = !hidden

        // The menu is toggled only while resumed; a hide or show change at any other state leaves
        // the registration as it was.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            if (!hidden) {
                addMenuProvider()
            } else {
                removeMenuProvider()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!isHidden) {
            addMenuProvider()
        }
    }

    /**
     * Subclasses return true to report that the back press was consumed; the default never
     * consumes it.
     */
    open fun backToTop(): Boolean {
        return false
    }
}

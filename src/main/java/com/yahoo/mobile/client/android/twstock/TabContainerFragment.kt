/*
 * Hosts one tab as a stack of child fragments on the child FragmentManager's back stack. Each
 * entry is named with its fragment's tag, so the top fragment can be found by name. onViewCreated
 * pushes the tab's root fragment under a tag derived from the tab, unless one already exists.
 * Every push, pop and clear runs its transactions at once, then reports the new top fragment to
 * the attached context. Back presses go to the top fragment first, then pop the stack.
 */
package com.yahoo.mobile.client.android.twstock

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.navigation.NavigationFragmentConfigProvider
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.Tab
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.tracking.ScreenTracker
import com.yahoo.mobile.client.android.twstock.tracking.Tracker

class TabContainerFragment : Fragment() {

    interface FragmentChangedListener {
        fun onFragmentChanged(fragment: Fragment)
    }

    // The tab is required to be passed in the arguments
    private val tab: Tab by lazy {
        // A missing argument throws with the key as message; a tag matching no Tab makes first
        // throw NoSuchElementException.
        val tabTag = arguments?.get(ARG_TAB_TAG) as? String
            ?: throw IllegalArgumentException(ARG_TAB_TAG)
        Tab.values().first { it.tag == tabTag }
    }

    private val bottomFragmentTag by lazy {
        "${tab.tag}_bottom"
    }

    private var fragmentChangedListener: FragmentChangedListener? = null

    private fun notifyFragmentChanged() {
        getTopFragment()?.also { fragmentChangedListener?.onFragmentChanged(it) }
    }

    /**
     * Entry 0 holds the tab's root fragment, so popping is allowed only while something sits above
     * it.
     */
    fun canPopFragment() = childFragmentManager.backStackEntryCount > 1

    fun clearBackStack() {
        // Popping entry 1 inclusive leaves only the root; it is skipped once state is saved
        // because popBackStackImmediate throws then.
        if (canPopFragment() && !isStateSaved) {
            val bottomFrag = childFragmentManager.getBackStackEntryAt(1)
            childFragmentManager.popBackStackImmediate(bottomFrag.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            notifyFragmentChanged()
        }
    }

    /**
     * Works because pushFragment uses command.tag for both the back stack entry name and the
     * fragment tag; the unchecked cast fails if no fragment carries that name.
     */
    fun getTopFragment(): Fragment? =
        if (isAdded) {
            if (childFragmentManager.backStackEntryCount > 0)
                childFragmentManager.findFragmentByTag(
                    childFragmentManager.getBackStackEntryAt(
                        childFragmentManager.backStackEntryCount - 1
                    ).name
                ) as Fragment
            else {
                null
            }
        } else null

    fun getTopFragmentChildFragmentManager() = getTopFragment()?.childFragmentManager

    fun isAvatarToolbar(): Boolean {
        return (getTopFragment() as? NavigationFragmentConfigProvider)
            ?.toolbarConfig is ToolbarConfig.Avatar
    }

    fun isBottomFragmentCreated() =
        childFragmentManager.findFragmentByTag(bottomFragmentTag) != null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement
        // FragmentChangedListener.
        fragmentChangedListener = context as FragmentChangedListener
    }

    /**
     * Returns true when the top fragment consumed the press or a fragment was popped, and false
     * when there is no activity or only the root remains.
     */
    fun onBackPressed(): Boolean {
        activity ?: return false
        var backPressed = (getTopFragment() as? NavigationFragmentConfigProvider)
            ?.onBackPressed()
            ?: false

        if (!backPressed) {
            if (canPopFragment()) {
                backPressed = true
                popFragment()
            }
        }

        return backPressed
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_tab_container, container, false)

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        (getTopFragment() as? ScreenTracker)?.shouldLogScreen = !isHidden
        if (!hidden) {
            Tracker.setCurrentTab(tab)
            Tracker.logCurrentTabScreenView()
            notifyFragmentChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        (getTopFragment() as? ScreenTracker)?.shouldLogScreen = !isHidden
        if (!isHidden) {
            notifyFragmentChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Tracker.setCurrentTab(tab)
        // Avoids stacking a second root fragment when the view is recreated while child fragments
        // are kept.
        if (childFragmentManager.findFragmentByTag(bottomFragmentTag) == null) {
            pushFragment(
                Navigator.Command.PushFragment.Builder(tab.fragmentCreateDelegate())
                    .setTag(bottomFragmentTag)
                    .build()
            )
        }
    }

    fun popFragment() {
        if (canPopFragment()) {
            childFragmentManager.popBackStack()
            // Runs the pop now so notifyFragmentChanged sees the new top fragment.
            childFragmentManager.executePendingTransactions()
            notifyFragmentChanged()
        }
    }

    fun pushFragment(command: Navigator.Command.PushFragment) {
        childFragmentManager.beginTransaction().apply {
            replace(R.id.vg_tab_container, command.fragment, command.tag)
            addToBackStack(command.tag)
            // Commits even after state is saved instead of throwing, so such a push may not
            // survive state restoration.
            commitAllowingStateLoss()
        }
        // Runs the transaction now so getTopFragment returns the pushed fragment.
        childFragmentManager.executePendingTransactions()
        notifyFragmentChanged()
    }

    fun replaceBottomFragment(fragment: Fragment) {
        // Needs a non-empty back stack. Popping entry 0 inclusive empties it, and the new fragment
        // then becomes the root under the same bottom tag.
        val bottomFragTag = childFragmentManager.getBackStackEntryAt(0)
        childFragmentManager.popBackStackImmediate(bottomFragTag.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        pushFragment(Navigator.Command.PushFragment.Builder(fragment)
            .setTag(bottomFragmentTag).build())
    }

    companion object {

        private const val ARG_TAB_TAG = "ARG_TAB_TAG"

        /**
         * The tab tag is the only argument, and the lazy tab reads it back.
         */
        fun newInstance(tab: Tab) = TabContainerFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TAB_TAG, tab.tag)
            }
        }
    }
}

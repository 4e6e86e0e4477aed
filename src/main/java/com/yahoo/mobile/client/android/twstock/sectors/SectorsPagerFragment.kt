/*
 * Hosts one grid page per sector tab and keeps the tab strip and pager in step while a page is
 * being edited. The tab list fixes the page order. Its single tab listener decides whether a tab
 * tap moves the pager now or waits for the user to answer a cancel dialog. The flag isTabChanging,
 * together with previousTab and nextTab, carries a switch that is on hold between onTabUnselected,
 * onTabSelected and the dialog buttons. Child pages report edit state through setEditing and
 * isEditing, and setEditing also turns off swiping during an edit.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.util.reduceDragSensitivity

class SectorsPagerFragment : StockBaseFragment(), SectorsGridFragment.ChildEditEventListener {

    private var isEditing: Boolean = false
    /**
     * Page positions run from 0 to size minus 1, with all RootSector entries first and then all
     * Label entries; the adapter and the tab titles both index this same list.
     */
    private val tabList: List<SectorTabProvider> = RootSector.values().asList() + Label.values().asList()

    private val tabLayout: TabLayout by ViewFinder<TabLayout>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tl_fragment_sectors_container)
    }

    private val viewPager: ViewPager2 by ViewFinder<ViewPager2>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.vp_fragment_sectors_container)
    }

    /**
     * These hold a tab switch that is waiting on the cancel dialog: previousTab is the tab being
     * left, and nextTab is the tab the user tapped.
     */
    var isTabChanging = false
    var previousTab: Tab? = null
    var nextTab: Tab? = null

    companion object {
        fun newInstance(): SectorsPagerFragment {
            return SectorsPagerFragment()
        }
    }

    override val toolbarConfig: ToolbarConfig get() {
        return ToolbarConfig.IconToolbar(string(R.string.navigation_title_sector))
    }

    override fun onBackPressed(): Boolean {
        // Hands back handling to the current grid page and uses its answer; the fragment's own
        // default applies only when no grid page is found for the current position.
        return viewPager.getCurrentFragment()?.onBackPressed() ?: return super.onBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sectors_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager.reduceDragSensitivity()
        viewPager.adapter = SectorsPagerAdapter(this, tabList)
        // The mediator only supplies the tab titles here, because the listener it registers is
        // removed just below.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabList[position].tabName
        }.attach()

        // Clearing after attach removes the mediator's own tab listener, so the listener added
        // next is the only code that moves the pager when a tab is tapped.
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab) {
                // TabLayout reports the unselect before the select, so when onTabUnselected has
                // put a switch on hold, the tapped tab is only recorded and the pager stays on the
                // edited page.
                if (isTabChanging) {
                    nextTab = tab
                } else {
                    viewPager.setCurrentItem(tab.position, true)
                }
            }

            override fun onTabUnselected(tab: Tab?) {
                // Returns early when no edit is in progress or when a switch is already waiting on
                // the dialog; the second case covers the callbacks fired by onKeepEdit's
                // selectTab.
                if (!isEditing() || isTabChanging) {
                    return
                }

                viewPager.getCurrentFragment()?.let { fragment ->
                    if (fragment.isChanged) {
                        showCancelDialog()
                        isTabChanging = true
                        previousTab = tab
                    } else {
                        // With no changes, edit mode is ended on the page and here, and then the
                        // pager is set to the position of the tab being unselected.
                        val curFragment = viewPager.getCurrentFragment()
                        curFragment?.toggleEditingStatus()
                        setEditing(false)
                        tab?.position?.let { pos ->
                            viewPager.setCurrentItem(pos, true)
                        }
                    }
                }
            }

            override fun onTabReselected(tab: Tab?) {
            }
        })
    }

    private fun ViewPager2.getCurrentFragment(): SectorsGridFragment? {
        // Finds the page by the tag "f" followed by the current position, which is how
        // FragmentStateAdapter tags its pages when item ids equal positions. Returns null if
        // nothing has that tag or the fragment is not a SectorsGridFragment.
        val tag = "f$currentItem"
        val curStockFragment = childFragmentManager.findFragmentByTag(tag)

        return curStockFragment as? SectorsGridFragment
    }

    override fun setEditing(value: Boolean) {
        // The view check matters because viewPager resolves through requireView(), which throws
        // when there is no view. While editing, swiping is off, so pages change only through tab
        // taps that onTabUnselected can intercept.
        if (view != null) {
            viewPager.isUserInputEnabled = !value
        }
        isEditing = value
    }

    override fun isEditing() = isEditing

    override fun showCancelDialog() {
        // Without an attached activity no dialog is shown at all.
        val activity = activity ?: return
        val builder = AlertDialog.Builder(activity, R.style.StockAlertDialogAlertOnPositiveStyle)
            .setMessage(R.string.sectors_editing_alert_message)
            .setNegativeButton(R.string.action_cancel) { dialog, _ ->
                if (isTabChanging) {
                    // Cancel and a back-dismiss both keep the edit. They undo a held tab switch
                    // only when there is one; a dialog opened by a child page just closes.
                    onKeepEdit()
                }
            }
            .setOnCancelListener {
                if (isTabChanging) {
                    onKeepEdit()
                }
            }
            .setPositiveButton(R.string.action_quit) { dialog, _ ->
                viewPager.getCurrentFragment()?.restoreContent()
                // Quitting puts back the page's original content, refreshes the options menu and
                // leaves edit mode, and only then finishes any tab switch that was on hold.
                activity.invalidateOptionsMenu()
                setEditing(false)

                if (isTabChanging) {
                    onAbandonEdit()
                }
            }

        builder.show()
    }

    private fun onAbandonEdit() {
        // Moves the pager to the tab recorded in onTabSelected and clears the held switch; the
        // flags are reset only when a next tab was recorded.
        nextTab?.let { tab ->
            viewPager.setCurrentItem(tab.position, true)
            isTabChanging = false
            nextTab = null
        }
    }

    private fun onKeepEdit() {
        // isTabChanging is still true at this point, so the listener callbacks from this selectTab
        // neither move the pager nor reopen the dialog; the flag is cleared afterwards.
        tabLayout.selectTab(previousTab)
        isTabChanging = false
        previousTab = null
    }

}

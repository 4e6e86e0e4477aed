/*
 * Walks the user through pager pages with an indicator and two buttons. The action button's label
 * is recomputed on every page change and on every resume: it shows the start label on the last
 * page, otherwise a label that depends on login state. Pressing it moves forward only for a
 * logged-in user; otherwise it asks for login and stays on the same page. Reaching the end or
 * pressing skip records that onboarding was shown and finishes the host activity.
 */
package com.yahoo.mobile.client.android.twstock.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.view.viewpager.Indicator

class OnboardingFragment : Fragment() {

    companion object {
        fun newInstance(): OnboardingFragment {
            return OnboardingFragment()
        }
    }

    /**
     * Each lookup goes through requireView(), so these properties can only be read while the
     * fragment has a view, from onViewCreated until the view is destroyed.
     */
    private val viewPager: ViewPager2 by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.vp_onboarding)
    }

    private val indicator: Indicator by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.view_onboarding_viewpager_indicator)
    }

    private val actionButton: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tv_next)
    }

    private val skipButton: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tv_skip)
    }

    /**
     * A getter rather than a stored value, so every read reflects the current login state.
     */
    private val defaultActionText: String
        get() = if (AccountHelper.isUserLoggedIn()) {
            string(R.string.onboarding_next)
        } else {
            string(R.string.onboarding_login)
        }

    /**
     * Goes back one page if possible; returns false when already on the first page.
     */
    fun onBackPressed() : Boolean {
        val currentItem = viewPager.currentItem
        return if (currentItem > 0) {
            // Animates the scroll, and the page-change callback then updates the button label.
            viewPager.setCurrentItem(currentItem - 1, true)
            true
        } else {
            false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_onboarding, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on resume so that a login made while another screen was in front changes the
        // label. With three pages, the last index is 2, so only item 2 gets the start label.
        // Without an adapter the count is 0, the index is -1, and no page matches.
        actionButton.text = if ((viewPager.adapter?.itemCount ?: 0) - 1 == viewPager.currentItem) {
            string(R.string.onboarding_start)
        } else {
            defaultActionText
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (viewPager.adapter == null) {
            viewPager.adapter = OnboardingPagerAdapter()
        }

        indicator.attachTo(viewPager)
        // Fires for swipes as well as for the setCurrentItem calls made by the back handler and
        // the action button.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                actionButton.text = if ((viewPager.adapter?.itemCount ?: 0) - 1 == position) {
                    string(R.string.onboarding_start)
                } else {
                    defaultActionText
                }
            }
        })

        actionButton.setOnClickListener {
            val lastIndex = (viewPager.adapter?.itemCount ?: 0) - 1
            val currentItem = viewPager.currentItem
            // For example, with three pages a tap on page 2 ends onboarding, while a tap on page 0
            // or 1 goes forward or asks for login.
            if (currentItem == lastIndex) {
                StockPreferenceManager.hasShownOnboarding = true
                activity?.finish()
            } else {
                if (AccountHelper.isUserLoggedIn()) {
                    viewPager.setCurrentItem(currentItem + 1, true)
                } else {
                    // The pager stays put. The label switches once login state changes and the
                    // fragment resumes.
                    AccountHelper.requestLogin(requireActivity())
                }
            }
        }
        skipButton.setOnClickListener {
            // Skip records the same flag as finishing normally, so both exits count onboarding as
            // shown.
            StockPreferenceManager.hasShownOnboarding = true
            activity?.finish()
        }
    }
}

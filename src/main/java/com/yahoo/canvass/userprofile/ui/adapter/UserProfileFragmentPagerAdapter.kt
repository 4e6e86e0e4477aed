package com.yahoo.canvass.userprofile.ui.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.yahoo.canvass.userprofile.enums.ActivityStreamType
import com.yahoo.canvass.userprofile.ui.fragment.UserActivityStreamFragment

/**
 * A pager adapter holding UserActivityStreamFragments for a ViewPager to swipe between.
 *
 * - Index 0 is always the user activity stream.
 *
 * - The following activity stream is added at index 1 when it is toggled on, and removed again
 * when it is toggled off.
 */
class UserProfileFragmentPagerAdapter(fm: FragmentManager, private val cacheKey: String?) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The list always starts with the user activity stream at index 0 and never shrinks below that
     * one entry.
     */
    private val fragments = mutableListOf(UserActivityStreamFragment.newInstance(
        cacheKey,
        ActivityStreamType.USER_ACTIVITY
    ))

    override fun getCount() = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The pager may hand back a fragment restored by the FragmentManager, so keep the list in step.
        val fragment = super.instantiateItem(container, position)
        if (fragment is UserActivityStreamFragment) {
            fragments[position] = fragment
        }
        return fragment
    }

    fun onRefresh() {
        fragments.forEach { it.onRefresh() }
    }

    fun toggleFollowingActivityFragment(enable: Boolean) {
        // The size checks make toggling idempotent. Enabling twice adds only one following stream,
        // and disabling when it is absent does nothing.
        if (enable && fragments.size == 1) {
            fragments.add(
                FOLLOWING_ACTIVITY_INDEX, UserActivityStreamFragment.newInstance(
                    cacheKey,
                    ActivityStreamType.FOLLOWING_ACTIVITY
                )
            )
            // The ViewPager must be told about the new count, or it keeps showing stale pages.
            notifyDataSetChanged()
        } else if (!enable && fragments.size == 2) {
            fragments.removeAt(FOLLOWING_ACTIVITY_INDEX)
            notifyDataSetChanged()
        }
    }

    companion object {
        const val FOLLOWING_ACTIVITY_INDEX = 1
    }
}

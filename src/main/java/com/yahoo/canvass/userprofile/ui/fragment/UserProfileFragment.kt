/*
 * Shows a user's profile screen with a collapsing app bar header, a pager for the user's own
 * activity and following activity, and pull-to-refresh. onCreate injects dependencies, gets the
 * view model and restores the selected tab, and onCreateView binds the views. setup wires the
 * listeners and the pager adapter, and observeViewModel pushes the view model's LiveData into the
 * toolbar, the refresh spinner and the following tab. The selected tab is kept in activeTab:
 * selectTab keeps the tab styling and the pager in step with it, and it is saved under
 * "ACTIVE_TAB_KEY". Header actions that need an account check sign-in first and call
 * onUserSignInRequired otherwise.
 */
package com.yahoo.canvass.userprofile.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.stream.utils.StringUtils
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.stream.utils.ViewUtils
import com.yahoo.canvass.userprofile.enums.ActivityStreamType
import com.yahoo.canvass.userprofile.enums.FollowUsersListType
import com.yahoo.canvass.userprofile.ui.activity.FollowUsersListActivity
import com.yahoo.canvass.userprofile.ui.adapter.UserProfileFragmentPagerAdapter
import com.yahoo.canvass.userprofile.ui.viewmodel.UserProfileViewModel
import com.yahoo.canvass.userprofile.ui.widget.UserProfileHeaderView
import com.yahoo.canvass.userprofile.utils.combineWith
import com.yahoo.canvass.userprofile.utils.toVisibleOrGone
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import kotlin.math.abs

class UserProfileFragment : BaseUserProfileFragment(), AppBarLayout.OnOffsetChangedListener, UserProfileHeaderView.UserProfileHeaderViewClickListener {

    private lateinit var appBarLayout: AppBarLayout
    private lateinit var headerView: UserProfileHeaderView
    private lateinit var viewPager: ViewPager
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var activityTab: TextView
    private lateinit var followingTab: TextView
    private lateinit var toolbarImage: ImageView
    private lateinit var toolbarName: TextView
    private lateinit var toolbarContent: View
    /**
     * Records whether toolbarContent was last shown, so onOffsetChanged animates only when the
     * offset crosses the threshold, not on every scroll event.
     */
    private var toolbarVisible: Boolean = false

    /**
     * Disposed in onDestroyView.
     */
    private var disposable: Disposable? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Stays null if the injector component was missing in onCreate; every use goes through ?., so
     * those calls then do nothing.
     */
    private var viewModel: UserProfileViewModel? = null
    private var pagerAdapter: UserProfileFragmentPagerAdapter? = null

    /**
     * Lets onResume skip onRefresh on the first resume, so only later resumes reload.
     */
    private var firstResume: Boolean = true

    /**
     * The enum's ordinal doubles as the pager page index, both in selectTab and in onPageSelected.
     */
    private var activeTab: ActivityStreamType = ActivityStreamType.USER_ACTIVITY

    /**
     * Called from tab clicks, from onPageSelected and from the isSelf observer. It sets both tab
     * styles so exactly one shows as active.
     */
    private fun selectTab(activityStreamType: ActivityStreamType) {
        activeTab = activityStreamType

        ViewBindingUtils.setIsActiveTab(activityTab, activeTab == ActivityStreamType.USER_ACTIVITY)
        ViewBindingUtils.setIsActiveTab(followingTab, activeTab == ActivityStreamType.FOLLOWING_ACTIVITY)

        val activeTabOffset = activeTab.ordinal

        // Skips setting the page already shown, for example when the call came from onPageSelected
        // after a swipe.
        if (viewPager.currentItem != activeTabOffset) {
            viewPager.currentItem = activeTabOffset
        }
    }

    override fun observeViewModel() {
        viewModel?.also { vm ->
            headerView.observeViewModel(vm, viewLifecycleOwner)

            vm.author.observe(viewLifecycleOwner) { author ->
                ViewBindingUtils.loadProfileImage(toolbarImage, author)
                toolbarName.text = StringUtils.fromHtml(author.displayName)
            }

            // Spinner shows only while loading and not yet loaded. loading=true with loaded=null
            // gives true, loading=true with loaded=true gives false, and loading=null gives false.
            // The lambda never returns null, so the !! below holds.
            vm.isLoading.combineWith(vm.hasLoaded) { loading, loaded ->
                (loading ?: false) && loaded != true
            }.observe(viewLifecycleOwner) { refreshing ->
                swipeRefreshLayout.isRefreshing = refreshing!!
            }

            // isSelf adds or removes the following page in the adapter. A null emission would
            // throw at the !!. selectTab then reapplies the active tab to the changed pager.
            vm.isSelf.observe(viewLifecycleOwner) { self ->
                pagerAdapter?.toggleFollowingActivityFragment(self!!)
                followingTab.visibility = self!!.toVisibleOrGone()
                selectTab(activeTab) // refresh the viewpager
            }
        }
    }

    override fun onBackButtonClicked() {
        activity?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a component, the fragment logs a handled exception and finishes its host
        // activity, leaving viewModel null.
        CanvassInjector.getDaggerStreamComponent()?.also { component ->
            component.inject(this)
            viewModel = ViewModelProvider(this, viewModelFactory).get(UserProfileViewModel::class.java)
            // The restore runs only when injection succeeded. A missing or non-ActivityStreamType
            // value falls back to USER_ACTIVITY.
            savedInstanceState?.also { state ->
                activeTab = state.getSerializable("ACTIVE_TAB_KEY") as? ActivityStreamType ?: ActivityStreamType.USER_ACTIVITY
            }
        } ?: run {
            LoggingUtilsImpl.logHandledException(Throwable("StreamComponent was null during UserProfileFragment onCreate"))
            activity?.finish()
        }
    }

    /**
     * Assigns every lateinit view. setup, selectTab and the observers read them and would throw
     * UninitializedPropertyAccessException if they ran before this.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.canvass_fragment_user_profile, container, false)

        appBarLayout = view.findViewById(R.id.user_profile_app_bar_layout)
        headerView = view.findViewById(R.id.user_profile_header_view)
        viewPager = view.findViewById(R.id.user_profile_view_pager)
        swipeRefreshLayout = view.findViewById(R.id.user_profile_swipe_refresh_layout)
        activityTab = view.findViewById(R.id.user_profile_activity_tab)
        followingTab = view.findViewById(R.id.user_profile_header_following_tab)
        toolbarImage = view.findViewById(R.id.user_profile_toolbar_image)
        toolbarName = view.findViewById(R.id.user_profile_toolbar_name)
        toolbarContent = view.findViewById(R.id.user_profile_toolbar_content)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    override fun onFollowButtonClicked() {
        if (!UserAuthUtils.isUserSignedIn()) {
            onUserSignInRequired()
        } else {
            viewModel?.follow()
        }
    }

    /**
     * Opens the followers list only when meta holds a followerCount; a null meta or null count
     * does nothing.
     */
    override fun onFollowersButtonClicked() {
        if (!UserAuthUtils.isUserSignedIn()) {
            onUserSignInRequired()
        } else {
            viewModel?.run {
                meta?.value?.followerCount?.also {
                    FollowUsersListActivity.start(requireContext(), this@UserProfileFragment.cacheKey, FollowUsersListType.FOLLOWERS, it)
                }
            }
        }
    }

    /**
     * Same as the followers case, using followeeCount and FOLLOWEES.
     */
    override fun onFollowingButtonClicked() {
        if (!UserAuthUtils.isUserSignedIn()) {
            onUserSignInRequired()
        } else {
            viewModel?.run {
                meta?.value?.followeeCount?.also {
                    FollowUsersListActivity.start(requireContext(), this@UserProfileFragment.cacheKey, FollowUsersListType.FOLLOWEES, it)
                }
            }
        }
    }

    /**
     * Example: with scrollRange 200 and offset -170, percentOffset is 0.85, so the toolbar content
     * fades in. At -150 it is 0.75, so it fades out. At exactly 0.8 both conditions hold, but only
     * the branch that matches toolbarVisible runs.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        // A zero scroll range returns early, which avoids dividing by zero.
        appBarLayout?.totalScrollRange?.let { scrollRange ->
            if (scrollRange == 0) return

            val percentOffset = abs(offset) / scrollRange.toFloat()

            if (!toolbarVisible && percentOffset >= 0.8f) {
                ViewUtils.displayViewWithAnimation(toolbarContent, 300L)
                toolbarVisible = true
            } else if (toolbarVisible && percentOffset <= 0.8f) {
                ViewUtils.hideViewWithAnimation(toolbarContent, 300L)
                toolbarVisible = false
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // On every resume of a signed-out user, including the first, login() is called.
        if (!UserAuthUtils.isUserSignedIn()) {
            viewModel?.login()
        }
        if (firstResume) {
            firstResume = false
        } else {
            viewModel?.onRefresh()
        }
    }

    /**
     * Saves the tab so onCreate can restore it after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("ACTIVE_TAB_KEY", activeTab)
    }

    /**
     * Reads the lateinit views, so it must run after onCreateView.
     */
    override fun setup() {
        appBarLayout.addOnOffsetChangedListener(this)
        headerView.setClickListener(this)

        pagerAdapter = UserProfileFragmentPagerAdapter(childFragmentManager, cacheKey)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // no-op
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // no-op
            }

            // Pages other than the two ordinals are ignored.
            override fun onPageSelected(position: Int) {
                when (position) {
                    ActivityStreamType.USER_ACTIVITY.ordinal -> selectTab(ActivityStreamType.USER_ACTIVITY)
                    ActivityStreamType.FOLLOWING_ACTIVITY.ordinal -> selectTab(ActivityStreamType.FOLLOWING_ACTIVITY)
                }
            }
        })

        // Refreshes both the profile data and the pages held by the adapter.
        swipeRefreshLayout.setOnRefreshListener {
            viewModel?.onRefresh()
            pagerAdapter?.onRefresh()
        }

        activityTab.setOnClickListener { selectTab(ActivityStreamType.USER_ACTIVITY) }
        followingTab.setOnClickListener { selectTab(ActivityStreamType.FOLLOWING_ACTIVITY) }

        // Applies the restored or default tab to the pager and the tab styles.
        selectTab(activeTab)
    }

    companion object {
        /**
         * cacheKey may be null and is stored under the "canvass_cache_key" argument.
         */
        fun newInstance(cacheKey: String?): UserProfileFragment {
            return UserProfileFragment().apply {
                arguments = Bundle().apply {
                    putString("canvass_cache_key", cacheKey)
                }
            }
        }
    }
}

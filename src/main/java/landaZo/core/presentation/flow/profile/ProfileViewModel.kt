/*
 * Drives the profile screen. loadInitialState fetches a profile and publishes its name, avatar,
 * badge, online state, follow state and counts through LiveData, and for a public profile starts
 * paging posts. Each later page is requested by onReachingLastPostInTheList from the offset the
 * previous page returned, and loadingPosts and hasMorePosts stop overlapping or surplus requests.
 * profileUserId is set by loadInitialState and shared by paging, follow toggling and profile
 * navigation, which do nothing until it is set. Follow state lives in following and is flipped
 * only after the server call succeeds, while app bar scrolling and logout emit one-shot Unit
 * events for the view.
 */
package landaZo.core.presentation.flow.profile

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import com.google.android.material.appbar.AppBarLayout
import javax.inject.Inject
import kotlin.math.abs
import landaZo.core.R
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.Post
import landaZo.core.domain.model.Profile
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.usecase.FollowUseCase
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.GetPostsUseCase
import landaZo.core.domain.usecase.GetProfileUseCase
import landaZo.core.domain.usecase.GetUserUseCase
import landaZo.core.domain.usecase.SendEventUseCase
import landaZo.core.domain.usecase.UnFollowUseCase
import landaZo.core.presentation.base.BaseViewModel
import landaZo.core.utils.FormatHelper
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.coroutine.DispatchersProvider

/**
 * The profile screen: a user's name, avatar, badge, counts and posts page by page, following and
 * unfollowing that user, and logging out from one's own profile.
 */
internal class ProfileViewModel @Inject constructor(
    sharedPreferencesProvider: SharedPreferencesProvider,
    authorizationRepository: AuthorizationRepository,
    dispatchers: DispatchersProvider,
    private val getConfigUseCase: GetConfigUseCase,
    eventUseCase: SendEventUseCase,
    private val resourceProvider: ResourceProvider,
    private val getProfileUseCase: GetProfileUseCase,
    formatHelper: FormatHelper,
    private val followUseCase: FollowUseCase,
    private val unFollowUseCase: UnFollowUseCase,
    private val getPostsUseCase: GetPostsUseCase,
    userUseCase: GetUserUseCase
) : BaseViewModel(sharedPreferencesProvider, authorizationRepository, dispatchers, getConfigUseCase, resourceProvider) {

    /**
     * Set by loadInitialState; while it is null, paging, following and profile navigation are
     * no-ops.
     */
    private var profileUserId: String? = null
    /**
     * Seeded from the loaded profile and flipped only after a successful follow or unfollow call;
     * it decides which of the two calls the button makes.
     */
    private var following = false
    /**
     * Remembers the last toolbar state so scroll callbacks emit show or hide events only when that
     * state changes.
     */
    private var toolbarTitleShown = false
    /**
     * Paging state: loadingPosts blocks a second request while one is running, nextPostsOffset is
     * the offset for the next request (0 means the first page), and hasMorePosts stops requests
     * once the server reports no further page.
     */
    private var loadingPosts = false
    private var nextPostsOffset = 0
    private var hasMorePosts = true

    /**
     * Unit-typed LiveData carry no data; setting or posting Unit is a signal for the view to act.
     */
    val showToolbarTitleLiveData = MutableLiveData<Unit>()
    val hideToolbarTitleLiveData = MutableLiveData<Unit>()
    val showPostsShadowLiveData = MutableLiveData<Unit>()
    val hidePostsShadowLiveData = MutableLiveData<Unit>()
    val showFollowButtonLiveData = MutableLiveData<Int>()
    val showFollowingButtonLiveData = MutableLiveData<Int>()
    val hideFollowButtonLiveData = MutableLiveData<Unit>()
    val showFollowingTextLiveData = MutableLiveData<Unit>()
    val hideFollowingTextLiveData = MutableLiveData<Unit>()
    val userNameLiveData = MutableLiveData<String>()
    val imageIdLiveData = MutableLiveData<String>()
    val postsCountLiveData = MutableLiveData<String>()
    val postsCountTextLiveData = MutableLiveData<String>()
    val likesCountLiveData = MutableLiveData<String>()
    val hideLikesLiveData = MutableLiveData<Unit>()
    val hideLikesAndPostsLiveData = MutableLiveData<Unit>()
    val hidePostsLiveData = MutableLiveData<Unit>()
    val showOnlineIndicatorLiveData = MutableLiveData<Unit>()
    val hideOnlineIndicatorLiveData = MutableLiveData<Unit>()
    val badgeTextLiveData = MutableLiveData<String>()
    val hideBadgeLiveData = MutableLiveData<Unit>()
    val customMessageLiveData = MutableLiveData<String>()
    val showCustomMessageLiveData = MutableLiveData<Unit>()
    val showNoPostsLiveData = MutableLiveData<Unit>()
    val noPostsLiveData = MutableLiveData<String>()
    val showPrivateProfileLiveData = MutableLiveData<Unit>()
    val privateProfileMessageLiveData = MutableLiveData<String>()
    val postsLiveData = MutableLiveData<List<Post>>()
    val showLoadingBarLiveData = MutableLiveData<Unit>()
    val hideLoadingBarLiveData = MutableLiveData<Unit>()
    val navigateToProfileLiveData = MutableLiveData<String>()
    val showUserIconLiveData = MutableLiveData<Unit>()
    val showLogoutPopupLiveData = MutableLiveData<Unit>()
    val showUserIconLoadingLiveData = MutableLiveData<Unit>()
    val hideUserIconLoadingLiveData = MutableLiveData<Unit>()
    val closeScreenLiveData = MutableLiveData<Unit>()

    /** Loads the profile of userId and its first page of posts; without a user there is nothing to show. */
    fun loadInitialState(userId: String?) {
        // A null id closes the screen at once; setValue is used here, so this must be called on
        // the main thread.
        if (userId == null) {
            closeScreenLiveData.value = Unit
            return
        }
        profileUserId = userId
        // Work inside execute uses postValue rather than setValue, since postValue may be called
        // from any thread.
        execute {
            val response = getProfileUseCase.execute(userId)
            if (response is LandaZoResponse.Success) {
                // The profile is one's own when the id matches the stored user id; opening one's
                // own id hides the follow controls and shows the user icon.
                showProfile(response.data, userId == sharedPreferencesProvider.getUserId())
                // Private profiles are never paged, matching showProfile hiding their posts area.
                if (!response.data.privateProfile) {
                    loadPosts()
                }
            }
        }
    }

    private fun showProfile(profile: Profile, ownProfile: Boolean) {
        userNameLiveData.postValue(profile.displayName)
        // Without an image id the avatar LiveData is left untouched.
        profile.imageId?.let { imageIdLiveData.postValue(it) }
        (if (profile.online) showOnlineIndicatorLiveData else hideOnlineIndicatorLiveData).postValue(Unit)
        // A null badge title hides the badge instead of posting text.
        profile.badgeTitle?.let { badgeTextLiveData.postValue(it) } ?: hideBadgeLiveData.postValue(Unit)
        following = profile.following
        if (ownProfile) {
            hideFollowButtonLiveData.postValue(Unit)
            hideFollowingTextLiveData.postValue(Unit)
            showUserIconLiveData.postValue(Unit)
        } else {
            postFollowState()
        }
        // Null and empty messages both leave the custom message hidden.
        if (!profile.customMessage.isNullOrEmpty()) {
            customMessageLiveData.postValue(profile.customMessage)
            showCustomMessageLiveData.postValue(Unit)
        }
        // A private profile returns here, so no counts are posted and the posts area shows the
        // private-profile message instead.
        if (profile.privateProfile) {
            hideLikesAndPostsLiveData.postValue(Unit)
            hidePostsLiveData.postValue(Unit)
            privateProfileMessageLiveData.postValue(resourceProvider.getString(R.string.landazo_core_private_profile))
            showPrivateProfileLiveData.postValue(Unit)
            return
        }
        postsCountLiveData.postValue(profile.postsCount.toString())
        postsCountTextLiveData.postValue(resourceProvider.getString(R.string.landazo_core_posts_title))
        // For example, 5 likes posts "5", while 0 likes hides the likes count instead of showing a
        // zero.
        if (profile.likesCount > 0) {
            likesCountLiveData.postValue(profile.likesCount.toString())
        } else {
            hideLikesLiveData.postValue(Unit)
        }
    }

    /**
     * Reads the cached config. A missing config, a missing color or a string that Color.parseColor
     * rejects all fall back to DEFAULT_BRAND_COLOR through runCatching, without throwing.
     */
    private fun brandColor(): Int {
        val config = getConfigUseCase.getExistConfig()
        val brandColor = (config as? LandaZoResponse.Success)?.data?.init?.brandColor
        return runCatching { Color.parseColor(brandColor) }.getOrDefault(DEFAULT_BRAND_COLOR)
    }

    /**
     * Posts one button event carrying the brand color and one text event: when following, the
     * following button and text are shown, otherwise the follow button is shown with the text
     * hidden.
     */
    private fun postFollowState() {
        (if (following) showFollowingButtonLiveData else showFollowButtonLiveData).postValue(brandColor())
        (if (following) showFollowingTextLiveData else hideFollowingTextLiveData).postValue(Unit)
    }

    private suspend fun loadPosts() {
        // Returns before loadingPosts is set when no profile is loaded, so the flag is never left
        // set by this exit.
        val userId = profileUserId ?: return
        // For example, a second call while a page is loading, or any call after a page with
        // hasNext false, does nothing.
        if (loadingPosts || !hasMorePosts) return
        loadingPosts = true
        showLoadingBarLiveData.postValue(Unit)
        val response = getPostsUseCase.execute(userId, nextPostsOffset)
        // The loading bar is hidden whatever the response.
        hideLoadingBarLiveData.postValue(Unit)
        if (response is LandaZoResponse.Success) {
            val page = response.data
            // Only an empty first page shows the no-posts message; an empty later page posts an
            // empty list.
            if (nextPostsOffset == 0 && page.posts.isEmpty()) {
                noPostsLiveData.postValue(resourceProvider.getString(R.string.landazo_core_no_posts))
                showNoPostsLiveData.postValue(Unit)
            } else {
                // Only the new page is posted, not a running list, so the view has to append it.
                postsLiveData.postValue(page.posts)
            }
            // For example, a first page returning nextOffset 20 and hasNext true makes the next
            // call request offset 20. A failed response leaves both values untouched, so the next
            // call retries the same offset.
            nextPostsOffset = page.nextOffset
            hasMorePosts = page.hasNext
        }
        // Cleared after both successful and failed responses, so paging can continue.
        loadingPosts = false
    }

    /**
     * Requests the next page through loadPosts, whose guards decide whether any request is
     * actually made.
     */
    fun onReachingLastPostInTheList() {
        execute { loadPosts() }
    }

    fun onFollowButtonClicked() {
        val userId = profileUserId ?: return
        execute {
            // The current state picks the call: when following, unfollow is called, otherwise
            // follow.
            val response = if (following) unFollowUseCase.execute(userId) else followUseCase.execute(userId)
            if (response is LandaZoResponse.Success) {
                // Flipped only on success, so a failed call leaves both the state and the buttons
                // as they were.
                following = !following
                postFollowState()
            }
        }
    }

    /** The toolbar shows the user's name once the header is almost collapsed, and hides it again when it opens. */
    fun onAppBarScrollChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The fraction of the scroll range travelled. With a range of 400, an offset of -360 gives
        // 0.9 and counts as collapsed, while -350 gives 0.875 and counts as expanded. The range
        // check keeps a zero range, where the division gives infinity or NaN, from counting as
        // collapsed.
        val collapsed = appBarLayout.totalScrollRange > 0 &&
            abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange >= COLLAPSED_RATIO
        // Only a change of state emits; repeated callbacks in the same state emit nothing.
        if (collapsed && !toolbarTitleShown) {
            toolbarTitleShown = true
            showToolbarTitleLiveData.value = Unit
            showPostsShadowLiveData.value = Unit
        } else if (!collapsed && toolbarTitleShown) {
            toolbarTitleShown = false
            hideToolbarTitleLiveData.value = Unit
            hidePostsShadowLiveData.value = Unit
        }
    }

    fun onProfileTextClicked() {
        // Does nothing before a profile id is set.
        profileUserId?.let { navigateToProfileLiveData.value = it }
    }

    /**
     * The user icon is only shown on one's own profile, through showProfile.
     */
    fun onUserIconClicked() {
        showLogoutPopupLiveData.value = Unit
    }

    fun onLogoutClicked() {
        // The loading indicator is hidden once the call returns, whether or not it succeeded; the
        // screen closes only on success.
        showUserIconLoadingLiveData.value = Unit
        execute {
            val response = logoutUseCase.execute(currentPostId)
            hideUserIconLoadingLiveData.postValue(Unit)
            if (response is LandaZoResponse.Success) {
                closeScreenLiveData.postValue(Unit)
            }
        }
    }

    companion object {
        /**
         * The header counts as collapsed once 90% of its scroll range has been travelled.
         */
        private const val COLLAPSED_RATIO = 0.9f
        /**
         * Used by brandColor when the config has no parseable color. The hex literal exceeds the
         * Int range, so it is a Long, and toInt keeps its low 32 bits as a color int.
         */
        private const val DEFAULT_BRAND_COLOR = 0xFF2196F3.toInt()
    }
}

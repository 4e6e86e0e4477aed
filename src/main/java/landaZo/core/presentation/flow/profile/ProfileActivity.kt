/*
 * Shows one user's profile screen: header, follow button, badge, counts, online indicator,
 * collapsing toolbar and a paged list of posts. The activity only forwards clicks, scroll offsets
 * and end-of-list events to ProfileViewModel and renders whatever its LiveData channels emit.
 * Setup order in onCreate matters: injection first, then the adapter, then views, listeners and
 * observers, and only then loadInitialState. Most visual states come as show/hide pairs of
 * channels, so each view's final state is set by whichever member of its pair emitted last.
 */
package landaZo.core.presentation.flow.profile

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R
import landaZo.core.LandaZoSdkManager
import landaZo.core.domain.appenum.ToolbarType
import landaZo.core.presentation.base.BaseMvvmActivity
import landaZo.core.utils.getDrawableWithBrandColor
import landaZo.core.utils.makeLinks
import landaZo.core.utils.onLoading
import landaZo.core.utils.showAvatarImage
import landaZo.core.utils.startAlphaAnimation
import landaZo.core.view.UserOnlineIndicatorView

/**
 * The layout id passed to the base class is what the findViewById lookups below resolve against,
 * so they only work after super.onCreate has run.
 */
internal class ProfileActivity : BaseMvvmActivity<ProfileViewModel>(R.layout.landazo_core_profile_activity) {

    /**
     * Created in onCreate before init(), because setupPostsRecyclerView hands this field to the
     * RecyclerView; if the order flipped, the list would get a null adapter.
     */
    private var postsAdapter: PostsAdapter? = null
    override val toolbarType = ToolbarType.DEFAULT

    /**
     * Read lazily from the launching intent under the same key that start() writes; it is null
     * when the extra is absent, and that null is passed on to loadInitialState unchanged.
     */
    private val userId by lazy { intent?.getStringExtra("extra_user_id") }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before anything touches viewModel. When coreComponent is
        // null the call is skipped and nothing is injected.
        LandaZoSdkManager.instance.coreComponent?.injectProfileActivity(this)
        super.onCreate(savedInstanceState)

        postsAdapter = PostsAdapter(viewModel)
        init()
        setupClickListeners()
        observeViewModel()
        // Called last so that every observer is already registered when the view model starts
        // emitting its initial state.
        viewModel.loadInitialState(userId)
    }

    /**
     * Lazy because the anchor icon can only be found after the layout exists; it is first built
     * when setupClickListeners registers its listener.
     */
    private val logoutPopup: LogoutPopup by lazy {
        LogoutPopup(this, findViewById<ImageView>(R.id.landazo_profile_user_icon), themeParams)
    }

    private fun setupClickListeners() {
        findViewById<TextView>(R.id.landazo_core_button_follow).setOnClickListener {
            viewModel.onFollowButtonClicked()
        }
        // Every offset change goes to the view model, which decides when to emit the toolbar-title
        // and posts-shadow show/hide events handled in observeViewModel.
        findViewById<AppBarLayout>(R.id.landazo_app_bar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            viewModel.onAppBarScrollChanged(appBarLayout, verticalOffset)
        })
        // The pair links the text of R.string.landazo_core_profile inside the following text to
        // the click handler.
        findViewById<TextView>(R.id.landazo_core_following_text).makeLinks(
                Pair(applicationContext.getString(R.string.landazo_core_profile), View.OnClickListener {
                    viewModel.onProfileTextClicked()
                })
        )
        findViewById<ImageView>(R.id.landazo_profile_user_icon).setOnClickListener {
            viewModel.onUserIconClicked()
        }
        logoutPopup.onClickListener {
            viewModel.onLogoutClicked()
        }
    }

    private fun init() {
        applyDarkModeIfEnabled()
        setupPostsRecyclerView()
    }

    private fun observeViewModel() {
        observe(viewModel.brandColorLiveData) {
            showBadgeIcon(it)
        }
        observe(viewModel.showToolbarTitleLiveData) {
            // Header and toolbar title swap visibility here. The hide channel below reverses both,
            // with different first arguments to startAlphaAnimation.
            findViewById<View>(R.id.landazo_core_header_container).startAlphaAnimation(0, View.INVISIBLE)
            findViewById<TextView>(R.id.toolbarTitle).startAlphaAnimation(300, View.VISIBLE)
        }
        observe(viewModel.hideToolbarTitleLiveData) {
            findViewById<View>(R.id.landazo_core_header_container).startAlphaAnimation(50, View.VISIBLE)
            findViewById<TextView>(R.id.toolbarTitle).startAlphaAnimation(80, View.INVISIBLE)
        }
        observe(viewModel.showPostsShadowLiveData) {
            findViewById<View>(R.id.landazo_core_posts_separator).visibility = View.VISIBLE
        }
        observe(viewModel.hidePostsShadowLiveData) {
            findViewById<View>(R.id.landazo_core_posts_separator).visibility = View.GONE
        }
        observe(viewModel.showFollowButtonLiveData) {
            showFollowButton(it)
        }
        observe(viewModel.showFollowingButtonLiveData) {
            showFollowingButton(it)
        }
        observe(viewModel.userNameLiveData) {
            // The same name feeds the header, the toolbar title and the adapter, so all three stay
            // in sync.
            setUserName(it)
            postsAdapter?.setUserName(it)
        }
        observe(viewModel.postsCountLiveData) {
            setPostsCount(it)
        }
        observe(viewModel.postsCountTextLiveData) {
            findViewById<TextView>(R.id.landazo_core_sticky_posts_count).text = it
        }
        observe(viewModel.likesCountLiveData) {
            setLikesCount(it)
        }
        observe(viewModel.hidePostsLiveData) {
            findViewById<RecyclerView>(R.id.landazo_core_recycler_posts).visibility = View.GONE
        }
        observe(viewModel.showOnlineIndicatorLiveData) {
            showOnlineIndicator()
        }
        observe(viewModel.hideOnlineIndicatorLiveData) {
            hideOnlineIndicator()
        }
        observe(viewModel.imageIdLiveData) {
            // The image id goes both to the large header avatar and to the adapter for its rows.
            showAvatarImage(applicationContext, it, findViewById<ImageView>(R.id.landazo_core_user_image))
            postsAdapter?.setUserImageId(it)
        }
        observe(viewModel.hideBadgeLiveData) {
            hideBadge()
        }
        observe(viewModel.badgeTextLiveData) {
            setBadgeText(it)
        }
        observe(viewModel.hideLikesLiveData) {
            hideLikesCount()
        }
        observe(viewModel.hideLikesAndPostsLiveData) {
            hidePostsAndLikesContainer()
        }
        observe(viewModel.customMessageLiveData) {
            findViewById<TextView>(R.id.landazo_core_custom_message).text = it
        }
        observe(viewModel.showCustomMessageLiveData) {
            findViewById<TextView>(R.id.landazo_core_custom_message).visibility = View.VISIBLE
        }
        observe(viewModel.showNoPostsLiveData) {
            findViewById<View>(R.id.landazo_core_no_posts_view).visibility = View.VISIBLE
        }
        observe(viewModel.showPrivateProfileLiveData) {
            findViewById<View>(R.id.landazo_core_private_state_view).visibility = View.VISIBLE
        }
        observe(viewModel.privateProfileMessageLiveData) {
            findViewById<TextView>(R.id.landazo_core_private_state_text).text = it
        }
        observe(viewModel.noPostsLiveData) {
            findViewById<TextView>(R.id.landazo_core_no_posts_text).text = it
        }
        // Each emission is passed to addPosts, so paging results keep arriving through this one
        // channel.
        observe(viewModel.postsLiveData) { posts ->
            postsAdapter?.addPosts(posts)
        }
        observe(viewModel.showFollowingTextLiveData) {
            findViewById<TextView>(R.id.landazo_core_following_text).visibility = View.VISIBLE
        }
        observe(viewModel.hideFollowingTextLiveData) {
            findViewById<TextView>(R.id.landazo_core_following_text).visibility = View.GONE
        }
        observe(viewModel.hideFollowButtonLiveData) {
            hideFollowButton()
        }
        observe(viewModel.navigateToProfileLiveData) {
            // Opening another profile needs getPostId(); when it returns null the event is
            // dropped. Otherwise the new screen gets the current post id, the emitted user id and
            // this screen's themeParams.
            getPostId()?.let { postId ->
                ProfileActivity.start(this, postId, it, themeParams)
            }
        }
        observe(viewModel.showLoadingBarLiveData) {
            postsAdapter?.showLoadingBar()
        }
        observe(viewModel.hideLoadingBarLiveData) {
            postsAdapter?.hideLoadingBar()
        }
        observe(viewModel.showLogoutPopupLiveData) {
            logoutPopup.show()
        }
        observe(viewModel.showUserIconLoadingLiveData) {
            findViewById<View>(R.id.landazo_profile_user_icon_loading).visibility = View.VISIBLE
        }
        observe(viewModel.hideUserIconLoadingLiveData) {
            findViewById<View>(R.id.landazo_profile_user_icon_loading).visibility = View.GONE
        }
        observe(viewModel.closeScreenLiveData) {
            // The view model ends the screen through this channel instead of the activity deciding
            // to close itself.
            finish()
        }
        observe(viewModel.showUserIconLiveData) {
            findViewById<ImageView>(R.id.landazo_profile_user_icon).visibility = View.VISIBLE
        }
    }

    private fun hideLikesCount() {
        findViewById<View>(R.id.landazo_core_likes_count_container).visibility = View.GONE
    }

    private fun hidePostsAndLikesContainer() {
        findViewById<View>(R.id.landazo_core_posts_and_likes_container).visibility = View.GONE
    }

    private fun hideBadge() {
        findViewById<TextView>(R.id.landazo_core_badge_text).visibility = View.GONE
    }

    private fun hideFollowButton() {
        findViewById<TextView>(R.id.landazo_core_button_follow).visibility = View.GONE
    }

    private fun setUserName(name: String) {
        findViewById<TextView>(R.id.user_name).text = name
        findViewById<TextView>(R.id.toolbarTitle).text = name
    }

    private fun setLikesCount(likesCount: String) {
        findViewById<TextView>(R.id.landazo_core_likes_count).text = likesCount
    }

    private fun setPostsCount(postsCount: String) {
        findViewById<TextView>(R.id.landazo_core_posts_count).text = postsCount
    }

    private fun setBadgeText(text: String) {
        findViewById<TextView>(R.id.landazo_core_badge_text).text = text
    }

    private fun showBadgeIcon(brandColor: Int) {
        // setCompoundDrawablesWithIntrinsicBounds takes left, top, right and bottom drawables, so
        // the brand-tinted star sits to the left of the badge text.
        findViewById<TextView>(R.id.landazo_core_badge_text).setCompoundDrawablesWithIntrinsicBounds(
                getDrawableWithBrandColor(baseContext, R.drawable.landazo_core_ic_star, brandColor), null, null, null
        )
    }

    /**
     * The follow and following states share one button. Each state sets text, text color and
     * background again, so switching back and forth leaves nothing stale. Follow uses white text
     * on the brand-colored follow background.
     */
    private fun showFollowButton(brandColor: Int) {
        val followText = applicationContext.getString(R.string.landazo_core_follow)
        val textColor = ContextCompat.getColor(applicationContext, R.color.landazo_core_white)
        findViewById<TextView>(R.id.landazo_core_button_follow).apply {
            text = followText
            setTextColor(textColor)
            background = getDrawableWithBrandColor(this@ProfileActivity.baseContext, R.drawable.landazo_core_bg_follow_button, brandColor)
        }
    }

    /**
     * Following uses the brand color for the text, which is the reverse of the follow state.
     */
    private fun showFollowingButton(brandColor: Int) {
        val followingText = applicationContext.getString(R.string.landazo_core_following)
        findViewById<TextView>(R.id.landazo_core_button_follow).apply {
            text = followingText
            setTextColor(brandColor)
            background = getDrawableWithBrandColor(this@ProfileActivity.baseContext, R.drawable.landazo_core_bg_following_button, brandColor)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the indicator's space, so the header layout does not shift
     * when online status changes.
     */
    private fun hideOnlineIndicator() {
        findViewById<UserOnlineIndicatorView>(R.id.landazo_core_online_indicator).visibility = View.INVISIBLE
    }

    private fun showOnlineIndicator() {
        findViewById<UserOnlineIndicatorView>(R.id.landazo_core_online_indicator).visibility = View.VISIBLE
    }

    /**
     * Checked once during init. A later dark-mode change does not re-run this while the activity
     * lives.
     */
    private fun applyDarkModeIfEnabled() {
        if (themeParams.isDarkModeEnabled(this)) {
            applyDarkModeColors()
        }
    }

    /**
     * Background, content scrim and status bar scrim all get the same dark color, so the toolbar
     * looks the same expanded, collapsed and behind the status bar.
     */
    private fun applyDarkModeColors() {
        findViewById<CollapsingToolbarLayout>(R.id.landazo_profile_collapsing_toolbar).background = ColorDrawable(themeParams.darkColor)
        findViewById<CollapsingToolbarLayout>(R.id.landazo_profile_collapsing_toolbar).contentScrim = ColorDrawable(themeParams.darkColor)
        findViewById<CollapsingToolbarLayout>(R.id.landazo_profile_collapsing_toolbar).statusBarScrim = ColorDrawable(themeParams.darkColor)
        findViewById<View>(R.id.profile_activity_view).background = ColorDrawable(themeParams.darkColor)
        // The indicator's outer stroke takes the dark background color so its ring matches the
        // surface it sits on.
        findViewById<UserOnlineIndicatorView>(R.id.landazo_core_online_indicator).setOuterStrokeColor(themeParams.darkColor)
    }


    private fun setupPostsRecyclerView() {
        findViewById<RecyclerView>(R.id.landazo_core_recycler_posts).apply {
            adapter = postsAdapter
            layoutManager = LinearLayoutManager(this@ProfileActivity)
            // The list calls back when the user reaches its end. The view model then loads the
            // next page, and the loading-bar channels wrap that request.
            onLoading {
                viewModel.onReachingLastPostInTheList()
            }
        }
    }

    /**
     * Every access goes through ViewModelProvider, which returns the instance already stored for
     * this activity. The factory is only needed to create it on first access.
     */
    override val viewModel: ProfileViewModel
        get() = ViewModelProvider(this, viewModelFactory).get(ProfileViewModel::class.java)

    companion object {
        // Each call launches a new ProfileActivity. The user id key must match the one read by the
        // userId property, and the theme bundle is merged into the same intent so the new screen
        // gets the same theme.
        fun start(context: Context, postId: String, userId: String, themeParams: LandaZoThemeParams) {
            Intent(context, ProfileActivity::class.java).apply {
                putExtra("post_id", postId)
                putExtra("extra_user_id", userId)
                putExtras(themeParams.toBundle())
            }.let {
                context.startActivity(it)
            }
        }
    }

}

/*
 * Shows either the followers or the followees of a profile author as a scrolling list. The list
 * type and a starting count come from saved state or from the arguments that newInstance builds,
 * and together they pick the matching view model. The view model's LiveData then drives the count
 * text, the refresh spinner, the empty-state views and the adapter. Follow toggles update the row
 * at once, call the view model, and post on CanvassEventBus tagged with this instance's id, so
 * other list screens can react while this one ignores its own echo.
 */
package com.yahoo.canvass.userprofile.ui.fragment

import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yahoo.canvass.R
import com.yahoo.canvass.common.misc.CanvassEvent
import com.yahoo.canvass.common.misc.CanvassEventBus
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.stream.utils.RecyclerViewUtils
import com.yahoo.canvass.stream.utils.rx.Rx3Transformers
import com.yahoo.canvass.userprofile.data.entity.follow.FollowUser
import com.yahoo.canvass.userprofile.enums.FollowUsersListType
import com.yahoo.canvass.userprofile.interfaces.FollowUserListItemClickListener
import com.yahoo.canvass.userprofile.ui.activity.UserProfileActivity
import com.yahoo.canvass.userprofile.ui.adapter.FollowUsersListAdapter
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowUserListItemViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowUsersListViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FolloweesListViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowersListViewModel
import com.yahoo.canvass.userprofile.utils.combineWith
import com.yahoo.canvass.userprofile.utils.scrolledToTop
import com.yahoo.canvass.userprofile.utils.toVisibleOrGone

import io.reactivex.rxjava3.disposables.Disposable

import java.util.UUID

import javax.inject.Inject

class FollowUsersListFragment: BaseUserProfileFragment(), FollowUserListItemClickListener {
    /**
     * Set in onCreate from saved state or arguments, and written back in onSaveInstanceState so a
     * recreated fragment shows the same list.
     */
    private lateinit var listType: FollowUsersListType
    private var viewModel: FollowUsersListViewModel? = null
    private var adapter: FollowUsersListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Event bus subscription created in setup; it is disposed in onDestroy rather than when the
     * view is torn down.
     */
    private var subscription: Disposable? = null

    /**
     * A fresh id for each fragment object, sent as the source of follow events this fragment posts
     * so that handleEvent can skip them.
     */
    private val instanceId = UUID.randomUUID().toString()

    /**
     * Injected in onCreate and used only there to build the list view model.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    /** The recycler view for this fragment. */
    private lateinit var recyclerView: RecyclerView

    /** The back button for this fragment. */
    private lateinit var backButton: View

    /** The swipe refresh layout for this fragment. */
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /** The count text for this fragment. */
    private lateinit var countText: TextView

    /**
     * Container toggled by updateEmptyListVisibility; the three views below only carry its
     * wording.
     */
    private lateinit var emptyListGroup: View

    private lateinit var emptyListImage: View

    private lateinit var emptyTextHeader: TextView

    private lateinit var emptyTextBody: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the component is missing, the error is logged, the activity is finished and onCreate
        // returns early, so viewModel stays null and the null-safe calls elsewhere do nothing.
        CanvassInjector.getDaggerStreamComponent()?.inject(this)
                ?: run {
                    LoggingUtilsImpl.logHandledException(Throwable("StreamComponent was null during FollowUsersListFragment onCreate"))
                    activity?.finish()
                    return
                }

        // Saved state wins over arguments, so a restored count replaces the one passed to
        // newInstance.
        val savedState = savedInstanceState ?: arguments
        // A missing or wrongly typed value falls back to FOLLOWERS.
        listType = savedState?.getSerializable("follow_users_list_type_key") as? FollowUsersListType ?: FollowUsersListType.FOLLOWERS
        // A Bundle returns 0 for an absent int key, and a null bundle also gives 0.
        val savedCount = savedState?.getInt("follow_users_list_count_key") ?: 0

        // The provider is scoped to this fragment, so the same view model instance comes back
        // after a configuration change; updateCount seeds it with the saved or passed count.
        viewModel = when (listType) {
            FollowUsersListType.FOLLOWERS -> ViewModelProvider(this, viewModelFactory).get(FollowersListViewModel::class.java)
            FollowUsersListType.FOLLOWEES -> ViewModelProvider(this, viewModelFactory).get(FolloweesListViewModel::class.java)
        }.apply { updateCount(savedCount) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, because the fragment framework adds the view to the
        // container itself.
        val view = inflater.inflate(R.layout.canvass_fragment_follow_users_list, container, false)

        // These lateinit views must be bound here before setup or handlers touch them.
        recyclerView = view.findViewById(R.id.follow_users_list_recycler_view)
        backButton = view.findViewById(R.id.follow_users_list_back_button)
        swipeRefreshLayout = view.findViewById(R.id.follow_users_list_swipe_refresh_layout)
        countText = view.findViewById(R.id.follow_users_list_count)
        emptyListGroup = view.findViewById(R.id.follow_users_empty_list_group)
        emptyListImage = view.findViewById(R.id.follow_users_empty_list_image)
        emptyTextHeader = view.findViewById(R.id.follow_users_empty_text_header)
        emptyTextBody = view.findViewById(R.id.follow_users_empty_text_body)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("follow_users_list_type_key", listType)
        // Falls back to 0 when no view model exists or the count LiveData has no value yet.
        val count = viewModel?.getCount()?.value ?: 0
        outState.putInt("follow_users_list_count_key", count)
    }

    override fun setup() {
        adapter = FollowUsersListAdapter()
        recyclerView.adapter = adapter
        layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager

        // The divider is the theme's listDivider, inset on start and end by the item padding so
        // lines align with row content.
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val attrs = intArrayOf(android.R.attr.listDivider)
        context?.let {
            val divider = it.obtainStyledAttributes(attrs)
            divider?.let {
                // Index 0 is listDivider, the only attribute requested above.
                val inset = it.getDrawable(0)
                val padding = it.resources.getDimensionPixelSize(R.dimen.canvass_follow_user_list_item_padding_start_end)
                itemDecoration.setDrawable(InsetDrawable(inset, padding, 0, padding, 0))
                // The TypedArray is recycled after use as the platform requires.
                it.recycle()
            }
        }
        recyclerView.addItemDecoration(itemDecoration)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // ignore scrolls without vertical movement
                if (dy == 0) return

                // This can fire on every vertical scroll event while the bottom is in view,
                // loading the next page each time.
                if (RecyclerViewUtils.hasReachedStreamBottom(layoutManager)) {
                    viewModel?.fetchFollowUsers()
                }
            }
        })

        // The wording depends on isSelf and the author's display name and is set only once here.
        updateEmptyListText()
        backButton.setOnClickListener { onBackClicked(it) }
        swipeRefreshLayout.setOnRefreshListener { onRefreshRequested() }

        // Events are delivered on the main thread, so handleEvent can safely touch the view model
        // and views.
        subscription = CanvassEventBus.events
                .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainObservable())
                .subscribe { handleEvent(it) }
    }

    /**
     * Reacts to follow changes made in other list instances; message and block events are
     * deliberately no-ops here.
     */
    private fun handleEvent(event: CanvassEvent) {
        // ignore events posted by this instance
        if (event.source == instanceId) return
        when (event) {
            is CanvassEvent.AddFollowEvent -> {
                // Only the user's own list refreshes, and only when at the top, so a new follow
                // elsewhere never moves a scrolled list.
                if (viewModel?.isSelf() == true && layoutManager?.scrolledToTop() == true) {
                    viewModel?.onRefreshWithDelay()
                }
            }
            is CanvassEvent.DeleteFollowEvent -> {
                if (viewModel?.isSelf() == true) {
                    val userId = event.userId
                    // Removes the unfollowed user from the own list locally instead of refetching.
                    viewModel?.deleteFollowInternal(userId)
                }
            }
            is CanvassEvent.DeleteMessageEvent,
            is CanvassEvent.BlockUserEvent -> {
            }
            is CanvassEvent.UpdateMessageEvent -> {
            }
        }
    }

    override fun onListItemClicked(followUser: FollowUser) {
        // With no canvassParams nothing opens.
        canvassParams?.let { canvassParams ->
            val author = followUser.toAuthor()
            // don't allow user to visit themself in UserProfile
            if (author.id != this.author?.id)
                UserProfileActivity.start(requireContext(), canvassParams, author)
        }
    }

    /**
     * The flag is flipped first, so the branch below reads the new state: a row that was not
     * following sends addFollow.
     */
    override fun onFollowButtonClicked(followUser: FollowUser, adapterPosition: Int) {
        // update UI optimistically
        followUser.isFollowing = !followUser.isFollowing

        val followedUserGuid = followUser.guid
        if (followedUserGuid.isNullOrBlank()) return
        if (followUser.isFollowing) {
            viewModel?.addFollow(followedUserGuid, adapterPosition)
            CanvassEventBus.addFollow(followedUserGuid, instanceId)
        } else { // delete
            viewModel?.deleteFollow(followedUserGuid, adapterPosition)
            CanvassEventBus.deleteFollow(followedUserGuid, instanceId)
        }
        // Passing a payload lets the adapter rebind only the follow state of that row instead of
        // the whole item.
        val payload = Bundle().apply {
            putBoolean("IS_FOLLOWING_KEY", followUser.isFollowing)
        }
        adapter?.notifyItemChanged(adapterPosition, payload)
    }

    /**
     * Observers use viewLifecycleOwner so they are dropped when the view is destroyed and re-added
     * with a new view.
     */
    override fun observeViewModel() {
        viewModel?.let { model ->
            model.getCount().observe(viewLifecycleOwner) { updateCountText(model, it) }
            // The spinner shows only for the first load; for example, loading=true and
            // hasLoaded=true (a next page) gives false, so paging does not show it.
            model.isLoading().combineWith(model.getHasLoaded()) { isLoading, hasLoaded ->
                isLoading == true && hasLoaded != true
            }.observe(viewLifecycleOwner) { updateRefreshing(it) }
            // Empty state appears only once a load has finished with an empty list, so it does not
            // flash before the first result.
            model.getFollowUsers().combineWith(model.getHasLoaded()) { followUsers, hasLoaded ->
                followUsers?.isEmpty() == true && hasLoaded == true
            }.observe(viewLifecycleOwner) { updateEmptyListVisibility(it) }
            model.getFollowUsers().observe(viewLifecycleOwner) { submitFollowUsers(it) }
        }
    }

    /**
     * Wraps each user with this fragment as click listener, so row taps and follow taps come back
     * to onListItemClicked and onFollowButtonClicked.
     */
    private fun submitFollowUsers(followUsers: List<FollowUser>) {
        val newList = followUsers.map {
            FollowUserListItemViewModel(it, this)
        }
        adapter?.submitList(newList)
    }

    private fun updateCountText(model: FollowUsersListViewModel, count: Int?) {
        // Throws if the count LiveData emits null, so the view model must only post non-null
        // counts.
        val countInt = count!!
        // The count is used both to pick the plural form and as the format argument; for example,
        // 1 selects the singular string and fills it with 1.
        val countString = if (model.type == FollowUsersListType.FOLLOWERS) {
            resources.getQuantityString(R.plurals.canvass_follow_users_list_followers_count, countInt, countInt)
        } else {
            resources.getQuantityString(R.plurals.canvass_follow_users_list_following_count, countInt, countInt)
        }
        countText.text = countString
    }

    private fun updateRefreshing(isRefreshing: Boolean) {
        swipeRefreshLayout.isRefreshing = isRefreshing
    }

    private fun updateEmptyListVisibility(isListEmpty: Boolean) {
        emptyListGroup.visibility = isListEmpty.toVisibleOrGone()
    }

    /**
     * The user's own lists use fixed text; another user's lists format that author's display name
     * into header and body.
     */
    private fun updateEmptyListText() {
        val isSelf = viewModel?.isSelf() == true
        if (isSelf) {
            val headerText = if (listType == FollowUsersListType.FOLLOWERS) {
                getString(R.string.canvass_no_followers_header_text)
            } else {
                getString(R.string.canvass_no_followees_header_text)
            }
            val bodyText = if (listType == FollowUsersListType.FOLLOWERS) {
                getString(R.string.canvass_no_followers_body_text)
            } else {
                getString(R.string.canvass_no_followees_body_text)
            }
            // The empty image takes the header as its content description for accessibility.
            emptyListImage.contentDescription = headerText
            emptyTextHeader.text = headerText
            emptyTextBody.text = bodyText
        } else {
            val headerText = if (listType == FollowUsersListType.FOLLOWERS) {
                getString(R.string.canvass_no_followers_other_user_header_text, author?.displayName)
            } else {
                getString(R.string.canvass_no_followees_other_user_header_text, author?.displayName)
            }
            val bodyText = if (listType == FollowUsersListType.FOLLOWERS) {
                getString(R.string.canvass_no_followers_other_user_body_text, author?.displayName)
            } else {
                getString(R.string.canvass_no_followees_other_user_body_text, author?.displayName)
            }
            emptyListImage.contentDescription = headerText
            emptyTextHeader.text = headerText
            emptyTextBody.text = bodyText
        }
    }

    private fun onBackClicked(v: View) {
        activity?.finish()
    }

    private fun onRefreshRequested() {
        // Swipe-to-refresh delegates to the view model, whose loading state then drives the
        // spinner through observeViewModel.
        viewModel?.onRefresh()
    }

    companion object {
        /**
         * The type and count keys must match those read in onCreate and written in
         * onSaveInstanceState; the cache key is stored alongside them.
         */
        fun newInstance(cacheKey: String?, type: FollowUsersListType, count: Int): FollowUsersListFragment {
            return FollowUsersListFragment().apply {
                arguments = Bundle().apply {
                    putString("canvass_cache_key", cacheKey)
                    putSerializable("follow_users_list_type_key", type)
                    putInt("follow_users_list_count_key", count)
                }
            }
        }
    }
}

/*
 * Shows either a user's own activity stream or the stream of people they follow, as a paged
 * RecyclerView that also reacts to changes made elsewhere in the app. onCreate injects
 * dependencies, reads the stream type from the arguments and picks the matching view model.
 * onCreateView fills the lateinit view fields, which setup and observeViewModel then use, so those
 * two need the view to exist first. setup wires the adapter, paging on scroll and an event bus
 * subscription. observeViewModel binds the view model's LiveData to the list, spinner and empty
 * state. Item click callbacks update the view model, tell the host's listeners, and post bus
 * events tagged with cacheKey so this fragment's own handler skips them.
 */
package com.yahoo.canvass.userprofile.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.api.ToastDelegate
import com.yahoo.canvass.common.misc.CanvassEvent
import com.yahoo.canvass.common.misc.CanvassEventBus
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.ContextInfo
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail
import com.yahoo.canvass.stream.data.entity.message.LinkMessageDetail
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.external.api.CommentClickDetails
import com.yahoo.canvass.stream.ui.view.activity.DeepLinkActivity
import com.yahoo.canvass.stream.ui.view.activity.FullScreenImageActivity
import com.yahoo.canvass.stream.ui.view.activity.ReplyActivity
import com.yahoo.canvass.stream.ui.view.fragment.OptionsDialogFragment
import com.yahoo.canvass.stream.ui.view.listener.OptionsMenuItemClickListener
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.stream.utils.RecyclerViewUtils
import com.yahoo.canvass.stream.utils.ViewUtils
import com.yahoo.canvass.stream.utils.rx.Rx3Transformers
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityWrapper
import com.yahoo.canvass.userprofile.enums.ActivityStreamType
import com.yahoo.canvass.userprofile.interfaces.FollowingUserActivityListItemClickListener
import com.yahoo.canvass.userprofile.interfaces.UserActivityListItemClickListener
import com.yahoo.canvass.userprofile.ui.activity.UserProfileActivity
import com.yahoo.canvass.userprofile.ui.adapter.UserActivityStreamAdapter
import com.yahoo.canvass.userprofile.ui.viewmodel.ActivityStreamViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowingActivityStreamViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowingUserActivityListItemViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.OnlyVisibleTextActivityListItemViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityListItemViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityStreamViewModel
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils
import com.yahoo.canvass.userprofile.utils.combineWith
import com.yahoo.canvass.userprofile.utils.scrolledToTop
import com.yahoo.canvass.userprofile.utils.toVisibleOrGone
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject

/**
 * Activity Stream fragment.
 */
class UserActivityStreamFragment : BaseUserProfileFragment(),
    FollowingUserActivityListItemClickListener,
    UserActivityListItemClickListener,
    OptionsMenuItemClickListener {

    /**
     * Filled by inject in onCreate, which must happen before the ViewModelProvider calls below
     * read it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Assigned only on the injection branch of onCreate; if the stream component was null it stays
     * uninitialized and reading it throws.
     */
    private lateinit var type: ActivityStreamType
    /**
     * Stays null when injection failed; every use goes through a safe call, so view model work
     * then does nothing.
     */
    private var viewModel: ActivityStreamViewModel? = null

    private var adapter: UserActivityStreamAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Subscription to CanvassEventBus, kept so a repeated setup and onDestroy can dispose it.
     */
    private var eventSubscription: Disposable? = null

    // Views
    private lateinit var userActivityStreamRecyclerView: RecyclerView
    /**
     * Spinner and list swap visibility in updateLoadingState.
     */
    private lateinit var userActivityStreamProgressBar: View
    /**
     * Empty-state block, shown by bindUserActivities when the stream has no items; icon and text
     * depend on isSelf and the stream type.
     */
    private lateinit var conversationInfoGroup: View
    private lateinit var conversationIcon: ImageView
    private lateinit var conversationInfoText: TextView

    companion object {
        /**
         * Stores the cache key, which may be null, and the stream type under the keys that
         * onCreate and the base class read back.
         */
        fun newInstance(cacheKey: String?, type: ActivityStreamType) = UserActivityStreamFragment().apply {
            arguments = Bundle().apply {
                putString("canvass_cache_key", cacheKey)
                putSerializable("ACTIVITY_STREAM_TYPE_KEY", type)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with (CanvassInjector.getDaggerStreamComponent()) {
            when {
                (this != null) -> {
                    this.inject(this@UserActivityStreamFragment)
                    // A missing or wrongly typed argument falls back to USER_ACTIVITY.
                    this@UserActivityStreamFragment.type =
                        arguments?.getSerializable("ACTIVITY_STREAM_TYPE_KEY") as? ActivityStreamType
                            ?: ActivityStreamType.USER_ACTIVITY
                    // The provider is scoped to this fragment, so the same view model is returned
                    // across configuration changes; the when covers both enum values.
                    this@UserActivityStreamFragment.viewModel = when (this@UserActivityStreamFragment.type) {
                        ActivityStreamType.USER_ACTIVITY -> ViewModelProvider(
                            this@UserActivityStreamFragment,
                            viewModelFactory
                        ).get(UserActivityStreamViewModel::class.java)
                        ActivityStreamType.FOLLOWING_ACTIVITY -> ViewModelProvider(
                            this@UserActivityStreamFragment,
                            viewModelFactory
                        ).get(FollowingActivityStreamViewModel::class.java)
                    }
                }
                else -> {
                    // Without a component there is nothing to inject, so the failure is logged and
                    // the host activity finished; type and viewModel stay unset.
                    LoggingUtilsImpl.logHandledException(
                        Throwable("StreamComponent was null during UserActivityStreamFragment onCreate")
                    )
                    activity?.finish()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.canvass_fragment_user_activity_stream, container, false)
        userActivityStreamRecyclerView = view.findViewById(R.id.user_activity_stream_recycler_view)
        userActivityStreamProgressBar = view.findViewById(R.id.user_activity_stream_progress_bar)
        conversationInfoGroup = view.findViewById(R.id.conversation_info_group)
        conversationIcon = view.findViewById(R.id.conversation_icon)
        conversationInfoText = view.findViewById(R.id.conversation_info_text)
        return view
    }

    override fun setup() {
        adapter = UserActivityStreamAdapter()
        userActivityStreamRecyclerView.adapter = adapter

        // The list is INVISIBLE rather than GONE so it keeps its layout until the first loading
        // state arrives through observeViewModel.
        userActivityStreamProgressBar.visibility = View.VISIBLE
        userActivityStreamRecyclerView.visibility = View.INVISIBLE

        // When items are inserted at position 0, for example newer activity after a refresh, the
        // list jumps to the top so they can be seen.
        adapter?.registerAdapterDataObserver(object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                if (positionStart == 0) {
                    userActivityStreamRecyclerView.scrollToPosition(0)
                }
            }
        })

        layoutManager = LinearLayoutManager(context)
        userActivityStreamRecyclerView.layoutManager = layoutManager

        userActivityStreamRecyclerView.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // RecyclerView also calls onScrolled with zero deltas after a layout pass;
                // returning here keeps paging tied to real scrolling.
                if (dy == 0) {
                    return
                }
                // Near the bottom the next page is requested; this can fire on several scroll
                // steps in a row while the user stays near the end.
                if (RecyclerViewUtils.hasReachedStreamBottom(layoutManager)) {
                    viewModel?.fetchUserActivity()
                }
            }
        })

        // Events are delivered on the main thread because handlers touch the adapter, layout
        // manager and view model. Any earlier subscription is disposed when setup runs again, and
        // the current one is disposed in onDestroy, not when the view goes away.
        eventSubscription?.dispose()
        eventSubscription =
            CanvassEventBus.events
                .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainObservable())
                .subscribe { event -> handleCanvassEvent(event) }
    }

    override fun observeViewModel() {
        // Inside run, this is the view model and this@UserActivityStreamFragment is the fragment;
        // observers use viewLifecycleOwner so they stop with the view.
        viewModel?.run {
            userActivity.observe(
                viewLifecycleOwner,
                { userActivities ->
                    bindUserActivities(this, this@UserActivityStreamFragment, userActivities)
                }
            )

            itemPositionChanges.observe(
                viewLifecycleOwner,
                {
                    applyItemPositionChanges(this, this@UserActivityStreamFragment, it)
                }
            )

            // The spinner shows only for the first load: loading true with loaded null gives true,
            // but loading true with loaded true, as when paging, gives false so the list stays
            // visible.
            isLoading.combineWith(hasLoaded) { loading, loaded ->
                loading == true && loaded != true
            }.observe(
                viewLifecycleOwner,
                {
                    updateLoadingState(this@UserActivityStreamFragment, it)
                }
            )

            // isSelf drives the wording and icon of the empty state.
            isSelf.observe(
                viewLifecycleOwner,
                { isSelf ->
                    updateEmptyState(
                        this@UserActivityStreamFragment, this, isSelf
                    )
                }
            )
        }
    }

    override fun onContextInfoClicked(contextId: String, contextInfo: ContextInfo) {
        // Missing url or display text become empty strings.
        val commentClickDetails = CommentClickDetails(contextId, contextInfo.url ?: "", contextInfo.displayText ?: "")
        // The host listener consumes the click by returning true; false, or no params or listener
        // at all, falls back to opening the url in a Custom Tab.
        if (canvassParams?.commentTitleClickListener?.onCommentTitleClicked(commentClickDetails) != true) {
            ViewUtils.launchChromeCustomTabs(activity, commentClickDetails.contextUrl)
        }
    }

    /**
     * The view model is updated first, then the host listener and toast, then the bus event is
     * posted with cacheKey as its source, which handleCanvassEvent uses to skip it here.
     */
    override fun onDeleteClicked(message: Message) {
        viewModel?.deleteMessage(message)
        canvassParams?.let {
            it.streamEventsListener?.onCommentDeleted(it, message)
        }
        showSuccessToast(R.string.canvass_delete_done)
        // With no cacheKey the deletion is not broadcast to other screens.
        cacheKey?.let { CanvassEventBus.deleteMessage(message, it) }
    }

    override fun onDownVoteClicked(message: Message, previousVoteType: String?) {
        // The vote value sent depends on message.vote; for any other value no vote call is made,
        // but the listener and bus post below still run.
        when (message.vote) {
            null, "NONE" -> {
                viewModel?.vote(message, "clear")
            }
            "DOWN" -> {
                viewModel?.vote(message, "down")
            }
        }
        canvassParams?.let {
            it.streamEventsListener?.onDownVote(it, message)
        }
        cacheKey?.let { CanvassEventBus.updateMessage(message, it) }
    }

    override fun onImageMessageClicked(imageMessageDetail: ImageMessageDetail) {
        // requireContext throws if the fragment is no longer attached.
        FullScreenImageActivity.launch(requireContext(), imageMessageDetail)
    }

    override fun onLinkMessageClicked(linkMessageDetail: LinkMessageDetail) {
        linkMessageDetail.url?.let { ViewUtils.launchChromeCustomTabs(activity, it) }
    }

    override fun onMessageClicked(message: Message) {
        DeepLinkActivity.start(requireContext(), message, canvassParams, canvassCache)
    }

    /**
     * The author of the message is offered delete, anyone else abuse; the first option also serves
     * as the dialog's fragment tag.
     */
    override fun onMoreOptionsClicked(message: Message, position: Int) {
        val options: ArrayList<String> =
            if (message.meta.author?.id == canvassUser.authorId) {
                arrayListOf("delete")
            } else {
                arrayListOf("abuse")
            }

        // The dialog only opens for messages without an abuse reason; commitAllowingStateLoss lets
        // it commit after state is saved, at the cost of the dialog not being restored.
        if (message.abuseReason.isNullOrBlank()) {
            val optionsDialog = OptionsDialogFragment.newInstance(options, message, position)
            optionsDialog.setTargetFragment(this, 1337)
            parentFragmentManager.beginTransaction()
                .add(optionsDialog, options[0])
                .commitAllowingStateLoss()
        }
    }

    override fun onMuteUserClicked(message: Message) {
    }

    /**
     * Not an override; the host calls it to reload the stream.
     */
    fun onRefresh() {
        viewModel?.onRefresh()
    }

    override fun onReplyButtonClicked(message: Message) {
        canvassParams?.let {
            // Replies open through the deep link screen and top-level messages open the reply
            // screen; without canvassParams nothing happens.
            if (message.isReply) {
                DeepLinkActivity.start(requireContext(), message, it, canvassCache)
            } else {
                ReplyActivity.start(requireContext(), it, message)
            }
        }
    }

    override fun onReportAbuseClicked(message: Message, reason: String) {
        viewModel?.reportAbuse(message, reason)
        canvassParams?.let {
            it.streamEventsListener?.onCommentDeleted(it, message)
        }
        showSuccessToast(R.string.canvass_delete_done)
        cacheKey?.let { CanvassEventBus.deleteMessage(message, it) }
    }

    override fun onUpVoteClicked(message: Message, previousVoteType: String?) {
        when (message.vote) {
            null, "NONE" -> {
                viewModel?.vote(message, "clear")
            }
            "UP" -> {
                viewModel?.vote(message, "up")
            }
        }
        canvassParams?.let {
            it.streamEventsListener?.onUpVote(it, message)
        }
        cacheKey?.let { CanvassEventBus.updateMessage(message, it) }
    }

    override fun onUserProfileClicked(user: Author) {
        canvassParams?.let {
            // Tapping the author whose profile is already shown does not open it again.
            if (user.id != author?.id) {
                UserProfileActivity.start(requireContext(), it, user)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        eventSubscription?.dispose()
    }

    /**
     * Applies changes made on other screens to this stream's view model.
     */
    private fun handleCanvassEvent(event: CanvassEvent) {
        // Events posted by this fragment itself are ignored
        if (event.source == cacheKey) {
            return
        }
        when (event) {
            is CanvassEvent.DeleteMessageEvent -> {
                viewModel?.deleteMessageInternal(event.message)
            }
            is CanvassEvent.UpdateMessageEvent -> {
                viewModel?.updateMessagesInternal(event.message)
            }
            is CanvassEvent.AddFollowEvent -> {
                // A new follow reloads the stream only when it is the user's own and the list is
                // at the top, so content does not shift while they are reading further down.
                if (viewModel?.isSelf?.value == true &&
                    layoutManager?.scrolledToTop() == true
                ) {
                    viewModel?.onRefreshWithDelay()
                }
            }
            is CanvassEvent.DeleteFollowEvent -> {
                if (viewModel?.isSelf?.value == true) {
                    // Unfollowing drops that user's items from the viewer's own stream.
                    viewModel?.deleteUserMessagesInternal(event.userId)
                }
            }
            is CanvassEvent.BlockUserEvent -> {
            }
        }
    }

    /**
     * Keys are item positions in the view model's list and values are payload bundles, so
     * notifyItemChanged can rebind partially instead of fully.
     */
    private fun applyItemPositionChanges(
        viewModel: ActivityStreamViewModel, fragment: UserActivityStreamFragment, changes: Map<Int, Bundle>
    ) {
        changes.forEach {
            // The following stream has an extra header item at position 0
            if (viewModel.type == ActivityStreamType.FOLLOWING_ACTIVITY) {
                // The header makes adapter positions one higher: a change at key 2 goes to adapter
                // position 3.
                fragment.adapter?.notifyItemChanged(it.key + 1, it.value)
            } else {
                fragment.adapter?.notifyItemChanged(it.key, it.value)
            }
        }
    }

    private fun bindUserActivities(
        viewModel: ActivityStreamViewModel, fragment: UserActivityStreamFragment, userActivities: List<UserActivityWrapper>
    ) {
        // FOLLOW entries get the following item model; every other type uses the generic one, and
        // both send clicks to this fragment.
        var models = userActivities.map {
            if (it.userActivity.type == "FOLLOW") FollowingUserActivityListItemViewModel(
                it,
                fragment
            ) else UserActivityListItemViewModel(it, fragment)
        }

        // The header goes in only when there are items, so an empty following stream shows the
        // empty-state block without a header row.
        if (viewModel.type == ActivityStreamType.FOLLOWING_ACTIVITY && models.isNotEmpty()) {
            models = models.toMutableList()
            models.add(0, OnlyVisibleTextActivityListItemViewModel())
        }

        // submitList compares against the current list, and inserts at position 0 trigger the
        // scroll-to-top observer from setup.
        fragment.adapter?.submitList(models)
        // Checks the raw list, not models, so the header alone never hides the empty state.
        fragment.conversationInfoGroup.visibility = userActivities.isEmpty().toVisibleOrGone()
    }

    private fun updateLoadingState(
        fragment: UserActivityStreamFragment,
        isLoading: Boolean
    ) {
        // The spinner and list are exact opposites; the hidden one is GONE.
        fragment.userActivityStreamProgressBar.visibility = isLoading.toVisibleOrGone()
        fragment.userActivityStreamRecyclerView.visibility = (!isLoading).toVisibleOrGone()
    }

    private fun updateEmptyState(
        fragment: UserActivityStreamFragment,
        viewModel: ActivityStreamViewModel,
        isSelf: Boolean,
    ) {
        // The view model's type picks the icon, and the author's display name can appear in the
        // empty text.
        ViewBindingUtils.setEmptyUserActivityStreamIcon(fragment.conversationIcon, isSelf, viewModel.type)
        ViewBindingUtils.setEmptyUserActivityStreamText(
            fragment.conversationInfoText, isSelf, viewModel.type, fragment.author?.displayName
        )
    }

    /**
     * Shows the app's configured success toast over this fragment's view.
     */
    private fun showSuccessToast(@StringRes stringMessageResourceId: Int) {
        activity?.let {
            // The activity check alone is not enough, because requireView below throws once the
            // fragment is detached.
            if (isAdded) {
                Canvass.getInstance().toastDelegate.show(it, requireView(),
                    ToastDelegate.Type.SUCCESS,
                    ToastDelegate.ToastInfo(
                        it.getString(stringMessageResourceId),
                        dismissButtonText = it.getString(R.string.canvass_dismiss)
                    )
                )
            }
        }
    }
}

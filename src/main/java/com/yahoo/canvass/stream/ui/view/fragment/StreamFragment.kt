/*
 * Shows a board's message list. It reads its CanvassParams from CanvassCache by the key in its
 * arguments, builds a StreamAdapter over a RecyclerView, and asks StreamPresenter for the data
 * that fits the screen name. The presenter answers through the StreamView methods, which insert,
 * replace or remove rows and show counts and errors. Row taps arrive through
 * ActionIconsClickedListener and the options dialog through OptionsMenuItemClickListener, and most
 * of them go back to the presenter. The lifecycle order matters: onCreate injects and reads the
 * params, onCreateView builds the adapter, onViewCreated binds the presenter and loads, and
 * onDestroyView detaches the shared presenter only if this fragment still holds it.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.yahoo.canvass.R
import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.api.CustomTheme
import com.yahoo.canvass.stream.cache.CanvassCache
import com.yahoo.canvass.stream.cache.ReplyCountCache
import com.yahoo.canvass.stream.cache.TypedMessageCache
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.post.SmartLinkResponse
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence
import com.yahoo.canvass.stream.data.entity.stream.StreamData
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.stream.store.AuthorStore
import com.yahoo.canvass.stream.store.CanvassSharedStore
import com.yahoo.canvass.stream.store.PostedMessageStore
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter
import com.yahoo.canvass.stream.ui.view.activity.ReplyActivity
import com.yahoo.canvass.stream.ui.view.adapter.StreamAdapter
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import com.yahoo.canvass.stream.ui.view.listener.OnViewNewerRepliesClick
import com.yahoo.canvass.stream.ui.view.listener.OptionsMenuItemClickListener
import com.yahoo.canvass.stream.ui.view.widget.StreamView
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.widget.trendingtags.store.TrendingTagsStore
import java.lang.ref.WeakReference
import javax.inject.Inject

/**
 * The message board screen: a board's messages (COMMENTS), one message with its replies (REPLIES),
 * or a deep-linked message or reply, with the box to post a message or reply. It reads its
 * CanvassParams from CanvassCache by the key in its arguments, and StreamPresenter does the calls.
 */
class StreamFragment : BaseFragment(), StreamView, ActionIconsClickedListener,
    OptionsMenuItemClickListener, OnViewNewerRepliesClick {

    /**
     * These are set by component.inject in onCreate. Reading one before that, or after onCreate
     * returned early for a null component, throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var canvassUser: CanvassUser
    @Inject lateinit var clientAppConfig: ClientAppConfig
    @Inject lateinit var streamPresenter: StreamPresenter
    @Inject lateinit var canvassCache: CanvassCache
    @Inject lateinit var authorStore: AuthorStore
    @Inject lateinit var trendingTagsStore: TrendingTagsStore
    @Inject lateinit var customTheme: CustomTheme
    @Inject lateinit var sharedStore: CanvassSharedStore
    @Inject lateinit var postedMessageStore: PostedMessageStore
    @Inject lateinit var replyCountCache: ReplyCountCache
    @Inject lateinit var typedMessageCache: TypedMessageCache

    @JvmField
    @Inject
    var userAuthenticationListener: UserAuthenticationListener? = null

    /**
     * Null when the arguments hold no key or the cache returns nothing for it. In that case
     * onViewCreated binds and loads nothing, and the list stays empty.
     */
    private var canvassParams: CanvassParams? = null
    /**
     * Taken from the params in onCreate. The COMMENTS default sends loadMessages to its comments
     * branch.
     */
    private var screenName: ScreenName = ScreenName.COMMENTS
    /**
     * onSortByTabClicked toggles this and writes it back into canvassParams. loadMessages passes
     * its value with each request.
     */
    private var sortType: SortType = SortType.POPULAR
    private var streamAdapter: StreamAdapter? = null
    private var messageCountText: TextView? = null
    private var errorText: TextView? = null
    private var composeText: EditText? = null

    /**
     * No user labels are chosen on this screen, so the presenter always reads null.
     */
    override val selectedUserLabels: List<String>?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this returns null, the fragment logs the error, finishes its activity and returns.
        // Every lateinit field stays unset.
        val component = CanvassInjector.getDaggerStreamComponent()
        if (component == null) {
            LoggingUtilsImpl.logHandledException(Throwable("StreamComponent was null during StreamFragment onCreate"))
            activity?.finish()
            return
        }
        component.inject(this)
        // The Bundle carries only a string key. The CanvassParams object is looked up in
        // CanvassCache.
        canvassParams = arguments?.getString(CANVASS_CACHE_KEY)?.let { canvassCache.get(it) }
        // A trending tag passed to newInstance replaces the params' selectedTags with a one-item
        // list holding that tag. Missing screen name and sort fall back to COMMENTS and POPULAR.
        canvassParams?.let { params ->
            arguments?.getString(TRENDING_TAG_KEY)?.let { tag -> params.selectedTags = listOf(tag) }
            screenName = params.screenName ?: ScreenName.COMMENTS
            sortType = params.sortType ?: SortType.POPULAR
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.canvass_fragment_stream, container, false)
        messageCountText = view.findViewById(R.id.canvass_stream_message_count)
        errorText = view.findViewById(R.id.canvass_stream_error)
        composeText = view.findViewById(R.id.canvass_stream_compose_text)
        val recyclerView: RecyclerView = view.findViewById(R.id.canvass_stream_list)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The adapter is built from screenName and canvassParams, so onCreate must have run first.
        // setupAdapter runs before the adapter is attached to the list.
        streamAdapter = StreamAdapter(requireContext(), this, screenName, canvassParams, Glide.with(this), recyclerView).also {
            it.onViewNewerRepliesClick = this
            it.setupAdapter()
            recyclerView.adapter = it
        }
        // The post button leads to postMessage, which checks sign-in before it reads any text.
        view.findViewById<View>(R.id.canvass_stream_post_button).setOnClickListener { postMessage() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without params, no toolbar is set, no presenter is bound and nothing is loaded.
        val params = canvassParams ?: return
        customizeToolbar(screenName)
        // The presenter holds the view through a WeakReference, so it does not keep the fragment
        // alive. initializeStreamPresenter follows, and onStart repeats the same pair.
        streamPresenter.setStreamViewValues(WeakReference(this), params.replyToMessage)
        streamPresenter.initializeStreamPresenter(params)
        streamPresenter.getClientAppConfig()
        streamPresenter.getLoggedInUserDetails(requireContext(), false)
        loadMessages()
    }

    override fun onStart() {
        super.onStart()
        // The presenter is shared: a screen opened over this one (the replies) took it over.
        canvassParams?.let {
            streamPresenter.setStreamViewValues(WeakReference(this), it.replyToMessage)
            streamPresenter.initializeStreamPresenter(it)
        }
    }

    override fun onDestroyView() {
        // isInitialized covers an onCreate that returned before injection. The identity check
        // leaves the presenter alone if a later screen has bound itself to it.
        if (::streamPresenter.isInitialized && streamPresenter.viewReference?.get() === this) {
            streamPresenter.unsubscribe()
            streamPresenter.setStreamViewValues(null, null)
        }
        // After this, StreamView callbacks that reach the adapter through streamAdapter?. do
        // nothing.
        streamAdapter?.dispose()
        streamAdapter = null
        super.onDestroyView()
    }

    private fun loadMessages() {
        val params = canvassParams ?: return
        // Picks the request by screenName. Every other screen, USER_PROFILE and
        // TRENDING_TAG_COMMENTS included, gets the comments request with the selected tags, or an
        // empty list when none are set.
        when (screenName) {
            ScreenName.REPLIES -> params.replyToMessage?.let {
                // The parent message fills PARENT_MESSAGE_INDEX before its replies are requested.
                replaceAt(StreamAdapter.PARENT_MESSAGE_INDEX, it)
                // The empty-replies row follows the parent, so replies start at TOP_MESSAGE_INDEX_FOR_REPLIES.
                if (streamAdapter?.itemCount == 1) streamAdapter?.run { insert(null, 1); notifyItemInsertedSafely(1) }
                streamPresenter.getRepliesForAMessage(it.messageId, sortType.value, "", false)
            }
            ScreenName.DEEPLINK -> streamPresenter.getMessageForDeepLink(params)
            ScreenName.REPLY_DEEPLINK -> streamPresenter.getRepliesForDeepLink(params)
            else -> streamPresenter.getDataForCommentsScreen(sortType.value, params.selectedTags ?: emptyList())
        }
    }

    private fun postMessage() {
        // A signed-out user is sent to the sign-in listener, and the typed text stays in the box.
        if (!UserAuthUtils.isUserSignedIn) {
            onUserSignInRequired()
            return
        }
        val text = composeText?.text?.toString()?.trim()
        // Text is trimmed first, so a box holding only spaces posts nothing.
        if (text.isNullOrEmpty()) return
        // On COMMENTS this posts a top-level message. On every other screen it replies to the
        // params' replyToMessage, whose id may be null.
        val replyToMessageId = if (screenName == ScreenName.COMMENTS) null else canvassParams?.replyToMessage?.messageId
        streamPresenter.setUpAndPostTextMessage(text, replyToMessageId)
        // The box is cleared as soon as the text is handed off, before the post result comes back.
        // A failure arrives through onPostMessageFailure.
        composeText?.text?.clear()
    }

    private fun messages(): List<Message> {
        val adapter = streamAdapter ?: return emptyList()
        // Null rows, such as the empty-replies row inserted in loadMessages, are skipped.
        return (0 until adapter.itemCount).mapNotNull { adapter.getItem(it) }
    }

    private fun replaceAt(index: Int, message: Message) {
        val adapter = streamAdapter ?: return
        // The old row is removed only if the index exists, so an index equal to itemCount appends.
        // For example, with 1 row, replaceAt(1, m) leaves 2 rows. Both cases notify a change at
        // index.
        if (index < adapter.itemCount) adapter.removeAt(index)
        adapter.insert(message, index)
        adapter.notifyItemChangedSafely(index)
    }

    private fun insertAtTop(messages: List<Message>) {
        val adapter = streamAdapter ?: return
        val index = adapter.getTopIndexOfAdapter()
        // Inserting in reverse at one index keeps the list order. For [a, b, c] at index 2, c goes
        // in first, then b before it, then a, so they fill positions 2, 3 and 4 as a, b, c.
        messages.asReversed().forEach { adapter.insert(it, index) }
        adapter.notifyItemRangeInsertedSafely(index, messages.size)
    }

    private fun showToast(stringResourceId: Int) {
        // Skipped when the fragment has no context, for example once it is detached.
        context?.let { Toast.makeText(it, stringResourceId, Toast.LENGTH_SHORT).show() }
    }

    // StreamView

    override fun handleCommentsData(streamData: StreamData) {
        streamData.canvassContextTagsWrapper?.canvassContextTags?.let {
            // Only the context tags are used here. They go to the trending tags store together
            // with the params' intersection tags, which may be null.
            trendingTagsStore.addFormattedContextTags(it, canvassParams?.intersectionWithTags)
        }
    }

    override fun addToTop(messages: List<Message>) {
        insertAtTop(messages)
    }

    override fun addToBottom(messages: MutableList<Message>) {
        errorText?.visibility = View.GONE
        streamAdapter?.let {
            // start is read before addAll, so the notification covers only the new rows. With 10
            // rows and 5 new ones, positions 10 to 14 are notified.
            val start = it.itemCount
            it.addAll(messages)
            it.notifyItemRangeInsertedSafely(start, messages.size)
        }
    }

    override fun onEmptyStream() {
        // The empty text shows only when no real message is loaded. Null placeholder rows do not
        // count.
        if (messages().isEmpty()) {
            errorText?.setText(R.string.canvass_carousel_empty_description)
            errorText?.visibility = View.VISIBLE
        }
    }

    override fun onLoadError(throwable: Throwable?, stringResourceId: Int) {
        throwable?.let { LoggingUtilsImpl.logHandledException(it) }
        errorText?.setText(stringResourceId)
        errorText?.visibility = View.VISIBLE
    }

    override fun showErrorSnackBar(stringResourceId: Int) = showToast(stringResourceId)

    override fun handleTotalMessageCount(count: Int, readingUsersCount: Int) {
        // Only count is shown; readingUsersCount is not used.
        messageCountText?.text = getString(R.string.canvass_carousel_header_comment_count, count)
    }

    override fun handleNewMessageCount(count: Int, typingUsersCount: Int, readingUsersCount: Int) {
        // Any positive count triggers a full reload. The adapter is cleared and loadMessages
        // requests again with the current screen and sort. Zero does nothing.
        if (count > 0) {
            streamAdapter?.clearData(true)
            loadMessages()
        }
    }

    override fun handleNewMessagesFromPolling(messages: MutableList<Message>) = addToTop(messages)

    override fun getVisibleMessagesMap(includeReplies: Boolean, includeUnposted: Boolean): Map<String, Int> {
        val adapter = streamAdapter ?: return emptyMap()
        val visible = mutableMapOf<String, Int>()
        // Scans every adapter row, not just the ones on screen. Null rows and rows without an id
        // are skipped, and a repeated id keeps its last position.
        for (position in 0 until adapter.itemCount) {
            val message = adapter.getItem(position) ?: continue
            if (!includeReplies && message.isReply) continue
            if (!includeUnposted && message.meta?.messageType == com.yahoo.canvass.stream.data.entity.message.Meta.UNPOSTED) continue
            message.messageId?.let { visible[it] = position }
        }
        return visible
    }

    override fun updateVisibleMessages(positionPresenceMap: Map<Int, MessagePresence>) {
        streamAdapter?.let {
            // The map is stored on the adapter before those positions are redrawn, so the redrawn
            // rows can read it.
            it.positionPresenceMap = positionPresenceMap
            positionPresenceMap.keys.forEach { position -> it.notifyItemChangedSafely(position) }
        }
    }

    override fun previewNewMessage(message: Message) {
        // Shows the new message at the top before the post result arrives. replaceUnpostedMessage
        // then swaps it for the posted one.
        insertAtTop(listOf(message))
        errorText?.visibility = View.GONE
    }

    override fun replaceUnpostedMessage(unpostedMessage: Message?, postedMessage: Message) {
        val adapter = streamAdapter ?: return
        val index = adapter.getIndexOfItem(unpostedMessage)
        // If the unposted row is not found (index below zero), the posted message is added at the
        // top instead.
        if (index >= 0) replaceAt(index, postedMessage) else insertAtTop(listOf(postedMessage))
    }

    override fun onPostMessageFailure(throwable: Throwable?, message: Message?, errorStringResourceId: Int) {
        // Marks the message as in error and redraws its row, where the repost and cancel actions
        // are handled.
        message?.setInErrorState(true)
        streamAdapter?.let { it.notifyItemChangedSafely(it.getIndexOfItem(message)) }
        showToast(errorStringResourceId)
    }

    override fun onMessageDeleted(message: Message, deleted: Boolean) {
        if (deleted) {
            // On success the row is removed. On failure the deleting flag set by onDeleteClicked
            // is cleared.
            streamAdapter?.removeMessageFromAdapter(message, true)
            showToast(R.string.canvass_delete_done)
        } else {
            message.setIsDeleting(false)
            showToast(R.string.canvass_error)
        }
    }

    override fun removeBlockedUserMessages(blockedUserId: String) {
        streamAdapter?.removeBlockedUserMessages(blockedUserId)
    }

    override fun handleAuthenticationErrorDuringUserAction(errorMessage: String) {
        onUserSignInRequired()
    }

    override fun handleDeeplinkMessageResponse(message: Message?) {
        message ?: return
        // Puts the deep-linked message at the pinned index, then requests its replies with the
        // current sort.
        replaceAt(StreamAdapter.PINNED_DEEPLINK_MESSAGE_INDEX, message)
        streamPresenter.getRepliesForAMessage(message.messageId, sortType.value, "", false)
    }

    override fun handleDeeplinkReplyResponse(messages: List<Message>?, isFromPolling: Boolean) {
        // isFromPolling is not used: polled replies and first-load replies both go to the bottom.
        messages?.let { addToBottom(it.toMutableList()) }
    }

    /**
     * These StreamView callbacks do nothing on this screen.
     */
    override fun handleTrendingTagsResponse(trendingTags: MutableList<String>) {}

    override fun displaySmartLink(smartLinkResponse: SmartLinkResponse) {}

    override fun handleAppConfigResponse() {}

    override fun updateInputTypesBasedOnAppConfig() {}

    override fun updateUserInfo() {
        streamAdapter?.notifyDataSetChanged()
    }

    override fun handleMigrationData() {}

    override fun handleReadOnlyMode() {
        // Hides the compose area. Nothing on this screen shows it again.
        view?.findViewById<View>(R.id.canvass_stream_compose)?.visibility = View.GONE
    }

    // ActionIconsClickedListener

    override fun onVoteIconClicked(message: Message, voteType: String, replyId: String) {
        if (!UserAuthUtils.isUserSignedIn) {
            onUserSignInRequired()
            return
        }
        // replyId is not used. "up" and "down" vote, and any other value clears the vote.
        when (voteType) {
            "up" -> streamPresenter.upVote(message)
            "down" -> streamPresenter.downVote(message)
            else -> streamPresenter.clearVote(message)
        }
    }

    override fun onUserSignInRequired() {
        // The injected listener takes priority over the one in the params. With neither listener,
        // or no activity, nothing happens.
        val listener = userAuthenticationListener ?: canvassParams?.userAuthenticationListener
        activity?.let { listener?.userActionRequiresSignIn(it) }
    }

    override fun onReplyIconClicked(message: Message, showKeyboard: Boolean) {
        val params = canvassParams ?: return
        // showKeyboard is not used. Replies always open in ReplyActivity with the same params.
        ReplyActivity.start(requireContext(), params, message)
    }

    override fun onMoreOptionsIconClicked(message: Message, position: Int) {
        // The message's author is offered only delete; anyone else only abuse. The first option
        // also serves as the transaction tag.
        val options = if (message.meta?.author?.id == canvassUser.authorId) arrayListOf("delete") else arrayListOf("abuse")
        val optionsDialog = OptionsDialogFragment.newInstance(options, message, position)
        @Suppress("DEPRECATION")
        optionsDialog.setTargetFragment(this, OPTIONS_REQUEST_CODE)
        // commitAllowingStateLoss lets the dialog be added even after the state is saved, but the
        // dialog can then be lost if the activity is recreated.
        parentFragmentManager.beginTransaction().add(optionsDialog, options[0]).commitAllowingStateLoss()
    }

    override fun onUserProfileClicked(author: Author) {
        val params = canvassParams ?: return
        activity?.let { Canvass.getInstance().launchUserProfileActivity(it, author, params) }
    }

    override fun onSortByTabClicked() {
        // Turns NEWEST into POPULAR, and any other sort into NEWEST. The list is then cleared and
        // loaded from scratch.
        sortType = if (sortType == SortType.NEWEST) SortType.POPULAR else SortType.NEWEST
        canvassParams?.sortType = sortType
        streamAdapter?.clearData(true)
        loadMessages()
    }

    override fun onSortByTabExpanded(expanded: Boolean) {}

    override fun onTagClicked(tag: String) {}

    override fun onTrendingTagsClicked(tags: List<String>) {
        // Replaces the selected tags in the params, then clears the list and reloads with them.
        canvassParams?.selectedTags = tags
        streamAdapter?.clearData(true)
        loadMessages()
    }

    override fun onDeleteClicked(message: Message) {
        // The deleting flag is set before the call, and onMessageDeleted handles the result.
        message.setIsDeleting(true)
        if (message.isReply) streamPresenter.deleteReply(message) else streamPresenter.deleteComment(message)
    }

    override fun onRepostInErrorStateClicked(message: Message) {
        streamAdapter?.removeMessageFromAdapter(message)
        // The failed row is removed and its content is posted again through the normal posting
        // path.
        streamPresenter.setUpAndPostTextMessage(message.details?.content, if (message.isReply) message.messageId else null)
    }

    override fun onCancelInErrorStateClicked(message: Message) {
        streamAdapter?.removeMessageFromAdapter(message)
    }

    override fun onDeleteInUnpostedStateClicked(message: Message) {
        streamAdapter?.removeMessageFromAdapter(message)
    }

    // OptionsMenuItemClickListener

    override fun onReportAbuseClicked(message: Message, reason: String) {
        streamPresenter.abuseVote(message, reason)
        // The reported message leaves the list at once, without waiting for the abuse call's
        // result.
        streamAdapter?.removeMessageFromAdapter(message, true)
    }

    override fun onMuteUserClicked(message: Message) {
        // No row is removed here. The StreamView callback removeBlockedUserMessages removes rows
        // by author id.
        message.meta?.author?.id?.let { streamPresenter.blockNewUser(it) }
    }

    // OnViewNewerRepliesClick

    override fun onViewNewerRepliesClicked() {
        streamAdapter?.toggleViewNewerReplies()
    }

    companion object {
        private const val CANVASS_CACHE_KEY = "canvass_cache_key"
        private const val TRENDING_TAG_KEY = "trending_tag_key"
        /**
         * Request code passed with setTargetFragment when the options dialog is opened.
         */
        private const val OPTIONS_REQUEST_CODE = 1337

        /**
         * Only strings go into the Bundle. A null key leaves the screen without params, and a null
         * tag keeps the params' own selectedTags.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(canvassCacheKey: String?, trendingTag: String? = null): StreamFragment = StreamFragment().apply {
            arguments = Bundle().apply {
                putString(CANVASS_CACHE_KEY, canvassCacheKey)
                putString(TRENDING_TAG_KEY, trendingTag)
            }
        }
    }
}

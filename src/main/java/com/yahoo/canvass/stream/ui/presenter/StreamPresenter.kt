/*
 * Connects a stream view, held through a weak reference, to StreamInteractor. It loads comment
 * pages, replies, trending tags, deep links, app config and user details, and it posts text, link
 * and GIF messages, votes, deletes and blocks. It also looks up smart links for URLs typed into
 * the composer. Requests are Rx Singles or Observables composed with Rx3Transformers schedulers,
 * and most of their disposables go into one of three CompositeDisposables (general requests,
 * polling, smart link lookups) so each group can be cleared on its own. initializeStreamPresenter
 * sets the context id, tag lists and count sentinels that later loads and posts read, and
 * setStreamViewValues attaches the view. Results reach the view only while isViewAttached is true,
 * and loading a fresh page restarts presence or reply-count polling when polling is allowed.
 */
package com.yahoo.canvass.stream.ui.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.EditText
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfigWrapper
import com.yahoo.canvass.stream.data.entity.count.MessagesCount
import com.yahoo.canvass.stream.data.entity.gif.Gif
import com.yahoo.canvass.stream.data.entity.heartbeat.Heartbeat
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.post.Attribution
import com.yahoo.canvass.stream.data.entity.post.Mention
import com.yahoo.canvass.stream.data.entity.post.Post
import com.yahoo.canvass.stream.data.entity.post.PostDetails
import com.yahoo.canvass.stream.data.entity.post.PostResponse
import com.yahoo.canvass.stream.data.entity.post.SmartLinkResponse
import com.yahoo.canvass.stream.data.entity.post.SmartLinkResponseWrapper
import com.yahoo.canvass.stream.data.entity.presence.CanvassPresence
import com.yahoo.canvass.stream.data.entity.presence.CanvassPresenceWrapper
import com.yahoo.canvass.stream.data.entity.presence.MessageIds
import com.yahoo.canvass.stream.data.entity.stream.CanvassContextTagsWrapper
import com.yahoo.canvass.stream.data.entity.stream.CanvassMessageWrapper
import com.yahoo.canvass.stream.data.entity.stream.CanvassMessages
import com.yahoo.canvass.stream.data.entity.stream.CanvassReplies
import com.yahoo.canvass.stream.data.entity.stream.CanvassReplyDeeplink
import com.yahoo.canvass.stream.data.entity.stream.StreamData
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.data.entity.user.UserResponseWrapper
import com.yahoo.canvass.stream.data.entity.vote.AbuseVote
import com.yahoo.canvass.stream.data.entity.vote.ClearVote
import com.yahoo.canvass.stream.data.entity.vote.DownVote
import com.yahoo.canvass.stream.data.entity.vote.UpVote
import com.yahoo.canvass.stream.data.entity.vote.Vote
import com.yahoo.canvass.stream.data.service.AuthenticationInterceptor
import com.yahoo.canvass.stream.data.service.CookieInterceptor
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.stream.ui.view.widget.StreamView
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.stream.utils.NetworkUtils
import com.yahoo.canvass.stream.utils.StreamPresenterUtils
import com.yahoo.canvass.stream.utils.StringUtils
import com.yahoo.canvass.stream.utils.TagUtils
import com.yahoo.canvass.stream.utils.UrlStringUtils
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.stream.utils.rx.Rx3Transformers
import com.yahoo.canvass.widget.trendingtags.data.entity.CanvassTrendingTagsWrapper
import com.yahoo.canvass.widget.trendingtags.store.TrendingTagsStore
import dagger.Lazy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleTransformer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.HttpException
import java.lang.ref.WeakReference
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance per Dagger component; the init block passes the injected executor, which may be
 * null, to Rx3Transformers.setExecutor at construction, before any request chain is built.
 */
@Singleton
class StreamPresenter @Inject constructor(providedThreadPool: Executor?) {

    /**
     * The signed-in user. It is the author of the local preview message built in submitPost,
     * getLoggedInUserDetails overwrites its name, id and image, and its authorId is the blocking
     * user in blockNewUser.
     */
    @Inject
    lateinit var canvassUser: CanvassUser

    @Inject
    lateinit var interactor: StreamInteractor

    @Inject
    lateinit var context: Context

    /**
     * Supplies the polling interval for presence polling and for the canPoll flag.
     * getClientAppConfig replaces its values on success and resets it to defaults on failure.
     */
    @Inject
    lateinit var appConfig: ClientAppConfig

    /**
     * Used first when a sign-in flow has to start; canvassParams.userAuthenticationListener is the
     * fallback when this is null.
     */
    @Inject
    @JvmField
    var userAuthenticationListener: UserAuthenticationListener? = null

    /**
     * Lazy, so the store is created on the first get(). It provides the selected trending tags
     * merged into stream posts and the formatted tag strings handed to the view.
     */
    @Inject
    lateinit var canvassTagsStore: Lazy<TrendingTagsStore>

    /**
     * Holds one-shot requests; unsubscribe clears it together with the polling disposables.
     */
    private val mainDisposables = CompositeDisposable()
    /**
     * Holds at most one polling stream at a time, because subscribe clears it before starting a
     * new one; isPollingActive reads its size.
     */
    private val pollingDisposables = CompositeDisposable()
    /**
     * Holds the pending smart link lookup; requestSmartLink clears it before adding a new one, so
     * only the latest lookup can deliver a result.
     */
    private val smartLinkDisposables = CompositeDisposable()

    /**
     * Weak, so this singleton does not keep a destroyed view alive; every callback reads get()
     * again and drops its result when the view is gone.
     */
    internal var viewReference: WeakReference<StreamView>? = null

    private var contextId: String? = null
    private var canvassParams: CanvassParams? = null

    /**
     * The message being replied to. Its contextId overrides the presenter's contextId for reply
     * posting, reply loading and reply-count polling, and submitPost uses it to detect a reply.
     */
    private var replyingToMessage: Message? = null
    private var replyingToAuthor: Author? = null

    /**
     * Gates whether handleLoadedMessages starts polling after a fresh page; set by
     * setIsPollingAllowed.
     */
    private var pollingAllowed: Boolean = false
    private var presenterInitialized: Boolean = false
    /**
     * Delay in milliseconds before a smart link request is subscribed. It drops to 0 after a paste
     * or a space typed after the URL, and detectAndResolveLink sets it back to 2000 after each
     * request.
     */
    private var smartLinkDelayMs = 2000

    /**
     * Page size for replies and stream pages; also used as the tag count requested by
     * getTagsForContext.
     */
    private val repliesPageSize: Int = 10

    /**
     * -1 means no presence response has arrived since initialization. lastMessageCount is the
     * latest server total; previousMessageCount is the total at the time messages were last shown.
     * The new-message badge is computed from the two.
     */
    private var lastMessageCount = -1
    private var previousMessageCount = -1

    /**
     * Copied from CanvassParams in initializeStreamPresenter and used when tagging stream-level
     * posts and trending tag results.
     */
    private var intersectionTags = listOf<String>()
    private var unionTags = listOf<String>()
    /**
     * Static tags selected through CanvassParams; may be null, in which case submitPost adds none.
     */
    private var selectedTags: List<String>? = listOf()

    /**
     * URLs found in the composer, in detection order; the last entry is the one sent for a smart
     * link lookup.
     */
    private val detectedUrls = mutableListOf<String>()
    /**
     * URLs already resolved or already failed; detectAndResolveLink checks both so the same URL is
     * not looked up twice.
     */
    private val resolvedSmartLinkUrls = mutableListOf<String>()
    private val failedSmartLinkUrls = mutableListOf<String>()

    init {
        Rx3Transformers.setExecutor(providedThreadPool)
    }

    fun isPresenterInitialized(): Boolean {
        return presenterInitialized
    }

    /**
     * Adding tags to the post message and send to server.
     * Tags include:
     * 1. static tags from XML integration or from injected CanvassParams
     * 2. tags selected from trending tags
     */
    private fun submitPost(
        post: Post,
        replyToMessageId: String?
    ) {
        // The local message is built before the post's context fields and tags are filled in; the
        // view shows it as a preview until handlePostResponse replaces it with the server copy.
        val newMessage = Message(post, canvassUser)

        // this context display text
        post.contextDisplayText = CanvassParamsProvider.getCanvassParams()?.displayTitle
        post.contextUrl = CanvassParamsProvider.getCanvassParams()?.contextUrl

        // A fresh list, so adding the trending selections never changes selectedTags; a null
        // selectedTags contributes nothing.
        val selectionTagList = mutableListOf<String>()
        selectedTags?.let { selectionTagList.addAll(it) }

        // merge with selected trending tags
        selectionTagList.addAll(canvassTagsStore.get().selectedTags)

        val cmtMsgId = contextId // default to stream message if not replying to a comment message
        val postText = post.userText

        // The reply path needs a non-blank id and a stored reply target. A blank id, or a missing
        // target, falls through to the stream-level branch and the text is posted as a new
        // comment.
        if (replyToMessageId != null && replyToMessageId.isNotBlank() && replyingToMessage != null) {
            // reply to a comment message
            val commentMessage = replyingToMessage
            // Non-null here, because the condition above checked replyingToMessage.
            val originalMessage = replyingToMessage!!

            val originalTags = originalMessage.tags
            // Reply tags come from the text plus the original message's tags; the intersection,
            // union and selected tag lists are not applied to replies.
            post.tags = StringUtils.parseAndAddTags(postText!!, originalTags, null, null)

            var cmtMsgId: String? = contextId
            commentMessage?.let {
                cmtMsgId = it.contextId // if replying to a comment message, replace contextId with its stream context
            }
            // mention the original hosting author
            val hostingAuthorId = replyingToAuthor?.id
            val hostingAuthorNickname = replyingToAuthor?.nickname
            // The mention is added only when the nickname appears in the text. For example,
            // replying to author "sam" with "sam agreed" adds Mention(id, "sam"), while "agreed"
            // adds no mentions.
            if (postText.isNotBlank() && !hostingAuthorId.isNullOrBlank() && !hostingAuthorNickname.isNullOrBlank()
                && postText.contains(hostingAuthorNickname)) {
                val mentions = mutableListOf<Mention>()
                mentions.add(Mention(hostingAuthorId, hostingAuthorNickname))
                post.mentions = mentions
            }

            // The reply is sent under the stream context of the message being replied to.
            sendReply(post, newMessage, cmtMsgId, replyToMessageId)
        } else { // stream level message
            // Stream-level tags combine the text with the intersection tags, the union tags, and
            // the static and trending selections gathered above.
            post.tags = StringUtils.parseAndAddTags(postText!!, intersectionTags, unionTags, selectionTagList)

            // sendNewMessage returns without a request when the context id is null, though the
            // preview below is still shown.
            sendNewMessage(post, newMessage, cmtMsgId)
        }
        // Runs right after the request is subscribed, so the preview appears before the server
        // answers; a failure later reaches the view through onPostMessageFailure.
        if (isViewAttached()) {
            viewReference?.get()?.previewNewMessage(newMessage)
        }
    }

    fun setReplyingToAuthor(replyingToAuthor: Author?) {
        this.replyingToAuthor = replyingToAuthor
    }

    fun setReplyingToMessage(message: Message?) {
        replyingToMessage = message
    }

    fun getReplyingToMessage(): Message? = replyingToMessage

    fun setCanvassParams(canvassParams: CanvassParams?) {
        this.canvassParams = canvassParams
    }

    fun setIsPollingAllowed(isPollingAllowed: Boolean) {
        pollingAllowed = isPollingAllowed
    }

    /**
     * Checks the network, then delegates to the overload with the async-subscribe, main-observe
     * transformer.
     */
    fun getStreamWithRepliesByContext(
        sortBy: String?,
        index: String?,
        isLoadingOldMessages: Boolean,
        type: String?,
        containTags: String?,
        filterTags: String?
    ) {
        // Returns only when a view is attached to show the error; with no view the request
        // proceeds even offline.
        if (!NetworkUtils.isNetworkAvailable(context) && isViewAttached()) {
            viewReference?.get()?.onLoadError(null, R.string.canvass_no_network)
            return
        }

        getStreamWithRepliesByContext(sortBy,
            index,
            isLoadingOldMessages,
            type,
            containTags,
            filterTags,
            Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
    }

    /**
     * Shows the no-network error and stops when offline with a view attached; otherwise fetches
     * trending tags.
     */
    fun getTrendingTags(selectedTags: List<String>) {
        if (!NetworkUtils.isNetworkAvailable(context) && isViewAttached()) {
            viewReference?.get()?.onLoadError(null, R.string.canvass_no_network)
            return
        }
        fetchTrendingTags(selectedTags)
    }

    /**
     * Builds a query from the CanvassParams tag query plus one clause per given tag, URL-encodes
     * it, and requests trending tags.
     */
    private fun fetchTrendingTags(tags: List<String>) {
        val subscribe = interactor
            .getTrendingTags(UrlStringUtils.encode(appendAdditionalTagsToSearchQuery(tags)))
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({
                val trendingTagsResponse: CanvassTrendingTagsWrapper? = it
                trendingTagsResponse?.let { response ->
                    val tagsList = response.canvassTrendingTags
                    // The store is updated before the emptiness check, so an empty or null
                    // response still reaches addFormattedTrendingTags.
                    canvassTagsStore.get().addFormattedTrendingTags(tagsList, intersectionTags)
                    if (!tagsList.isNullOrEmpty()) {
                        if (isViewAttached()) {
                            viewReference?.get()
                                ?.handleTrendingTagsResponse(canvassTagsStore.get().trendingTagsAsFormattedStrings.toMutableList())
                            // Analytics are logged only when tags came back and a view is
                            // attached, with tag_cnt set to the number of tags.
                            val tagCnt = tagsList.size
                            val tagParams = Analytics.populateCommonParamsForTrendingTags(tags, tagCnt.toString())
                            tagParams["tag_cnt"] = tagCnt
                            Analytics.logEvent("canvass_side_convo_display",
                                true,
                                Config.EventTrigger.TAP,
                                tagParams)
                        }
                    }
                }
            }, { t: Throwable? ->
                if (isViewAttached()) {
                    viewReference?.get()?.onLoadError(t, R.string.canvass_error)
                }
            })
        mainDisposables.add(subscribe)
    }

    @VisibleForTesting
    fun appendAdditionalTagsToSearchQuery(tags: List<String>): String {
        val query = StringBuilder(getStreamByTagsQuery())
        for (tag in tags) {
            query.append(" and ")
            query.append("(").append("tag")
                .append("=").append('"').append(tag).append('"').append(")")
        }
        return query.toString()
    }

    /**
     * Returns query for getting stream by tags taking into account union and intersection tags
     */
    @VisibleForTesting
    fun getStreamByTagsQuery(): String {
        // Returns an empty string when canvassParams has not been set.
        return canvassParams?.let {
            TagUtils.getTagsByQuery(it)
        } ?: ""
    }

    /**
     * Attaches the view and the reply target together; a null reference makes isViewAttached
     * false.
     */
    fun setStreamViewValues(view: WeakReference<StreamView>?, replyingToMessage: Message?) {
        viewReference = view
        this.replyingToMessage = replyingToMessage
    }

    /**
     * Resets both counts to -1, so the next presence response becomes the new baseline instead of
     * producing a badge. It does not clear the view, disposables or URL lists.
     */
    fun initializeStreamPresenter(canvassParams: CanvassParams) {
        // param setting
        this.canvassParams = canvassParams
        intersectionTags = canvassParams.intersectionWithTags
        unionTags = canvassParams.unionWithTags
        selectedTags = canvassParams.selectedTags
        contextId = canvassParams.contextId
        presenterInitialized = true
        lastMessageCount = -1
        previousMessageCount = -1
    }

    @SuppressLint("CheckResult")
    fun getDataForCommentsScreen(sortBy: String?, trendingTags: List<String>) {
        if (!NetworkUtils.isNetworkAvailable(context) && isViewAttached()) {
            viewReference?.get()?.onLoadError(null, R.string.canvass_no_network)
            return
        }
        val namespace = canvassParams?.namespace
        val containTags =
            TagUtils.getContainTags(canvassParams?.unionWithTags ?: emptyList())
        val filterTags =
            TagUtils.getFilterTags(canvassParams?.intersectionWithTags ?: listOf(), trendingTags)

        // Replies inside the page are sorted by CanvassParams.replySortBy when set, falling back
        // to sortBy.
        val messages = interactor
            .getStreamWithRepliesByContext(contextId, namespace,
                sortBy, "", repliesPageSize, "", containTags,
                filterTags, canvassParams?.replySortBy?.value ?: sortBy)

        val tags = if (canvassParams?.enableTrendingTags == true) {
            interactor.getTagsForContext(contextId, repliesPageSize)
        } else {
            Single.just(CanvassContextTagsWrapper().apply { canvassContextTags = ArrayList() })
        }

        // If either request fails, the zip fails and the whole screen shows a load error.
        Single.zip(messages, tags,
            { t1, t2 -> StreamData(t1, t2) })
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({ dataForCommentsScreen: StreamData? ->
                dataForCommentsScreen?.let {
                    if (isViewAttached()) {
                        val messagesWrapper = it.canvassMessagesWrapper
                        // Passing a blank reply id and isLoadingOldMessages false hands the page
                        // to the view as new messages and starts presence polling, not reply-count
                        // polling.
                        handleLoadedMessages(messagesWrapper?.canvassMessages, "", sortBy, false)

                        viewReference?.get()?.handleCommentsData(it)
                    }
                }
            }) { t ->
                if (isViewAttached()) {
                    viewReference?.get()?.onLoadError(t, R.string.canvass_error)
                }
            }
    }

    /**
     * A null list is ignored. A fresh page goes to the view and, when polling is allowed, restarts
     * polling from the first message's index (an empty page uses ""). An older page is appended at
     * the bottom, or onEmptyStream is reported when it is empty.
     */
    internal fun handleLoadedMessages(messages: List<Message>?, replyId: String?, sortBy: String?, isLoadingOldMessages: Boolean) {
        if (messages == null) {
            return
        }
        if (!isLoadingOldMessages) {
            notifyNewMessagesFromPolling(messages)
            if (pollingAllowed) {
                val index = if (messages.isNotEmpty()) messages[0].index else ""
                subscribe(replyId, sortBy, index, true)
            }
        } else {
            if (isViewAttached()) {
                if (messages.isNotEmpty()) {
                    viewReference?.get()?.addToBottom(messages.toMutableList())
                } else {
                    viewReference?.get()?.onEmptyStream()
                }
            }
        }
    }

    fun getDetectedUrls(): List<String> = detectedUrls

    @SuppressLint("CheckResult")
    fun getLoggedInUserDetails(context: Context, showError: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(this.context) && isViewAttached()) {
            if (showError) {
                viewReference?.get()?.showErrorSnackBar(R.string.canvass_no_network)
            }
            return
        }

        interactor.getLoggedInUserDetails()
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({ userDetailsWrapper: UserResponseWrapper ->
                val userDetails: Author? = userDetailsWrapper.userResponse
                // A response with a user but a blank id sets the status without updating
                // canvassUser or refreshing the view.
                if (userDetails != null) {
                    if (userDetails.id.isNullOrBlank()) {
                        UserAuthUtils.setAuthStatus(UserAuthUtils.AuthStatus.VERIFIED)
                    } else {
                        UserAuthUtils.setAuthStatus(UserAuthUtils.AuthStatus.VERIFIED)
                        canvassUser.authorName = userDetails.displayName
                        canvassUser.authorId = userDetails.id
                        canvassUser.authorImage = userDetails.profileImage

                        if (isViewAttached()) {
                            viewReference?.get()?.updateUserInfo()
                        }
                    }
                } else {
                    // No user in the response means not signed in; the sign-in flow starts only
                    // when showError is set and a listener exists.
                    UserAuthUtils.setAuthStatus(UserAuthUtils.AuthStatus.UNVERIFIED)
                    // error case, start login flow
                    val authenticationListener =
                        userAuthenticationListener ?: canvassParams?.userAuthenticationListener
                    if (showError && authenticationListener != null) {
                        authenticationListener.userActionRequiresSignIn(context as Activity)
                    }
                }
            }, {
                UserAuthUtils.setAuthStatus(UserAuthUtils.AuthStatus.UNVERIFIED)
                if (isViewAttached() && showError) {
                    viewReference?.get()?.showErrorSnackBar(R.string.canvass_error)
                }
                // Requests skipped by the authentication or cookie interceptor are not logged as
                // handled exceptions.
                if (it is HttpException) {
                    if (it.code() == AuthenticationInterceptor.ERROR_SKIPPED_REQUEST || it.code() == CookieInterceptor.ERROR_SKIPPED_REQUEST) {
                        return@subscribe
                    }
                }
                LoggingUtilsImpl.logHandledException(it)
            })
    }

    /**
     * Loads one page of replies. The context comes from the reply target, else the presenter; a
     * missing context or message id returns without a request. The flags go to
     * RepliesLoadConsumer, which receives the result.
     */
    fun getRepliesForAMessage(
        replyToMessageId: String?, sortBy: String?, index: String?,
        isLoadingOldMessages: Boolean,
        shouldUpdateCount: Boolean = true
    ) {
        if (!NetworkUtils.isNetworkAvailable(context) && isViewAttached()) {
            viewReference?.get()?.onLoadError(null, R.string.canvass_no_network)
            return
        }
        val currentContextId = replyingToMessage?.contextId ?: contextId
        if (currentContextId == null || replyToMessageId == null) {
            return
        }
        val subscribe = interactor.
            getRepliesForAMessage(currentContextId, replyToMessageId, sortBy, index, repliesPageSize)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe(RepliesLoadConsumer(
                shouldUpdateCount, this, replyToMessageId, sortBy, isLoadingOldMessages),
                Consumer {
                    if (isViewAttached()) {
                        viewReference?.get()?.onLoadError(it, R.string.canvass_error)
                    }
                })
        mainDisposables.add(subscribe)
    }

    /**
     * Pages older replies with a fixed createdAtDesc order and reverses each page before addToTop.
     * For example, [r5, r4, r3] is added as [r3, r4, r5]. A null list adds an empty one. There is
     * no network check here.
     */
    fun getPreviousRepliesForAMessage(replyToMessageId: String?, index: String?) {
        val currentContextId = replyingToMessage?.contextId ?: contextId
        if (currentContextId == null || replyToMessageId == null) {
            return
        }
        val subscribe = interactor
            .getRepliesForAMessage(currentContextId, replyToMessageId, "createdAtDesc", index, repliesPageSize )
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({ previousReplies: CanvassReplies ->
                val olderMessages = previousReplies.canvassReplies?.asReversed() ?: ArrayList()
                viewReference?.get()?.addToTop(olderMessages)
            }, { LoggingUtilsImpl.logHandledException(it) })
        mainDisposables.add(subscribe)
    }

    fun setUpAndPostTextMessage(content: String?, replyToMessageId: String?) {
        // A text post carries an empty details list plus the text and the user labels chosen in
        // the view.
        val post = Post()
        val postDetailsList = ArrayList<PostDetails>(1)
        post.setPostDetailsList(postDetailsList)
        post.userText = content
        val userLabels: List<String>? = viewReference?.get()?.selectedUserLabels
        post.setUserLabels(userLabels)
        submitPost(post, replyToMessageId)
    }

    /**
     * Posts a link preview as the single post detail, then clears the detected and resolved URLs
     * so the next composition starts fresh. Failed URLs are kept.
     */
    fun setUpAndPostLinkMessage(
        linkDetails: PostDetails,
        content: String?,
        replyToMessageId: String?
    ) {
        val post = Post()
        val postDetailsList = ArrayList<PostDetails>(1)
        postDetailsList.add(linkDetails)
        post.setPostDetailsList(postDetailsList)

        post.userText = content
        val userLabels: List<String>? = viewReference?.get()?.selectedUserLabels
        post.setUserLabels(userLabels)
        submitPost(post, replyToMessageId)

        resolvedSmartLinkUrls.clear()
        detectedUrls.clear()
    }

    /**
     * Only the first GIF entry is used; no entries or no images means nothing is posted and
     * nothing is reported.
     */
    fun setUpAndPostGifMessage(
        gif: Gif,
        content: String?,
        replyToMessageId: String?
    ) {
        val gifWrapper = gif.gifs?.getOrNull(0) ?: return
        val gifs = gifWrapper.gifImages
        gifs?.let { gifImages ->
            val post = Post()
            val postDetailsList = mutableListOf<PostDetails>()
            // build the details
            val postDetail = PostDetails().apply { type = "IMAGE" }
            // PostImage
            val postImage = ImageMessageDetailsImage().apply {
                url = gifImages.url
                height = gifImages.height
                width = gifImages.width
                mimeType = "image/gif"
                setAnimated(true)
            }
            val attribution = Attribution(source = "tenor")
            postImage.setImageMessageResolutions(gifImages.imageMessageResolutions)
            postDetail.image = postImage
            postDetail.attribution = attribution
            postDetail.gifId = gif.id
            postDetail.gifSearchTerm = gif.searchTerm
            postImage.setVideoResolutions(gifImages.videoResolutions)
            postDetailsList.add(postDetail)
            post.setPostDetailsList(postDetailsList)
            post.userText = content
            val userLabels: List<String>? = viewReference?.get()?.selectedUserLabels
            post.setUserLabels(userLabels)
            submitPost(post, replyToMessageId)
        }
    }

    @VisibleForTesting
    fun getNewCanvassPresence(scheduler: Scheduler) {
        val namespace = canvassParams?.namespace ?: return
        val context = canvassParams?.contextId ?: return
        val containTags = TagUtils.getContainTags(canvassParams?.unionWithTags ?: listOf())
        @Suppress("CheckResult")
        val subscribe = Observable.interval(
            appConfig.pollingIntervalInSeconds.toLong(),
            appConfig.pollingIntervalInSeconds.toLong(),
            TimeUnit.SECONDS,
            scheduler
        )
            .flatMap { _ ->
                val visibleMessagesMap: Map<String, Int> = viewReference?.get()?.getVisibleMessagesMap(true, false) ?: mapOf()
                // PresencePositionMapper receives the same visible map that was sent with the
                // request.
                interactor.getCanvassPresence(namespace, context, MessageIds(visibleMessagesMap), containTags)
                    .toObservable().map(PresencePositionMapper(visibleMessagesMap))
            }
            .compose(Rx3Transformers.applySchedulersSubscribeOnMainObserveOnMainObservable())
            .compose(Rx3Transformers.applyExponentialRetryObservable())
            .subscribe({
                val wrapper: CanvassPresenceWrapper = it
                val wrapperContent: CanvassPresence? = wrapper.canvassPresence
                if (isViewAttached()) {
                    wrapperContent?.run {
                        // Visible messages are updated only when the presence response maps
                        // positions.
                        val positionPresenceMap = positionPresenceMap ?: emptyMap()
                        if (positionPresenceMap.isNotEmpty()) {
                            viewReference?.get()?.updateVisibleMessages(positionPresenceMap)
                        }
                        // The first response after initialization only records the baseline, so it
                        // never shows a badge; a null count is treated as 0.
                        if (lastMessageCount == -1) {
                            lastMessageCount = messageCount ?: 0
                            previousMessageCount = messageCount ?: 0
                        } else {
                            // Later responses update only the latest total. The baseline stays
                            // until the view shows new messages, so for example 40 and 43 are
                            // passed to calculateNewMessageCount, and a null result shows 0.
                            lastMessageCount = messageCount ?: 0
                            val newUpdatedCount =  StreamPresenterUtils.calculateNewMessageCount(
                                previousMessageCount,
                                lastMessageCount
                            ) ?: 0
                            viewReference?.get()?.handleNewMessageCount(
                                newUpdatedCount,
                                typingUsersCount ?: 0,
                                readingUsersCount ?: 0)
                        }
                    }
                }
            }, { LoggingUtilsImpl.logHandledException(it) })
        pollingDisposables.add(subscribe)
    }

    /**
     * Stops any running poll first, so at most one polling stream runs. A non-blank reply id polls
     * reply counts using sortBy, index and excludeCurrentUser; otherwise presence is polled and
     * those arguments are unused.
     */
    fun subscribe(replyId: String?, sortBy: String?, index: String?, excludeCurrentUser: Boolean) {
        if (isPollingActive()) {
            clearPollingDisposables()
        }
        // False when the configured interval is 0 or negative; only the reply-count request
        // receives it.
        val canPoll = appConfig.pollingIntervalInSeconds > 0
        when {
            !replyId.isNullOrBlank() -> {
                // poll for replies
                startRepliesCountPolling(replyId, sortBy, index, excludeCurrentUser, canPoll)
            }
            else -> {
                // poll for presence calls
                startPresencePolling()
            }
        }
    }

    /**
     * clear() removes disposables from the composite, so after clearPollingDisposables the size is
     * 0 and polling reads as inactive.
     */
    private fun isPollingActive(): Boolean {
        return pollingDisposables.size() != 0
    }

    private fun clearPollingDisposables() {
        pollingDisposables.clear()
    }

    /**
     * Uses clear rather than dispose, so the composites accept new requests afterwards. Smart link
     * lookups are cancelled separately by cancelSmartLinkRequest.
     */
    fun unsubscribe() {
        mainDisposables.clear()
        pollingDisposables.clear()
    }

    /**
     * Posts a stream-level comment. Passing contextId on to handlePostResponse makes it read the
     * message field rather than the reply field.
     */
    private fun sendNewMessage(post: Post, message: Message?, contextId: String?) {
        if (contextId == null) {
            return
        }
        val subscribe = interactor
            .postMessage(contextId, post)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({ postResponse: PostResponse? ->
                // 0 is allowed since if we have first comment, then this will have to be incremented
                if (lastMessageCount != -1) {
                    // Both totals move together, so the user's own post does not show as a new
                    // message; for example 10/10 becomes 11/11.
                    lastMessageCount = lastMessageCount.plus(1)
                    previousMessageCount = previousMessageCount.plus(1)
                }
                handlePostResponse(postResponse, message, contextId)
            }) { t ->
                if (isViewAttached()) {
                    val msg: String = t.message!!
                    viewReference?.get()?.handleAuthenticationErrorDuringUserAction(msg)
                    var errorString = R.string.canvass_error
                    val availability = NetworkUtils.isNetworkAvailable(context)
                    if (!availability) {
                        errorString = R.string.canvass_no_network
                    }
                    // Failures are logged as a failed compose send before the view is told to
                    // restore the unposted message.
                    val logDataPost = Analytics.populateCommonParams(Analytics.Itc.STAYING, null,
                        "cmmt_post",
                        "fail")
                    Analytics.logEvent("canvass_compose_send_failed", true, Config.EventTrigger.UNCATEGORIZED,
                        logDataPost)
                    viewReference?.get()?.onPostMessageFailure(t, message, errorString)
                }
            }
        mainDisposables.add(subscribe)
    }

    /**
     * Used when the call succeeded but returned no usable message; the view gets the generic error
     * with no throwable.
     */
    private fun notifyPostFailure(unPostedMessage: Message?) {
        if (isViewAttached()) {
            viewReference?.get()
                ?.onPostMessageFailure(null, unPostedMessage, R.string.canvass_error)
        }
    }

    /**
     * Posts a reply. Passing null as the context id makes handlePostResponse read the reply field.
     * On failure the view also refreshes its input types from the app config.
     */
    private fun sendReply(
        post: Post,
        newMessage: Message?,
        contextId: String?,
        replyToMessageId: String?
    ) {
        val subscribe = interactor
            .postReply(contextId, replyToMessageId, post)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({ postResponse: PostResponse? ->
                handlePostResponse(postResponse, newMessage, null)
            }) { t ->
                if (isViewAttached()) {
                    val msg: String = t.message!!
                    viewReference?.get()?.handleAuthenticationErrorDuringUserAction(msg)
                    var errorString = R.string.canvass_error
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        errorString = R.string.canvass_no_network
                    }
                    val logDataPost = Analytics.populateCommonParams(Analytics.Itc.STAYING, null,
                        "cmmt_post",
                        "fail")
                    Analytics.logEvent("canvass_compose_send_failed", true,
                        Config.EventTrigger.UNCATEGORIZED, logDataPost)
                    viewReference?.get()?.onPostMessageFailure(t, newMessage, errorString)
                    viewReference?.get()?.updateInputTypesBasedOnAppConfig()
                }
            }
        mainDisposables.add(subscribe)
    }

    /**
     * A null response, or a missing message or reply field, is reported as a failure. Otherwise
     * the event is logged, the preview is replaced with the server message, and the stream
     * listener is told about stream-level comments.
     */
    private fun handlePostResponse(postResponse: PostResponse?, unPostedMessage: Message?, contextId: String?) {
        if (postResponse == null) {
            notifyPostFailure(unPostedMessage)
            return
        }
        val msg = if (!contextId.isNullOrBlank()) {
            postResponse.message // stream level comment
        } else {
            postResponse.reply // comment level reply
        }

        if (msg == null) {
            notifyPostFailure(unPostedMessage)
            return
        }
        val scoreAlgo = MessageUtils.getScoreAlgo(msg)
        val logData = Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_msg", "message")
        val id = msg.replyId
        val fLag = !id.isNullOrBlank()
        // reply_lv values: 0 is a stream comment and 1 is a reply (non-blank replyId); 2 overrides
        // either when the content mentions an author according to MessageUtils.
        var success = if (fLag) 1 else 0 // 1 for a reply, 0 for a stream level comment
        val msgId = if (fLag) msg.replyId else msg.messageId
        logData["msg_id"] = msgId
        if (msg.details != null && MessageUtils.containsAuthorMention(msg.meta, msg.details?.content)) {
            success = 2 // reply with mention ( there can be scenarios of both reply with mention and reply, but then which is which)
        }
        // reply_level
        logData["reply_lv"] = success
        // Replies record the parent messageId as rcv_msg_id; stream comments record an empty
        // string.
        if ((success == 1 || success == 2)) {
            logData["rcv_msg_id"] = msg.messageId
        } else {
            logData["rcv_msg_id"] = ""
        }
        canvassParams?.customLoggingData?.let {
            logData["custom_prop_info"] = it
        }
        Analytics.logEvent("canvass_comment_created",
            true, Config.EventTrigger.UNCATEGORIZED, logData)

        if (isViewAttached()) {
            viewReference?.get()?.replaceUnpostedMessage(unPostedMessage, msg)
        }
        // Only stream-level comments trigger onCommentPosted; replies do not.
        if (!isReplyMessage(msg)) {
            if (canvassParams?.streamEventsListener != null) {
                canvassParams?.streamEventsListener?.onCommentPosted(canvassParams!!, msg)
            }
        }
    }

    /**
     * A non-null delete response counts as success, and the stream listener is called even when no
     * view is attached. A null response is reported to the view as a failed delete.
     */
    private fun handleMessageDeleted(originalMessage: Message, deleteResponse: Message?) {
        if (deleteResponse != null) {
            if (isViewAttached()) {
                viewReference?.get()?.onMessageDeleted(originalMessage, true)
            }
            if (canvassParams?.streamEventsListener != null) {
                canvassParams?.streamEventsListener?.onCommentDeleted(canvassParams!!, originalMessage)
            }
        } else if (isViewAttached()) {
            viewReference?.get()?.onMessageDeleted(originalMessage, false)
        }
    }

    fun upVote(message: Message) {
        // Top-level messages send an empty reply id, so the interactor votes on the message
        // itself.
        val replyId = if (message.isReply) message.replyId else ""
        // On success the vote goes to onVoteUpdated and then to the listener's onUpVote; errors
        // reach the view's authentication handler and are logged only while attached.
        val subscribe = interactor.upVote(message.contextId, message, replyId)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({ upVote: UpVote ->
                onVoteUpdated(upVote.vote)
                if (canvassParams != null && canvassParams?.streamEventsListener != null) {
                    canvassParams?.streamEventsListener?.onUpVote(canvassParams!!, message)
                }
            }) { t ->
                if (isViewAttached()) {
                    val msg: String = t.message!!
                    viewReference?.get()?.handleAuthenticationErrorDuringUserAction(msg)
                    LoggingUtilsImpl.logHandledException(t)
                }
            }
        mainDisposables.add(subscribe)
    }

    /**
     * Same flow as upVote, ending in onDownVote.
     */
    fun downVote(message: Message) {
        val replyId = if (message.isReply) message.replyId else ""
        val subscribe = interactor.downVote(message.contextId, message, replyId)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({ downVote: DownVote ->
                onVoteUpdated(downVote.vote)
                if (canvassParams != null && canvassParams?.streamEventsListener != null) {
                    canvassParams?.streamEventsListener?.onDownVote(canvassParams!!, message)
                }
            }) { t ->
                if (isViewAttached()) {
                    val msg: String = t.message!!
                    viewReference?.get()?.handleAuthenticationErrorDuringUserAction(msg)
                    LoggingUtilsImpl.logHandledException(t)
                }
            }
        mainDisposables.add(subscribe)
    }

    /**
     * Same flow as upVote, ending in onClearVote.
     */
    fun clearVote(message: Message) {
        val replyId = if (message.isReply) message.replyId else ""
        val subscribe = interactor.clearVote(message.contextId, message, replyId)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({ clearVote: ClearVote ->
                onVoteUpdated(clearVote.vote)
                if (canvassParams != null && canvassParams?.streamEventsListener != null) {
                    canvassParams?.streamEventsListener?.onClearVote(canvassParams!!, message)
                }
            }) { t ->
                if (isViewAttached()) {
                    val msg: String = t.message!!
                    viewReference?.get()?.handleAuthenticationErrorDuringUserAction(msg)
                    LoggingUtilsImpl.logHandledException(t)
                }
            }
        mainDisposables.add(subscribe)
    }

    private fun onVoteUpdated(vote: Vote?) {
        // do nothing for now
    }

    /**
     * Start presence polling
     */
    private fun startPresencePolling() {
        // Without network or params nothing starts, and because subscribe has already cleared
        // polling, no polling runs until subscribe is called again.
        if (NetworkUtils.isNetworkAvailable(context) && canvassParams != null) {
            val scheduler: Scheduler = Schedulers.computation()
            getNewCanvassPresence(scheduler)
        }
    }

    /**
     * Start polling for the latest replies.
     * @param messageId Get the replies for this messageId.
     * @param sortBy sorting order of replies.
     * @param index pagination cursor.
     * @param excludeCurrentUser exclude messages from SignIn user.
     * @param canPoll whether a polling interval is set in the app config
     */
    private fun startRepliesCountPolling(
        messageId: String?, sortBy: String?, index: String?, excludeCurrentUser: Boolean,
        canPoll: Boolean
    ) {
        val message = replyingToMessage
        // The reply target's context wins when one is set, matching getRepliesForAMessage.
        val currentContextId = if (message != null) message.contextId else contextId
        val subscribe = interactor
            .pollForNewRepliesCount(currentContextId, messageId, sortBy, index,
                excludeCurrentUser, canPoll)
            .compose(Rx3Transformers
                .applySchedulersSubscribeOnAsyncObserveOnMainObservable())
            .subscribe({(count) ->
                handleNewMessageCount(count)}, { LoggingUtilsImpl.logHandledException(it) })
        pollingDisposables.add(subscribe)
    }

    /**
     * Showing new messages moves the baseline up to the latest total, so the badge computed on the
     * next presence tick starts from zero. An empty or null list reports an empty stream instead.
     */
    private fun notifyNewMessagesFromPolling(messages: List<Message>?) {
        if (!messages.isNullOrEmpty()) {
            if (isViewAttached()) {
                previousMessageCount = lastMessageCount
                viewReference?.get()?.handleNewMessagesFromPolling(messages.toMutableList())
            }
        } else {
            if (isViewAttached()) {
                viewReference?.get()?.onEmptyStream()
            }
        }
    }

    private fun handleNewMessageCount(newMessagesCount: MessagesCount?) {
        // A null count object shows zero new messages, zero typing users and zero reading users.
        val count = newMessagesCount?.count ?: 0
        val typingUsers = newMessagesCount?.typingUsersCount ?: 0
        val readingUsers = newMessagesCount?.readingUsersCount ?: 0
        if (isViewAttached()) {
            viewReference?.get()?.handleNewMessageCount(
                count,
                typingUsers,
                readingUsers
            )
        }
    }

    /**
     * A null index returns without a request. A null transformer becomes the identity, so the
     * chain runs on whatever thread subscribes. The result goes to MessagesLoadConsumer with the
     * same type, sort and paging flag.
     */
    fun getStreamWithRepliesByContext(
        sortBy: String?,
        index: String?,
        isLoadingOldMessages: Boolean,
        type: String?,
        containTags: String?,
        filterTags: String?,
        singleTransformer: SingleTransformer<CanvassMessages, CanvassMessages>?
    ) {
        if (index == null) {
            return
        }
        val namespace = canvassParams?.namespace
        val subscribe = interactor
            .getStreamWithRepliesByContext(contextId, namespace, sortBy, index, repliesPageSize,
                type, containTags, filterTags, canvassParams?.replySortBy?.value ?: sortBy)
            .compose(singleTransformer ?: SingleTransformer<CanvassMessages, CanvassMessages> { upstream -> upstream })
            .subscribe(
                MessagesLoadConsumer(type, this, sortBy, isLoadingOldMessages),
                Consumer {
                    if (isViewAttached()) { // errors are shown only when neither index nor type is set
                        if (index.isNullOrBlank() && type.isNullOrBlank()) {
                            viewReference?.get()?.onLoadError(it, R.string.canvass_error)
                        }
                    }
                })
        mainDisposables.add(subscribe)
    }

    fun detectAndResolveLink(editText: EditText, fromPaste: Boolean) {
        // remove preexisting web links from spannable text
        val spannableText = editText.editableText
        Linkify.addLinks(editText, Linkify.WEB_URLS)
        val spans: Array<URLSpan> = editText.urls
        // when no smartlink is detected, clear all action from smartlink view and reset all variables.
        if (spans.isEmpty()) {
            detectedUrls.clear()
            resolvedSmartLinkUrls.clear()
            failedSmartLinkUrls.clear()
            return
        }
        // mark for smart link if a post link / other links are detected
        for (span in spans) {
            val url = span.url
            // URLs rejected by shouldIncludeUrl keep their span and are not recorded.
            if (UrlStringUtils.shouldIncludeUrl(url)) {
                // Show preview only when space is added after the URL
                if (isSpaceDetected(spannableText, span) || fromPaste) {
                    smartLinkDelayMs = 0
                }
                // Qualifying URLs lose their span and are recorded once each, in the order they
                // were first seen.
                spannableText.removeSpan(span)
                if (!detectedUrls.contains(url)) {
                    detectedUrls.add(url)
                }
            }
        }
        // The detection event is logged on every call that found spans, with the count of all URLs
        // detected so far.
        val logData = Analytics.populateCommonParams(null, null,
            "cmmt_link", "detect link")
        logData["context"] = contextId
        logData["tags"] = CanvassParamsProvider.getTags()
        logData["count"] = detectedUrls.size
        Analytics.logEvent("canvass_compose_smartlink_detected",
            true, Config.EventTrigger.UNCATEGORIZED,logData)
        if (detectedUrls.isNotEmpty()) {
            // Only the most recently detected URL is looked up, and only if it has neither
            // resolved nor failed before.
            val method = detectedUrls[detectedUrls.size - 1]
            if (resolvedSmartLinkUrls.contains(method)) {
                return // a smartlink was already resolved for this link. skip the smartlink API call
            }
            if (failedSmartLinkUrls.contains(method)) {
                return // a smartlink was already failed for this link. skip the smartlink API call
            }
            // The catch only sees exceptions thrown while setting up the request; failures of the
            // request itself arrive in requestSmartLink's error callback.
            try {
                val validURL = method // urls are case-insensitive to the host but case-sensitive to resource
                requestSmartLink(validURL, smartLinkDelayMs)
                smartLinkDelayMs = 2000 // reset smartlinkDelay in case the delay was set to zero by paste
            } catch (exception: Throwable) {
                // This particular smartlink cannot be resolved
                failedSmartLinkUrls.add(method)
                LoggingUtilsImpl.logHandledException(exception)
            }
        }
    }

    @VisibleForTesting
    fun isSpaceDetected(spannableText: Editable, span: URLSpan?): Boolean {
        val next = spannableText.getSpanEnd(span)
        return next < spannableText.length && spannableText[next] == ' '
    }

    /**
     * Cancels any pending lookup, then subscribes after the delay, so typing a new link within the
     * delay replaces the old request. A result is recorded as resolved only if it was shown to an
     * attached view; a null response is added to neither list.
     */
    private fun requestSmartLink(link: String?, delay: Int) {
        if (link.isNullOrBlank()) {
            return
        }
        cancelSmartLinkRequest()

        if (resolvedSmartLinkUrls.contains(link)) {
            return
        }
        val disposable = interactor.getSmartLink(link)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .delaySubscription(delay.toLong(), TimeUnit.MILLISECONDS)
            .subscribe({
                val smartLinkResThrawable: SmartLinkResponseWrapper = it
                val smartLinkResponse: SmartLinkResponse? = smartLinkResThrawable.smartLinkResponse
                // Handle the error cases
                smartLinkResponse?.let {
                    if (isViewAttached()) {
                        viewReference?.get()?.displaySmartLink(smartLinkResponse)
                        resolvedSmartLinkUrls.add(link)
                    }
                }
            }) {
                // This particular smartlink cannot be resolved
                failedSmartLinkUrls.add(link)
                LoggingUtilsImpl.logHandledException(it)
            }

        smartLinkDisposables.add(disposable)
    }

    /**
     * Disposes the pending lookup; resolved and failed lists are left as they are.
     */
    fun cancelSmartLinkRequest() {
        smartLinkDisposables.clear()
    }

    /**
     * Stores the fetched config and refreshes the view only when the wrapper actually contained
     * one. A failed request falls back to the default config and still refreshes the view, so the
     * input UI is configured either way.
     */
    fun getClientAppConfig() {
        val netfon = NetworkUtils.isNetworkAvailable(context)
        if (!netfon && isViewAttached()) {
            viewReference?.get()?.onLoadError(null, R.string.canvass_no_network)
            return // no internet available, return
        }
        val subscribe = interactor
            .getClientAppConfig()
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({
                if (storeAppConfig(it) && isViewAttached()) {
                    // config setup is required here to implement the functional UX thereafter
                    viewReference?.get()?.handleAppConfigResponse()
                    viewReference?.get()?.updateInputTypesBasedOnAppConfig()
                }
            }, {
                LoggingUtilsImpl.logHandledException(it)
                appConfig.setupDefaultClientAppConfig()
                if (isViewAttached()) {
                    // config setup is required here to implement the functional UX thereafter
                    viewReference?.get()?.handleAppConfigResponse()
                    viewReference?.get()?.updateInputTypesBasedOnAppConfig()
                }
            })
        mainDisposables.add(subscribe)
    }

    /**
     * Returns whether the wrapper contained a config, which is then copied into the injected
     * appConfig.
     */
    private fun storeAppConfig(appConfig: ClientAppConfigWrapper): Boolean {
        val clientAppConfig = appConfig.clientAppConfig
        clientAppConfig?.let {
            this.appConfig.setClientAppConfig(it)
            return true
        }
        return false
    }

    /**
     * Deletes a top-level comment. A null success body does nothing. A 404 is treated as already
     * deleted by passing the message itself as the response, so the success path and listener run.
     * Errors are handled only while a view is attached.
     */
    fun deleteComment(message : Message) {
        val subscribe = interactor
            .deleteComment(message.namespace, message.contextId, message.messageId)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({ deleteComment: PostResponse? ->
                if (deleteComment != null) {
                    handleMessageDeleted(message,deleteComment.message)
                }
            }) { t ->
                if (isViewAttached()) {
                    if(t is HttpException && t.code() == 404){
                        handleMessageDeleted(message,message)
                    }else {
                        val msg: String = t.message!!
                        viewReference?.get()?.handleAuthenticationErrorDuringUserAction(msg)
                        LoggingUtilsImpl.logHandledException(t)
                        handleMessageDeleted(message,null)
                    }
                }
            }
        mainDisposables.add(subscribe)
    }

    /**
     * Deletes a reply; the second component of the PostResponse, the reply, decides success. A 404
     * and other errors are handled as in deleteComment.
     */
    fun deleteReply(message : Message) {
        val subscribe = interactor
            .deleteReply(message.namespace, message.contextId, message.messageId, message.replyId)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({ (_, reply): PostResponse ->
                handleMessageDeleted(message,reply)
            }) { t ->
                if (isViewAttached()) {
                    if(t is HttpException && t.code() == 404){
                        handleMessageDeleted(message,message)
                    }else {
                        val msg: String = t.message!!
                        viewReference?.get()?.handleAuthenticationErrorDuringUserAction(msg)
                        LoggingUtilsImpl.logHandledException(t)
                        handleMessageDeleted(message,null)
                    }
                }
            }
        mainDisposables.add(subscribe)
    }

    /**
     * Reports a message with the given reason; unlike the other votes, no stream listener is
     * called.
     */
    fun abuseVote(message: Message, reason: String?) {
        val replyId = if (message.isReply)  message.replyId else ""
        val subscribe = interactor
            .abuseVote(message.contextId, message, replyId, reason)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({ abuseVote: AbuseVote ->
                onVoteUpdated(abuseVote.vote)
            }) { t ->
                if (isViewAttached()) {
                    val msg: String = t.message!!
                    viewReference?.get()?.handleAuthenticationErrorDuringUserAction(msg)
                    LoggingUtilsImpl.logHandledException(t)
                }
            }
        mainDisposables.add(subscribe)
    }

    /**
     * Sends a heartbeat for the given params' context, not the presenter's; a successful result is
     * ignored.
     */
    fun createHeartbeat(canvassParams: CanvassParams, heartbeat: Heartbeat) {
        val subscribe = interactor
            .createHeartbeat(canvassParams.contextId, heartbeat)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({ }, { LoggingUtilsImpl.logHandledException(it) })
        mainDisposables.add(subscribe)
    }

    /**
     * A message is a reply when its replyId is non-blank; used only to decide whether
     * onCommentPosted fires.
     */
    private fun isReplyMessage(message: Message): Boolean {
        return !message.replyId.isNullOrBlank()
    }

    /**
     * Fetches the deep-linked message; a response without a message is ignored.
     */
    fun getMessageForDeepLink(canvassParams: CanvassParams) {
        val subscribe = interactor
            .getMessageDeeplinkResponse(canvassParams.namespace,
                canvassParams.contextId, canvassParams.deepLinkMessageId)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({
                val messageResponse: CanvassMessageWrapper? = it
                messageResponse?.message?.let {
                    if (isViewAttached()) {
                        viewReference?.get()?.handleDeeplinkMessageResponse(messageResponse.message)
                    }
                }
            }) {
                if (isViewAttached()) {
                    viewReference?.get()?.onLoadError(it, R.string.canvass_error)
                }
            }
        mainDisposables.add(subscribe)
    }

    /**
     * Fetches the deep-linked reply thread and hands it to the view with the flag set to false.
     */
    fun getRepliesForDeepLink(canvassParams: CanvassParams) {
        val subscribe = interactor
            .getReplyDeeplinkResponse(canvassParams.namespace, canvassParams.contextId,
                canvassParams.deepLinkMessageId, canvassParams.deepLinkReplyId)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({
                val replyResponse: CanvassReplyDeeplink? = it
                if (replyResponse?.canvassReplyDeeplinks != null && isViewAttached()) {
                    viewReference?.get()?.handleDeeplinkReplyResponse(replyResponse.canvassReplyDeeplinks,false)
                }
            }) {
                if (isViewAttached()) {
                    viewReference?.get()?.onLoadError(it, R.string.canvass_error)
                }
            }
        mainDisposables.add(subscribe)
    }

    fun blockNewUser(blockedUserId: String) {
        // The block is sent from the signed-in user's id; on success the view removes the blocked
        // user's messages.
        val blockAuthorId = canvassUser.authorId
        val subscribe = interactor
            .blockNewUser(blockAuthorId, blockedUserId)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .subscribe({
                if (isViewAttached()) {
                    viewReference?.get()?.removeBlockedUserMessages(blockedUserId)
                }
            }, {
                if (isViewAttached()) {
                    viewReference?.get()?.onLoadError(it, R.string.canvass_error)
                }
            })
        mainDisposables.add(subscribe)
    }

    /**
     * Forwards to the view and does nothing when it is gone; handleMigrationData below works the
     * same way.
     */
    internal fun handleReadOnlyMode() {
        viewReference?.get()?.handleReadOnlyMode()
    }

    internal fun handleMigrationData() {
        viewReference?.get()?.handleMigrationData()
    }

    fun clearDetectedUrls() {
        detectedUrls.clear()
    }

    /**
     * True only while the weakly held view has not been collected and a reference has been set.
     */
    internal fun isViewAttached(): Boolean {
        return viewReference?.get() != null
    }

    companion object
}

/*
 * Serves as the SDK entry point behind the Canvass interface. The constructor pulls the presenter,
 * cache, user, interactors, author store and profile API from the injector's stream component,
 * tags crash reports and installs a global RxJava error handler. The methods that open screens
 * check the namespace and an authentication listener, publish the params to CanvassParamsProvider
 * and reset auth status to UNVERIFIED. They then pass a cache key or the params on to a fragment
 * or activity. Delete, report and vote build a Message from the params, clear the target ids on
 * the params, pass both to the presenter and log an analytics tap event.
 */
package com.yahoo.canvass.stream.internal.api

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock

import com.quatador.mobile.analytics.Config.EventTrigger
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.api.ToastDelegate
import com.yahoo.canvass.stream.cache.CanvassCache
import com.yahoo.canvass.stream.data.entity.count.CanvassMessagesCount
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.post.Post
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.stream.store.AuthorStore
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.stream.utils.TagUtils
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.userprofile.data.entity.useractivity.meta.UserActivityMeta
import com.yahoo.canvass.userprofile.data.service.UserProfileApi
import com.yahoo.canvass.userprofile.ui.activity.UserProfileActivity
import com.yahoo.canvass.utility.domain.interactor.UtilityInteractor
import com.yahoo.canvass.widget.carousel.ui.view.views.Carousel
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins

import java.util.concurrent.RejectedExecutionException

/**
 * Requires config.context to be non-null: the `!!` in init throws NullPointerException before any
 * dependency is injected.
 */
class CanvassImpl(config: Canvass.Config) : Canvass {
    internal val context: Context
    /**
     * May be null, in which case every screen entry point requires a listener on its own
     * CanvassParams instead (see checkAuthListener).
     */
    private val userAuthenticationListener: UserAuthenticationListener?

    override val toastDelegate: ToastDelegate
    private val streamPresenter: StreamPresenter
    private val canvassCache: CanvassCache
    private val canvassUser: CanvassUser
    private val utilityInteractor: UtilityInteractor
    private val streamInteractor: StreamInteractor
    private val authorStore: AuthorStore
    private val userProfileApi: UserProfileApi

    init {
        context = config.context!!
        userAuthenticationListener = config.userAuthenticationListener
        // Falls back to ToastDelegate.Default when the config supplies none.
        toastDelegate = config.toastDelegate ?: ToastDelegate.Default()
        // Start time for the init duration that is reported as the "CanvassSDKInit" performance
        // param once setup finishes.
        val now = SystemClock.elapsedRealtime()
        // This is the only call that passes config; each getter below uses the no-argument form
        // after it, so this call has to stay first.
        CanvassInjector.getDaggerStreamComponent(config).inject(this)
        streamPresenter = CanvassInjector.getDaggerStreamComponent().streamPresenter()
        canvassCache = CanvassInjector.getDaggerStreamComponent().canvassCache()
        canvassUser = CanvassInjector.getDaggerStreamComponent().canvassUser()
        utilityInteractor = CanvassInjector.getDaggerStreamComponent().utilityInteractor()
        streamInteractor = CanvassInjector.getDaggerStreamComponent().streamInteractor()
        authorStore = CanvassInjector.getDaggerStreamComponent().authorStore()
        userProfileApi = CanvassInjector.getDaggerStreamComponent().userProfileApi()
        addCrashTags()
        setupErrorHandler()
        PerformanceUtil.setExtraCustomParams(
            "CanvassSDKInit", SystemClock.elapsedRealtime() - now)
    }

    private fun setupErrorHandler() {
        // Installs the handler only when none is set, so a handler the host app registered earlier
        // stays in place.
        if (RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler { e: Throwable ->
                val ex = if (e is UndeliverableException) e.cause else e
                // Interruptions and rejected executor tasks are logged as handled exceptions
                // instead of being treated as crashes.
                if (ex is InterruptedException || ex is RejectedExecutionException) {
                    LoggingUtilsImpl.logHandledException(e)
                } else {
                    // Any other error is passed, still wrapped, to the current thread's
                    // uncaught-exception handler; if the thread has no handler, the error is
                    // dropped.
                    val currentThread: Thread = Thread.currentThread()
                    val handler: Thread.UncaughtExceptionHandler? = currentThread.getUncaughtExceptionHandler()
                    handler?.uncaughtException(Thread.currentThread(), e)
                }
            }
        }
    }

    private fun addCrashTags() {
        // Tags crash reports with the SDK version string shown here.
        YCrashManager.addTags(mapOf("canvass_sdk_version" to "16.8.1"))
    }

    /**
     * Builds a Message whose Post is empty and whose owner is canvassUser. For a reply the ids
     * swap roles: with messageId "m1" and deepLinkReplyId "r1", the message gets messageId "r1"
     * and replyId "m1".
     */
    private fun buildMessage(canvassParams: CanvassParams): Message {
        val content = Post()
        val message = Message(content, canvassUser)
        message.contextId = canvassParams.contextId
        message.messageId = canvassParams.messageId
        message.namespace = canvassParams.namespace
        if (!canvassParams.deepLinkReplyId.isNullOrBlank()) {
            message.messageId = canvassParams.deepLinkReplyId
            message.replyId = canvassParams.messageId
        }
        return message
    }

    /**
     * With no deepLinkMessageId the result is COMMENTS. A message id plus either a reply id or a
     * requested REPLY_DEEPLINK screen name gives REPLY_DEEPLINK. A message id alone gives
     * DEEPLINK. Example: deepLinkMessageId "a" with a blank deepLinkReplyId and no REPLY_DEEPLINK
     * request resolves to DEEPLINK.
     */
    private fun resolveScreenName(canvassParams: CanvassParams): ScreenName {
        return if (canvassParams.deepLinkMessageId.isNullOrBlank()) {
            ScreenName.COMMENTS
        } else if (!canvassParams.deepLinkReplyId.isNullOrBlank() || canvassParams.deeplinkScreenName === ScreenName.REPLY_DEEPLINK) {
            ScreenName.REPLY_DEEPLINK
        } else {
            ScreenName.DEEPLINK
        }
    }

    /**
     * A listener from either the config or the params is enough; only when both are null is
     * IllegalStateException thrown.
     */
    private fun checkAuthListener(canvassParams: CanvassParams) {
        if (userAuthenticationListener == null && canvassParams.userAuthenticationListener == null) {
            throw IllegalStateException("Authentication listener cannot be null")
        }
    }

    /**
     * Precondition for the message actions. messageId is nullable, so it is checked for null or
     * blank; namespace and contextId are only checked for blank.
     */
    private fun validateParams(canvassParams: CanvassParams) {
        if (canvassParams.messageId.isNullOrBlank()) {
            throw IllegalArgumentException("Message Id cannot be null/empty")
        }
        if (canvassParams.namespace.isBlank()) {
            throw IllegalArgumentException("Namespace cannot be empty")
        }
        if (canvassParams.contextId.isBlank()) {
            throw IllegalArgumentException("Context Id cannot be empty")
        }
    }

    /**
     * The params are stored in canvassCache only after the screen name has been resolved on them,
     * so the fragment created from the key sees the resolved value.
     */
    override fun createStreamFragment(canvassParams: CanvassParams): StreamFragment {
        if (canvassParams.namespace.isBlank()) {
            throw IllegalArgumentException("Namespace cannot be empty")
        }
        checkAuthListener(canvassParams)
        CanvassParamsProvider.setCanvassParams(canvassParams)
        canvassParams.screenName = resolveScreenName(canvassParams)
        // Each screen entry point resets the auth status to UNVERIFIED.
        UserAuthUtils.setAuthStatus(UserAuthUtils.AuthStatus.UNVERIFIED)
        val cacheKey = canvassCache.put(canvassParams)
        return StreamFragment.newInstance(cacheKey)
    }

    /**
     * Throws before any presenter call if validateParams rejects the params.
     */
    override fun deleteMessage(canvassParams: CanvassParams) {
        validateParams(canvassParams)
        // Asks the presenter for the logged-in user's details, passing false, before the action
        // runs.
        streamPresenter.getLoggedInUserDetails(context, false)
        val message = buildMessage(canvassParams)
        // Must be computed before deepLinkReplyId is cleared below, or every delete would take the
        // comment path.
        val isReply = !canvassParams.deepLinkReplyId.isNullOrBlank()
        // The ids are cleared only after buildMessage has copied them, so the presenter receives
        // the target through the message while the params carry no ids.
        canvassParams.deepLinkReplyId = null
        canvassParams.messageId = null

        streamPresenter.setCanvassParams(canvassParams)
        if (isReply) {
            streamPresenter.deleteReply(message)
        } else {
            streamPresenter.deleteComment(message)
        }
        // Builds the analytics payload with position 0 and the "cmmt_delete"/"delete" common
        // params.
        val deleteMap = Analytics.populateStreamActionInfo(
            message,
            Analytics.populateCommonParams(Analytics.Itc.STAYING, null, "cmmt_delete", "delete"),
            0
        )
        Analytics.logEvent(
            "canvass_stream_delete_tap",
            true,
            EventTrigger.TAP,
            deleteMap
        )
    }

    override fun getCanvassMessageCount(canvassParams: CanvassParams): Observable<CanvassMessagesCount> {
        if (canvassParams.namespace.isBlank()) {
            throw IllegalArgumentException("Namespace cannot be empty")
        }
        // Tag lists on the params are converted into contain and filter tags for the poll.
        val containTags = TagUtils.getContainTags(canvassParams.unionWithTags)
        val filterTags = TagUtils.getFilterTags(
            canvassParams.intersectionWithTags
        )
        // Polls with NEWEST sort and an empty string argument; the returned Observable emits the
        // counts.
        return streamInteractor.pollForNewMessageCount(
            canvassParams.contextId, canvassParams.namespace,
            SortType.NEWEST.toString(), "", false,
            true, true, containTags, filterTags
        )
    }

    override fun getNewMessageCount(canvassParams: CanvassParams, timestamp: Long): Observable<Int> {
        if (canvassParams.namespace.isBlank()) {
            throw IllegalArgumentException("Namespace cannot be empty")
        }
        return utilityInteractor.getNewMessageCount(canvassParams, timestamp)
    }

    override fun getTotalMessageCount(canvassParams: CanvassParams): Single<Int> {
        if (canvassParams.namespace.isBlank()) {
            throw IllegalArgumentException("Namespace cannot be empty")
        }
        return utilityInteractor.getTotalMessageCount(canvassParams)
    }

    /**
     * Unlike the other public methods, this one does not check the namespace.
     */
    override fun getUserActivityMeta(userId: String, canvassParams: CanvassParams): Single<UserActivityMeta> {
        return userProfileApi.getUserActivityMeta(
            userId,
            canvassParams.region,
            canvassParams.lang,
            canvassParams.namespace
        )
            .map {
                // A null userActivity makes requireNotNull throw inside map, so the Single ends in
                // an error instead of emitting null.
                requireNotNull(it.userActivity)
            }
    }

    override fun initializeCarousel(canvassParams: CanvassParams, carouselView: Carousel) {
        if (canvassParams.namespace.isBlank()) {
            throw IllegalArgumentException("Namespace cannot be empty")
        }
        checkAuthListener(canvassParams)
        // Passes this instance so the carousel can call back into the SDK.
        carouselView.initializeCarousel(canvassParams, this)
    }

    override fun launchCanvassActivity(activity: Activity, canvassParams: CanvassParams) {
        if (canvassParams.namespace.isBlank()) {
            throw IllegalArgumentException("Namespace cannot be empty")
        }
        checkAuthListener(canvassParams)
        CanvassParamsProvider.setCanvassParams(canvassParams)
        canvassParams.screenName = resolveScreenName(canvassParams)
        UserAuthUtils.setAuthStatus(UserAuthUtils.AuthStatus.UNVERIFIED)
        val cacheKey = canvassCache.put(canvassParams)
        val intent = Intent(activity, CanvassActivity::class.java)
        intent.putExtra("canvass_cache_key", cacheKey)
        // Failures from startActivity (for example, no matching activity) are logged as handled
        // instead of reaching the caller.
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            LoggingUtilsImpl.logHandledException(e)
        }
    }

    override fun launchUserProfileActivity(activity: Activity, author: Author, canvassParams: CanvassParams) {
        if (canvassParams.namespace.isBlank()) {
            throw IllegalArgumentException("Namespace cannot be empty")
        }
        checkAuthListener(canvassParams)
        // Checked after the listener, so a missing listener is reported before a blank author id.
        if (author.id.isNullOrBlank()) {
            throw IllegalArgumentException("Author id cannot be empty")
        }
        CanvassParamsProvider.setCanvassParams(canvassParams)
        UserAuthUtils.setAuthStatus(UserAuthUtils.AuthStatus.UNVERIFIED)
        // Unlike the other screens, this one gets the params directly, and no screen name is
        // resolved for it.
        UserProfileActivity.start(activity, canvassParams, author)
    }

    override fun reportMessage(canvassParams: CanvassParams, reportReason: String) {
        validateParams(canvassParams)
        streamPresenter.getLoggedInUserDetails(context, false)
        val message = buildMessage(canvassParams)
        // Same order as deleteMessage: the Message is built before the ids on the params are
        // cleared.
        canvassParams.deepLinkReplyId = null
        canvassParams.messageId = null

        streamPresenter.setCanvassParams(canvassParams)
        streamPresenter.abuseVote(message, reportReason)
        val reportAbuseMap = Analytics.populateStreamActionInfo(
            message,
            Analytics.populateCommonParams(Analytics.Itc.STAYING, null, "cmmt_abuse", "abuse"),
            0
        )
        Analytics.logEvent(
            "canvass_stream_report_abuse_tap",
            true,
            EventTrigger.TAP,
            reportAbuseMap
        )
    }

    /**
     * The lint suppression covers calls in this method whose returned values are not used.
     */
    @SuppressLint("CheckResult")
    override fun userSignedIn() {
        // Refreshes through the presenter once it is initialized; otherwise logs in through the
        // utility interactor.
        if (streamPresenter.isPresenterInitialized()) {
            streamPresenter.getLoggedInUserDetails(context, false)
        } else {
            utilityInteractor.login()
        }
    }

    override fun userSignedOut() {
        // Clears the cached user details and resets auth status so the next screen starts
        // unverified.
        canvassUser.clearCanvassUserDetails()
        UserAuthUtils.setAuthStatus(UserAuthUtils.AuthStatus.UNVERIFIED)
    }

    override fun voteOnMessage(canvassParams: CanvassParams, upvote: Boolean) {
        validateParams(canvassParams)
        streamPresenter.getLoggedInUserDetails(context, false)
        val message = buildMessage(canvassParams)
        canvassParams.deepLinkReplyId = null
        canvassParams.messageId = null
        // The flow string serves as the analytics flow and, below, as the value under the
        // "upvoted" or "downvoted" key.
        val flow = if (upvote) "vote up" else "vote down"
        // The map is built before the presenter call and then extended in whichever branch runs,
        // so each event carries one vote key.
        val voteMap = Analytics.populateStreamActionInfo(
            message,
            Analytics.populateCommonParams(Analytics.Itc.STAYING, null, "cmmt_vote", flow),
            0
        )
        streamPresenter.setCanvassParams(canvassParams)
        if (upvote) {
            streamPresenter.upVote(message)
            voteMap["upvoted"] = flow
            Analytics.logEvent(
                "canvass_stream_upvote_tap",
                true,
                EventTrigger.TAP,
                voteMap
            )
        } else {
            streamPresenter.downVote(message)
            voteMap["downvoted"] = flow
            Analytics.logEvent(
                "canvass_stream_downvote_tap",
                true,
                EventTrigger.TAP,
                voteMap
            )
        }
    }

    companion object
}

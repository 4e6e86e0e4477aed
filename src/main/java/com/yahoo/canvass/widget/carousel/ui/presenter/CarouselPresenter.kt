/*
 * Loads a page of a Canvass context's stream with replies into a carousel view, relays upvote,
 * downvote and clear-vote requests, and checks the logged-in user's details, all through the
 * injected StreamInteractor. initializeCarouselPresenter must run before the vote and stream
 * methods, because they read the lateinit canvassParams and view reference. Each request
 * subscribes on an async scheduler and delivers on the main thread. Its subscription goes into one
 * shared CompositeDisposable that clear() disposes. Stream results reach the view through a weak
 * reference, so they are dropped once the view is collected.
 */
package com.yahoo.canvass.widget.carousel.ui.presenter

import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.stream.CanvassMessages
import com.yahoo.canvass.stream.data.entity.user.UserResponseWrapper
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.ui.view.widget.CarouselView
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.stream.utils.rx.Rx3Transformers
import io.reactivex.rxjava3.core.SingleTransformer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import java.lang.ref.WeakReference
import java.util.concurrent.Executor
import javax.inject.Inject
import javax.inject.Singleton

/**
 * [CarouselPresenter] is used to load the stream. It manages loading the stream by
 * communicating with the [StreamInteractor] and updating the views with the new stream items.
 */
@Singleton
internal class CarouselPresenter @Inject constructor(providedThreadPool:Executor) {

    @Inject
    lateinit var interactor: StreamInteractor

    lateinit var canvassParams: CanvassParams

    /**
     * Held weakly so this singleton does not keep a view alive. Reading it before initialization
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewWeakReference: WeakReference<CarouselView>
    /**
     * Page size sent with each stream request. It stays 0 until initializeCarouselPresenter sets
     * it.
     */
    private var pageItemLimit: Int = 0

    /**
     * [CompositeDisposable] holding the subscriptions made by this presenter.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Set only by initializeCarouselPresenter and never reset, not even by clear().
     */
    var initialized: Boolean = false
        private set

    init {
        // Passes the injected executor to Rx3Transformers at construction, before any request in
        // this presenter composes its schedulers.
        Rx3Transformers.setExecutor(providedThreadPool)
    }

    /**
     * Disposes all subscriptions held by this presenter, stopping any
     * ongoing processes in it.
     */
    fun clear() {
        // clear() rather than dispose() keeps the container usable, so requests made after this
        // call can still be added and run.
        disposables.clear()
    }

    /**
     * Clears the vote on [Message].
     *
     * @param message to clear vote from
     */
    fun clearVote(message: Message) {
        // Replies are identified by their replyId. Top-level messages pass an empty reply id.
        val replyId = if (message.isReply) message.replyId else ""
        val clearVoteDisposable = interactor.clearVote(message.contextId, message, replyId)
                .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
                .subscribe(
                        {
                            // The listener hears only about successes. A failure is logged and
                            // neither the view nor the listener is told.
                            canvassParams.streamEventsListener?.onClearVote(canvassParams, message)
                        },
                        {
                            LoggingUtilsImpl.logHandledException(it)
                        }
                )
        disposables.add(clearVoteDisposable)
    }

    /**
     * Marks a downvote for [Message].
     *
     * @param message to downvote
     */
    fun downVote(message: Message) {
        val replyId = if (message.isReply) message.replyId else ""
        val downVoteDisposable = interactor.downVote(message.contextId, message, replyId)
                .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
                .subscribe(
                        {
                            canvassParams.streamEventsListener?.onDownVote(canvassParams, message)
                        },
                        {
                            LoggingUtilsImpl.logHandledException(it)
                        }
                )
        disposables.add(downVoteDisposable)
    }

    fun getLoggedInUserDetails() {
        // A successful lookup marks the user VERIFIED. Any error, including a network failure,
        // marks them UNVERIFIED.
        val client = interactor.getLoggedInUserDetails()
        val userDetailsVerifiedConsumer =
                Consumer { _: UserResponseWrapper ->
                    UserAuthUtils.setAuthStatus(UserAuthUtils.AuthStatus.VERIFIED)
                }
        val userDetailsUnverifiedConsumer =
                Consumer { throwable: Throwable ->
                    UserAuthUtils.setAuthStatus(UserAuthUtils.AuthStatus.UNVERIFIED)
                    LoggingUtilsImpl.logHandledException(throwable)
                }
        client.compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
                .subscribe(userDetailsVerifiedConsumer, userDetailsUnverifiedConsumer)
                .also {
                    disposables.add(it)
                }
    }

    /**
     * The transformer parameter defaults to the async/main scheduling, so callers can replace the
     * threading without changing the subscription logic.
     */
    fun getStreamWithRepliesByContext(sortBy: String, index: String?, type: String, containTags: String, filterTags: String, singleTransformer: SingleTransformer<CanvassMessages, CanvassMessages> =  Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle()) {
        val contextId: String = canvassParams.contextId
        val namespace: String = canvassParams.namespace
        // Replies follow the configured reply order when one is set. Otherwise they use the
        // top-level order, so a null replySortBy with sortBy "a" sends "a" for both.
        val replySortBy: String = canvassParams.replySortBy?.value ?: sortBy
        val disposableClientStream = interactor.getStreamWithRepliesByContext(
                contextId, namespace, sortBy, index, pageItemLimit, type, containTags, filterTags, replySortBy)
                .compose(singleTransformer)
                .subscribe(
                        { canvassMessages: CanvassMessages ->
                            val newStream = canvassMessages.canvassMessages ?: ArrayList()
                            // A null message list becomes an empty list and a missing count
                            // becomes 0, so the view always receives non-null values.
                            val totalMessageCount = canvassMessages.totalMessageCount?.count ?: 0
                            // The view is read at delivery time, so a request still in flight
                            // after re-initialization delivers to the new view, or to none if it
                            // was collected.
                            viewWeakReference.get()?.handleNewStreamOfMessages(newStream, totalMessageCount)
                        }
                ) { throwable: Throwable ->
                    viewWeakReference.get()?.onLoadError(throwable)
                }
        disposables.add(disposableClientStream)
    }

    /**
     * This can be called again to rebind. It replaces the params, view and page size, and leaves
     * existing subscriptions running.
     */
    fun initializeCarouselPresenter(canvassParams: CanvassParams, view: CarouselView, pageItemLimit: Int) {
        this.canvassParams = canvassParams
        viewWeakReference = WeakReference(view)
        this.pageItemLimit = pageItemLimit
        initialized = true
    }

    /**
     * Marks an upvote for [Message].
     *
     * @param message to upvote
     */
    fun upVote(message: Message) {
        val replyId = if (message.isReply) message.replyId else ""
        val upvoteDisposable = interactor.upVote(message.contextId, message, replyId)
                .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
                .subscribe(
                        {
                            // Reads canvassParams when the result arrives, not when the request
                            // starts, so it reports the parameters current at delivery.
                            canvassParams.streamEventsListener?.onUpVote(canvassParams, message)
                        },
                        {
                            LoggingUtilsImpl.logHandledException(it)
                        }
                )
        disposables.add(upvoteDisposable)
    }
}

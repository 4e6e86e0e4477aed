/*
 * Loads a profile author's activity stream page by page from UserProfileApi into one in-memory
 * list and exposes it, with loading, first-load, self and author state, through LiveData.
 * fetchUserActivity advances an index cursor and is guarded by hasMore and isFetching, and
 * onRefresh resets that cursor and those flags before fetching again. Votes, deletions and abuse
 * reports change the local list as soon as their request is subscribed, without waiting for the
 * server. Every subscription goes into the inherited compositeDisposable. Construction subscribes
 * to author-id changes and then starts the first fetch.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.post.PostResponse
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.data.entity.vote.AbuseVote
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor
import com.yahoo.canvass.stream.store.AuthorStore
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.stream.utils.rx.Rx3Transformers
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityWrapper
import com.yahoo.canvass.userprofile.data.service.UserProfileApi
import com.yahoo.canvass.userprofile.enums.ActivityStreamType
import com.yahoo.canvass.userprofile.utils.UserActivityStreamUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.TimeUnit

internal abstract class ActivityStreamViewModel(private val userProfileApi: UserProfileApi,
                                                authorStore: AuthorStore,
                                                private val streamInteractor: StreamInteractor,
                                                private val canvassUser: CanvassUser,
                                                val type: ActivityStreamType
) : BaseViewModel() {
    /**
     * Copy of the store's author taken at construction; its id drives every fetch and the self
     * comparison in subscribeAuthorIdChanges.
     */
    private val currentAuthor:Author=authorStore.author.copy()
    private val userActivities = MutableLiveData<List<UserActivityWrapper>>()
    private val loadingData = MutableLiveData<Boolean>()
    private val hasLoadedData = MutableLiveData<Boolean>(false)
    private val itemPositionChangesData = MutableLiveData<Map<Int, Bundle>>()
    /**
     * True when the signed-in user's author id matches the profile author at construction;
     * subscribeAuthorIdChanges keeps it current afterwards.
     */
    private val selfData = MutableLiveData<Boolean>(canvassUser.authorId == authorStore.author.id)
    private val authorData = MutableLiveData<Author>(authorStore.author)

    val userActivity: LiveData<List<UserActivityWrapper>>
        get() = userActivities

    val isSelf: LiveData<Boolean>
       get() = selfData

    val author: LiveData<Author>
        get() = authorData

    val isLoading: LiveData<Boolean>
        get() = loadingData

    val hasLoaded: LiveData<Boolean>
        get() = hasLoadedData

    val itemPositionChanges: LiveData<Map<Int, Bundle>>
        get() = itemPositionChangesData

    private fun resolveNamespace() = CanvassParamsProvider.canvassParams?.namespace

    /**
     * Paging cursor sent with each request and replaced by the index of every response; onRefresh
     * resets it, and so does a response without an index.
     */
    private var index = ""

    /**
     * All pages accumulated so far; this same mutable instance is posted to userActivities each
     * time, so observers receive one reference that is changed in place.
     */
    private val userActivityList = mutableListOf<UserActivityWrapper>()

    /**
     * Becomes false once a page comes back with no activities, which stops further fetches until
     * onRefresh.
     */
    private var hasMore = true

    /**
     * Blocks a second page request while one is pending; it is set in fetchUserActivity and
     * cleared in the response handler or by onRefresh.
     */
    @Volatile
    private var isFetching = false
    /**
     * Kept so onRefresh can cancel a pending page request before starting over.
     */
    private var fetchDisposable: Disposable? = null

    init {
        subscribeAuthorIdChanges()
        fetchUserActivity()
    }

    private fun subscribeAuthorIdChanges() {
        canvassUser.authorIdChanges
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainObservable())
            .subscribe({
                // Every emitted author id is compared with the profile author's id to recompute
                // isSelf.
                selfData.postValue(it == currentAuthor.id)
            }, AuthorChangeErrorConsumer)
            .let {
                compositeDisposable.add(it)
            }
    }

    fun onRefresh() {
        index = ""
        hasMore = true
        userActivityList.clear()
        // A disposed request never reaches doOnEvent, so isFetching must be cleared by hand
        // afterwards; disposing first also stops an old page from being appended to the cleared
        // list.
        fetchDisposable?.dispose()
        isFetching = false
        fetchUserActivity()
    }

    fun onRefreshWithDelay(delayInMillis: Long = 1000) {
        // The timer's subscription is added to compositeDisposable, so clearing the ViewModel
        // cancels a refresh that has not fired yet.
        Completable.timer(delayInMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                onRefresh()
            }.let {
                compositeDisposable.add(it)
            }
    }

    fun vote(message: Message, voteAction: String) {
        // Any voteAction other than "up", "down" or "clear" yields null, so nothing is subscribed
        // and the local stats stay unchanged.
        when (voteAction) {
            "up" -> streamInteractor.upVote(message.contextId, message, message.replyId)
            "down" -> streamInteractor.downVote(message.contextId, message, message.replyId)
            "clear" -> streamInteractor.clearVote(message.contextId, message, message.replyId)
            else -> null
        }?.doOnSubscribe {
            // Local vote and reaction stats change at subscription, before the server answers;
            // VoteErrorConsumer only logs, so a failed vote is not rolled back.
            updateMessagesInternal(message)
        }?.compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())?.subscribe(VoteSuccessConsumer, VoteErrorConsumer)
            ?.let {
                compositeDisposable.add(it)
            }
    }

    /**
     * Deletes the message
     */
    fun deleteMessage(message: Message) {
        val namespace = message.namespace
        val contextId = message.contextId
        val messageId = message.messageId

        // Replies need their replyId as well to be deleted; top-level comments are deleted by
        // namespace, context and message id alone.
        val op = when (message.isReply()) {
            true ->
                streamInteractor.deleteReply(
                    namespace, contextId, messageId, message.replyId)
            false ->
                streamInteractor.deleteComment(namespace, contextId, messageId)
        }

        op
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .doOnSubscribe {
                // The message is removed locally as soon as the request starts; on failure
                // DeleteErrorConsumer only logs, so the item stays removed.
                deleteMessageInternal(message)
            }
            .subscribe(DeleteSuccessConsumer, DeleteErrorConsumer)
            .let {
                compositeDisposable.add(it)
            }
    }

    /**
     * Reports abuse
     */
    fun reportAbuse(message: Message, reason: String) {
        streamInteractor.abuseVote(message.contextId, message, message.replyId, reason)
            .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
            .doOnSubscribe {
                // A reported message disappears from the local list right away, the same way a
                // deleted one does.
                deleteMessageInternal(message)
            }
            .subscribe(AbuseVoteSuccessConsumer, AbuseVoteErrorConsumer)
            .let {
                compositeDisposable.add(it)
            }
    }

    /**
     * The utility computes a map from item position to a change bundle; it is posted only when
     * non-empty, so observers see only real changes.
     */
    fun updateMessagesInternal(message: Message) {
        val payload = UserActivityStreamUtils.calculateVoteAndReactionStatsChanges(userActivityList, message)
        if (!payload.isEmpty()) {
            itemPositionChangesData.postValue(payload)
        }
    }

    fun deleteMessageInternal(message: Message) {
        val isRemoved = UserActivityStreamUtils.deleteMessage(userActivityList, message)

        // Nothing matched, so neither a post nor a refresh happens.
        if (!isRemoved) {
            return
        }

        //trigger full refresh if current list in VM is empty
        if (userActivityList.isEmpty()) {
            // Deleting the last remaining activity empties the list, and the stream is reloaded
            // from the server after the default 1000 ms instead of staying empty.
            onRefreshWithDelay()
        } else {
            userActivities.postValue(userActivityList)
        }
    }

    /**
     * Same flow as deleteMessageInternal, except that every activity belonging to userId is
     * removed in one pass.
     */
    fun deleteUserMessagesInternal(userId: String) {
        val isRemoved = UserActivityStreamUtils.deleteUserMessages(userActivityList, userId)

        if (!isRemoved) {
            return
        }

        //trigger full refresh if current list in VM is empty
        if (userActivityList.isEmpty()) {
            onRefreshWithDelay()
        } else {
            userActivities.postValue(userActivityList)
        }
    }

    fun fetchUserActivity() {
        // A call made while a page is still pending, or after the last page, does nothing; for
        // example, scrolling twice quickly sends only one request.
        if (hasMore && !isFetching) {
            isFetching = true
            loadingData.postValue(true)
            userProfileApi.getActivityStream(currentAuthor.id, region, lang, resolveNamespace(), index, type = type.value)
                .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
                .doOnEvent { _, _ ->
                    isFetching = false
                    loadingData.postValue(false)
                    if (hasLoadedData.value == false) {
                        hasLoadedData.postValue(true)
                    }
                }
                .subscribe({ activityStream ->
                    val (stream) = activityStream
                    // The cursor returned here is the one the next call sends.
                    index = stream.index ?: ""
                    val activities = stream.userActivityList
                    // An empty page ends paging even if the response also carried an index.
                    hasMore = activities.isNotEmpty()
                    userActivityList.addAll(activities)
                    // The filter runs over the whole accumulated list after each append, not only
                    // over the new page.
                    UserActivityStreamUtils.filterInvalidReplyActivityTypes(userActivityList)
                    userActivities.postValue(userActivityList)
                }, ActivityStreamErrorConsumer).let {
                    compositeDisposable.add(it)
                    // The same disposable is held twice: compositeDisposable disposes it when the
                    // ViewModel is cleared, and fetchDisposable lets onRefresh cancel it.
                    fetchDisposable = it
                }
        }
    }

    /**
     * Stateless consumers shared by every instance: each error consumer logs the throwable as
     * handled, and each success consumer does nothing.
     */
    companion object {
        private object AuthorChangeErrorConsumer : Consumer<Throwable> {
            override fun accept(it: Throwable) {
                LoggingUtilsImpl.logHandledException(it)
            }
        }

        private object ActivityStreamErrorConsumer : Consumer<Throwable> {
            override fun accept(it: Throwable) {
                LoggingUtilsImpl.logHandledException(it)
            }
        }

        private object AbuseVoteSuccessConsumer : Consumer<AbuseVote> {
            override fun accept(it: AbuseVote) {
            }
        }

        private object AbuseVoteErrorConsumer : Consumer<Throwable> {
            override fun accept(it: Throwable) {
                LoggingUtilsImpl.logHandledException(it)
            }
        }

        private object DeleteSuccessConsumer : Consumer<PostResponse> {
            override fun accept(it: PostResponse) {

            }
        }

        private object DeleteErrorConsumer : Consumer<Throwable> {
            override fun accept(it: Throwable) {
                LoggingUtilsImpl.logHandledException(it)
            }
        }

        private object VoteSuccessConsumer : Consumer<Any> {
            override fun accept(it: Any) {}
        }

        private object VoteErrorConsumer : Consumer<Throwable> {
            override fun accept(it: Throwable) {
                LoggingUtilsImpl.logHandledException(it)
            }
        }
    }
}

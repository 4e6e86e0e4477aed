/*
 * Forwards the stream interactor calls to CanvassApi, adding region and language from the current
 * CanvassParamsProvider params, and in many calls the namespace too. Most methods return the API's
 * one-shot Single unchanged. The new-message and new-reply count methods turn a one-shot request
 * into an Observable, and can repeat it on a timer set by pollingIntervalInSeconds from the
 * injected ClientAppConfig. The injected fields are lateinit, so injection must finish before any
 * method is called. The vote methods pick the reply or comment endpoint by checking whether
 * replyId has any non-blank text.
 */
package com.yahoo.canvass.stream.domain.interactor

import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfigWrapper
import com.yahoo.canvass.stream.data.entity.count.CanvassMessagesCount
import com.yahoo.canvass.stream.data.entity.count.CanvassRepliesCount
import com.yahoo.canvass.stream.data.entity.gif.GifStream
import com.yahoo.canvass.stream.data.entity.heartbeat.Heartbeat
import com.yahoo.canvass.stream.data.entity.heartbeat.HeartbeatResponse
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.mute.BlockedUsersWrapper
import com.yahoo.canvass.stream.data.entity.post.Post
import com.yahoo.canvass.stream.data.entity.post.PostResponse
import com.yahoo.canvass.stream.data.entity.post.SmartLinkResponseWrapper
import com.yahoo.canvass.stream.data.entity.presence.CanvassPresenceWrapper
import com.yahoo.canvass.stream.data.entity.presence.MessageIds
import com.yahoo.canvass.stream.data.entity.stream.CanvassContextTagsWrapper
import com.yahoo.canvass.stream.data.entity.stream.CanvassMessageWrapper
import com.yahoo.canvass.stream.data.entity.stream.CanvassMessages
import com.yahoo.canvass.stream.data.entity.stream.CanvassReplies
import com.yahoo.canvass.stream.data.entity.stream.CanvassReplyDeeplink
import com.yahoo.canvass.stream.data.entity.user.UserResponseWrapper
import com.yahoo.canvass.stream.data.entity.vote.AbuseVote
import com.yahoo.canvass.stream.data.entity.vote.ClearVote
import com.yahoo.canvass.stream.data.entity.vote.DownVote
import com.yahoo.canvass.stream.data.entity.vote.UpVote
import com.yahoo.canvass.stream.data.service.CanvassApi
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.Constants
import com.yahoo.canvass.widget.trendingtags.data.entity.CanvassTrendingTagsWrapper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class StreamInteractorImpl @Inject constructor() : StreamInteractor {

    /**
     * Every public method delegates here. Using it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var canvassApi: CanvassApi

    /**
     * Wrapped with Schedulers.from to make the default timer scheduler for the polling overloads
     * that take no Scheduler. A new wrapper is made on each such call.
     */
    @Inject
    lateinit var providedThreadPool: Executor

    /**
     * Only pollingIntervalInSeconds is used here. It is read when a polling Observable is built,
     * so a later change affects only Observables built after it.
     */
    @Inject
    lateinit var _clientAppConfig: ClientAppConfig

    override fun getLoggedInUserDetails(): Single<UserResponseWrapper> {
        // Reads region directly from the params rather than through the region getter, which
        // returns the same value. A null params object gives null for both.
        return canvassApi.getLoggedInUserDetails(CanvassParamsProvider.getCanvassParams()?.region, lang)
    }

    /**
     * The namespace comes from the caller here, not from the params.
     */
    override fun getMessageDeeplinkResponse(namespace: String?, contextId: String?, messageId: String?): Single<CanvassMessageWrapper> {
        return canvassApi.getMessageDeeplinkResponse(namespace, contextId, messageId, CanvassParamsProvider.getCanvassParams()?.region, lang)
    }

    override fun getReplyDeeplinkResponse(namespace: String?, contextId: String?, messageId: String?, replyId: String?): Single<CanvassReplyDeeplink> {
        return canvassApi.getReplyDeeplinkResponse(namespace, contextId, messageId, replyId, CanvassParamsProvider.getCanvassParams()?.region, lang)
    }

    override fun getStreamByContext(
            contextId: String?,
            sortBy: String?,
            index: String?,
            count: Int,
            type: String?
    ): Single<CanvassMessages> {
        // The namespace comes from the params, not the caller. The trailing literal true is sent
        // for every request from this method.
        return canvassApi.getStreamByContext(
                contextId,
                namespace,
                sortBy,
                index,
                count,
                region,
                lang,
                type,
                true
        )
    }

    /**
     * Unlike getStreamByContext, this overload takes the namespace from the caller. It also
     * forwards the tag filters and the reply sort order.
     */
    override fun getStreamWithRepliesByContext(
            contextId: String?,
            namespace: String?,
            sortBy: String?,
            index: String?,
            count: Int,
            type: String?,
            containTags: String?,
            filterTags: String?,
            replySortBy: String?
    ): Single<CanvassMessages> {
        return canvassApi.getStreamWithRepliesByContext(
                contextId,
                namespace,
                sortBy,
                index,
                count,
                region,
                lang,
                type,
                true,
                containTags,
                filterTags,
                replySortBy
        )
    }

    override fun getTagsForContext(contextId: String?, count: Int): Single<CanvassContextTagsWrapper> {
        return canvassApi.getTagsForContext(contextId, namespace, count, region, lang)
    }

    /**
     * The message's namespace is not a parameter here; it always comes from the params.
     */
    override fun getRepliesForAMessage(contextId: String?, messageId: String?, sortBy: String?, index: String?, count: Int): Single<CanvassReplies> {
        return canvassApi.getRepliesForAMessage(contextId, namespace, messageId, sortBy, index, count, region, lang)
    }

    override fun getTotalMessageCount(namespace: String?, contextId: String?, containTags: String?, filterTags: String?): Single<CanvassMessagesCount> {
        // The sort is fixed to "createdAt". The caller passes namespace before contextId, but the
        // API takes contextId first, so keep the swap in mind when editing.
        return canvassApi.getTotalMessageCount(contextId, namespace, "createdAt", region, lang, containTags, filterTags)
    }

    override fun pollForNewMessageCount(
            contextId: String?,
            namespace: String?,
            sortBy: String?,
            index: String?,
            excludeCurrentUser: Boolean,
            enablePolling: Boolean,
            enableUserActivity: Boolean,
            containTags: String?,
            filterTags: String?
    ): Observable<CanvassMessagesCount> {
        // Default overload: polls on a scheduler backed by the injected thread pool.
        return pollForNewMessageCount(contextId, namespace, sortBy, index, excludeCurrentUser, enablePolling, enableUserActivity, containTags, filterTags, Schedulers.from(providedThreadPool))
    }

    override fun pollForNewMessageCount(contextId: String?, namespace: String?, sortBy: String?, index: String?, excludeCurrentUser: Boolean, enablePolling: Boolean, enableUserActivity: Boolean, containTags: String?, filterTags: String?, scheduler: Scheduler): Observable<CanvassMessagesCount> {
        // Built once per call. Every polling tick re-subscribes to this same Observable instead of
        // building a new one.
        val observable = getNewMessageCountObservable(contextId, namespace, sortBy, index, excludeCurrentUser, enableUserActivity, containTags, filterTags);
        if (enablePolling) {
            // The first tick fires after one full interval, not at once. For example, an interval
            // of 30 gives ticks at 30 s, 60 s, and so on. Because of flatMap, responses may
            // overlap or arrive out of order if a request takes longer than the interval. The
            // stream never completes on its own, so the subscriber must dispose it.
            return Observable.interval(_clientAppConfig.pollingIntervalInSeconds.toLong(), _clientAppConfig.pollingIntervalInSeconds.toLong(), TimeUnit.SECONDS, scheduler)
                    .flatMap {
                        observable
                    }
        } else {
            // Without polling, the result emits the single response and completes, or fails with
            // the request's error.
            return observable
        }
    }

    override fun pollForNewRepliesCount(contextId: String?, replyToMessageId: String?, sortBy: String?, index: String?, excludeCurrentUser: Boolean, enableUserActivity: Boolean): Observable<CanvassRepliesCount> {
        return pollForNewRepliesCount(contextId, replyToMessageId, sortBy, index, excludeCurrentUser, enableUserActivity, Schedulers.from(providedThreadPool))
    }

    override fun pollForNewRepliesCount(contextId: String?, replyToMessageId: String?, sortBy: String?, index: String?, excludeCurrentUser: Boolean, enableUserActivity: Boolean, scheduler: Scheduler): Observable<CanvassRepliesCount> {
        // Unlike message counts, reply counts always poll; there is no flag to turn polling off.
        // The first request waits one interval, as above. The namespace comes from the params.
        return Observable.interval(_clientAppConfig.pollingIntervalInSeconds.toLong(), _clientAppConfig.pollingIntervalInSeconds.toLong(), TimeUnit.SECONDS, scheduler)
                .flatMap {
                    getNewRepliesCountObservable(contextId, replyToMessageId, sortBy, index, excludeCurrentUser, enableUserActivity)
                }
    }

    override fun postMessage(contextId: String?, post: Post): Single<PostResponse> {
        return canvassApi.postMessage(contextId, namespace, post, region, lang)
    }

    override fun postReply(contextId: String?, messageId: String?, post: Post): Single<PostResponse> {
        return canvassApi.postReply(contextId, namespace, messageId, post, region, lang)
    }

    override fun upVote(contextId: String?, message: Message, replyId: String?): Single<UpVote> {
        // A null, empty or whitespace-only replyId, such as "  ", votes on the top-level comment;
        // any other value votes on that reply. The namespace comes from the message, not the
        // params.
        return if (replyId != null && replyId.isNotBlank()) {
            canvassApi.upVoteOnReply(contextId, message.namespace, message.messageId, replyId, region, lang)
        } else {
            canvassApi.upVoteOnComment(contextId, message.namespace, message.messageId, region, lang)
        }
    }

    override fun downVote(contextId: String?, message: Message, replyId: String?): Single<DownVote> {
        return if (replyId != null && replyId.isNotBlank()) {
            canvassApi.downVoteOnReply(contextId, message.namespace, message.messageId, replyId, region, lang)
        } else {
            canvassApi.downVoteOnComment(contextId, message.namespace, message.messageId, region, lang)
        }
    }

    /**
     * The reason is forwarded unchanged to either endpoint. It may be null.
     */
    override fun abuseVote(contextId: String?, message: Message, replyId: String?, reason: String?): Single<AbuseVote> {
        return if (replyId != null && replyId.isNotBlank()) {
            canvassApi.abuseVoteOnReply(contextId, message.namespace, message.messageId, replyId, reason, region, lang)
        } else {
            canvassApi.abuseVoteOnComment(contextId, message.namespace, message.messageId, reason, region, lang)
        }
    }

    override fun clearVote(contextId: String?, message: Message, replyId: String?): Single<ClearVote> {
        return if (replyId != null && replyId.isNotBlank()) {
            canvassApi.clearVoteOnReply(contextId, message.namespace, message.messageId, replyId, region, lang)
        } else {
            canvassApi.clearVoteOnComment(contextId, message.namespace, message.messageId, region, lang)
        }
    }

    /**
     * As with the count call, the namespace and contextId arguments are swapped into the API's
     * order.
     */
    override fun deleteComment(namespace: String?, contextId: String?, messageId: String?): Single<PostResponse> {
        return canvassApi.deleteComment(contextId, namespace, messageId, region, lang)
    }

    override fun deleteReply(namespace: String?, contextId: String?, messageId: String?, replyId: String?): Single<PostResponse> {
        return canvassApi.deleteReply(contextId, namespace, messageId, replyId, region, lang)
    }

    override fun getClientAppConfig(): Single<ClientAppConfigWrapper> {
        return canvassApi.getClientAppConfig(region, lang)
    }

    override fun searchGifs(searchTerm: String?, offset: String?): Single<GifStream> {
        // The page size is fixed by Constants.GIF_SELECTOR_PAGE_LIMIT. The offset selects the
        // page.
        return canvassApi.searchGifs(searchTerm, region, lang, offset, Constants.GIF_SELECTOR_PAGE_LIMIT)
    }

    /**
     * Same page size as searchGifs, but without a search term.
     */
    override fun getPopularGifs(offset: String?): Single<GifStream> {
        return canvassApi.getPopularGifs(region, lang, offset, Constants.GIF_SELECTOR_PAGE_LIMIT)
    }

    override fun getTrendingTags(query: String?): Single<CanvassTrendingTagsWrapper> {
        return canvassApi.getTrendingTags(query, region, lang)
    }

    /**
     * Namespace and contextId are passed in this method's own order, together with the message ids
     * to look up.
     */
    override fun getCanvassPresence(namespace: String?, contextId: String?, messageIds: MessageIds, containTags: String?): Single<CanvassPresenceWrapper> {
        return canvassApi.getCanvassPresence(namespace, contextId, messageIds, region, lang, containTags)
    }

    /**
     * The namespace comes from the params, while contextId comes from the caller.
     */
    override fun createHeartbeat(contextId: String?, heartbeat: Heartbeat): Single<HeartbeatResponse> {
        return canvassApi.createHeartbeat(namespace, contextId, heartbeat, region, lang)
    }

    override fun getSmartLink(url: String?): Single<SmartLinkResponseWrapper> {
        return canvassApi.getSmartLink(url, region, lang)
    }

    /**
     * Both user ids come from the caller. Nothing from the params is added except region and
     * language.
     */
    override fun blockNewUser(userId: String?, blockedUserId: String?): Single<BlockedUsersWrapper> {
        return canvassApi.blockNewUser(userId, blockedUserId, region, lang)
    }

    private fun getNewMessageCountObservable(contextId: String?, namespace: String?, sortBy: String?, index: String?, excludeCurrentUser: Boolean, enableUserActivity: Boolean, containTags: String?, filterTags: String?): Observable<CanvassMessagesCount> {
        // Converted to an Observable so it can be returned directly or used inside flatMap by the
        // polling method.
        return canvassApi.getNewMessageCount(contextId, namespace, sortBy, index, region, lang, excludeCurrentUser, enableUserActivity, containTags, filterTags).toObservable()
    }

    private fun getNewRepliesCountObservable(contextId: String?, replyToMessageId: String?, sortBy: String?, index: String?, excludeCurrentUser: Boolean, enableUserActivity: Boolean): Observable<CanvassRepliesCount> {
        // The namespace comes from the params, because the public reply-count methods do not take
        // one.
        return canvassApi.getNewRepliesCount(contextId, namespace, replyToMessageId, sortBy, index, region, lang, excludeCurrentUser, enableUserActivity).toObservable()
    }

    /**
     * Recomputed on every access, so a change to CanvassParamsProvider shows up in the next
     * request. It is null when no params are available.
     */
    val namespace: String?
        get() {
            return CanvassParamsProvider.getCanvassParams()?.namespace
        }

    /**
     * Read on every request the same way. It is null when no params are set.
     */
    val region: String?
        get() {
            return CanvassParamsProvider.getCanvassParams()?.region
        }

    /**
     * Sent with almost every API call, along with region.
     */
    val lang: String?
        get() {
            return CanvassParamsProvider.getCanvassParams()?.lang
        }

}

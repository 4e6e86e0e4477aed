/*
 * Each call returns an RxJava 3 Single, which gives one answer or one error, except the two
 * count-polling pairs, which return an Observable that can emit many counts. Boards are chosen by
 * a context id, which is usually paired with a namespace. Paging uses sortBy with an index string
 * and an Int count, and tag filters pass as containTags and filterTags strings.
 */
package com.yahoo.canvass.stream.domain.interactor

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
import com.yahoo.canvass.widget.trendingtags.data.entity.CanvassTrendingTagsWrapper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

/**
 * The message board calls of the stream screens; StreamInteractorImpl sends them to CanvassApi.
 */
interface StreamInteractor {

    fun getLoggedInUserDetails(): Single<UserResponseWrapper>

    /**
     * Fetches one message for a deep link by namespace, context and message id. The wrapped
     * Message may be null.
     */
    fun getMessageDeeplinkResponse(namespace: String?, contextId: String?, messageId: String?): Single<CanvassMessageWrapper>

    /**
     * Needs both the message id and the reply id, and answers with a list of messages rather than
     * a single one.
     */
    fun getReplyDeeplinkResponse(namespace: String?, contextId: String?, messageId: String?, replyId: String?): Single<CanvassReplyDeeplink>

    fun getStreamByContext(contextId: String?, sortBy: String?, index: String?, count: Int, type: String?): Single<CanvassMessages>

    /**
     * Takes the same paging arguments as getStreamByContext, adding namespace, both tag filters
     * and replySortBy.
     */
    fun getStreamWithRepliesByContext(contextId: String?, namespace: String?, sortBy: String?, index: String?, count: Int, type: String?, containTags: String?, filterTags: String?, replySortBy: String?): Single<CanvassMessages>

    fun getTagsForContext(contextId: String?, count: Int): Single<CanvassContextTagsWrapper>

    fun getRepliesForAMessage(contextId: String?, messageId: String?, sortBy: String?, index: String?, count: Int): Single<CanvassReplies>

    fun getTotalMessageCount(namespace: String?, contextId: String?, containTags: String?, filterTags: String?): Single<CanvassMessagesCount>

    /**
     * An Observable, unlike the other calls, so a subscriber can receive a count more than once;
     * enablePolling and enableUserActivity are passed as flags.
     */
    fun pollForNewMessageCount(contextId: String?, namespace: String?, sortBy: String?, index: String?, excludeCurrentUser: Boolean, enablePolling: Boolean, enableUserActivity: Boolean, containTags: String?, filterTags: String?): Observable<CanvassMessagesCount>

    /**
     * Same arguments as the overload above, plus the Scheduler the caller supplies.
     */
    fun pollForNewMessageCount(contextId: String?, namespace: String?, sortBy: String?, index: String?, excludeCurrentUser: Boolean, enablePolling: Boolean, enableUserActivity: Boolean, containTags: String?, filterTags: String?, scheduler: Scheduler): Observable<CanvassMessagesCount>

    /**
     * The reply counterpart of the message-count poll. It has no namespace, enablePolling or tag
     * arguments, and it too comes as a pair with and without a Scheduler.
     */
    fun pollForNewRepliesCount(contextId: String?, replyToMessageId: String?, sortBy: String?, index: String?, excludeCurrentUser: Boolean, enableUserActivity: Boolean): Observable<CanvassRepliesCount>

    fun pollForNewRepliesCount(contextId: String?, replyToMessageId: String?, sortBy: String?, index: String?, excludeCurrentUser: Boolean, enableUserActivity: Boolean, scheduler: Scheduler): Observable<CanvassRepliesCount>

    /**
     * postMessage and postReply both send a Post and answer with a PostResponse; a reply also
     * names the message it answers.
     */
    fun postMessage(contextId: String?, post: Post): Single<PostResponse>

    fun postReply(contextId: String?, messageId: String?, post: Post): Single<PostResponse>

    /**
     * Each vote call takes the whole Message together with a replyId. abuseVote alone adds a
     * reason string.
     */
    fun upVote(contextId: String?, message: Message, replyId: String?): Single<UpVote>

    fun downVote(contextId: String?, message: Message, replyId: String?): Single<DownVote>

    fun abuseVote(contextId: String?, message: Message, replyId: String?, reason: String?): Single<AbuseVote>

    fun clearVote(contextId: String?, message: Message, replyId: String?): Single<ClearVote>

    /**
     * Both deletes answer with the same PostResponse type as posting; deleteReply adds the reply
     * id.
     */
    fun deleteComment(namespace: String?, contextId: String?, messageId: String?): Single<PostResponse>

    fun deleteReply(namespace: String?, contextId: String?, messageId: String?, replyId: String?): Single<PostResponse>

    /**
     * Its answer is the wrapper type, which is read before a ClientAppConfig can be filled from
     * it.
     */
    fun getClientAppConfig(): Single<ClientAppConfigWrapper>

    /**
     * Both GIF calls page with an offset string and share the GifStream answer type.
     */
    fun searchGifs(searchTerm: String?, offset: String?): Single<GifStream>

    fun getPopularGifs(offset: String?): Single<GifStream>

    fun getTrendingTags(query: String?): Single<CanvassTrendingTagsWrapper>

    /**
     * The ids in messageIds name the messages whose presence is requested, limited by containTags.
     */
    fun getCanvassPresence(namespace: String?, contextId: String?, messageIds: MessageIds, containTags: String?): Single<CanvassPresenceWrapper>

    /**
     * Sends a typing heartbeat for one board; the answer's messageId may be null.
     */
    fun createHeartbeat(contextId: String?, heartbeat: Heartbeat): Single<HeartbeatResponse>

    fun getSmartLink(url: String?): Single<SmartLinkResponseWrapper>

    /**
     * Takes two user ids, userId and blockedUserId, and answers with a BlockedUsersWrapper.
     */
    fun blockNewUser(userId: String?, blockedUserId: String?): Single<BlockedUsersWrapper>
}

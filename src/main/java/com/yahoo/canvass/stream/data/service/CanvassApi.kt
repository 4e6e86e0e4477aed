/*
 * Declares the Retrofit endpoints of the comments service, and each returns an RxJava Single that
 * emits one decoded body or an error. Paths are relative to the Retrofit base URL. The namespace
 * and contextId path segments scope most calls, and nearly every call sends region and lang as
 * query values. Retrofit binds each argument to its URL slot by the annotation's name, not by
 * position. A null @Query value is left out of the URL, while a null @Path value makes Retrofit
 * throw instead of building the request.
 */
package com.yahoo.canvass.stream.data.service

import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfigWrapper
import com.yahoo.canvass.stream.data.entity.count.CanvassMessagesCount
import com.yahoo.canvass.stream.data.entity.count.CanvassRepliesCount
import com.yahoo.canvass.stream.data.entity.gif.GifStream
import com.yahoo.canvass.stream.data.entity.heartbeat.Heartbeat
import com.yahoo.canvass.stream.data.entity.heartbeat.HeartbeatResponse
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
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Set of named APIs that can be invoked against the backing REST API service
 */
interface CanvassApi {

    /**
     * The url argument is sent as an ordinary query value, so Retrofit percent-encodes it before
     * it is placed in the smartlink request.
     */
    @GET("smartlink")
    fun getSmartLink(
        @Query("url") url: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<SmartLinkResponseWrapper>

    /**
     * Shares its path with getTotalMessageCount but adds index, excludeCurrentUser and
     * userActivity. The two Boolean queries are primitives and are always sent, while null String
     * filters are simply dropped from the URL.
     */
    @GET("ns/{namespace}/contexts/{contextId}/messages/count")
    fun getNewMessageCount(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Query("sortBy") sortBy: String?,
        @Query("index") index: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?,
        @Query("excludeCurrentUser") excludeCurrentUser: Boolean,
        @Query("userActivity") userActivity: Boolean,
        @Query("containTags") containTags: String?,
        @Query("filterTags") filterTags: String?
    ): Single<CanvassMessagesCount>

    /**
     * The same count query, scoped to the replies of one message. The messageId path segment is
     * bound from the parameter replyToMessageId, so the Kotlin name and the path name differ.
     */
    @GET("ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies/count")
    fun getNewRepliesCount(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Path("messageId") replyToMessageId: String?,
        @Query("sortBy") sortBy: String?,
        @Query("index") index: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?,
        @Query("excludeCurrentUser") excludeCurrentUser: Boolean,
        @Query("userActivity") userActivity: Boolean
    ): Single<CanvassRepliesCount>

    /**
     * count and userActivity are primitives and always appear in the query. Null sortBy, index,
     * region, lang or type values are omitted rather than sent as empty strings.
     */
    @GET("ns/{namespace}/contexts/{contextId}/messages")
    fun getStreamByContext(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Query("sortBy") sortBy: String?,
        @Query("index") index: String?,
        @Query("count") count: Int,
        @Query("region") region: String?,
        @Query("lang") lang: String?,
        @Query("type") type: String?,
        @Query("userActivity") userActivity: Boolean
    ): Single<CanvassMessages>

    /**
     * Takes the paging and filter arguments of getStreamByContext plus containTags, filterTags and
     * replySortBy, but calls the messageswithreplies path. The result decodes into the same
     * CanvassMessages type.
     */
    @GET("ns/{namespace}/contexts/{contextId}/messageswithreplies")
    fun getStreamWithRepliesByContext(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Query("sortBy") sortBy: String?,
        @Query("index") index: String?,
        @Query("count") count: Int,
        @Query("region") region: String?,
        @Query("lang") lang: String?,
        @Query("type") type: String?,
        @Query("userActivity") userActivity: Boolean,
        @Query("containTags") containTags: String?,
        @Query("filterTags") filterTags: String?,
        @Query("replySortBy") replySortBy: String?
    ): Single<CanvassMessages>

    /**
     * Here namespace comes before contextId in the parameter list, unlike the stream calls.
     * Callers must follow each method's own argument order, since both are nullable Strings and a
     * swap would still compile.
     */
    @GET("ns/{namespace}/contexts/{contextId}/messages/{messageId}")
    fun getMessageDeeplinkResponse(
        @Path("namespace") namespace: String?,
        @Path("contextId") contextId: String?,
        @Path("messageId") messageId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<CanvassMessageWrapper>

    /**
     * The reply is addressed by both its parent messageId and its replyId, and all four path
     * arguments must be non-null for the URL to build.
     */
    @GET("ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies/{replyId}/deeplink")
    fun getReplyDeeplinkResponse(
        @Path("namespace") namespace: String?,
        @Path("contextId") contextId: String?,
        @Path("messageId") messageId: String?,
        @Path("replyId") replyId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<CanvassReplyDeeplink>

    /**
     * Pages through the replies of one message using the same sortBy, index and count queries as
     * the message stream.
     */
    @GET("ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies")
    fun getRepliesForAMessage(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Path("messageId") messageId: String?,
        @Query("sortBy") sortBy: String?,
        @Query("index") index: String?,
        @Query("count") count: Int,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<CanvassReplies>

    /**
     * Uses the same endpoint as getNewMessageCount but sends only the sort, locale and tag
     * filters, leaving out index and both Boolean flags.
     */
    @GET("ns/{namespace}/contexts/{contextId}/messages/count")
    fun getTotalMessageCount(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Query("sortBy") sortBy: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?,
        @Query("containTags") containTags: String?,
        @Query("filterTags") filterTags: String?
    ): Single<CanvassMessagesCount>

    /**
     * messageIds is a MessageIds object rather than a String, so its query value comes from
     * Retrofit's string conversion of that object.
     */
    @GET("ns/{namespace}/contexts/{contextId}/presence")
    fun getCanvassPresence(
        @Path("namespace") namespace: String?,
        @Path("contextId") contextId: String?,
        @Query("messageIds") messageIds: MessageIds,
        @Query("region") region: String?,
        @Query("lang") lang: String?,
        @Query("containTags") containTags: String?
    ): Single<CanvassPresenceWrapper>

    /**
     * offset is a nullable String and is omitted when null, while count is always sent. The result
     * type matches getPopularGifs.
     */
    @GET("gifs/search")
    fun searchGifs(@Query("keyword") keyword: String?, @Query("region") region: String?, @Query("lang") lang: String?, @Query("offset") offset: String?, @Query("count") count: Int): Single<GifStream>

    /**
     * The same paging pair as searchGifs, with no keyword.
     */
    @GET("gifs/popular")
    fun getPopularGifs(@Query("region") region: String?, @Query("lang") lang: String?, @Query("offset") offset: String?, @Query("count") count: Int): Single<GifStream>

    /**
     * Only region and lang are sent; the response is wrapped in ClientAppConfigWrapper.
     */
    @GET("config")
    fun getClientAppConfig(@Query("region") region: String?, @Query("lang") lang: String?): Single<ClientAppConfigWrapper>

    /**
     * The path is the shared constant so that AuthenticationInterceptor can recognise this call by
     * substring and answer it locally when no token is present.
     */
    @GET(LOGGED_IN_USER_DETAILS)
    fun getLoggedInUserDetails(@Query("region") region: String?, @Query("lang") lang: String?): Single<UserResponseWrapper>

    /**
     * The Post body is serialized by the converter configured on Retrofit, and the reply is
     * decoded as PostResponse.
     */
    @POST("ns/{namespace}/contexts/{contextId}/messages")
    fun postMessage(
        @Path("contextId") context: String?,
        @Path("namespace") namespace: String?,
        @Body post: Post,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<PostResponse>

    /**
     * Same body and result as postMessage, but sent under the replies path of messageId.
     */
    @POST("ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies")
    fun postReply(
        @Path("contextId") context: String?,
        @Path("namespace") namespace: String?,
        @Path("messageId") messageId: String?,
        @Body post: Post,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<PostResponse>

    /**
     * count is always sent and limits how many tags are requested for the context.
     */
    @GET("ns/{namespace}/contexts/{contextId}/tags")
    fun getTagsForContext(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Query("count") count: Int,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<CanvassContextTagsWrapper>

    /**
     * encoded = true makes Retrofit insert query as given without percent-encoding it, so callers
     * must encode it themselves. region and lang are still encoded.
     */
    @GET("trends/tags/search")
    fun getTrendingTags(
        @Query(value = "query", encoded = true) query: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<CanvassTrendingTagsWrapper>

    /**
     * Sends a Heartbeat body for the namespace and context, and decodes HeartbeatResponse.
     */
    @POST("ns/{namespace}/contexts/{contextId}/heartbeat")
    fun createHeartbeat(
        @Path("namespace") namespace: String?,
        @Path("contextId") contextId: String?,
        @Body heartbeat: Heartbeat,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<HeartbeatResponse>

    /**
     * Abuse votes use PUT with the reason as a query value; a null reason is left out of the URL.
     */
    @PUT("ns/{namespace}/contexts/{contextId}/messages/{messageId}/vote/abuse")
    fun abuseVoteOnComment(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Path("messageId") messageId: String?,
        @Query("abuseReason") reason: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<AbuseVote>

    /**
     * Same as abuseVoteOnComment, with replyId added to the path under the parent message.
     */
    @PUT("ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies/{replyId}/vote/abuse")
    fun abuseVoteOnReply(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Path("messageId") messageId: String?,
        @Path("replyId") replyId: String?,
        @Query("abuseReason") reason: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<AbuseVote>

    /**
     * Up votes use PUT with no request body; only the path and the locale queries identify the
     * vote.
     */
    @PUT("ns/{namespace}/contexts/{contextId}/messages/{messageId}/vote/up")
    fun upVoteOnComment(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Path("messageId") messageId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<UpVote>

    /**
     * The reply form of upVoteOnComment; it needs both the message and the reply ids.
     */
    @PUT("ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies/{replyId}/vote/up")
    fun upVoteOnReply(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Path("messageId") messageId: String?,
        @Path("replyId") replyId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<UpVote>

    /**
     * Down votes mirror upVoteOnComment on the vote/down path and decode DownVote.
     */
    @PUT("ns/{namespace}/contexts/{contextId}/messages/{messageId}/vote/down")
    fun downVoteOnComment(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Path("messageId") messageId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<DownVote>

    @PUT("ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies/{replyId}/vote/down")
    fun downVoteOnReply(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Path("messageId") messageId: String?,
        @Path("replyId") replyId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<DownVote>

    /**
     * Clearing a vote uses DELETE on the vote/clear path and decodes a ClearVote body.
     */
    @DELETE("ns/{namespace}/contexts/{contextId}/messages/{messageId}/vote/clear")
    fun clearVoteOnComment(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Path("messageId") messageId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<ClearVote>

    @DELETE("ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies/{replyId}/vote/clear")
    fun clearVoteOnReply(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Path("messageId") messageId: String?,
        @Path("replyId") replyId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<ClearVote>

    /**
     * Deleting a message returns PostResponse, the same type that posting returns.
     */
    @DELETE("ns/{namespace}/contexts/{contextId}/messages/{messageId}")
    fun deleteComment(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Path("messageId") messageId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<PostResponse>

    /**
     * The reply form of deleteComment, addressed by messageId and replyId.
     */
    @DELETE("ns/{namespace}/contexts/{contextId}/messages/{messageId}/replies/{replyId}")
    fun deleteReply(
        @Path("contextId") contextId: String?,
        @Path("namespace") namespace: String?,
        @Path("messageId") messageId: String?,
        @Path("replyId") replyId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<PostResponse>

    /**
     * Addressed only by user ids, with no namespace or contextId path segments. It is a POST with
     * no body.
     */
    @POST("users/{userId}/blockedusers/{blockedUserId}")
    fun blockNewUser(
        @Path("userId") userId: String?,
        @Path("blockedUserId") blockedUserId: String?,
        @Query("region") region: String?,
        @Query("lang") lang: String?
    ): Single<BlockedUsersWrapper>

    companion object {
        // The relative path of the profile call, used by getLoggedInUserDetails and matched with
        // contains() in AuthenticationInterceptor. Changing it changes both.
        const val LOGGED_IN_USER_DETAILS = "userprofile/me"
    }
}

// Stand-in for the comments service that the comments SDK under landaZo calls through its Retrofit
// services (landaZo.core.data.api.service), written from those interfaces, the request and domain
// models they send and read, and the remote data sources. A local HTTP server that holds each post's
// conversation in memory: it pages a conversation (best, newest or oldest first, with the replies of
// each comment) and a comment's replies, stores new comments and replies, edits, deletes, ranks,
// reports and mutes, counts conversations, answers the realtime poll from the typing signals and the
// comments posted since each reader's last read, signs image uploads and serves the spot's
// configuration. A user's profile and posts come from the comments they posted; follows are kept per
// session; a session's notifications are the replies to and votes on its comments in a conversation. Every session is a guest that the service names by the token it hands out in the
// Authorization header, as the SDK's guest path expects; sign-on never completes (no host server
// can vouch for a user), so nobody is registered. Ads and analytics calls answer empty. The SDK's
// NetworkModule reads the base URL from the system property `twstock.comments`.
package commentsserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID
import java.util.zip.GZIPInputStream
import org.json.JSONArray
import org.json.JSONObject

object CommentsServer {

    private class User(val id: String) {
        var displayName: String? = null
        val muted = mutableSetOf<String>()
        val following = mutableSetOf<String>()
        val readNotifications = mutableSetOf<String>()
    }

    private class Message(
        val id: String,
        val root: Message?,
        val parent: Message?,
        val author: User,
        var content: JSONArray,
        var labels: JSONObject?,
        val writtenAt: Long
    ) {
        val depth: Int = if (parent == null) 0 else parent.depth + 1
        val replies = mutableListOf<Message>()
        val ranks = mutableMapOf<String, Int>()
        val rankedAt = mutableMapOf<String, Long>()
        val reporters = mutableSetOf<String>()
        val viewers = mutableSetOf<String>()
        var edited = false
        var deleted = false
    }

    private class Conversation(val postId: String) {
        val messages = mutableListOf<Message>()
        var hostUrl: String? = null
        val typing = mutableMapOf<String, Long>()
        val seen = mutableMapOf<String, Long>()
        val lastRead = mutableMapOf<String, Long>()
    }

    private class Answer(val status: Int, val body: String)

    private const val BASE_PATH = "/api/v1/"
    private const val REPLIES_SHOWN = 2
    private const val TYPING_MILLISECONDS = 10_000L
    private const val ONLINE_MILLISECONDS = 60_000L
    private const val COMMENT_CHARACTERS_LIMIT = 1000
    private const val POSTS_PAGE_SIZE = 16

    /** The spot's configuration, the sections and keys that the SDK's Config reads. */
    private val spotConfig = JSONObject()
        .put("init", JSONObject().put("sso_enabled", true).put("policy_force_register", false)
            .put("policy_allow_guests_to_like", true))
        .put("conversation", JSONObject().put("community_guidelines_enabled", false).put("show_comment_edit_option", true))
        .put("realtime", JSONObject().put("start_timeout_milliseconds", 5000))
        .put("mobile-sdk", JSONObject().put("enabled", true).put("show_comment_counter", true)
            .put("comment_counter_characters_limit", COMMENT_CHARACTERS_LIMIT))
        .put("shared", JSONObject().put("enable_comment_labels", false).put("comment_labels", JSONObject())
            .put("votes_type", "LIKE").put("use_custom_user_profile", false))

    /**
     * Conversations, users and sessions live only as long as this process and are gone when it
     * ends, whereas the service keeps conversations and users.
     */
    private val conversations = mutableMapOf<String, Conversation>()
    private val sessions = mutableMapOf<String, User>()
    private val users = mutableMapOf<String, User>()
    private val signedImages = mutableSetOf<String>()
    private val imageSecret = UUID.randomUUID().toString()
    private var nextId = 1
    private var server: HttpServer? = null
    private var baseUrl = ""

    /** Starts the server once and returns its base URL, ending with a slash. */
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            it.createContext(BASE_PATH) { exchange -> handle(exchange) }
            it.start()
            server = it
        }
        baseUrl = "http://127.0.0.1:${running.address.port}$BASE_PATH"
        System.setProperty("twstock.comments", baseUrl)
        return baseUrl
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.removePrefix(BASE_PATH)
        val params = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }.associate {
            val (name, value) = it.split("=", limit = 2)
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
        val gzipped = exchange.requestHeaders.getFirst("Content-Encoding") == "gzip"
        val body = (if (gzipped) GZIPInputStream(exchange.requestBody) else exchange.requestBody).readBytes().toString(Charsets.UTF_8)
        val spotId = exchange.requestHeaders.getFirst("x-spot-id").orEmpty()
        // A request without a known token starts a guest session; the token goes back in the header.
        val token = exchange.requestHeaders.getFirst("Authorization")?.takeIf { it in sessions }
            ?: UUID.randomUUID().toString().also { sessions[it] = newUser() }
        val user = sessions.getValue(token)
        val answer = try {
            answer(path, params, body, spotId, token, user) ?: Answer(404, JSONObject().put("error", "not found").toString())
        } catch (e: Exception) {
            Answer(400, JSONObject().put("error", e.toString()).toString())
        }
        val bytes = answer.body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        sessions.entries.firstOrNull { it.value == user }?.let { exchange.responseHeaders.add("Authorization", it.key) }
        exchange.sendResponseHeaders(answer.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(path: String, params: Map<String, String>, body: String, spotId: String, token: String, user: User): Answer? {
        val postId = params["post_id"]
        val conversation = postId?.let { id -> conversations.getOrPut(id) { Conversation(id) } }
        conversation?.seen?.put(user.id, System.currentTimeMillis())
        fun ok(json: Any) = Answer(200, json.toString())
        fun empty() = Answer(200, "")
        fun refuse(status: Int, reason: String) = Answer(status, JSONObject().put("error", reason).toString())
        return when {
            path == "conversation/read" && conversation != null -> {
                conversation.lastRead[user.id] = System.currentTimeMillis()
                ok(read(conversation, spotId, user, params))
            }
            path == "conversation/count" -> ok(JSONObject().apply {
                params["conversation_ids"].orEmpty().split(",").filter { it.isNotEmpty() }.forEach { id ->
                    val live = conversations[id.removePrefix("${spotId}_")]?.messages.orEmpty().filter { shown(it) && !it.deleted }
                    put(id, JSONObject().put("comments", live.count { it.parent == null }).put("replies", live.count { it.parent != null }))
                }
            })
            path == "conversation/realtime" && conversation != null -> ok(realtime(conversation, user))
            path == "conversation/extract" && conversation != null -> {
                conversation.hostUrl = params["host_url"]
                empty()
            }
            path == "conversation/typing" && conversation != null -> {
                conversation.typing[user.id] = System.currentTimeMillis()
                empty()
            }
            path == "conversation/image/sign" -> {
                val publicId = params.getValue("public_id")
                signedImages += publicId
                ok(JSONObject.quote(sha1("public_id=$publicId&timestamp=${params.getValue("timestamp")}$imageSecret")))
            }
            path == "conversation/comment/create" && conversation != null -> {
                if (spotConfig.getJSONObject("init").getBoolean("policy_force_register")) return refuse(403, "registration required")
                val request = JSONObject(body)
                val content = checkedContent(request) ?: return refuse(400, "invalid content")
                val root = request.optString("parent_id").takeIf { it.isNotEmpty() && !request.isNull("parent_id") }
                    ?.let { id -> find(conversation, id) ?: return refuse(404, "no such comment") }
                val metadata = request.optJSONObject("metadata")
                val parent = metadata?.optJSONObject("reply_to")?.optString("reply_to")?.let { find(conversation, it) } ?: root
                metadata?.optString("display_name")?.takeIf { it.isNotEmpty() && !metadata.isNull("display_name") }?.let { user.displayName = it }
                val message = Message("message-${nextId++}", root?.let { it.root ?: it }, parent, user, content,
                    request.optJSONObject("additional_data")?.optJSONObject("labels"), System.currentTimeMillis())
                conversation.messages += message
                parent?.replies?.add(message)
                conversation.typing.remove(user.id)
                ok(commentJson(message, user))
            }
            path == "conversation/comment/edit" && conversation != null -> {
                val request = JSONObject(body)
                val message = find(conversation, request.getString("message_id")) ?: return refuse(404, "no such comment")
                if (message.author != user) return refuse(403, "not the author")
                message.content = checkedContent(request) ?: return refuse(400, "invalid content")
                request.optJSONObject("additional_data")?.optJSONObject("labels")?.let { message.labels = it }
                message.edited = true
                ok(commentJson(message, user))
            }
            path == "conversation/comment/delete" && conversation != null -> {
                val message = find(conversation, JSONObject(body).getString("message_id")) ?: return refuse(404, "no such comment")
                if (message.author != user) return refuse(403, "not the author")
                message.deleted = true
                message.content = JSONArray()
                empty()
            }
            path == "conversation/comment/report" && conversation != null -> {
                val message = find(conversation, JSONObject(body).getString("message_id")) ?: return refuse(404, "no such comment")
                message.reporters += user.id
                empty()
            }
            path.startsWith("conversation/comment/rank/") && conversation != null -> {
                if (!spotConfig.getJSONObject("init").getBoolean("policy_allow_guests_to_like")) return refuse(403, "registration required")
                val message = find(conversation, params.getValue("message_id")) ?: return refuse(404, "no such comment")
                when (path.substringAfterLast("/")) {
                    "rank_like" -> message.ranks[user.id] = 1
                    "rank_dislike" -> message.ranks[user.id] = -1
                    "rank_like_toggle" -> if (message.ranks[user.id] == 1) message.ranks.remove(user.id)
                    "rank_dislike_toggle" -> if (message.ranks[user.id] == -1) message.ranks.remove(user.id)
                    else -> return refuse(400, "unknown operation")
                }
                if (user.id in message.ranks) message.rankedAt[user.id] = System.currentTimeMillis()
                empty()
            }
            path == "conversation/comment/share" && conversation != null -> {
                val message = find(conversation, params.getValue("message_id")) ?: return refuse(404, "no such comment")
                ok(JSONObject.quote("${conversation.hostUrl ?: "${baseUrl}conversation/${conversation.postId}"}#comment=${message.id}"))
            }
            path == "conversation/comment/viewed" && conversation != null -> {
                find(conversation, params.getValue("message_id"))?.viewers?.add(user.id) ?: return refuse(404, "no such comment")
                empty()
            }
            path == "user/mute" -> {
                val muted = params.getValue("user_id")
                if (muted !in users) return refuse(404, "no such user")
                user.muted += muted
                empty()
            }
            path == "user/data" -> ok(userJson(user))
            path == "user/refresh" -> {
                // A fresh token replaces the one sent; the handler sends it back in the header.
                sessions.remove(token)
                sessions[UUID.randomUUID().toString()] = user
                ok(userJson(user))
            }
            path == "user/logout" -> {
                sessions.remove(token)
                empty()
            }
            path == "user/sso/start" -> ok(JSONObject().put("success", true).put("code_a", UUID.randomUUID().toString()))
            // Code B comes from the host's server, which signs code A for a signed-in user; no host
            // server vouches for anyone here, so no code B is accepted.
            path == "user/sso/complete" -> refuse(400, "code B not accepted")
            path == "profile/user" -> {
                val profiled = users[params.getValue("user_id")] ?: return refuse(404, "no such user")
                ok(profileJson(profiled, user))
            }
            path == "profile/posts" -> {
                val profiled = users[params.getValue("user_id")] ?: return refuse(404, "no such user")
                ok(posts(profiled, params["offset"]?.toIntOrNull() ?: 0))
            }
            path == "profile/follow" || path == "profile/unfollow" -> {
                val followed = params.getValue("user_id")
                if (followed !in users) return refuse(404, "no such user")
                if (path == "profile/follow") user.following += followed else user.following -= followed
                empty()
            }
            path == "notifications" && conversation != null -> ok(notifications(conversation, user))
            path == "notifications/read" && conversation != null -> {
                user.readNotifications += params.getValue("notification_id")
                ok(notifications(conversation, user))
            }
            path == "profile/single-use-token" -> ok(JSONObject.quote(UUID.randomUUID().toString()))
            path.startsWith("config/spot/") -> ok(spotConfig)
            path == "ads/config" -> ok(JSONObject())
            path == "ab-test/groups" -> ok(JSONArray())
            path == "analytics/event" || path == "analytics/error" -> empty()
            else -> null
        }
    }

    private fun newUser(): User = User("guest-${nextId++}").also { users[it.id] = it }

    private fun find(conversation: Conversation, id: String): Message? = conversation.messages.firstOrNull { it.id == id }

    /** Deleted comments stay while they have replies to hold, shown as deleted. */
    private fun shown(message: Message): Boolean = !message.deleted || message.replies.any { shown(it) }

    /** The request's content blocks, or null when there are none, the text is too long or an image was not signed. */
    private fun checkedContent(request: JSONObject): JSONArray? {
        val content = request.optJSONArray("content") ?: return null
        if (content.length() == 0) return null
        for (index in 0 until content.length()) {
            val block = content.getJSONObject(index)
            when (block.optString("type")) {
                "text" -> if (block.optString("text").length > COMMENT_CHARACTERS_LIMIT) return null
                "image" -> if (block.optString("imageId") !in signedImages) return null
                "animation" -> if (block.optString("originalUrl").isEmpty()) return null
                else -> return null
            }
        }
        return content
    }

    private fun score(message: Message): Int = message.ranks.values.sum()

    /** One page of root comments, or of one comment's replies, each with its first replies below it. */
    private fun read(conversation: Conversation, spotId: String, user: User, params: Map<String, String>): JSONObject {
        val sortBy = params["sort_by"] ?: "best"
        val parentId = params["parent_id"]
        val offset = params["offset"]?.toIntOrNull() ?: 0
        val count = params["count"]?.toIntOrNull() ?: 16
        val depth = params["depth"]?.toIntOrNull() ?: 2
        val candidates = if (parentId == null) {
            val roots = conversation.messages.filter { it.parent == null && shown(it) }
            when (sortBy) {
                "newest" -> roots.sortedByDescending { it.writtenAt }
                "oldest" -> roots.sortedBy { it.writtenAt }
                else -> roots.sortedWith(compareByDescending<Message> { score(it) }.thenByDescending { it.replies.size }.thenByDescending { it.writtenAt })
            }
        } else {
            find(conversation, parentId)?.replies.orEmpty().filter { shown(it) }
        }
        val page = candidates.drop(offset).take(count)
        val ids = JSONArray()
        val mapper = JSONObject()
        fun add(message: Message, levels: Int) {
            val comment = commentJson(message, user)
            ids.put(message.id)
            mapper.put(message.id, comment)
            if (levels <= 1) return
            val replies = message.replies.filter { shown(it) }
            val inline = replies.take(REPLIES_SHOWN)
            comment.put("repliesIds", JSONArray(inline.map { it.id })).put("offset", inline.size).put("hasNext", replies.size > inline.size)
            inline.forEach { add(it, levels - 1) }
        }
        page.forEach { add(it, depth) }
        return JSONObject()
            .put("conversationId", "${spotId}_${conversation.postId}")
            .put("commentsIds", ids)
            .put("commentsMapper", mapper)
            .put("sortBy", if (sortBy == "newest" || sortBy == "oldest") sortBy.uppercase() else "BEST")
            .put("messagesCount", conversation.messages.count { shown(it) && !it.deleted })
            .put("hasNext", candidates.size > offset + page.size)
            .put("offset", offset + page.size)
            .put("readOnly", false)
            .apply {
                conversation.hostUrl?.let {
                    put("extractData", JSONObject().put("title", "").put("description", "").put("author", "")
                        .put("thumbnail_url", "").put("url", it).put("keywords", JSONArray()))
                }
            }
    }

    /** Who else is typing, how many comments others posted since the reader's last read, who is here. */
    private fun realtime(conversation: Conversation, user: User): JSONObject {
        val now = System.currentTimeMillis()
        val lastRead = conversation.lastRead[user.id] ?: 0L
        return JSONObject()
            .put("typingCount", conversation.typing.count { (id, time) -> id != user.id && now - time < TYPING_MILLISECONDS })
            .put("newCommentsCount", conversation.messages.count { it.author != user && !it.deleted && it.writtenAt > lastRead })
            .put("onlineViewingUsers", conversation.seen.count { (_, time) -> now - time < ONLINE_MILLISECONDS })
    }

    private fun commentType(content: JSONArray): String? {
        val types = (0 until content.length()).map { content.getJSONObject(it).optString("type") }.toSet()
        val media = when {
            "image" in types -> "IMAGE"
            "animation" in types -> "ANIMATION"
            else -> null
        }
        return when {
            types.isEmpty() -> null
            media == null -> "TEXT"
            "text" in types -> "TEXT_AND_$media"
            else -> media
        }
    }

    private fun countInner(message: Message): Int = message.replies.filter { shown(it) }.sumOf { 1 + countInner(it) }

    /** A comment as the reader sees it: their own rank, report and mute. */
    private fun commentJson(message: Message, reader: User): JSONObject {
        val replies = message.replies.filter { shown(it) }
        return JSONObject()
            .put("id", message.id)
            .apply {
                message.parent?.let { put("parentId", it.id).put("parentUserName", it.author.displayName ?: it.author.id) }
                message.root?.let { put("rootComment", it.id) }
                message.labels?.let { put("labels", it) }
                commentType(message.content)?.let { put("commentType", it) }
                if (message.deleted) put("status", "deleted")
            }
            .put("userId", message.author.id)
            .put("commentUser", userJson(message.author, remote = false))
            .put("content", message.content)
            .put("writtenAt", message.writtenAt / 1000)
            .put("depth", message.depth)
            .put("rank", JSONObject().put("ranksUp", message.ranks.values.count { it > 0 })
                .put("ranksDown", message.ranks.values.count { it < 0 }).put("rankedByCurrentUser", message.ranks[reader.id] ?: 0))
            .put("repliesIds", JSONArray())
            .put("commentRepliesSize", replies.size)
            .put("totalInnerRepliesCount", countInner(message))
            .put("offset", 0)
            .put("hasNext", replies.isNotEmpty())
            .put("edited", message.edited)
            .put("deleted", message.deleted)
            .put("isReported", reader.id in message.reporters)
            .put("isMuted", message.author.id in reader.muted)
            .put("isAutoRejected", false)
    }

    /** A user under the names of the service's user answer (UserRemote), or of a comment's user (User). */
    private fun userJson(user: User, remote: Boolean = true): JSONObject = JSONObject()
        .put("id", user.id)
        .put(if (remote) "display_name" else "displayName", user.displayName ?: user.id)
        .put("registered", false)

    /** The user's comments that stand, across all conversations. */
    private fun postsOf(user: User): List<Pair<Conversation, Message>> =
        conversations.values.flatMap { conversation -> conversation.messages.filter { it.author == user && !it.deleted }.map { conversation to it } }

    /** A profile under the names of ProfileRemote, built from the comments the user posted; following is the reader's. */
    private fun profileJson(user: User, reader: User): JSONObject {
        val posts = postsOf(user)
        val now = System.currentTimeMillis()
        return JSONObject()
            .put("id", user.id)
            .put("display_name", user.displayName ?: user.id)
            .put("online", conversations.values.any { now - (it.seen[user.id] ?: 0L) < ONLINE_MILLISECONDS })
            .put("posts_count", posts.size)
            .put("likes_count", posts.sumOf { (_, message) -> message.ranks.values.count { it > 0 } })
            .put("following", user.id in reader.following)
            .put("private", false)
    }

    /** One page of the user's comments, newest first, each with the conversation it belongs to (PostsRemote). */
    private fun posts(user: User, offset: Int): JSONObject {
        val posts = postsOf(user).sortedByDescending { (_, message) -> message.writtenAt }
        val page = posts.drop(offset).take(POSTS_PAGE_SIZE)
        return JSONObject()
            .put("posts", JSONArray(page.map { (conversation, message) ->
                JSONObject()
                    .put("written_at", message.writtenAt / 1000)
                    .put("text", (0 until message.content.length()).map { message.content.getJSONObject(it) }
                        .filter { it.optString("type") == "text" }.joinToString("\n") { it.optString("text") })
                    .put("article_title", conversation.hostUrl ?: conversation.postId)
                    .apply { message.parent?.let { put("reply_to_user_name", it.author.displayName ?: it.author.id) } }
            }))
            .put("offset", offset + page.size)
            .put("has_next", posts.size > offset + page.size)
    }

    /** Replies by others to the reader's comments in the conversation and others' votes on them, newest first (NotificationsRemote). */
    private fun notifications(conversation: Conversation, reader: User): JSONObject {
        val notifications = conversation.messages.filter { it.author == reader && !it.deleted }.flatMap { message ->
            message.replies.filter { it.author != reader && !it.deleted }.map { reply ->
                Triple("reply-${reply.id}", "${reply.author.displayName ?: reply.author.id} replied to your comment", reply.writtenAt)
            } + message.ranks.filterKeys { it != reader.id }.map { (voterId, rank) ->
                val voter = users[voterId]
                Triple("vote-${message.id}-$voterId",
                    "${voter?.displayName ?: voterId} ${if (rank > 0) "liked" else "disliked"} your comment",
                    message.rankedAt[voterId] ?: message.writtenAt)
            }
        }.sortedByDescending { it.third }
        return JSONObject()
            .put("notifications", JSONArray(notifications.map { (id, text, time) ->
                JSONObject().put("id", id).put("text", text).put("time", time / 1000).put("read", id in reader.readNotifications)
            }))
            .put("unread_count", notifications.count { it.first !in reader.readNotifications })
    }

    private fun sha1(text: String): String =
        MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}

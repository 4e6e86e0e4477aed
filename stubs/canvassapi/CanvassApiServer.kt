// Stand-in for the message board service that the message board SDK calls through
// com.yahoo.canvass.stream.data.service.CanvassApi, written from that interface and the entities it
// reads. A local HTTP server that holds each board's messages, replies and votes and answers the
// calls for reading a board (newest or most popular first, alone or with its messages' replies), its replies and counts, posting a
// message or a reply, voting up, down or abuse on them or clearing the vote, deleting them, and the
// user profile's calls (the signed-in user, a user's activity and its counts, follows and follow lists). The caller is
// the user that its Y cookie names; without one it is signed out. The SDK reads its base URL from the system property `twstock.canvass`.
package canvassapi

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.zip.GZIPInputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each request goes through handle, which decodes the path after the base path, the query into a
 * map, the body (gunzipped when marked gzip) and the caller from the Y cookie, then passes them to
 * answer, whose path checks pick the handler. A null answer becomes 404, a thrown exception 400,
 * and a userprofile call without a caller 401. Boards are keyed by namespace and context id,
 * replies live inside their parent, and one counter numbers messages and replies alike. Handling
 * is synchronized on the object; stop keeps every board and follow, but a later start takes a new
 * port.
 */
object CanvassApiServer {

    private class Message(
        val namespace: String,
        val contextId: String,
        val messageId: String,
        val replyTo: String?,
        val authorId: String?,
        val text: String,
        val createdAt: Long
    ) {
        val replies = mutableListOf<Message>()
        var upVoteCount = 0
        var downVoteCount = 0
        var abuseVoteCount = 0
        var vote: String? = null
    }

    private const val BASE_PATH = "/api/canvass/v1/"
    private val boards = mutableMapOf<String, MutableList<Message>>()
    /** Each user's followees. */
    private val follows = mutableMapOf<String, MutableSet<String>>()
    private var nextId = 1
    private var server: HttpServer? = null

    /** Starts the server once and returns its base URL, ending with a slash. */
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            it.createContext(BASE_PATH) { exchange -> handle(exchange) }
            it.start()
            server = it
        }
        val url = "http://127.0.0.1:${running.address.port}$BASE_PATH"
        System.setProperty("twstock.canvass", url)
        return url
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.removePrefix(BASE_PATH).split("/").map { URLDecoder.decode(it, "UTF-8") }
        val params = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }.associate {
            val (name, value) = it.split("=", limit = 2)
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
        val gzipped = exchange.requestHeaders.getFirst("Content-Encoding") == "gzip"
        val body = (if (gzipped) GZIPInputStream(exchange.requestBody) else exchange.requestBody).readBytes().toString(Charsets.UTF_8)
        val caller = exchange.requestHeaders.getFirst("Cookie").orEmpty().split(";").map { it.trim() }
            .firstOrNull { it.startsWith("Y=") }?.removePrefix("Y=")?.takeIf { it.isNotEmpty() }
        val (status, answer) = try {
            if (path[0] == "userprofile" && caller == null) 401 to JSONObject().put("error", "signed out")
            else answer(exchange.requestMethod, path, params, body, caller)?.let { 200 to it } ?: (404 to JSONObject().put("error", "not found"))
        } catch (e: Exception) {
            400 to JSONObject().put("error", e.toString())
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(method: String, path: List<String>, params: Map<String, String>, body: String, caller: String?): JSONObject? {
        if (path == listOf("userprofile", "me")) return JSONObject().put("userprofile", authorJson(caller!!))
        if (path.size == 3 && path[0] == "userprofile" && path[1] == "followees") {
            val followees = follows.getOrPut(caller!!) { mutableSetOf() }
            if (method == "DELETE") followees -= path[2] else followees += path[2]
            return JSONObject()
        }
        // users/{userId}/followers or users/{userId}/followees
        if (path.size == 3 && path[0] == "users" && path[2] in listOf("followers", "followees")) return followUsers(path[1], path[2], params, caller)
        // users/{userId}/activity[/meta]?namespace=
        if (path.size >= 3 && path[0] == "users" && path[2] == "activity") return userActivity(params["namespace"].orEmpty(), path[1], path.getOrNull(3), params, caller)
        // ns/{namespace}/contexts/{contextId}/messages[/{messageId}[/replies[/count]]|/count], or messageswithreplies
        if (path.size < 5 || path[0] != "ns" || path[2] != "contexts" || path[4] !in listOf("messages", "messageswithreplies")) return null
        val namespace = path[1]
        val contextId = path[3]
        val board = boards.getOrPut("$namespace/$contextId") { mutableListOf() }
        val rest = path.drop(5)
        return when {
            rest.isEmpty() && method == "POST" -> {
                val message = newMessage(namespace, contextId, null, body, caller)
                board += message
                JSONObject().put("canvassMessage", messageJson(message))
            }
            rest.isEmpty() && path[4] == "messageswithreplies" -> page(sorted(board, params["sortBy"]), params, "messages").apply {
                val list = getJSONArray("messages")
                for (index in 0 until list.length()) {
                    val replies = board.first { it.messageId == list.getJSONObject(index).getString("messageId") }.replies
                    list.getJSONObject(index).put("replies", JSONArray(sorted(replies, params["replySortBy"]).map(::messageJson)))
                }
            }
            rest.isEmpty() -> page(sorted(board, params["sortBy"]), params, "messages")
            rest == listOf("count") -> JSONObject().put("canvassMessages", JSONObject().put("count", board.size))
            rest.size >= 3 && rest[rest.size - 2] == "vote" -> {
                val parent = board.firstOrNull { it.messageId == rest[0] } ?: return null
                val target = if (rest.size == 5 && rest[1] == "replies") parent.replies.firstOrNull { it.messageId == rest[2] } else parent
                target?.let { vote(it, rest.last(), params["abuseReason"]) }
            }
            rest.size >= 2 && rest[1] == "replies" -> {
                val parent = board.firstOrNull { it.messageId == rest[0] } ?: return null
                when {
                    rest.size == 2 && method == "POST" -> {
                        val reply = newMessage(namespace, contextId, parent.messageId, body, caller)
                        parent.replies += reply
                        JSONObject().put("canvassReply", messageJson(reply))
                    }
                    rest.size == 3 && method == "DELETE" -> parent.replies.firstOrNull { it.messageId == rest[2] }?.let {
                        parent.replies -= it
                        JSONObject().put("canvassReply", messageJson(it))
                    }
                    rest.size == 2 -> page(sorted(parent.replies, params["sortBy"]), params, "messages")
                    rest.size == 3 && rest[2] == "count" ->
                        JSONObject().put("canvassReplies", JSONObject().put("count", parent.replies.size))
                    else -> null
                }
            }
            rest.size == 1 && method == "DELETE" -> board.firstOrNull { it.messageId == rest[0] }?.let {
                board -= it
                JSONObject().put("canvassMessage", messageJson(it))
            }
            rest.size == 1 -> board.firstOrNull { it.messageId == rest[0] }?.let {
                JSONObject().put("message", messageJson(it))
            }
            else -> null
        }
    }

    /** The signed-in user's vote: up or down replaces the earlier one, clear takes it back. */
    private fun vote(message: Message, voteType: String, abuseReason: String?): JSONObject {
        if (voteType == "abuse") {
            message.abuseVoteCount++
        } else {
            when (message.vote) {
                "up" -> message.upVoteCount--
                "down" -> message.downVoteCount--
            }
            message.vote = voteType.takeIf { it == "up" || it == "down" }
            when (message.vote) {
                "up" -> message.upVoteCount++
                "down" -> message.downVoteCount++
            }
        }
        val vote = JSONObject().put("contextId", message.contextId).put("messageId", message.replyTo ?: message.messageId)
            .put("voteType", voteType).put("isAbuse", voteType == "abuse")
        if (message.replyTo != null) vote.put("replyID", message.messageId)
        if (abuseReason != null) vote.put("abuseReason", abuseReason)
        return JSONObject().put("${voteType}Vote", vote)
    }

    private fun newMessage(namespace: String, contextId: String, replyTo: String?, body: String, caller: String?): Message {
        val post = JSONObject(body)
        return Message(namespace, contextId, "message-${nextId++}", replyTo, caller, post.optString("userText"), System.currentTimeMillis())
    }

    private fun authorJson(userId: String): JSONObject = JSONObject().put("id", userId).put("nickname", userId)

    /**
     * A user's activity in a namespace: its counts (meta), or its messages and replies, newest
     * first ("user"), or those of the users it follows ("following").
     */
    private fun userActivity(namespace: String, userId: String, part: String?, params: Map<String, String>, caller: String?): JSONObject {
        val all = boards.filterKeys { it.startsWith("$namespace/") }.values.flatten().flatMap { listOf(it) + it.replies }
        if (part == "meta") {
            val own = all.filter { it.authorId == userId }
            return JSONObject().put("userActivity", JSONObject()
                .put("followeeCount", follows[userId].orEmpty().size)
                .put("followerCount", follows.values.count { userId in it })
                .put("upVoteReceived", own.sumOf { it.upVoteCount })
                .put("totalCommentCount", own.size)
                .put("isFollowing", caller != null && userId in follows[caller].orEmpty()))
        }
        val authors = if (params["type"] == "following") follows[userId].orEmpty() else setOf(userId)
        val start = params["index"]?.toIntOrNull() ?: 0
        val activities = all.filter { it.authorId in authors }.sortedByDescending { it.createdAt }
        val list = JSONArray()
        activities.drop(start).take(20).forEach { message ->
            val parent = all.firstOrNull { message.replyTo != null && it.replyTo == null && it.messageId == message.replyTo }
            val activity = JSONObject().put("createTs", message.createdAt / 1000).put("type", if (parent == null) "COMMENT" else "REPLY")
                .put("message", messageJson(message)).put("userDetails", authorJson(message.authorId!!))
            val entity = parent?.let {
                JSONObject().put("createTs", it.createdAt / 1000).put("type", "COMMENT").put("message", messageJson(it))
                    .apply { it.authorId?.let { id -> put("userDetails", authorJson(id)) } }
            } ?: activity
            list.put(JSONObject().put("userActivity", activity).put("activityEntity", entity))
        }
        val next = start + list.length()
        return JSONObject().put("userActivityStream", JSONObject()
            .put("index", if (next < activities.size) next.toString() else JSONObject.NULL)
            .put("totalActivity", activities.size).put("userActivityList", list))
    }

    /** A page of [userId]'s followers or followees from the index the client gives, each marked whether the caller follows them. */
    private fun followUsers(userId: String, list: String, params: Map<String, String>, caller: String?): JSONObject {
        val ids = if (list == "followers") follows.filterValues { userId in it }.keys.sorted() else follows[userId].orEmpty().sorted()
        val start = params["index"]?.toIntOrNull() ?: 0
        val users = JSONArray(ids.drop(start).take(20).map {
            JSONObject().put("guid", it).put("nickname", it).put("isFollowing", caller != null && it in follows[caller].orEmpty())
        })
        return JSONObject().put("meta", JSONObject().put("index", (start + users.length()).toString()).put("count", ids.size).put("users", users))
    }

    private fun sorted(messages: List<Message>, sortBy: String?): List<Message> =
        if (sortBy == "popular") messages.sortedByDescending { it.upVoteCount - it.downVoteCount + it.replies.size }
        else messages.sortedByDescending { it.createdAt }

    /** One page from the index the client gives (the position in the sorted list), count messages long. */
    private fun page(messages: List<Message>, params: Map<String, String>, key: String): JSONObject {
        val start = params["index"]?.toIntOrNull() ?: 0
        val count = params["count"]?.toIntOrNull() ?: messages.size
        val list = JSONArray()
        messages.drop(start).take(count).forEachIndexed { offset, message ->
            list.put(messageJson(message).put("index", (start + offset + 1).toString()))
        }
        return JSONObject().put(key, list).put("total", JSONObject().put("count", messages.size))
    }

    private fun messageJson(message: Message): JSONObject = JSONObject()
        .put("namespace", message.namespace)
        .put("contextId", message.contextId)
        .put("messageId", if (message.replyTo == null) message.messageId else message.replyTo)
        .apply { if (message.replyTo != null) put("replyId", message.messageId).put("replyTo", message.replyTo) }
        .put("details", JSONObject().put("content", message.text))
        .put("meta", JSONObject().put("createdAt", message.createdAt / 1000).put("updatedAt", message.createdAt / 1000)
            .put("type", "text").put("visibility", "public").apply { message.authorId?.let { put("author", authorJson(it)) } })
        .apply { if (message.vote != null) put("vote", message.vote) }
        .put("reactionStats", JSONObject().put("upVoteCount", message.upVoteCount).put("downVoteCount", message.downVoteCount)
            .put("abuseVoteCount", message.abuseVoteCount).put("replyCount", message.replies.size))
}

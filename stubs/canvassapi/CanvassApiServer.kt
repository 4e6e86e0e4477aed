// Stand-in for the message board service that the message board SDK calls through
// com.yahoo.canvass.stream.data.service.CanvassApi, written from that interface and the entities it
// reads. A local HTTP server that holds each board's messages, replies and votes and answers the
// calls for reading a board (newest or most popular first), its replies and counts, posting a
// message or a reply, and voting up, down or abuse on them or clearing the vote. The SDK reads its base URL from the system property `twstock.canvass`.
package canvassapi

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.zip.GZIPInputStream
import org.json.JSONArray
import org.json.JSONObject

object CanvassApiServer {

    private class Message(
        val namespace: String,
        val contextId: String,
        val messageId: String,
        val replyTo: String?,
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
        val (status, answer) = try {
            answer(exchange.requestMethod, path, params, body)?.let { 200 to it } ?: (404 to JSONObject().put("error", "not found"))
        } catch (e: Exception) {
            400 to JSONObject().put("error", e.toString())
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(method: String, path: List<String>, params: Map<String, String>, body: String): JSONObject? {
        // ns/{namespace}/contexts/{contextId}/messages[/{messageId}[/replies[/count]]|/count]
        if (path.size < 5 || path[0] != "ns" || path[2] != "contexts" || path[4] != "messages") return null
        val namespace = path[1]
        val contextId = path[3]
        val board = boards.getOrPut("$namespace/$contextId") { mutableListOf() }
        val rest = path.drop(5)
        return when {
            rest.isEmpty() && method == "POST" -> {
                val message = newMessage(namespace, contextId, null, body)
                board += message
                JSONObject().put("canvassMessage", messageJson(message))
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
                        val reply = newMessage(namespace, contextId, parent.messageId, body)
                        parent.replies += reply
                        JSONObject().put("canvassReply", messageJson(reply))
                    }
                    rest.size == 2 -> page(sorted(parent.replies, params["sortBy"]), params, "messages")
                    rest.size == 3 && rest[2] == "count" ->
                        JSONObject().put("canvassReplies", JSONObject().put("count", parent.replies.size))
                    else -> null
                }
            }
            rest.size == 1 -> board.firstOrNull { it.messageId == rest[0] }?.let {
                JSONObject().put("canvassMessage", messageJson(it))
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

    private fun newMessage(namespace: String, contextId: String, replyTo: String?, body: String): Message {
        val post = JSONObject(body)
        return Message(namespace, contextId, "message-${nextId++}", replyTo, post.optString("userText"), System.currentTimeMillis())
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
            .put("type", "text").put("visibility", "public"))
        .apply { if (message.vote != null) put("vote", message.vote) }
        .put("reactionStats", JSONObject().put("upVoteCount", message.upVoteCount).put("downVoteCount", message.downVoteCount)
            .put("abuseVoteCount", message.abuseVoteCount).put("replyCount", message.replies.size))
}

// Stand-in for the podcast gateway that the podcast SDK (com.valsatec.android.podcast) queries,
// written from the SDK's callers (PodcastAPIClient, FollowApiClient). A local HTTP server that holds
// podcasts, episodes and followed items and answers the saved queries
// /api/v1/gql/saved_query?id=... from them: discovery, podcasts, episode, podcastSearch, myfollow-crumb,
// following-count, following-confirmation, my-following, recommend-followed-items and
// create/update/delete-followed-item. The app reads its base URL from the system property
// `twstock.podcast`. Follows are kept per user, the one that the Y cookie the app sends names. Each episode's audio is a short quiet WAV file that it writes on this machine.
package podcastgateway

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

object PodcastGatewayServer {

    class Episode(
        val id: String,
        val podcastId: String,
        val title: String,
        val durationSeconds: Long,
        val audioUrl: String,
        val publishDate: String
    )

    class Podcast(val id: String, val title: String, val artistName: String, val description: String) {
        val episodes = mutableListOf<Episode>()
    }

    private class FollowedItem(val id: String, val type: String, var notificationFrequency: String)

    private val podcasts = linkedMapOf<String, Podcast>()
    /** Each user's followed items, by the user that the request's Y cookie names ("" without one). */
    private val followedItems = mutableMapOf<String, LinkedHashMap<String, FollowedItem>>()
    private val followerCounts = mutableMapOf<String, Int>()
    private val crumbs = mutableSetOf<String>()
    private var server: HttpServer? = null

    /** Starts the server once, with a small catalogue, and returns its base URL (no trailing slash). */
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            it.createContext("/api/v1/gql/saved_query") { exchange -> handle(exchange) }
            it.start()
            server = it
            if (podcasts.isEmpty()) addCatalogue()
        }
        val url = "http://127.0.0.1:${running.address.port}"
        System.setProperty("twstock.podcast", url)
        return url
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    @Synchronized
    fun addPodcast(podcast: Podcast) {
        podcasts[podcast.id] = podcast
    }

    private fun follows(user: String) = followedItems.getOrPut(user) { linkedMapOf() }

    @Synchronized
    fun isFollowed(itemId: String, user: String = ""): Boolean = follows(user).containsKey(itemId)

    private fun addCatalogue() {
        val market = Podcast("market-daily", "Market Daily", "Stock Desk", "The day on the exchange.")
        val investing = Podcast("long-term", "Long-Term Investing", "Fund Notes", "Holding for years.")
        for (number in 1..3) {
            market.episodes += Episode("market-daily-$number", market.id, "Market Daily $number", 600L * number,
                audioFile("market-daily-$number"), "2026-12-0${number}T08:00:00Z")
            investing.episodes += Episode("long-term-$number", investing.id, "Long-Term $number", 900L * number,
                audioFile("long-term-$number"), "2026-11-0${number}T08:00:00Z")
        }
        addPodcast(market)
        addPodcast(investing)
    }

    /**
     * An episode's audio: a few seconds of quiet 8 kHz mono WAV written to a temporary file, whose
     * file URI the episode hands out (the SDK would turn an http address into https, which no local
     * server here answers).
     */
    private fun audioFile(episodeId: String): String {
        val seconds = 3
        val samples = 8000 * seconds
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + samples).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(samples)
        val file = File.createTempFile(episodeId, ".wav").apply { deleteOnExit() }
        file.writeBytes(header.array() + ByteArray(samples) { 128.toByte() })
        return file.toURI().toString()
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }.associate {
            val (name, value) = it.split("=", limit = 2)
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val params = query(exchange)
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val user = exchange.requestHeaders.getFirst("Cookie").orEmpty().split(";").map { it.trim() }
            .firstOrNull { it.startsWith("Y=") }?.removePrefix("Y=").orEmpty()
        val (status, answer) = try {
            answer(params, body, follows(user))
        } catch (e: Exception) {
            400 to error(400, e.toString())
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun error(status: Int, message: String) = JSONObject().put(
        "errors", JSONArray().put(JSONObject().put("message", message).put("extensions", JSONObject().put("status", status)))
    )

    private fun data(result: Any) = JSONObject().put("data", result)

    private fun answer(params: Map<String, String>, body: String, followedItems: MutableMap<String, FollowedItem>): Pair<Int, JSONObject> {
        val offset = params["offset"]?.toIntOrNull() ?: 0
        return when (params["id"]) {
            "podcastDiscover" -> 200 to data(JSONObject().put("result", JSONObject().put("modules", discoveryModules())))
            "podcasts" -> {
                val podcast = podcasts[params["podcastId"]] ?: return 404 to error(404, "no podcast")
                val json = podcastJson(podcast)
                if (params["includedFields"]?.contains("episodes") == true) {
                    val limit = params["limit"]?.toIntOrNull() ?: podcast.episodes.size
                    json.put("episodesResult", episodesResult(podcast.episodes, offset, limit))
                }
                200 to data(JSONObject().put("podcast", json))
            }
            "episode" -> {
                val episode = podcasts[params["podcastId"]]?.episodes?.firstOrNull { it.id == params["episodeId"] }
                    ?: return 404 to error(404, "no episode")
                200 to data(JSONObject().put("result", episodeJson(episode)))
            }
            "podcastSearch" -> {
                val keyword = params["q"].orEmpty()
                val found = podcasts.values.filter {
                    it.title.contains(keyword, ignoreCase = true) || it.artistName.contains(keyword, ignoreCase = true)
                }
                val results = JSONArray()
                found.drop(offset).take(PAGE_SIZE).forEach { results.put(JSONObject().put("data", podcastJson(it))) }
                200 to data(JSONObject().put("result", JSONObject().put("results", results).put("pagination", pagination(found.size, offset, PAGE_SIZE))))
            }
            "myfollow-crumb" -> 200 to data(JSONObject().put("crumb", UUID.randomUUID().toString().also { crumbs += it }))
            "following-count" -> {
                val itemId = params.getValue("itemId")
                200 to data(JSONObject().put("followingCount", JSONObject().put("id", itemId).put("count", followerCounts[itemId] ?: 0)))
            }
            "following-confirmation" -> {
                val items = JSONArray()
                JSONArray(params.getValue("itemIds")).let { ids ->
                    for (index in 0 until ids.length()) {
                        val itemId = ids.getString(index)
                        val followed = followedItems[itemId]
                        items.put(JSONObject().put("id", itemId).put("isFollowed", followed != null)
                            .put("notificationFrequency", followed?.notificationFrequency ?: "UNKNOWN"))
                    }
                }
                200 to data(JSONObject().put("followingConfirmation", JSONObject().put("followedItems", items)))
            }
            "my-following" -> {
                val types = params["types"]?.split(",")
                val count = params["count"]?.toIntOrNull() ?: PAGE_SIZE
                val matching = followedItems.values.reversed().filter { types == null || it.type in types }
                val items = JSONArray()
                matching.drop(offset).take(count).forEach { items.put(myFollowedItemJson(it)) }
                200 to data(JSONObject().put("myFollowing", JSONObject().put("items", items)
                    .put("nextOffset", offset + items.length()).put("total", matching.size)))
            }
            "recommend-followed-items" -> {
                val items = JSONArray()
                podcasts.values.filter { !followedItems.containsKey(it.id) }.forEach {
                    items.put(JSONObject().put("id", it.id).put("type", "podcast").put("displayName", it.title)
                        .put("followingCount", followerCounts[it.id] ?: 0))
                }
                200 to data(JSONObject().put("recommendProviders", JSONObject().put("items", items))
                    .put("recommendTvChannels", JSONObject().put("items", JSONArray()))
                    .put("recommendTerms", JSONObject().put("items", JSONArray())))
            }
            "create-followed-item", "update-followed-item", "delete-followed-item" -> {
                if (!crumbs.remove(params["crumb"])) return 403 to error(403, "bad crumb")
                when (params["id"]) {
                    "create-followed-item" -> {
                        val input = JSONObject(body)
                        val itemId = input.getString("id")
                        if (followedItems.containsKey(itemId)) return 409 to error(409, "already followed")
                        followedItems[itemId] = FollowedItem(itemId, input.getString("type"),
                            input.optString("notificationFrequency", "UNKNOWN"))
                        followerCounts[itemId] = (followerCounts[itemId] ?: 0) + 1
                        200 to data(JSONObject().put("result", JSONObject().put("id", itemId)))
                    }
                    "update-followed-item" -> {
                        val input = JSONObject(body)
                        val item = followedItems[input.getString("id")] ?: return 404 to error(404, "not followed")
                        item.notificationFrequency = input.getString("notificationFrequency")
                        200 to data(JSONObject().put("result", JSONObject().put("id", item.id)))
                    }
                    else -> {
                        val itemId = params.getValue("itemId")
                        followedItems.remove(itemId) ?: return 404 to error(404, "not followed")
                        followerCounts[itemId] = (followerCounts[itemId] ?: 1) - 1
                        200 to data(JSONObject().put("result", JSONObject().put("id", itemId)))
                    }
                }
            }
            else -> 404 to error(404, "unknown query ${params["id"]}")
        }
    }

    private fun discoveryModules(): JSONArray {
        val channel = JSONArray()
        podcasts.values.forEach { channel.put(JSONObject().put("data", podcastJson(it))) }
        val latest = podcasts.values.flatMap { it.episodes }.sortedByDescending { it.publishDate }
        return JSONArray()
            .put(JSONObject().put("type", "Channel").put("title", "Podcasts").put("id", "channel-all")
                .put("podcastsResult", JSONObject().put("podcasts", channel)))
            .put(JSONObject().put("type", "Playlist").put("title", "Latest episodes").put("id", "playlist-latest")
                .put("episodesResult", episodesResult(latest, 0, PAGE_SIZE)))
    }

    private fun podcastJson(podcast: Podcast) = JSONObject()
        .put("id", podcast.id).put("title", podcast.title).put("artistName", podcast.artistName)
        .put("cover", "http://127.0.0.1/cover/${podcast.id}.png").put("description", podcast.description)
        .put("explicit", false).put("feedUrl", "http://127.0.0.1/feed/${podcast.id}")
        .put("url", "http://127.0.0.1/podcast/${podcast.id}")

    private fun episodeJson(episode: Episode): JSONObject {
        val podcast = podcasts.getValue(episode.podcastId)
        return JSONObject()
            .put("id", episode.id).put("title", episode.title).put("artistName", podcast.artistName)
            .put("audioType", "audio/mpeg").put("audioUrl", episode.audioUrl).put("duration", episode.durationSeconds)
            .put("explicit", false).put("url", "http://127.0.0.1/podcast/${podcast.id}/${episode.id}")
            .put("description", episode.title).put("publishDate", episode.publishDate).put("podcastId", podcast.id)
            .put("podcast", JSONObject().put("title", podcast.title).put("cover", "http://127.0.0.1/cover/${podcast.id}.png"))
    }

    private fun episodesResult(episodes: List<Episode>, offset: Int, limit: Int): JSONObject {
        val page = JSONArray()
        episodes.drop(offset).take(limit).forEach { page.put(episodeJson(it)) }
        return JSONObject().put("episodes", page).put("pagination", pagination(episodes.size, offset, limit))
    }

    private fun pagination(total: Int, offset: Int, limit: Int): JSONObject {
        val json = JSONObject().put("resultsTotal", total)
        if (offset + limit < total) json.put("nextOffset", (offset + limit).toString())
        return json
    }

    private fun myFollowedItemJson(item: FollowedItem): JSONObject {
        val podcast = podcasts[item.id]
        return JSONObject().put("id", item.id).put("type", item.type).put("displayName", podcast?.title ?: item.id)
            .put("followingCount", followerCounts[item.id] ?: 1).put("notificationFrequency", item.notificationFrequency)
    }

    private const val PAGE_SIZE = 20
}

/*
 * Stand-in for the privacy service (the consent service that com/quatador/mobile/privacy asks for
 * the consent record and the privacy links of a device or account), which cannot be had. It holds
 * the privacy links it offers and answers the consent record request with them, for the brand and
 * locale the request names, with an empty consent record (no consent choices are served, so none
 * is ever recorded) and the times the app may keep the answer. The links point at pages of this
 * server, each a plain page naming its link. start() gives the base URL for the twstock.privacy
 * setting and sets it.
 */
package privacyserver

import backend.LocalServer
import com.sun.net.httpserver.HttpExchange
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

object PrivacyServer {

    const val PROPERTY = "twstock.privacy"

    /** Each link's key and label; the privacy dashboard first. */
    private val links = linkedMapOf(
        "dashboard" to "Privacy Dashboard",
        "privacyPolicy" to "Privacy Policy",
        "termsOfService" to "Terms of Service",
        "doNotSell" to "Do Not Sell or Share My Personal Information",
    )

    private val server = LocalServer(PROPERTY, "privacy-stand-in")
    private val baseUrl get() = server.url

    fun start(): String = server.start(mapOf("/v1/consentRecord" to ::consentRecord, "/privacy/" to ::page))

    fun stop() {
        server.stop()
    }

    private fun consentRecord(exchange: HttpExchange) {
        val request = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8).ifBlank { "{}" })
        val brand = request.optString("brand")
        val locale = request.optString("deviceLocale")
        val linkList = JSONArray()
        links.forEach { (key, label) ->
            val url = "$baseUrl/privacy/$key?brand=${URLEncoder.encode(brand, "UTF-8")}&locale=${URLEncoder.encode(locale, "UTF-8")}"
            linkList.put(JSONObject().put("key", key).put("label", label).put("url", url))
        }
        val now = System.currentTimeMillis() / 1000
        val answer = JSONObject()
            .put("data", JSONObject()
                .put("consentRecord", JSONObject())
                .put("privacyLinks", JSONObject().put("brand", brand).put("deviceLocale", locale).put("links", linkList)))
            .put("meta", JSONObject().put("cacheControl", JSONObject().put("recheckTime", now + 3600).put("expiryTime", now + 86400)))
        respond(exchange, 200, "application/json", answer.toString())
    }

    private fun page(exchange: HttpExchange) {
        val label = links[exchange.requestURI.path.removePrefix("/privacy/")]
        if (label == null) {
            respond(exchange, 404, "text/plain", "no such page")
        } else {
            respond(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>$label</h1></body></html>")
        }
    }

    private fun respond(exchange: HttpExchange, status: Int, contentType: String, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", contentType)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

package com.quatador.mobile.privacy

import org.json.JSONObject

/** The legal links of the privacy service by key, such as "dashboard", for apps that show them (TV apps). */
internal class LegalLinksResponse private constructor(val links: Map<String, String>) {

    companion object {
        /** Reads {"links": [{"key": ..., "url": ...}, ...]}; null when there is no answer. */
        @JvmStatic
        fun fromJsonObject(json: JSONObject?): LegalLinksResponse? {
            json ?: return null
            val links = LinkedHashMap<String, String>()
            val array = json.optJSONArray("links")
            for (i in 0 until (array?.length() ?: 0)) {
                val link = array!!.optJSONObject(i) ?: continue
                val key = link.optString("key")
                val url = link.optString("url")
                if (key.isNotEmpty() && url.isNotEmpty()) {
                    links[key] = url
                }
            }
            return LegalLinksResponse(links)
        }
    }
}

/*
 * Gson model of one ads web-view entry with url, html and displayMode strings, each null when
 * absent.
 */
package landaZo.core.data.remote.model.config

import com.google.gson.annotations.SerializedName

data class AdsWebViewDataRemote(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("html")
    val html: String? = null,
    @SerializedName("displayMode")
    val displayMode: String? = null,
)

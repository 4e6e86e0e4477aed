/*
 * Gson model holding four optional ads web-view entries under the JSON keys "A" to "D"; any
 * missing key deserializes to null.
 */
package landaZo.core.data.remote.model.config

import com.google.gson.annotations.SerializedName

data class AdsWebViewConfigRemote(
    @SerializedName("A")
    val adsWebViewA: AdsWebViewDataRemote?,
    @SerializedName("B")
    val adsWebViewB: AdsWebViewDataRemote?,
    @SerializedName("C")
    val adsWebViewC: AdsWebViewDataRemote?,
    @SerializedName("D")
    val adsWebViewD: AdsWebViewDataRemote?,
)

/*
 * Maps a JSON object whose keys A to D each hold one ad web view entry; any key left out stays
 * null.
 */
package landaZo.core.domain.model.config

import com.google.gson.annotations.SerializedName

data class AdsWebViewConfig(
    @SerializedName("A")
    val adsWebViewA: AdsWebViewData?,
    @SerializedName("B")
    val adsWebViewB: AdsWebViewData?,
    @SerializedName("C")
    val adsWebViewC: AdsWebViewData?,
    @SerializedName("D")
    val adsWebViewD: AdsWebViewData?
)

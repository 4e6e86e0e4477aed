/*
 * The community guidelines title as HTML, from the JSON key value.
 */
package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName

data class CommunityGuidelinesTitle(
    @SerializedName("value")
    val html: String
)

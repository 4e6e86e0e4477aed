package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName

/**
 * The ad units a conversation may show, one tag per component.
 */
data class AdConfig(
    @SerializedName("tags")
    val tags: List<Tag>? = null
) {
    data class Tag(
        @SerializedName("component")
        val component: String,
        @SerializedName("code")
        val code: String?
    )

    /** The ad unit code for a component; empty when the configuration has none. */
    fun getBannerTag(componentTag: AdTagComponent = AdTagComponent.PRE_CONV_BANNER): String =
        tags?.find { it.component == componentTag.component }?.code.orEmpty()
}

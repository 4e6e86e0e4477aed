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

    fun getBannerTag(componentTag: AdTagComponent): String? =
        tags?.find { it.component == componentTag.component }?.code
}

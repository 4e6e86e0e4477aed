package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName

/**
 * What the article page of a conversation says about itself, shown above the comments.
 */
data class ExtractData(
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("author")
    val author: String,
    @SerializedName("thumbnail_url")
    val thumbnailUrl: String,
    @SerializedName("url")
    val host: String,
    @SerializedName("keywords")
    val keywords: List<String>
)

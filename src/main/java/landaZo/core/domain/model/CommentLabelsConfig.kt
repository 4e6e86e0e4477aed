package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName

/**
 * The labels a writer may put on a comment in one section, and how many to pick.
 */
data class CommentLabelsConfig(
    @SerializedName("guidelineText")
    val guidelineText: String? = null,
    @SerializedName("minSelected")
    val minSelected: Int = 0,
    @SerializedName("maxSelected")
    val maxSelected: Int = 1,
    @SerializedName("labels")
    val labelConfigs: List<CommentLabelConfig> = emptyList()
)

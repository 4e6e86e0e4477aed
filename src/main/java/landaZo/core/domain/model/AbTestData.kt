package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName

/**
 * The group the user falls in for one A/B test.
 */
data class AbTestData(
    @SerializedName("test_name")
    val testName: String,
    @SerializedName("group")
    val group: String
)

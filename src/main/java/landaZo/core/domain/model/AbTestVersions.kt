/*
 * A/B test versions under the JSON key tests, an empty set by default.
 */
package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName

data class AbTestVersions(
    @SerializedName("tests")
    val versions: Set<AbTestVersionData> = emptySet()
)

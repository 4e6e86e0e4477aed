/*
 * A comment's label section and label ids, both possibly null.
 */
package landaZo.core.domain.model

import java.io.Serializable

data class CommentLabels(
    val section: String?,
    val ids: List<String>?
) : Serializable

/*
 * Extra data of a comment, holding only its labels.
 */
package landaZo.core.domain.model

data class AdditionalCommentData(val labels: CommentLabels)

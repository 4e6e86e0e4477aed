package landaZo.core.data.remote.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import landaZo.core.domain.model.CommentLabels
import landaZo.core.domain.model.Content

/**
 * The comment being edited, handed to the writing screen.
 */
@Parcelize
data class EditCommentInfo(
    val labels: CommentLabels?,
    val content: List<Content>,
    val messageId: String
) : Parcelable

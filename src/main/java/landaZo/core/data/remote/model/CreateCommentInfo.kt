package landaZo.core.data.remote.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The article a new comment is written on, shown at the top of the writing screen.
 */
@Parcelize
data class CreateCommentInfo(
    val articleTitle: String?,
    val articleThumbnailUrl: String?
) : Parcelable {
    val articleImageUrl: String? get() = articleThumbnailUrl
}

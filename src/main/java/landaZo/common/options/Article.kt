package landaZo.common.options

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The article that a conversation belongs to.
 */
@Parcelize
data class Article(
    val url: String?,
    val title: String? = null,
    val subtitle: String? = null,
    val thumbnailUrl: String? = null
) : Parcelable

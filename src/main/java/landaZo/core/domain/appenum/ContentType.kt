/*
 * Maps a single server content type string to ContentType, with "link" becoming PREVIEW_LINK; null
 * or any other string throws ContentTypeNotSupportedException instead of defaulting.
 */
package landaZo.core.domain.appenum

import java.io.Serializable
import landaZo.core.domain.exceptions.ContentTypeNotSupportedException

enum class ContentType : Serializable {
    TEXT,
    IMAGE,
    ANIMATION,
    PREVIEW_LINK;

    companion object {
        fun getContentType(serverContentType: String?): ContentType {
            return when (serverContentType) {
                "text" -> TEXT
                "image" -> IMAGE
                "animation" -> ANIMATION
                "link" -> PREVIEW_LINK
                else -> throw ContentTypeNotSupportedException(serverContentType)
            }
        }
    }
}

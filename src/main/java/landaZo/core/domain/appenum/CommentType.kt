/*
 * Derives a comment's display type from the types of its content parts. from collapses the parts'
 * types into a set, and a single type maps directly. A text part paired with an image, animation
 * or link yields a combined type when the text is non-empty. Other pairs fall back to the first
 * supported type of the two, and unsupported input throws CommentTypeNotSupprotedException.
 */
package landaZo.core.domain.appenum

import java.io.Serializable
import landaZo.core.data.remote.model.ContentRemote
import landaZo.core.domain.exceptions.CommentTypeNotSupprotedException

enum class CommentType : Serializable {
    TEXT,
    TEXT_AND_IMAGE,
    TEXT_AND_ANIMATION,
    IMAGE,
    ANIMATION,
    LINK_PREVIEW,
    TEXT_AND_LINK_PREVIEW;

    companion object {
        private fun fromServerType(serverContentType: String?): CommentType {
            return when (serverContentType) {
                "text" -> TEXT
                "image" -> IMAGE
                "animation" -> ANIMATION
                "link" -> LINK_PREVIEW
                else -> throw CommentTypeNotSupprotedException(serverContentType)
            }
        }

        /**
         * type2 is tried only if type1 is unsupported, and a failure on type2 propagates.
         */
        private fun resolveType(type1: String?, type2: String?): CommentType {
            return try {
                fromServerType(type1)
            } catch (e: CommentTypeNotSupprotedException) {
                fromServerType(type2)
            }
        }
        
        private fun isTextAnimationPair(type1: String?, type2: String?): Boolean {
            return (type1 == "text" && type2 == "animation") || (type1 == "animation" && type2 == "text")
        }
        
        private fun isTextImagePair(type1: String?, type2: String?): Boolean {
            return (type1 == "text" && type2 == "image") || (type1 == "image" && type2 == "text")
        }
        
        private fun isTextLinkPair(type1: String?, type2: String?): Boolean {
            return (type1 == "text" && type2 == "link") || (type1 == "link" && type2 == "text")
        }
        
        private fun hasTextContent(content: List<ContentRemote>): Boolean {
            // Only the first text part is checked; null or empty text means the pair shows just
            // the non-text part.
            return content.find { it.type == "text" }?.text?.isNotEmpty() == true
        }
        
        fun from(content: List<ContentRemote>): CommentType {
            val types = content.map { it.type }.toSet()
            
            return when {
                // Empty content always throws, because fromServerType rejects null.
                types.isEmpty() -> fromServerType(null)
                types.size == 1 -> fromServerType(types.first())
                else -> {
                    // Only the first two distinct types, in order of first appearance, count; with
                    // text, image and link, only text and image are compared.
                    val (type1, type2) = types.take(2)
                    when {
                        isTextImagePair(type1, type2) -> {
                            if (hasTextContent(content)) TEXT_AND_IMAGE else IMAGE
                        }
                        isTextAnimationPair(type1, type2) -> {
                            if (hasTextContent(content)) TEXT_AND_ANIMATION else ANIMATION
                        }
                        isTextLinkPair(type1, type2) -> {
                            if (hasTextContent(content)) TEXT_AND_LINK_PREVIEW else LINK_PREVIEW
                        }
                        else -> resolveType(type1, type2)
                    }
                }
            }
        }
    }
}

package landaZo.core.domain.model

import java.io.Serializable

/**
 * One block of a comment: its text, an image or an animation.
 */
data class Content(
    val type: String?,
    val text: String? = null
) : Serializable

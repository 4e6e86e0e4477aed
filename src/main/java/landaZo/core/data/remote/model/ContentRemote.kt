package landaZo.core.data.remote.model

/**
 * One content block of a comment as the comments service sends it.
 */
data class ContentRemote(
    val type: String?,
    val text: String? = null
)

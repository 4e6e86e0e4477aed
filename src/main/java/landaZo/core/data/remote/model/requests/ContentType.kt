package landaZo.core.data.remote.model.requests

/**
 * One block of a comment being sent: text, an animation or an image.
 */
abstract class ContentType(val type: String)

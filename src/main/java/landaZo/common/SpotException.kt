package landaZo.common

/**
 * A failure reported by the comments SDK.
 */
open class SpotException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)

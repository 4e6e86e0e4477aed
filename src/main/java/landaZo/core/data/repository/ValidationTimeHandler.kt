package landaZo.core.data.repository

/**
 * Tells whether data fetched from the comments service at a given time may still be used.
 */
class ValidationTimeHandler {
    fun isStillValid(fetchedAt: Long): Boolean =
        System.currentTimeMillis() - fetchedAt in 0 until VALIDITY_MILLIS

    companion object {
        private const val VALIDITY_MILLIS = 15 * 60 * 1000L
    }
}

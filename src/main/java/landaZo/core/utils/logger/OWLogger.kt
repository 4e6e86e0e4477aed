package landaZo.core.utils.logger

import android.util.Log

enum class OWLogLevel {
    DEBUG,
    ERROR
}

/**
 * The comments SDK's log, written to logcat under one tag.
 */
object OWLogger {
    private const val TAG = "LandaZo"

    fun log(level: OWLogLevel, message: String) {
        when (level) {
            OWLogLevel.DEBUG -> Log.d(TAG, message)
            OWLogLevel.ERROR -> Log.e(TAG, message)
        }
    }
}

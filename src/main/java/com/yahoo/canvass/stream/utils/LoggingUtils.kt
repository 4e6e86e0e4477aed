package com.yahoo.canvass.stream.utils

/**
 * Reports exceptions that the SDK caught and handled.
 */
interface LoggingUtils {

    fun logHandledException(exception: Throwable?)
}

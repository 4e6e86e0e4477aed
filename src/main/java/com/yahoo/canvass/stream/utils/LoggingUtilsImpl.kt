package com.yahoo.canvass.stream.utils

import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * Utils class that deals with exceptions
 */
object LoggingUtilsImpl : LoggingUtils {

  private val TAG = LoggingUtilsImpl::class.java.simpleName

  /**
   * Reports a handled exception to the crash manager.
   *
   * @param exception throwable that must be reported
   */
  override fun logHandledException(exception: Throwable?) {
    // The throwable, null included, is passed straight to YCrashManager. Nothing is logged
    // locally.
    YCrashManager.logHandledException(exception)
  }
}

/*
 * RxJava error callback that passes each Throwable to LoggingUtilsImpl.logHandledException, with
 * one shared instance kept in the companion.
 */
package com.yahoo.canvass.stream.ui.presenter

import com.yahoo.canvass.stream.utils.LoggingUtilsImpl

import io.reactivex.rxjava3.functions.Consumer

internal class ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) = logError(throwable)

    private fun logError(throwable: Throwable) {
        LoggingUtilsImpl.logHandledException(throwable)
    }
    companion object {
        val instance = ErrorLogConsumer()
    }
}

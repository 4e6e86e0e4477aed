/*
 * Logs each error an RxJava stream delivers as a handled exception through LoggingUtilsImpl; a
 * single instance lives in the companion.
 */
package com.yahoo.canvass.stream.ui.presenter

import com.yahoo.canvass.stream.utils.LoggingUtilsImpl

import io.reactivex.rxjava3.functions.Consumer

internal class ErrorLogConsumerB : Consumer<Throwable> {
    override fun accept(throwable: Throwable) = logError(throwable)

    private fun logError(throwable: Throwable?) {
        LoggingUtilsImpl.logHandledException(throwable)
    }
    companion object {
        val instance = ErrorLogConsumerB()
    }
}

package com.dratemex.mobile.client.android

import android.os.Handler
import android.os.Looper

import kotlin.jvm.JvmStatic

@InternalApi
object UiThreadUtils {
    // Handler bound to the main looper, used to post work to the UI thread.
    val uiThreadHandler = Handler(Looper.getMainLooper())

    private var stackTraceHandler: IStackTraceHandler? = null

    /**
     * Runs a SafeRunnable on the UI thread
     *
     * If the current thread is the main thread, the runnable is executed directly.
     * Otherwise the stack trace handler is notified and the runnable is posted to the main thread.
     *
     * @param safeRunnable The runnable that will be executed; ignored when null
     */
    @JvmStatic
    fun runOnUiThread(safeRunnable: SafeRunnable?) {
        if (safeRunnable == null) {
            return
        }
        // On the main thread the runnable runs synchronously before this call returns. Otherwise
        // it runs later and the caller continues at once.
        if (isUIThread()) {
            safeRunnable.run()
        } else {
            // The caller's stack is captured here, because the posted runnable later runs on the
            // main thread without it.
            stackTraceHandler?.handleStackTrace(Thread.currentThread().stackTrace)
            uiThreadHandler.safePost(safeRunnable)
        }
    }

    @Throws(IllegalArgumentException::class)
    fun assertUIThread() {
        if (!isUIThread()) {
            throw IllegalStateException("Must be on UI thread")
        }
    }

    /**
     * Compares the current thread's id with the main looper's thread, so it can be called from any
     * thread.
     */
    fun isUIThread(): Boolean =
        Thread.currentThread().id == Looper.getMainLooper().thread.id

    fun postDelayedToUiThread(safeRunnable: SafeRunnable?, delay: Long) {
        if (safeRunnable == null) {
            return
        }
        // A zero delay runs inline when already on the main thread instead of posting.
        if (delay == 0L) {
            runOnUiThread(safeRunnable)
        } else {
            stackTraceHandler?.handleStackTrace(Thread.currentThread().stackTrace)
            uiThreadHandler.safePostDelayed(safeRunnable, delay)
        }
    }

    fun setStackTraceHandler(stackTraceHandler: IStackTraceHandler?) {
        this.stackTraceHandler = stackTraceHandler
    }

    @InternalApi
    interface IStackTraceHandler {
        fun handleStackTrace(stackTraceElements: Array<StackTraceElement>?)
    }
}

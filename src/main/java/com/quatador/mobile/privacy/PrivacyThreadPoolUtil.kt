package com.quatador.mobile.privacy

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The privacy SDK's background threads: requests and cache updates run here, off the main thread. */
internal object PrivacyThreadPoolUtil {
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    @JvmStatic
    fun execute(task: () -> Unit) {
        executor.execute(task)
    }
}

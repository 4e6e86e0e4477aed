/*
 * Runs getResult on one background thread after initialDelay and passes its result, or anything it
 * throws, to onResult or onError along with a reschedule function. Runs repeat only when a
 * callback calls that function, which schedules the same runnable again. cancel and reschedule
 * both lock the task instance, so a reschedule after cancel yields null. start clears the
 * cancelled flag so the task can be started again.
 */
package landaZo.core.domain

import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.max

class PeriodicTask<Result>(
    private val initialDelay: Long,
    private val defaultDelay: Long,
    private val unit: TimeUnit
) {
    private val executor = ScheduledThreadPoolExecutor(1)
    @Volatile
    private var future: Future<*>? = null
    @Volatile
    private var cancelled = false

    @Synchronized
    fun cancel() {
        // Set before cancelling the future so that a run already in progress cannot schedule
        // itself again.
        cancelled = true
        future?.cancel(true)
        future = null
    }

    fun start(
        getResult: () -> Result,
        onResult: (Result, (Long) -> Future<*>?) -> Unit,
        onError: (Throwable, (Long) -> Future<*>?) -> Unit
    ) {
        synchronized(this) { cancelled = false }
        val current = future
        if (current == null || (!current.isCancelled && !current.isDone)) {
            current?.cancel(true)
        }

        val callable = object : Runnable {
            override fun run() {
                try {
                    // Exceptions thrown by onResult are also passed to onError.
                    onResult(getResult(), ::reschedule)
                } catch (e: Throwable) {
                    onError(e, ::reschedule)
                }
            }

            // defaultDelay is a floor: with defaultDelay 5 and nextDelay 2, the next run waits 5
            // units. The callback gets null when scheduling throws.
            private fun reschedule(nextDelay: Long): Future<*>? =
                try {
                    synchronized(this@PeriodicTask) {
                        future = if (cancelled) null else executor.schedule(
                            this,
                            max(defaultDelay, nextDelay),
                            unit
                        )
                        future
                    }
                } catch (ignored: Exception) {
                    null
                }
        }
        this.future = executor.schedule(
            callable,
            initialDelay,
            unit
        )
    }
}

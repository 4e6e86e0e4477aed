package com.quatador.mobile.analytics

import java.util.concurrent.Executor
import kotlin.collections.ArrayDeque

/**
 * An Executor that ensures that runnableTasks are run in serial (in the order requested)
 * @param delegate the executor to which runnableTasks should be scheduled
 */
internal class SerialExecutor(private val delegate: Executor): Executor {

    private var currentTask: Runnable? = null
    private val taskQueue = ArrayDeque<Runnable>()

    @Synchronized
    private fun scheduleNext() {
        val nextTask = taskQueue.removeFirstOrNull()
        currentTask = nextTask
        if (nextTask != null) {
            delegate.execute(nextTask)
        }
    }

    @Synchronized
    override fun execute(runnableTask: Runnable) {
        // Wrapping each task lets its finally schedule the next one, even if the task throws.
        // Without this, one failing task would stall the queue.
        taskQueue.add(Runnable {
            try {
                runnableTask.run()
            } finally {
                scheduleNext()
            }
        })
        // currentTask is null only when nothing is queued or running, so this starts the chain.
        // Otherwise the running task's wrapper picks this one up.
        if (currentTask == null) {
            scheduleNext()
        }
    }

}

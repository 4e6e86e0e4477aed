/*
 * Tracks coroutine Jobs so they can be cancelled together, and checks that each call comes from
 * the main looper. In auto-remove mode, a job drops out of the list once it completes.
 */
package com.yahoo.canvass.common.coroutines

import android.os.Looper
import androidx.annotation.UiThread
import kotlinx.coroutines.Job
import java.util.concurrent.CopyOnWriteArrayList

class JobManager(private val autoRemoveOnCompletion: Boolean) {

    private val managedJobs: MutableList<Job> = CopyOnWriteArrayList()

    private fun assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("This method must be called from the main thread")
        }
    }

    @UiThread
    fun add(job: Job) {
        assertMainThread()
        managedJobs.add(job)
        if (autoRemoveOnCompletion) {
            // Dropping finished jobs here means hasManagedJobs reports only unfinished work.
            // Without auto-remove, jobs stay listed until clear is called.
            job.invokeOnCompletion {
                managedJobs.remove(job)
            }
        }
    }

    @UiThread
    fun clear() {
        assertMainThread()
        for (job in managedJobs) {
            job.cancel()
        }
        // Emptying the list after cancelling means a later clear does not cancel the same jobs
        // again.
        managedJobs.clear()
    }

    @UiThread
    fun hasManagedJobs(): Boolean {
        assertMainThread()
        return managedJobs.isNotEmpty()
    }
}

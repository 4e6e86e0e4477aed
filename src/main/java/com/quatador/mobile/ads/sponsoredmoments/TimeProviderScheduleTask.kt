package com.quatador.mobile.ads.sponsoredmoments

import java.util.TimerTask

class TimeProviderScheduleTask(private val action: (TimerTask) -> Unit) : TimerTask() {

    /**
     * Runs the action, passing this task to it.
     */
    override fun run() {
        action(this)
    }
}

package com.valsatec.article.ui.config

import androidx.work.WorkRequest

/**
 * How a live blog article polls for new posts: whether it polls, how long (ms), how often (ms),
 * and an optional work request that replaces the default background poll.
 */
data class ArticleLiveBlogPollConfig(
    val isPollingEnabled: Boolean = false,
    val pollDuration: Long = Int.MAX_VALUE.toLong(),
    val pollingInterval: Long = 60000L,
    val workRequest: WorkRequest? = null
)

/*
 * Drives repeated polling for a live blog article and counts new posts the reader has not yet
 * opened. startPolling runs a coroutine loop that enqueues a WorkManager request once per interval
 * until the configured duration has passed. When that request finishes after at least one
 * interval, the onPollSuccess callback fires. The caller feeds fresh content back through
 * saveArticleContent, which compares it with the baseline stored by savePollData and publishes the
 * running unseen count on newUpdatesCount. savePollData must run first, or no count is computed.
 */
package com.valsatec.article.ui.liveblogpoll

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.valsatec.article.ui.config.ArticleLiveBlogPollConfig
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.viewmodel.Article
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.jetbrains.annotations.VisibleForTesting
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class ArticleLiveBlogPollViewModel(
    private val workManager: WorkManager,
    private val workRequest: WorkRequest?,
    private val lifecycleOwner: WeakReference<LifecycleOwner>,
    private val onPollSuccess: () -> Unit,
    private val onPollUpdateButtonClicked: () -> Unit
) :
    ViewModel() {

    data class ArticlePollData(
        val mostRecentPostUUID: String?,
        val totalPostCount: Int?,
        val pollConfig: ArticleLiveBlogPollConfig?
    )

    companion object {

        const val POLL_TAG = "POLL_TAG"

        /**
         * Default request, used when no workRequest is injected; it repeats every 60000 minutes
         * and runs only with a connected network. Because it lives in the companion object, every
         * instance shares its id.
         */
        private val pollWorkRequest = PeriodicWorkRequest
            .Builder(
                ArticleLiveBlogPollTask::class.java, 60000, TimeUnit.MINUTES
            )
            .setConstraints(
                Constraints
                    .Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            ).build()
    }

    /**
     * Milliseconds of polling counted so far, advanced by one interval per loop pass. stopPolling
     * keeps it, so a later startPolling continues toward the same duration instead of starting
     * over.
     */
    internal var timeElapsed: Long = 0
    internal var article: Article? = null
        private set
    private var pollingJob: Job? = null
    /**
     * Keeps enqueuePollTask, which runs on every interval, from registering a second observer for
     * the same request id.
     */
    private var isWorkInfoObserved = false
    internal var articlePollData: ArticlePollData? = null
        private set
    @VisibleForTesting
    internal var unClickedUpdatesCount: Int = 0
    private var newUpdatesCountFlow: MutableStateFlow<Int?> = MutableStateFlow(0)
    val newUpdatesCount: StateFlow<Int?>
        get() = newUpdatesCountFlow

    /**
     * The log prints the value before the addition. Passing 0 re-emits the current total
     * unchanged, which dismissUpdateButton relies on.
     */
    private fun addUnClickedUpdates(newUpdatesCount: Int) {
        ViewUtils.logDebug(POLL_TAG, "unClickedUpdatesCount: $unClickedUpdatesCount")
        unClickedUpdatesCount += newUpdatesCount
        viewModelScope.launch {
            newUpdatesCountFlow.emit(unClickedUpdatesCount)
        }
    }

    inner class ArticleLiveBlogPollTask(context: Context, workerParams: WorkerParameters) :
        CoroutineWorker(context, workerParams) {
        override suspend fun doWork(): Result {
            return try {
                ViewUtils.logDebug(POLL_TAG, "Polling success in task class")
                Result.success()
            } catch (exception: Exception) {
                ViewUtils.logDebug(POLL_TAG, "Polling failed in task class with exception: $exception")
                Result.failure()
            }
        }
    }

    private fun enqueuePollTask() {
        val currentWorkRequest = workRequest ?: pollWorkRequest

        val lifeCycleOwner = lifecycleOwner.get()
        
        // The observer attaches only while the owner is still reachable. The timeElapsed check
        // stops a finished state seen before the first interval from triggering onPollSuccess.
        if (lifeCycleOwner != null && !isWorkInfoObserved) {
            isWorkInfoObserved = true
            workManager.getWorkInfoByIdLiveData(currentWorkRequest.id)
                .observe(lifeCycleOwner, { workInfo ->
                    if (workInfo != null && workInfo.state.isFinished && timeElapsed > 0) {
                        onPollSuccess()
                    }
                })
        }

        workManager.enqueue(currentWorkRequest)
    }

    internal fun dismissUpdateButton() {
        addUnClickedUpdates(0)
    }

    /**
     * Clears the counter but not the flow, so newUpdatesCount keeps its old value until the next
     * addUnClickedUpdates emits.
     */
    internal fun onPollUpdateButtonClicked() {
        unClickedUpdatesCount = 0
        onPollUpdateButtonClicked.invoke()
    }

    internal fun resetUnClickedUpdatesCount() {
        unClickedUpdatesCount = 0
    }

    override fun onCleared() {
        super.onCleared()
        stopPolling()
    }

    internal fun saveArticleContent(article: Article?) {
        this.article = article

        // If either count is missing, the method returns here after storing the article, and both
        // the counter and the baseline stay unchanged.
        val newPostCount = article?.articleContent?.totalBlogPostCount ?: return
        val previousPostCount = articlePollData?.totalPostCount ?: return
        val dataChanged = newPostCount - previousPostCount

        // New updates count only when the post count grew and the latest post changed
        val isMostRecentPostDifferent =
            (article?.articleContent?.mostRecentPostUUID != articlePollData?.mostRecentPostUUID)

        // Example: the baseline is 10 posts and the new content has 13 with a different latest
        // UUID, so 3 is added and the baseline moves to 13. If the UUID matches, or the count did
        // not grow, the total is re-emitted and the baseline is kept.
        if (dataChanged > 0 && isMostRecentPostDifferent) {
            ViewUtils.logDebug(POLL_TAG, "data change | newPostCount: $newPostCount | previousPostCount: $previousPostCount")

            articlePollData = articlePollData?.copy(
                mostRecentPostUUID = article?.articleContent?.mostRecentPostUUID,
                totalPostCount = newPostCount
            )

            addUnClickedUpdates(dataChanged)
        } else {
            addUnClickedUpdates(0)
            ViewUtils.logDebug(
                POLL_TAG,
                "No new data change | ${articlePollData?.mostRecentPostUUID} | ${article?.articleContent?.mostRecentPostUUID} " +
                        "${articlePollData?.totalPostCount} | $newPostCount"
            )
        }
    }

    internal fun savePollData(articlePollData: ArticlePollData?) {
        ViewUtils.logDebug(POLL_TAG, "saving poll data: $articlePollData")
        this.articlePollData = articlePollData
    }

    internal fun startPolling(onResume: Boolean = false) {
        if (onResume) {
            ViewUtils.logDebug(POLL_TAG, "onResume: time elapsed: $timeElapsed")
        }
        pollingJob = viewModelScope.launch {
            var lastTime = System.currentTimeMillis()

            // Without a config, the loop runs for Int.MAX_VALUE milliseconds at a 60000 ms
            // interval.
            val pollDuration = articlePollData?.pollConfig?.pollDuration ?: Int.MAX_VALUE.toLong()
            val pollingInterval = articlePollData?.pollConfig?.pollingInterval ?: 60000L

            while (timeElapsed < pollDuration) {
                enqueuePollTask()
                // The delay subtracts the time already spent in this pass, and lastTime advances
                // in fixed steps. This keeps passes on a fixed schedule instead of drifting by the
                // enqueue time.
                delay(pollingInterval - (System.currentTimeMillis() - lastTime))
                timeElapsed += pollingInterval
                ViewUtils.logDebug(POLL_TAG, "timeElapsed: $timeElapsed")
                lastTime += pollingInterval
            }
        }
    }

    /**
     * Cancels both the shared work request id and the coroutine loop; pollingJob keeps its
     * reference to the cancelled job.
     */
    internal fun stopPolling() {
        val currentWorkRequest = workRequest ?: pollWorkRequest
        currentWorkRequest.id.let { workRequestId ->
            workManager.cancelWorkById(workRequestId)
        }
        pollingJob?.cancel()
        ViewUtils.logDebug(POLL_TAG, "Polling stopped: timeElapsed: $timeElapsed")
    }
}

/*
 * Runs one coroutine loop on the IO dispatcher that waits a start delay, then calls
 * RealtimeUseCase every ten seconds. Each successful answer is pushed into a BehaviorSubject
 * observed through getData. The loop lasts while the subscriber set is non-empty. start() replaces
 * a running loop, and stop() or removing the last subscriber cancels it.
 */
package landaZo.core.utils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.RealTimeAvailability
import landaZo.core.domain.model.RealtimeData
import landaZo.core.domain.usecase.RealtimeUseCase

/**
 * Polls the comments service for a conversation's realtime counters while some screen subscribes,
 * and hands each answer to the subscribers.
 */
internal class RealtimeDataService @Inject constructor(
    private val realtimeUseCase: RealtimeUseCase,
    private val sharedPreferencesProvider: SharedPreferencesProvider
) {
    /**
     * SupervisorJob keeps the scope usable after a cancelled or failed loop, so start() can launch
     * again.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val subscribers = mutableSetOf<Any>()
    /**
     * Replays the latest counters to each new observer, so a screen subscribing mid-poll sees data
     * at once.
     */
    private val data = BehaviorSubject.create<RealtimeData>()
    private var pollingJob: Job? = null

    fun addSubscriber(subscriber: Any) {
        subscribers.add(subscriber)
    }

    fun removeSubscriber(subscriber: Any) {
        subscribers.remove(subscriber)
        if (subscribers.isEmpty()) stop()
    }

    fun getData(): Observable<RealtimeData> = data

    /** Starts polling after startDelay seconds; a failed poll is skipped and the next one tried. */
    fun start(postId: String, startDelay: Long, availability: RealTimeAvailability?) {
        pollingJob?.cancel()
        pollingJob = scope.launch {
            // startDelay is in seconds: 3 waits 3000 ms.
            delay(startDelay * 1000)
            // Subscribers are checked only here, so start() with no subscriber added ends the loop
            // after the delay without polling.
            while (isActive && subscribers.isNotEmpty()) {
                runCatching {
                    realtimeUseCase.execute(
                        RealtimeUseCase.InParams(
                            postId = postId,
                            conversationId = sharedPreferencesProvider.getConversationId(postId),
                            timeStamp = System.currentTimeMillis(),
                            availability = availability
                        )
                    )
                }.onSuccess { data.onNext(it.realtimeData) }
                // The wait follows the call, so polls are ten seconds plus the call's duration
                // apart.
                delay(POLLING_INTERVAL_MILLISECONDS)
            }
        }
    }

    fun stop() {
        pollingJob?.cancel()
        pollingJob = null
    }

    private companion object {
        const val POLLING_INTERVAL_MILLISECONDS = 10_000L
    }
}

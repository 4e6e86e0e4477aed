/*
 * Counts reading seconds in shared preferences, so the total outlives this helper. Each open span
 * from its start time to now is added to the total and the start is moved to now. A start of 0
 * means no span is open, and reading the total clears it.
 */
package landaZo.core.utils

import javax.inject.Inject
import landaZo.core.data.source.preferences.SharedPreferencesProvider

/**
 * Measures how long the user reads conversations, in seconds, across screen and app pauses; the
 * total is handed out once with the reading event.
 */
class ReadingEventHelper @Inject constructor(
    private val sharedPreferencesProvider: SharedPreferencesProvider
) {

    fun continueReading() {
        sharedPreferencesProvider.saveStartReadingTime(System.currentTimeMillis())
    }

    fun updateCurrentConversationSpendReadingTime() {
        val startTime = sharedPreferencesProvider.getStartReadingTime()
        // A start of 0, which stopReading sets, means no span is open, so nothing is added.
        if (startTime > 0) {
            val now = System.currentTimeMillis()
            // Whole seconds only: 12,700 ms elapsed adds 12, and resetting the start to now drops
            // the 700 ms.
            val spentSeconds = (now - startTime) / 1000
            sharedPreferencesProvider.saveConversationReadingTime(
                sharedPreferencesProvider.getConversationReadingTime() + spentSeconds
            )
            sharedPreferencesProvider.saveStartReadingTime(now)
        }
    }

    fun stopReading() {
        updateCurrentConversationSpendReadingTime()
        sharedPreferencesProvider.saveStartReadingTime(0)
    }

    fun getConversationReadingTime(): Long =
        sharedPreferencesProvider.getConversationReadingTime().also {
            sharedPreferencesProvider.removeConversationReadingTime()
        }
}

/*
 * Schedules and later delivers a one-time notification that a community vote result is ready.
 * enqueueOneTimeNotification turns a timestamp into a calendar date and targets 13:30 at UTC+8 on
 * that date. It then enqueues delayed unique WorkManager work that carries the symbol name and id,
 * and drops any target already past. When the work runs, doWork reads both values back and builds
 * a payload map with a title, body and quote community deeplink. It then hands the resulting
 * intent to NotificationUtils.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.notification.NotificationUtils
import com.yahoo.mobile.client.android.twstock.notification.model.toNotificationPayload
import com.yahoo.mobile.client.android.twstock.notification.toExtras
import java.util.concurrent.TimeUnit
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

class PredictionNotificationWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    companion object {
        /**
         * These keys are the only link between the enqueue side and doWork, so both sides must use
         * the same strings.
         */
        private const val INPUT_DATA_KEY_NAME = "name"
        private const val INPUT_DATA_KEY_SYMBOL = "symbol"

        /**
         * Only the date part is kept, as written in the string's own offset, and it is not
         * converted to UTC+8. Any parse failure yields null.
         */
        private fun getLocalDateFromUtcString(utcString: String): LocalDate? {
            return try {
                LocalDate.parse(utcString, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * symbolId later becomes both the notification tag and the deeplink path segment.
         */
        fun enqueueOneTimeNotification(context: Context, symbolName: String, symbolId: String, date: String) {
            // Notify at 13:30 Taiwan time on the given date
            val date13 = ZonedDateTime.of(
                getLocalDateFromUtcString(date) ?: return,
                LocalTime.of(13, 30),
                ZoneId.of("UTC+8")
            )

            // now uses the system default zone. isBefore and until compare instants, so the zone
            // mismatch does not skew the result.
            val now = ZonedDateTime.now()
            // Once 13:30 has passed on that date nothing is scheduled. Calls earlier the same day
            // still schedule.
            if (date13.isBefore(now)) {
                return
            }

            // For example, if now is 12:00 at UTC+8 on the target day, the delay is 90 minutes, or
            // 5,400,000 ms.
            val initialDelay = now.until(date13, ChronoUnit.MILLIS)
            val inputData = Data.Builder()
                .putString(INPUT_DATA_KEY_NAME, symbolName)
                .putString(INPUT_DATA_KEY_SYMBOL, symbolId)
                .build()
            val workRequest = OneTimeWorkRequest.Builder(PredictionNotificationWorker::class.java)
                .setInputData(inputData)
                .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .build()
            // The name depends on the date and the symbol, and the policy is KEEP. A later call for
            // the same date and symbol while earlier work is pending is ignored.
            val workName = "Notification-Prediction-$date-$symbolId"
            WorkManager.getInstance(context).enqueueUniqueWork(workName, ExistingWorkPolicy.KEEP, workRequest)
        }
    }

    override fun doWork(): ListenableWorker.Result {
        // Missing input becomes an empty string, so the title and deeplink still build.
        val name = inputData.getString(INPUT_DATA_KEY_NAME).orEmpty()
        val tag = inputData.getString(INPUT_DATA_KEY_SYMBOL).orEmpty()
        val notificationPayloadMap = mapOf(
            "title" to applicationContext.getString(
                R.string.community_vote_result_notification_title,
                name,
                tag
            ),
            "type" to "news",
            "body" to applicationContext.getString(R.string.community_vote_result_notification_body),
            "deeplink" to "ytwstock://quote/$tag/community"
        )
        // A null conversion ends the work as failure, and no notification is sent.
        val notificationPayload = notificationPayloadMap.toNotificationPayload() ?: return ListenableWorker.Result.failure()
        val intent = NotificationUtils.createIntent(notificationPayload.toExtras()).apply {
            // These extras are added on top of those from toExtras.
            putExtra("key_message_text", notificationPayload.title)
            putExtra("key_message_tag", notificationPayload.tag)
        }
        NotificationUtils.sendNotification(intent)

        return ListenableWorker.Result.success()
    }
}

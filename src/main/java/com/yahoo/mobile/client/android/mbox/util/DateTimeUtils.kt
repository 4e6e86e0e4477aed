package com.yahoo.mobile.client.android.mbox.util

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.platform.mobile.messaging.mbox.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

internal object DateTimeUtils {

    /**
     * Absolute dates always use Taipei time and English digits, whatever the device's zone or
     * locale.
     */
    private val over10DaysDateFormat = (SimpleDateFormat("MM/dd HH:mm", Locale.ENGLISH)).apply {
        timeZone = TimeZone.getTimeZone("Asia/Taipei")
    }

    /**
     * Converts given time into a relative time that is more human-readable.
     * @param time: Time to convert to relative time in millis since epoch, (UTC)
     * @param now : Reference time, default would be [System.currentTimeMillis]
     */
    fun convertToRelativeTime(time: Long, now: Long = System.currentTimeMillis()): String {
        // A future time gives a negative count and shows as "now".
        val elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(now - time)
        // Rounded, not truncated: 89 s is 1 minute, 90 s is 2. 3570 s rounds to 60 minutes and
        // shows as 1 hour.
        val elapsedMinutes = (elapsedSeconds / 60.0).roundToLong()
        val elapsedHour = (elapsedSeconds / 3600.0).roundToLong()
        // 10.4 days rounds to 10 and still shows "days ago". 10.5 rounds to 11 and shows the date.
        val elapsedDay = (elapsedSeconds / 86400.0).roundToLong()

        return when {
            // < 1 min
            elapsedSeconds < SM_TIME_IN_SECONDS -> string(R.string.mbox_nc_date_now)
            // < 60 mins
            elapsedMinutes < SM_TIME_IN_MINUTES -> string(R.string.mbox_nc_date_minutes_ago, elapsedMinutes)
            // < 24 hr
            elapsedHour < SM_TIME_IN_HOURS -> string(R.string.mbox_nc_date_hours_ago, elapsedHour)
            // <= 10 days
            elapsedDay <= SM_TIME_IN_DAYS -> string(R.string.mbox_nc_date_days_ago, elapsedDay)
            else -> over10DaysDateFormat.format(Date(time))
        }
    }
}

private const val SM_TIME_IN_SECONDS = 60
private const val SM_TIME_IN_MINUTES = 60
private const val SM_TIME_IN_HOURS = 24
private const val SM_TIME_IN_DAYS = 10

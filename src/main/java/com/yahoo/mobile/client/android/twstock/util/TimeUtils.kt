/*
 * Turns ISO-8601 timestamp strings and epoch seconds into threeten Instants and zoned times, then
 * renders them as dates, clock times, weekday names, quarters or "today"-prefixed text, or checks
 * the current instant against time windows. Most string inputs go through parseToInstant, which
 * turns any parse failure into null, so those callers return null or an empty string instead of
 * throwing. dateText and formatRelativeTimeFromUtcString call Instant.parse directly and can throw
 * instead. Some defaults use the fixed UTC+8 offset and others the device zone, and the optional
 * now parameters let callers pin the clock.
 */
package com.yahoo.mobile.client.android.twstock.util

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder

/**
 * 比對兩個 Instant 在 zoneId 時區下的日期先後。
 */
fun Instant.compareDate(instant: Instant, zoneId: ZoneId) : Int {
    // Only calendar dates in zoneId are compared, so two instants an hour apart that straddle
    // midnight there give a nonzero result; the sign, not the size, carries the meaning.
    val targetDate = atZone(zoneId).toLocalDate()
    val nowDate = instant.atZone(zoneId).toLocalDate()
    return targetDate.compareTo(nowDate)
}


/**
 * Returns null when the string has no parseable offset date-time; otherwise negative, zero or
 * positive as its date is before, on or after today's date in zoneId.
 */
fun String.compareToday(zoneId: ZoneId = ZoneId.of("UTC+8"), now: Instant? = null) : Int? {
    var result : Int? = null
    parseToInstant()?.let { instant ->
        result = instant.compareDate(now ?: Instant.now(), zoneId)
    }
    return result
}

/**
 * Instant to date text
 * @return yyyy/MM/dd
 */
fun String.dateText() : String {
    // Instant.parse throws on text it rejects, and the date is taken in the device zone rather
    // than UTC+8.
    return DateTimeFormatter.ofPattern("yyyy/MM/dd")
        .withZone(ZoneId.systemDefault())
        .format(Instant.parse(this))
}

fun String.formatDate(
    fromFormat: TimeUtils.DateFormat,
    toFormat: TimeUtils.DateFormat = TimeUtils.DateFormat.Default
): String? {
    // Any parse or format failure gives null; a yyyy-MM-dd string read as IsoLocal comes back as
    // yyyy/MM/dd with the Default target.
    return try {
        val date = LocalDate.parse(this, fromFormat.dateTimeFormatter)
        date.format(toFormat.dateTimeFormatter)
    } catch (e: Exception) {
        null
    }
}

/**
 * @param epochSecond target timestamp
 * @param now baseline timestamp
 * @param zoneId target zone id
 */
fun formatRelativeTimeFromLongSecond(
    epochSecond: Long,
    now: LocalDate = LocalDate.now(),
    zoneId: ZoneId = ZoneId.systemDefault()
) : String {
    val time = Instant.ofEpochSecond(epochSecond).atZone(zoneId)
    return getRelativeExpression(zonedDateTime = time, now = now)
}

/**
 * @param time target timestamp (UTC string)
 * @param now baseline timestamp (LocalDate)
 * @param zoneId target zone id
 * return relative time expression depends on the [now] parameter.
 */
fun formatRelativeTimeFromUtcString(
    time: String,
    now: LocalDate = LocalDate.now(),
    zoneId: ZoneId = ZoneId.systemDefault()
) : String {
    // Unlike the parseToInstant paths, a malformed string throws here instead of producing a
    // fallback.
    val date = Instant.parse(time).atZone(zoneId)
    return getRelativeExpression(zonedDateTime = date, now = now)
}

fun getDayOfWeekFromUtcString(
    time: String,
    zoneId: ZoneId = ZoneId.of("UTC+8"),
) : String {
    // An unparseable string leaves dayOfWeek null, which maps to an empty string below.
    val date = time.parseToInstant()?.atZone(zoneId)
    return getDayOfWeekString(date?.dayOfWeek)
}

private fun getDayOfWeekString(dayOfWeek: DayOfWeek?): String {
    return when (dayOfWeek) {
        DayOfWeek.MONDAY -> string(R.string.calendar_monday)
        DayOfWeek.TUESDAY -> string(R.string.calendar_tuesday)
        DayOfWeek.WEDNESDAY -> string(R.string.calendar_wednesday)
        DayOfWeek.THURSDAY -> string(R.string.calendar_thursday)
        DayOfWeek.FRIDAY -> string(R.string.calendar_friday)
        DayOfWeek.SATURDAY -> string(R.string.calendar_saturday)
        DayOfWeek.SUNDAY -> string(R.string.calendar_sunday)
        else -> ""
    }
}

/**
 * @param epochSecond target timestamp
 * @param pattern optional
 * @param zoneId target zone id
 */
fun getFormattedTimeFromLongSecond(
    epochSecond: Long,
    pattern: String? = null,
    zoneId: ZoneId = ZoneId.of("UTC+8")
) : String{
    // A bad pattern or out-of-range second yields "". Without a pattern, ISO_INSTANT prints UTC
    // with a Z suffix, so zoneId has no visible effect.
    return try {
        val time = Instant.ofEpochSecond(epochSecond).atZone(zoneId)
        val format = if (pattern != null) {
            DateTimeFormatterBuilder().appendPattern(pattern).toFormatter()
        } else DateTimeFormatter.ISO_INSTANT
        time.format(format)
    } catch (e : Exception) { "" }
}

/**
 * @param time target timestamp (UTC string)
 * @param pattern optional
 * @param zoneId target zone id
 */
fun getFormattedTimeFromUtcString(
    time: String,
    pattern: String? = null,
    zoneId: ZoneId = ZoneId.of("UTC+8")
) : String {
    // Going through epoch seconds drops fractional seconds before formatting.
    val epochSecond = time.toEpochTimestamp()
    return epochSecond?.let { getFormattedTimeFromLongSecond(epochSecond, pattern, zoneId) } ?: ""
}

/**
 * Formats as an ISO-8601 instant
 */
fun ZonedDateTime.getISOFormattedTime(): String {
    return format(DateTimeFormatter.ISO_INSTANT)
}

/**
 * @param time timestamp (UTC string)
 */
fun getQuarterFromUtcString(time: String): String {
    // Only quarter-end months map to a quarter, read in UTC+8; a UTC time late on a quarter's last
    // day rolls into the next month there and yields "".
    return when (getFormattedTimeFromUtcString(time, "MM")) {
        "03" -> "Q1"
        "06" -> "Q2"
        "09" -> "Q3"
        "12" -> "Q4"
        else -> ""
    }
}



fun getRelativeExpression(zonedDateTime: ZonedDateTime, now: LocalDate): String {
    // Same-day times get the today label plus "HH:mm"; any other day, earlier or later, gets
    // "MM/dd HH:mm" with no label.
    val isToday = now.isEqual(zonedDateTime.toLocalDate())
    val formatter = DateTimeFormatterBuilder().appendPattern(
        if (isToday) "HH:mm"
        else "MM/dd HH:mm"
    ).toFormatter()
    return if (isToday)
        "${string(R.string.news_list_time_today)} ${zonedDateTime.format(formatter)}"
    else
        zonedDateTime.format(formatter)
}

fun String.parseToInstant(): Instant? {
    return try {
        // ISO_OFFSET_DATE_TIME needs an offset such as Z or +08:00, so a bare local date-time
        // fails and becomes null.
        DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(this, Instant.FROM)
    } catch (e: Exception) { null }
}

/** @return epoch seconds */
fun String.toEpochTimestamp(): Long? {
    return parseToInstant()?.epochSecond
}

@JvmOverloads
fun isAfter(timestamp: String, intervalMillis: Long = 0, now: Instant? = null): Boolean? =
    timestamp.parseToInstant()?.let { (now ?: Instant.now()).isAfter(it.plusMillis(intervalMillis)) }

/**
 * 現在是否介於 start 與 end 之間
 * @return true/false if success, null if fail
 */
fun isBetween(start: String, end: String, now: Instant? = null) : Boolean? {
    // Both bounds are exclusive, and either bound failing to parse returns null before any
    // comparison.
    val instant = now ?: Instant.now()
    val startInstant = start.parseToInstant() ?: return null
    val endInstant = end.parseToInstant() ?: return null

    return instant.isAfter(startInstant) && instant.isBefore(endInstant)
}

/**
 * 現在是否在交易時間
 */
fun isInMarketTime() : Boolean {
    // The 08:00–13:30 UTC+8 window is built on the device's current date, excludes both ends and
    // ignores the weekday.
    val now = ZonedDateTime.now()
    val start = ZonedDateTime.of(LocalDate.now(), LocalTime.of(8,0), ZoneId.of("UTC+8"))
    val end = ZonedDateTime.of(LocalDate.now(), LocalTime.of(13,30), ZoneId.of("UTC+8"))
    return now.isAfter(start) && now.isBefore(end)
}

/**
 * Covers 13:30 to the last moment of the device's current date in UTC+8; the clock is read
 * separately for each comparison.
 */
fun isPopupValidTime() : Boolean {
    val start = ZonedDateTime.of(LocalDate.now(), LocalTime.of(13,30), ZoneId.of("UTC+8"))
    val end = ZonedDateTime.of(LocalDate.now(), LocalTime.MAX, ZoneId.of("UTC+8"))

    return ZonedDateTime.now().isAfter(start) && ZonedDateTime.now().isBefore(end)
}

/**
 * With no pattern the result is ISO_INSTANT text in UTC; a pattern is formatted in the device
 * zone.
 */
fun now(pattern: String? = null) : String {
    val format = if (pattern == null) DateTimeFormatter.ISO_INSTANT
        .withZone(ZoneId.systemDefault())
    else DateTimeFormatter.ofPattern(pattern)
        .withZone(ZoneId.systemDefault())
    return format.format(Instant.now())
}

object TimeUtils {

    /**
     * Date formats that formatDate reads and writes: Default is the display form, IsoLocal the
     * ISO form that the APIs send.
     */
    enum class DateFormat(val dateTimeFormatter: DateTimeFormatter) {
        Default(DateTimeFormatter.ofPattern("yyyy/MM/dd")),
        IsoLocal(DateTimeFormatter.ISO_LOCAL_DATE),
    }
}

/**
 * The distinct JVM names keep these receiver forms from clashing with the top-level functions of
 * identical JVM signature, and each one forwards with the callee's default zone and baseline.
 */
@JvmName("getFormattedTimeFromUtcStringOf")
fun String.getFormattedTimeFromUtcString(format: String? = null): String =
    getFormattedTimeFromUtcString(this, format)

@JvmName("getQuarterFromUtcStringOf")
fun String.getQuarterFromUtcString(): String = getQuarterFromUtcString(this)

@JvmName("formatRelativeTimeFromUtcStringOf")
fun String.formatRelativeTimeFromUtcString(): String = formatRelativeTimeFromUtcString(this)

@JvmName("getFormattedTimeFromLongSecondOf")
fun Long.getFormattedTimeFromLongSecond(pattern: String? = null): String =
    getFormattedTimeFromLongSecond(this, pattern)

@JvmName("getDayOfWeekFromUtcStringOf")
fun String.getDayOfWeekFromUtcString(): String = getDayOfWeekFromUtcString(this)

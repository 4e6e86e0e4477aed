package com.dratemex.mobile.client.android.mediaitemprovider.data

import com.dratemex.mobile.client.android.InternalApi

/**
 * How far an ad has played, in quarters of its duration; UNDEFINED before the first quarter.
 */
@InternalApi
enum class Quartile(val value: Int) {
    UNDEFINED(0),
    ONE(1),
    TWO(2),
    THREE(3),
    FOUR(4);

    fun asString(): String = name

    @InternalApi
    companion object {
        private const val QUARTERS = 4

        @JvmStatic
        fun fromString(value: String?): Quartile = entries.firstOrNull { it.name == value } ?: UNDEFINED

        /**
         * The quartile that the position has reached, for example 30 s of a 40 s ad gives THREE.
         */
        @JvmStatic
        fun fromPositionInDuration(positionMs: Long, durationMs: Long): Quartile {
            if (durationMs <= 0 || positionMs <= 0) {
                return UNDEFINED
            }
            val reached = (positionMs * QUARTERS / durationMs).coerceAtMost(QUARTERS.toLong()).toInt()
            return entries.first { it.value == reached }
        }

        /**
         * The play time at which the quartile starts, for example TWO of a 40 s ad gives 20 s.
         */
        @JvmStatic
        fun calculateQuartileDuration(quartile: Quartile, durationMs: Long): Long =
            durationMs * quartile.value / QUARTERS
    }
}

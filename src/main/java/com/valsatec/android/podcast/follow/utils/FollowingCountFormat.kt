/*
 * Shows counts below a threshold as grouped integers. At or above it, the count becomes a
 * one-decimal quotient plus a unit: ten thousand for Chinese, thousand otherwise.
 */
package com.valsatec.android.podcast.follow.utils

import android.content.Context
import com.valsatec.android.podcast.follow.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

fun formatFollowingCount(context: Context, count: Int): String {
    val threshold: Int
    val units: String
    if (Locale.getDefault().language == Locale.CHINESE.language) {
        threshold = 10 * 1000
        units = context.getString(R.string.pct_follow_ten_thousand)
    } else {
        threshold = 1000
        units = context.getString(R.string.pct_follow_thousand_k)
    }
    return (if (count >= threshold) {
        val formatter = DecimalFormat("###,###,###,###,###.0")
        // FLOOR truncates rather than rounds. For example, 1999 with threshold 1000 gives 1.999,
        // shown as 1.9, not 2.0.
        formatter.roundingMode = RoundingMode.FLOOR
        // Dividing by 1000 or 10000 always gives a terminating decimal, so divide without a scale
        // does not throw.
        formatter.format(BigDecimal(count).divide(BigDecimal(threshold))) + units
    } else {
        DecimalFormat("###,###,###,###,###").format(count)
    })
}

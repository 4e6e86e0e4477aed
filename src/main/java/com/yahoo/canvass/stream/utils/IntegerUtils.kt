package com.yahoo.canvass.stream.utils

import java.text.NumberFormat
import java.util.Locale

/**
 * Integer helper methods
 */
internal object IntegerUtils {

  /**
   * Formats numbers as strings for display by converting to unit of measurement
   *
   * @param count the number
   * @return the formatted string used for display
   */
  fun formatNum(count: Int) =
    when {
      // Values below 1000, including negatives, are shown as plain digits.
      count < 1_000 -> "$count"
      // Billions are checked before millions because both conditions hold there. For example,
      // 1_234_567 gives "1.2M", and the decimal separator follows the default locale.
      count >= 1_000_000_000 -> "${String.format(Locale.getDefault(), "%.1f", count.toDouble() / 1_000_000_000)}B"
      count >= 1_000_000 -> "${String.format(Locale.getDefault(), "%.1f", count.toDouble() / 1_000_000)}M"
      else -> "${String.format(Locale.getDefault(), "%.1f", count.toDouble() / 1_000)}K"
    }

  /**
   * Get number with locale grouping separators
   * @param number integer number to be formatted to String display
   * @return grouped String of integer number
   */
  internal fun getDisplayNumber(number: Long): String = NumberFormat.getInstance(Locale.getDefault()).format(number)
}

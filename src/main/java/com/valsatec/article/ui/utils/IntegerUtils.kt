/*
 * Abbreviates counts for display. Below 1000 the number is shown as is. Otherwise it is divided by
 * a thousand, million or billion, shown with one decimal and a K, M or B suffix, so 1,234,567
 * becomes 1.2M.
 */
package com.valsatec.article.ui.utils

class IntegerUtils {
    companion object {
        fun formatNum(count: Int): String {
            if (count< 1000) {
                return "" + count
            }
            return if (count >= 1000000000) {
                // String.format uses the default locale, so the decimal separator may be a comma.
                String.format("%.1f", count.toDouble() / 1000000000) + "B"
            } else if (count >= 1000000) {
                String.format("%.1f", count.toDouble() / 1000000) + "M"
            } else if (count >= 1000) {
                String.format("%.1f", count.toDouble() / 1000) + "K"
            } else ""
        }
    }
}

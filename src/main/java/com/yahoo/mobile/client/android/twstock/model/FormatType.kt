/*
 * Each constant holds a function that maps a number to a pattern; some patterns are fixed, others
 * switch at thresholds.
 */
package com.yahoo.mobile.client.android.twstock.model

/**
 * Picks a decimal format pattern for a given value.
 */
enum class FormatType(val getFormat: (Double) -> String) {
    /**
     * Boundaries are strict: 9.99 gets two decimals, 10.0 gets one and 100.0 gets none.
     */
    ThreeLevelsFrom10({ value ->
        when {
            (value < 10.0) -> "#,##0.00"
            (value < 100.0) -> "#,##0.0"
            else -> "#,##0"
        }
    }),

    TwoDecimal({ "#,##0.00" }),

    TwoLevels({ value -> if (value < 150.0) "#,##0.00" else "#,##0" }),

    ThreeLevelsFrom50({ value ->
        when {
            (value < 50.0) -> "#,##0.00"
            (value < 500.0) -> "#,##0.0"
            else -> "#,##0"
        }
    }),

    Default({ "#,##0.##" });
}

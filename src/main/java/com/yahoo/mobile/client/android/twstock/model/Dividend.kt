/*
 * Holds one dividend record whose cash side (ExDividend) and stock side (ExRight) sit in nested
 * classes, each carrying its own date, recovery days and upcoming flag. Every property is
 * nullable, so a missing value arrives as null rather than a default. Period names the reporting
 * span and turns it into a display label.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName

data class Dividend(
    val exDate: String?,
    val year: String?,
    val period: Period?,
    val totalDividend: Double?,
    val exDividend: ExDividend?,
    val exRight: ExRight?,
    val ytmCashByExDate: Double?,
    val exDatePreviousClose: FormattedSortValue?,
    val isUpcoming: Boolean?
) {
    /**
     * All dates, amounts and start/end window pairs stay strings, so no parsing or ordering checks
     * happen here.
     */
    data class ExDividend(
        val cash: String?,
        val cashPayDate: String?,
        val cashPayYear: String?,
        val date: String?,
        val recoveryDays: String?,
        val lastTransferDate: String?,
        val lastPaybackDate: String?,
        val startOfNonTransfer: String?,
        val endOfNonTransfer: String?,
        val startOfNonFinancing: String?,
        val endOfNonFinancing: String?,
        val startOfNonShort: String?,
        val endOfNonShort: String?,
        val isUpcoming: Boolean?
    )

    /**
     * Only the two source amounts are numbers; the stock amount and its dates stay strings.
     */
    data class ExRight(
        val date: String?,
        val fromCapitalReserve: Double?,
        val fromRetainedEarning: Double?,
        val stock: String?,
        val stockPayDate: String?,
        val stockPayYear: String?,
        val recoveryDays: String?,
        val isUpcoming: Boolean?
    )

    enum class Period {
        /**
         * Each SerializedName value matches its constant's name exactly, so the string "H1" maps
         * to H1.
         */
        @SerializedName("FY")
        FY,
        @SerializedName("H1")
        H1,
        @SerializedName("H2")
        H2,
        @SerializedName("Q1")
        Q1,
        @SerializedName("Q2")
        Q2,
        @SerializedName("Q3")
        Q3,
        @SerializedName("Q4")
        Q4,
        @SerializedName("M1")
        M1,
        @SerializedName("M2")
        M2,
        @SerializedName("M3")
        M3,
        @SerializedName("M4")
        M4,
        @SerializedName("M5")
        M5,
        @SerializedName("M6")
        M6,
        @SerializedName("M7")
        M7,
        @SerializedName("M8")
        M8,
        @SerializedName("M9")
        M9,
        @SerializedName("M10")
        M10,
        @SerializedName("M11")
        M11,
        @SerializedName("M12")
        M12;

        // Full-year periods are shown without a label
        val displayText: String
            get() = if (this != FY) {
                // For any non-FY period the label is the constant's name, so Q3 yields "Q3" and
                // M10 yields "M10".
                name
            } else {
                ""
            }
    }
}

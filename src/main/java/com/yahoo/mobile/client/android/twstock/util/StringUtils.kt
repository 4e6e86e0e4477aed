package com.yahoo.mobile.client.android.twstock.util

import androidx.annotation.IntRange
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.sign

/**
 * Badge 顯示上限
 */
const val BADGE_COUNT_LIMIT = 99

/**
 * 千分位格式化 format
 */
fun Int?.addThousandSeparators() =
    this?.let { value -> DecimalFormat("#,##0").format(value) }

/**
 * null string replace with data empty
 */
fun String?.orDataEmpty() = this ?: string(R.string.data_empty)

/**
 * This is the Compose counterpart and must be called from a composable.
 */
@Composable
fun String?.orDataEmptyCompose() = this ?: stringResource(id = R.string.data_empty)

/**
 * The sign is added by hand and the magnitude is formatted on its own, so a pattern never needs a
 * negative subpattern. Both -0.0 and NaN get no "-".
 */
fun Double.roundByPattern(pattern: String?) : String {
    val prefix = if (this.sign < 0) "-" else ""
    return prefix + this.roundByPatternAbsolute(pattern)
}

fun Double.roundByPatternAbsolute(pattern: String?) : String {
    // A null or empty pattern falls back to two decimals with separators, e.g. 1234.567 gives
    // "1,234.57".
    return if (pattern.isNullOrEmpty())
        this.roundTwoDecimalAbsolute()
    else
        DecimalFormat(pattern).apply { roundingMode = RoundingMode.HALF_UP }.format(abs(this))
}

/**
 * 千分位格式化 format with one decimal place
 */
fun Double.roundOneDecimal() =
    DecimalFormat("#,##0.0").apply { roundingMode = RoundingMode.HALF_UP }.format(this)

/**
 * Absolute value with one decimal place, without thousand separators
 */
fun Double.roundOneDecimalAbsoluteWithoutComma() =
    DecimalFormat("0.0").apply { roundingMode = RoundingMode.HALF_UP }.format(abs(this))

/**
 * 千分位格式化 format with two decimal places
 */
fun Double.roundTwoDecimal() =
    DecimalFormat("#,##0.00").apply { roundingMode = RoundingMode.HALF_UP }.format(this)

/**
 * 千分位格式化 format with two decimal places
 */
fun Double.roundTwoDecimalAbsolute() =
    DecimalFormat("#,##0.00").apply { roundingMode = RoundingMode.HALF_UP }.format(abs(this))

/**
 * 千分位格式化 format with two decimal places
 */
fun BigDecimal.roundTwoDecimalAbsolute() =
    DecimalFormat("#,##0.00").apply { roundingMode = RoundingMode.HALF_UP }.format(abs())

/**
 * 千分位格式化 format with sign and two decimal places
 */
fun Double.roundTwoDecimalWithSign() =
    DecimalFormat("+#,##0.00;-#,##0.00").apply { roundingMode = RoundingMode.HALF_UP }.format(this)

/**
 * 千分位格式化 format
 */
fun Long?.addThousandSeparators() =
    this?.let { value -> DecimalFormat("#,##0").format(value) }

/**
 * Values with an absolute value of at least 10^6 are shown in thousands with a "K" suffix
 */
fun Int?.toCountStyle(): String = when {
    // From ±1,000,000 up, integer division truncates toward zero: 1,234,567 gives "1,234K" and
    // -1,500,999 gives "-1,500K". 999,999 stays "999,999".
    this == null -> "-"
    (this >= 1000000) || (this <= -1000000) -> {
        (this / 1000).addThousandSeparators()?.let { "${it}K" }
    }
    else -> addThousandSeparators()
} ?: "-"


/**
 * 千分位格式化 format with up to four decimal places
 */
fun Double?.addThousandSeparators(): String? = addThousandSeparators(maxDecimalCount = 4)

/**
 * 千分位格式化 format with decimal
 * E.g., addThousandSeparators(1, 4)(1234.5678) = "1,234.5678"
 *       addThousandSeparators(2, 4)(1234.56)   = "1,234.56"
 *       addThousandSeparators(2, 4)(1234.5678) = "1,234.5678"
 */
fun Double?.addThousandSeparators(
    @IntRange(from = 0) minDecimalCount: Int = 0,
    @IntRange(from = 0) maxDecimalCount: Int
) : String? {
    // The fraction part is added only when 0 ≤ min ≤ max and max > 0. Otherwise the output is an
    // integer. For min 1 and max 4 this builds ".0###". No rounding mode is set, so
    // DecimalFormat's default HALF_EVEN applies.
    val decimal =
        if ((minDecimalCount in 0..maxDecimalCount) && (maxDecimalCount > 0))
            "." + "0".repeat(minDecimalCount) + "#".repeat(maxDecimalCount - minDecimalCount)
        else
            ""
    // A null receiver gives null, not a placeholder.
    return this?.let { value -> DecimalFormat("#,##0$decimal").format(value) }
}

/**
 * Badge count text, capped at "99+"
 */
fun Int.toBadgeCountText() =
    when (this) {
        in 1..<100 -> {
            "$this"
        }
        in 100..Int.MAX_VALUE -> {
            "$BADGE_COUNT_LIMIT+"
        }
        else -> {
            ""
        }
    }

/**
 * Lets callers write StringUtils.name(value) for the extensions above.
 */
object StringUtils {
    fun addThousandSeparators(value: Int?) = value.addThousandSeparators()
    fun addThousandSeparators(value: Long?) = value.addThousandSeparators()
    fun addThousandSeparators(value: Double?) = value.addThousandSeparators()
    fun addThousandSeparators(value: Double?, minDecimalCount: Int = 0, maxDecimalCount: Int) =
        value.addThousandSeparators(minDecimalCount, maxDecimalCount)
    fun orDataEmpty(value: String?) = value.orDataEmpty()
    @Composable
    fun orDataEmptyCompose(value: String?) = value.orDataEmptyCompose()
    fun roundByPattern(value: Double, pattern: String?) = value.roundByPattern(pattern)
    fun roundByPatternAbsolute(value: Double, pattern: String?) = value.roundByPatternAbsolute(pattern)
    fun roundOneDecimal(value: Double) = value.roundOneDecimal()
    fun roundOneDecimalAbsoluteWithoutComma(value: Double) = value.roundOneDecimalAbsoluteWithoutComma()
    fun roundTwoDecimal(value: Double) = value.roundTwoDecimal()
    fun roundTwoDecimalAbsolute(value: Double) = value.roundTwoDecimalAbsolute()
    fun roundTwoDecimalAbsolute(value: BigDecimal) = value.roundTwoDecimalAbsolute()
    fun roundTwoDecimalWithSign(value: Double) = value.roundTwoDecimalWithSign()
    fun toCountStyle(value: Int?) = value.toCountStyle()
    fun toBadgeCountText(value: Int) = value.toBadgeCountText()
}

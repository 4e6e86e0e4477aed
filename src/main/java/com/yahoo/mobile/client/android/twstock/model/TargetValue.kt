/*
 * Holds a display value as one of three variants and renders it into a TextView. NumericData,
 * ChangePercent and Volume each carry a nullable number plus display flags.
 * bindTargetValueToTextView switches on the variant to choose the text, its formatting and a
 * color, taken either from theme attributes or from the change's color resource. Every variant
 * also implements getDoubleValue, so callers can read any of them as a Double.
 */
package com.yahoo.mobile.client.android.twstock.model

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.util.StringUtils

sealed class TargetValue {

    /**
     * Plain text
     */
    data class NumericData(
        val value: Double?,
        val showAsPercentage: Boolean = false,
        val tintChangeColor: Boolean = false,
    ): TargetValue() {
        override fun getDoubleValue(): Double = value ?: Double.NaN
    }

    data class ChangePercent(
        val value: Double?,
        val change: Quote.Change?,
    ): TargetValue() {
        override fun getDoubleValue(): Double = value ?: Double.NaN
    }

    data class Volume(
        val value: Int?,
        val tintChangeColor: Boolean = false,
    ): TargetValue() {
        override fun getDoubleValue(): Double = value?.toDouble() ?: Double.NaN
    }

    fun bindTargetValueToTextView(textView: TextView) {

        when (val targetValue = this) {

            is ChangePercent -> {
                // The icon span is built only when the change exists, has an icon resource and the
                // drawable loads. Bounds are set to the drawable's intrinsic size because an
                // ImageSpan uses those bounds to size what it draws.
                val img = targetValue.change?.iconDrawable?.let { imageRes ->
                    ContextCompat.getDrawable(textView.context, imageRes)?.run {
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        ImageSpan(this, ImageSpan.ALIGN_BASELINE)
                    }
                }
                val changePercentString = targetValue.value?.let { value ->
                    val changePercentString = StringUtils.roundTwoDecimalAbsolute(value) + "%"
                    changePercentString
                }
                // The branches are checked in order. With no value, the data_empty placeholder is
                // shown in the even color, even if an icon exists. A value without an icon is
                // shown as plain text in the even color. Only with both does the code build a
                // spanned string.
                val displayString = when {
                    changePercentString == null -> {
                        textView.setTextColor(textView.context.getStyledAttrs().getColor(R.attr.ysPriceEven))
                        string(R.string.data_empty)
                    }
                    img == null -> {
                        textView.setTextColor(textView.context.getStyledAttrs().getColor(R.attr.ysPriceEven))
                        changePercentString
                    }
                    else -> {
                        val wordtoSpan = SpannableStringBuilder()
                        // The !! holds here because img can only be non-null when change was
                        // non-null.
                        val fColor = ContextCompat.getColor(textView.context, targetValue.change!!.priceColor)
                        val fSpan = ForegroundColorSpan(fColor)
                        val start = wordtoSpan.length
                        // Of the two leading spaces, index 0 is covered by the icon span and index
                        // 1 stays as a gap. For example, with a formatted string of 1.23 the
                        // buffer is two spaces then 1.23%, length 7, with the icon over 0..1 and
                        // the color over 0..7.
                        wordtoSpan.append("  $changePercentString")
                        wordtoSpan.setSpan(img, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        // Because start is 0, the color span also covers the icon slot. This
                        // branch makes no setTextColor call, so the visible color comes from the
                        // span.
                        wordtoSpan.setSpan(fSpan, start, wordtoSpan.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        wordtoSpan
                    }
                }
                textView.text = displayString
            }

            is NumericData -> {
                // Percentage mode appends % only when formatting returns a string. A null value or
                // a null formatting result falls back to data_empty.
                val targetValueString = when (targetValue.showAsPercentage) {

                    true -> {
                        targetValue.value?.let {
                            StringUtils.roundTwoDecimal(it)?.let { value ->
                                "$value%"
                            }
                        } ?: string(R.string.data_empty)
                    }

                    false -> {
                        targetValue.value?.let {
                            StringUtils.roundTwoDecimal(it)
                        } ?: string(R.string.data_empty)
                    }

                }

                textView.text = targetValueString

                // The tint follows the sign: positive gives the up color, negative the down color,
                // and null or zero the even color. NaN fails both comparisons, so it also gets
                // even. Without tint the primary text color is applied, so every path here sets a
                // color explicitly.
                if (targetValue.tintChangeColor) {
                    val textColor = when {
                        targetValue.value == null -> textView.context.getStyledAttrs().getColor(R.attr.ysPriceEven)
                        targetValue.value > 0.0 -> textView.context.getStyledAttrs().getColor(R.attr.ysPriceUp)
                        targetValue.value < 0.0 -> textView.context.getStyledAttrs().getColor(R.attr.ysPriceDown)
                        else -> textView.context.getStyledAttrs().getColor(R.attr.ysPriceEven)
                    }

                    textView.setTextColor(textColor)
                }
                else {
                    textView.setTextColor(textView.context.getStyledAttrs().getColor(R.attr.ysTextPrimary))
                }
            }

            is Volume -> {
                // Formatting of the nullable volume, null included, is left to
                // addThousandSeparators. The sign tint below mirrors NumericData, using integer
                // comparisons.
                val targetValueString = StringUtils.addThousandSeparators(targetValue.value)
                textView.text = targetValueString

                if (targetValue.tintChangeColor) {
                    val textColor = when {
                        targetValue.value == null -> textView.context.getStyledAttrs().getColor(R.attr.ysPriceEven)
                        targetValue.value > 0 -> textView.context.getStyledAttrs().getColor(R.attr.ysPriceUp)
                        targetValue.value < 0 -> textView.context.getStyledAttrs().getColor(R.attr.ysPriceDown)
                        else -> textView.context.getStyledAttrs().getColor(R.attr.ysPriceEven)
                    }

                    textView.setTextColor(textColor)
                }
                else {
                    textView.setTextColor(textView.context.getStyledAttrs().getColor(R.attr.ysTextPrimary))
                }
            }

        }
    }

    /**
     * Each variant returns its value as a Double and maps null to NaN.
     */
    abstract fun getDoubleValue(): Double
}

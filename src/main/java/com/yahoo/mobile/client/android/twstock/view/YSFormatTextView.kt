/*
 * Shows a nullable Double as text through a DecimalFormat pattern built from the
 * thousand-separator, rounding and percentage options. The options may also colour the text by
 * sign. XML attributes fill the options in init. Assigning value then sets the colour and the text
 * in one step, so changing an option takes effect only on the next assignment.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.text.DecimalFormat

class YSFormatTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The string is resolved lazily, on the first null value.
     */
    private val emptyText by lazy { string(R.string.data_empty) }

    var enableThousandSeparator = true
    var enableUpDownColor = false

    var roundingSize = 0
    var showAsPercentage = false

    var value: Double? = null
        set(value) {
            // With enableUpDownColor on, -0.5 picks ysPriceDown, 0.0 and null pick ysPriceEven,
            // and 3 picks ysPriceUp; with it off, every value uses ysPriceEven.
            val colorAttrRes = if (enableUpDownColor) {
                if (value == null) R.attr.ysPriceEven
                else when {
                    value > 0 -> R.attr.ysPriceUp
                    value < 0 -> R.attr.ysPriceDown
                    else -> R.attr.ysPriceEven
                }
            } else {
                R.attr.ysPriceEven
            }
            setTextColor(context.getStyledAttrs().getColor(colorAttrRes))

            field = value
            text = if (value == null) {
                emptyText
            } else {
                // The value is scaled by 100 before formatting; for example 0.1234 with pattern
                // "#,##0.00" becomes "12.34%".
                if (showAsPercentage) {
                    "${DecimalFormat(formatPattern).format(value * 100)}%"
                } else {
                    // For example, roundingSize 1 with separators gives "#,##0.0", so 12345.67 is
                    // shown as "12,345.7".
                    DecimalFormat(formatPattern).format(value)
                }
            }
        }

    /**
     * The pattern is rebuilt on every access from the current options, so a roundingSize of 5
     * produces the same ".00" suffix as 2.
     */
    private val formatPattern: String
        get() {
            val sb = StringBuilder()

            sb.append(
                when (enableThousandSeparator) {
                    true -> "#,##0"
                    false -> "0"
                }
            )

            // Percentages always show two decimals; otherwise at most two decimals
            sb.append(
                when {
                    showAsPercentage -> ".00"
                    roundingSize <= 0 -> ""
                    roundingSize == 1 -> ".0"
                    else -> ".00"
                }
            )

            return sb.toString()
        }

    /**
     * This runs after the property initializers above, so XML values replace those defaults. value
     * is not assigned here, so the text stays as inflated until value is first set.
     */
    init {
        context.obtainStyledAttributes(attrs, R.styleable.YSFormatTextView).run {
            enableUpDownColor = getBoolean(R.styleable.YSFormatTextView_enableUpDownColor, false)
            enableThousandSeparator = getBoolean(R.styleable.YSFormatTextView_enableThousandSeparator, true)
            roundingSize = getInt(R.styleable.YSFormatTextView_roundingSize, 0)
            showAsPercentage = getBoolean(R.styleable.YSFormatTextView_showAsPercentage, false)
            recycle()
        }
    }

}

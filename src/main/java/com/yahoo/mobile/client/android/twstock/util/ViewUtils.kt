/*
 * Extension functions that write stock quote values into TextViews, colouring them by a
 * Quote.Change and sometimes adding an arrow icon, plus helpers for pager drag slop, feature cues
 * and a re-login dialog. The fluctuation helpers show magnitudes only, by rounding absolute values
 * or removing a leading minus, so the direction comes from the change's icon and colour.
 * setPriceWithStyle formats a Double and hands the result to setFormattedPriceWithStyle. Every
 * text setter handles null input by showing a placeholder string in the fallback colour. Each call
 * sets the text and colour itself, so the functions need no particular call order.
 */
package com.yahoo.mobile.client.android.twstock.util

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.share.logging.Log

import kotlin.math.absoluteValue

/**
 * Multiplies the touch slop of the ViewPager2's internal RecyclerView (via reflection),
 * so that a longer horizontal drag is needed before the pager starts switching pages.
 */
fun ViewPager2.reduceDragSensitivity(touchSlopMultiplier: Float = 4f) {
    // Both fields are private, so they are found by name and made accessible before reading; a
    // missing field or a failed cast ends up in the catch below.
    try {
        val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        recyclerViewField.isAccessible = true
        val recyclerView = recyclerViewField.get(this) as RecyclerView

        val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        val touchSlop = touchSlopField.get(recyclerView) as Int
        // The new slop is truncated to an Int, e.g. a slop of 8 px with the default multiplier 4
        // becomes 32 px, and 8 with 1.5 becomes 12.
        touchSlopField.set(recyclerView, (touchSlop * touchSlopMultiplier).toInt())
    } catch (e: Exception) {
        // Reflection failed; the pager keeps its default sensitivity.
        Log.e("ViewUtils", "ViewPager2 reduceDragSensitivity failed: $e")
    }
}


/**
 * originalTextColor is a colour resource used only for the empty placeholder; otherwise the colour
 * comes from change.textColor, which defaults to Even.
 */
fun TextView.setFluctuationWithStyle(
    fluctuation: Double?,
    percentage: Double?,
    change: Quote.Change = Quote.Change.Even,
    @ColorRes originalTextColor: Int = R.color.text_white,
    formatPattern: String? = null
) {
    if (fluctuation == null) {
        setText(R.string.fluctuation_empty)
        setTextColor(ContextCompat.getColor(context, originalTextColor))
    } else {
        // The fluctuation is rounded as an absolute value, so -1.25 and 1.25 give the same text
        // and only the icon and colour differ.
        var textString = StringUtils.roundByPatternAbsolute(fluctuation, formatPattern)
        var traControlString: CharSequence = textString
        if (percentage != null) {
            textString += " (${StringUtils.roundTwoDecimalAbsolute(percentage)}%)"
            traControlString = textString
        }
        // Yields null when the change has no icon resource or the drawable cannot be loaded;
        // bounds are set to the intrinsic size because ImageSpan draws the drawable within its
        // bounds.
        val icon = change.iconDrawable?.let {
            ContextCompat.getDrawable(context, it)
        }?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }?.let {
            ImageSpan(it, ImageSpan.ALIGN_BASELINE)
        }

        if (icon != null) {
            // The second leading space stays as a gap between the icon and the number.
            val sb = SpannableString("  $traControlString").apply {
                // The icon replaces the first of the two leading spaces
                setSpan(icon, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            traControlString = sb
        }

        text = traControlString
        setTextColor(ContextCompat.getColor(context, change.textColor))
    }
}

/**
 * Here originalTextColor is a theme attribute, so it is resolved through getStyledAttrs rather
 * than as a colour resource.
 */
fun TextView.setFormattedChangePercentageWithStyle(
    percentage: String?,
    change: Quote.Change?,
    @AttrRes originalTextColor: Int = R.attr.ysTextPrimary
) {
    if (percentage == null) {
        setText(R.string.data_empty)
        setTextColor(context.getStyledAttrs().getColor(originalTextColor))
    } else {
        text = percentage.trimStart(*charArrayOf())
        val color = if (change != null) ContextCompat.getColor(context, change.textColor) else
            context.getStyledAttrs().getColor(originalTextColor)
        setTextColor(color)
    }
}

fun TextView.setFormattedFluctuationWithStyle(
    fluctuation: String?,
    change: Quote.Change?,
    @AttrRes originalTextColor: Int = R.attr.ysTextPrimary
) {
    if (fluctuation == null) {
        setText(R.string.data_empty)
        setTextColor(context.getStyledAttrs().getColor(originalTextColor))
    } else {
        // A null change gives no icon, so the text is shown plain in the themed fallback colour.
        val icon = change?.iconDrawable?.let {
            ContextCompat.getDrawable(context, it)
        }?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }?.let {
            ImageSpan(it, ImageSpan.ALIGN_BASELINE)
        }
        val textString = fluctuation.trimStart(*charArrayOf())
        var traControlString: CharSequence = textString
        if (icon != null) {
            val sb = SpannableString("  $textString").apply {
                // The icon replaces the first of the two leading spaces
                setSpan(icon, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            traControlString = sb
        }

        text = traControlString

        val color = if (change != null) ContextCompat.getColor(context, change.textColor) else
            context.getStyledAttrs().getColor(originalTextColor)
        setTextColor(color)
    }
}

fun TextView.setFormattedPriceWithStyle(
    price: String?,
    change: Quote.Change?,
    @AttrRes originalTextColor: Int = R.attr.ysTextPrimary
) {
    // The transparent background removes any price highlight left by an earlier call on the same
    // view.
    if (price == null) {
        setText(R.string.data_empty)
        setTextColor(context.getStyledAttrs().getColor(originalTextColor))
        setBackgroundColor(R.color.stock_palette_transparent.color())
    } else {
        text = price
        val color = if (change != null) ContextCompat.getColor(context, change.priceColor) else
            context.getStyledAttrs().getColor(originalTextColor)
        setTextColor(color)
        // A change without priceBackground, or a null change, sets the background to null and
        // clears the earlier highlight.
        background = change?.priceBackground?.let {
            it.drawable()
        }
    }
}

/**
 * Unlike setFluctuationWithStyle, this takes preformatted strings and gets the magnitude by
 * dropping one leading "-" instead of by rounding.
 */
fun TextView.setIntlFluctuationWithStyle(
    fluctuation: String?,
    percentage: String?,
    change: Quote.Change = Quote.Change.Even,
    @ColorRes originalTextColor: Int = R.color.text_white
) {
    var absoluteFluctuation = fluctuation?.removePrefix("-")
    var textString: CharSequence? = absoluteFluctuation
    val absolutePercentage = percentage?.removePrefix("-")
    if (textString == null) {
        setText(R.string.fluctuation_empty)
        setTextColor(ContextCompat.getColor(context, originalTextColor))
    } else {
        if (percentage != null) {
            // The percentage is added with its sign removed but otherwise as given, e.g. "-0.5"
            // and "-1.2%" become "0.5 (1.2%)".
            absoluteFluctuation += " ($absolutePercentage)"
            textString = absoluteFluctuation
        }

        val icon = change.iconDrawable?.let {
            ContextCompat.getDrawable(context, it)
        }?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }?.let {
            ImageSpan(it, ImageSpan.ALIGN_BASELINE)
        }

        if (icon != null) {
            textString = SpannableString("  $textString").apply {
                // The icon replaces the first of the two leading spaces
                setSpan(icon, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        text = textString
        setTextColor(ContextCompat.getColor(context, change.textColor))
    }
}

/**
 * The default currencySizeInPixel is read from resources on each call that omits it.
 */
fun TextView.setIntlPriceWithStyle(
    price: String?,
    change: Quote.Change? = null,
    @ColorRes originalTextColor: Int = R.color.text_white,
    currency: String? = null,
    currencySizeInPixel: Int? = R.dimen.qsp_intl_price_currency.pixelSize()
) {
    if (price == null) {
        setText(R.string.data_empty)
        setTextColor(ContextCompat.getColor(context, originalTextColor))
    } else {
        // With a currency, colours are applied as spans and setTextColor is not called, so the
        // view's own text colour is left unchanged.
        if (currency != null) {
            val builder = SpannableStringBuilder()
            val priceColor = ContextCompat.getColor(context, change?.priceColor ?: originalTextColor)
            val textColorSpan = ForegroundColorSpan(priceColor)
            val priceStart = builder.length
            builder.append(price)
            builder.setSpan(textColorSpan, priceStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            // An explicit null size falls back to the same dimension as the default.
            val absoluteSizeSpan = AbsoluteSizeSpan(currencySizeInPixel ?: R.dimen.qsp_intl_price_currency.pixelSize(), false)
            val sizeStart = builder.length

            // A space is appended to separate the price from the currency
            val currencyColor = ContextCompat.getColor(context, R.color.text_pebble)
            val currencyForegroundColorSpan = ForegroundColorSpan(currencyColor)
            // sizeStart, spanStart and typefaceStart all equal the price length, so the size,
            // colour and typeface spans all cover exactly " " plus the currency, e.g. "123.4 USD"
            // styles " USD".
            val spanStart = builder.length

            val font = ResourcesCompat.getFont(context, R.font.yahoo_sans_financial_regular) ?: Typeface.DEFAULT
            val typefaceSpan = YSTypefaceSpan(font)
            val typefaceStart = builder.length
            builder.append(" ")
            builder.append(currency)
            builder.setSpan(typefaceSpan, typefaceStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(currencyForegroundColorSpan, spanStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(absoluteSizeSpan, sizeStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            text = builder
        } else {
            text = price
            setTextColor(ContextCompat.getColor(context, change?.priceColor ?: originalTextColor))
        }
        // Applies in both branches, so a null change or a change without priceBackground clears
        // any earlier background.
        background = change?.priceBackground?.drawable()
    }
}

/**
 * Formats the Double and hands it to setFormattedPriceWithStyle, so a null price shows data_empty
 * there.
 */
fun TextView.setPriceWithStyle(
    price: Double?,
    change: Quote.Change? = null,
    @AttrRes originalTextColor: Int = R.attr.ysTextPrimary,
    formatPattern: String? = null
) {
    setFormattedPriceWithStyle(price?.let {
        // A value whose absolute value equals 999999999.0, of either sign, shows the
        // qsp_stats_market_price string instead of a number.
        if (it.absoluteValue == 999999999.0) R.string.qsp_stats_market_price.string() else
            StringUtils.roundByPattern(it, formatPattern)
    }, change, originalTextColor)
}


fun TextView.setVolumeWithStyle(volume: Int?, bidAskStyle: Quote.SellBuyStyle? = null) {
    // Null, zero or negative volume shows data_empty. 100000 and above are divided by 1000 before
    // formatting, e.g. 123456 becomes 123.456, while 99999 shows as "99999".
    val trimmedVolume = volume?.toDouble()
        ?.takeIf { it > 0 }
        ?.let {
            if (it >= 100_000) {
                val trimmedValue = StringUtils.roundOneDecimalAbsoluteWithoutComma(it / 1000)
                "$trimmedValue"
            } else it.toInt().toString()
        } ?: R.string.data_empty.string()

    val builder = SpannableStringBuilder()

    // Without a bid/ask style the text uses the primary theme text colour.
    val textColor = context.getStyledAttrs().getColor(bidAskStyle?.textColorAttr ?: R.attr.ysTextPrimary)
    val textColorSpan = ForegroundColorSpan(textColor)

    val numStart = builder.length
    // The colour goes on as a span over the whole string rather than through setTextColor.
    builder.append("$trimmedVolume")
    builder.setSpan(textColorSpan, numStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    text = builder
}

/**
 * The cue is given an 8 dp screen boundary, and the same colour is used for the title and the
 * description.
 */
fun showFeatureCue(context: Context, anchor: View?, title: String, desc: String? = null) {
    FeatureCue.Builder(context, anchor)
        .setBackgroundColor(ContextCompat.getColor(context, R.color.bg_feature_cue))
        .setTitleText(title) // mandatory
        .setTitleColor(ContextCompat.getColor(context, R.color.feature_cue_text))
        .setDescText(desc)
        .setDescColor(ContextCompat.getColor(context, R.color.feature_cue_text))
        .setScreenBoundary(8.getDpInt())
        .build()
        .show()
}

fun showReloginAlertDialog(activity: Activity) {
    // Confirming starts the login flow through AccountHelper, while the cancel button has an empty
    // handler, so it only closes the dialog.
    AlertDialog.Builder(activity)
        .setTitle(R.string.error_dialog_relogin_title.string())
        .setMessage(R.string.error_dialog_relogin_message.string())
        .setPositiveButton(R.string.error_dialog_relogin_confirm) { _, _ ->
            AccountHelper.requestLogin(activity)
        }
        .setNegativeButton(R.string.action_cancel) { _, _ -> }
        .show()
}

package com.yahoo.android.fonts

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import com.yahoo.mobile.client.share.logging.Log

object TextFontUtils {

    /**
     * Reads the yFontWeight XML attribute and applies the matching Font, leaving the view
     * unchanged on 0, an unknown value, or a failed load.
     */
    @JvmStatic
    fun applyYFontAttrs(textView: TextView?, attrs: AttributeSet) {
        if (textView == null) {
            Log.e("TextFontUtils", "Textview is null. There is nothing to apply a typeface to.")
            return
        }

        val context = textView.context
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.yfont, 0, 0)

        try {
            val yFontWeightId = ta.getInteger(R.styleable.yfont_yFontWeight, 0)
            // Weights 1 to 10 go from lightest to heaviest, and 0 (attribute absent) or any other
            // value selects nothing.
            val font: Font? = when (yFontWeightId) {
                1 -> { Font.YAHOO_FONTS_THIN }
                2 -> { Font.YAHOO_FONTS_EXTRA_LIGHT }
                3 -> { Font.YAHOO_FONTS_LIGHT }
                4 -> { Font.YAHOO_FONTS_REGULAR }
                5 -> { Font.YAHOO_FONTS_REGULAR_ITALIC }
                6 -> { Font.YAHOO_FONTS_MEDIUM }
                7 -> { Font.YAHOO_FONTS_SEMI_BOLD }
                8 -> { Font.YAHOO_FONTS_BOLD }
                9 -> { Font.YAHOO_FONTS_EXTRA_BOLD }
                10 -> { Font.YAHOO_FONTS_BLACK }
                else -> {null}
            }
            // A DEFAULT result means loading failed, so the view's existing typeface is kept.
            font?.getTypeface(textView.context)?.apply { if (this != Typeface.DEFAULT) textView.typeface = this }

        } finally {
            // Recycled in finally so the TypedArray is released on every path.
            ta.recycle()
        }
    }

    /**
     * Marks an int or Integer that holds a [Typeface] style.
     */
    annotation class Style

    /**
     * Gets the correct Typeface for a Font Family and Style.
     *
     * @param fontFamily The font family of the typeface to load.
     * @param style The style of the font to load. [Typeface.Style]. Defaults to `0`. Generally only [Typeface.BOLD] and [Typeface.NORMAL] are valid.
     */
    @JvmStatic
    @JvmOverloads
    fun getTypeface(fontFamily: String?, @Style style: Int = Typeface.NORMAL): Typeface {
        // Null or blank names return DEFAULT without calling Typeface.create.
        return if (fontFamily.isNullOrBlank()) {
            //if the font family is null or blank, fall back to the default typeface
            Typeface.DEFAULT
        } else {
            Typeface.create(fontFamily, style)
        }
    }

    /**
     * Sets a Typeface based on the Font type.
     * @param context Context required to access local files and resources.
     * @param textView The TextView to apply the Font to
     * @param font The Font to load and apply to the TextView
     * @param style The style of the font to load. [Typeface.Style] such as [Typeface.NORMAL]. Defaults to `null`
     */
    @JvmOverloads
    @JvmStatic
    fun setFont(context: Context, textView: TextView?, font: Font?, @Style style: Int? = null) {
        if (textView != null && font != null) {
            // DEFAULT signals a failed load, so nothing is set and the view keeps its current
            // typeface.
            if (font.getTypeface(context) == Typeface.DEFAULT) return

            // The two-argument setTypeface lets TextView fake bold or italic when the loaded face
            // lacks that style, while a null style leaves the face as loaded.
            if (style != null) {
                textView.setTypeface(font.getTypeface(context), style)
            } else {
                textView.setTypeface(font.getTypeface(context))

            } }
    }

    /**
     * Loads the typeface for this Font type. Falls back to [Typeface.DEFAULT] if the font is null or cannot be loaded.
     * @description using this method is unnecessary. The Font type has already impelemented getTypeface.
     * @param context Context required to access local files and resources
     * @param font The Font to load
     * @return The typeface to use. May return [Typeface.DEFAULT] if the Exception was thrown while finding the typeface.
     */
    @Deprecated(message = "Just call getTypeface on the Font")
    @JvmStatic
    fun getTypeface(context: Context, font: Font?): Typeface {
        // A null font gives the same DEFAULT fallback as a failed load.
        return font?.getTypeface(context) ?: Typeface.DEFAULT
    }

    /**
     * Each ROBOTO_ entry points at the same resource as its YAHOO_FONTS_ counterpart, except that
     * ROBOTO_THIN uses light and YAHOO_FONTS_THIN uses extra light.
     */
    enum class Font(@FontRes val fontRes: Int) {
        ROBOTO_THIN(R.font.yahoo_sans_light),
        ROBOTO_LIGHT(R.font.yahoo_sans_light),
        ROBOTO_REGULAR(R.font.yahoo_sans_regular),
        ROBOTO_MEDIUM(R.font.yahoo_sans_medium),
        ROBOTO_BOLD(R.font.yahoo_sans_bold),
        ROBOTO_BLACK(R.font.yahoo_sans_black),
        YAHOO_FONTS_THIN(R.font.yahoo_sans_extra_light),
        YAHOO_FONTS_EXTRA_LIGHT(R.font.yahoo_sans_extra_light),
        YAHOO_FONTS_LIGHT(R.font.yahoo_sans_light),
        YAHOO_FONTS_REGULAR(R.font.yahoo_sans_regular),
        YAHOO_FONTS_REGULAR_ITALIC(R.font.yahoo_sans_italic),
        YAHOO_FONTS_MEDIUM(R.font.yahoo_sans_medium),
        YAHOO_FONTS_SEMI_BOLD(R.font.yahoo_sans_semi_bold),
        YAHOO_FONTS_BOLD(R.font.yahoo_sans_bold),
        YAHOO_FONTS_EXTRA_BOLD(R.font.yahoo_sans_extra_bold),
        YAHOO_FONTS_BLACK(R.font.yahoo_sans_black);

        /**
         * Gets the typeface for this Font type. Falls back to [Typeface.DEFAULT] if there is an error.
         */
        fun getTypeface(context: Context): Typeface = try {
            // getFont may return null, and both null and any exception collapse to DEFAULT, which
            // callers use as the "not loaded" signal.
            ResourcesCompat.getFont(context, fontRes) ?: Typeface.DEFAULT
        } catch (e: Exception) {
            Log.e("TextFontUtils", "Exception while creating typeface from resource, resorting to default typeface: ", e)
            Typeface.DEFAULT
        }
    }
}

/*
 * Hands out Typeface objects and applies them to TextView widgets, keeping no state of its own.
 * The Roboto getters build system sans-serif families by name through TextFontUtils.getTypeface.
 * The deprecated Yahoo getters and applyTypeFace take their fonts from the TextFontUtils.Font
 * enum, which loads bundled font resources. applyTypeFace reads a robotoStyle number from XML
 * attributes and maps it to one of those Font entries.
 */
package com.yahoo.android.fonts

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.yahoo.android.fonts.TextFontUtils.Font
import com.yahoo.mobile.client.share.logging.Log

object Roboto {

    /**
     * Gets a black (sans-serif-black) typeface for Roboto.
     */
    @JvmStatic
    fun getRobotoBlackTypeface(context: Context): Typeface {
        // The family name is a non-blank literal, so TextFontUtils.getTypeface always goes to
        // Typeface.create and never to its Typeface.DEFAULT fallback.
        return TextFontUtils.getTypeface("sans-serif-black", Typeface.BOLD)
    }

    /**
     * Gets a bold (sans-serif) typeface for Roboto.
     */
    @JvmStatic
    fun getRobotoBoldTypeface(): Typeface {
        // Uses the same family as getRobotoRegularTypeface, so the only difference between the two
        // results is the Typeface.BOLD style flag.
        return TextFontUtils.getTypeface("sans-serif", Typeface.BOLD)
    }

    /**
     * Gets a medium (sans-serif-medium) typeface for Roboto.
     */
    @JvmStatic
    fun getRobotoMediumTypeface(context: Context): Typeface {
        return TextFontUtils.getTypeface("sans-serif-medium")
    }

    /**
     * Gets a regular (sans-serif) typeface for Roboto.
     */
    @JvmStatic
    fun getRobotoRegularTypeface(): Typeface {
        return TextFontUtils.getTypeface("sans-serif")
    }

    /**
     * Gets a thin (sans-serif-thin) typeface for Roboto.
     */
    @JvmStatic
    fun getRobotoThinTypeface(): Typeface {
        return TextFontUtils.getTypeface("sans-serif-thin")
    }

    /**
     * Calling this has no effect: getShouldUseYahooFonts returns true whatever value is passed
     * here.
     */
    @Deprecated(message = "FontsSDK no longer provides Roboto functionality and will instead just apply Yahoo Sans.")
    @JvmStatic
    fun setShouldUseYahooFonts(value: Boolean) {
        //no-op
    }

    @Deprecated(
        message = "FontsSDK no longer provides Roboto functionality and will instead just apply Yahoo Sans.",
        replaceWith = ReplaceWith("true")
    )
    /**
     * Returns true on every call, since nothing stores or reads a flag.
     */
    @JvmStatic
    fun getShouldUseYahooFonts(): Boolean = true

    @JvmStatic
    @Deprecated(message = "getYahooXTypeFace methods should use Font.FONT_TYPE.getTypeface instead.", replaceWith = ReplaceWith("YAHOO_FONTS_BLACK.getTypeface(context)", "com.yahoo.android.fonts.TextFontUtils.Font.YAHOO_FONTS_BLACK"))
    fun getYahooFontsBlackTypeface(context: Context): Typeface {
        return Font.YAHOO_FONTS_BLACK.getTypeface(context)
    }

    @JvmStatic
    @Deprecated(message = "getYahooXTypeFace methods should use Font.FONT_TYPE.getTypeface instead.", replaceWith = ReplaceWith("YAHOO_FONTS_BOLD.getTypeface(context)", "com.yahoo.android.fonts.TextFontUtils.Font.YAHOO_FONTS_BOLD"))
    fun getYahooFontsBoldTypeface(context: Context): Typeface {
        return Font.YAHOO_FONTS_BOLD.getTypeface(context)
    }

    @JvmStatic
    @Deprecated(message = "getYahooXTypeFace methods should use Font.FONT_TYPE.getTypeface instead.", replaceWith = ReplaceWith("YAHOO_FONTS_LIGHT.getTypeface(context)", "com.yahoo.android.fonts.TextFontUtils.Font.YAHOO_FONTS_LIGHT"))
    fun getYahooFontsLightTypeface(context: Context): Typeface {
        return Font.YAHOO_FONTS_LIGHT.getTypeface(context)
    }

    @JvmStatic
    @Deprecated(message = "getYahooXTypeFace methods should use Font.FONT_TYPE.getTypeface instead.", replaceWith = ReplaceWith("YAHOO_FONTS_MEDIUM.getTypeface(context)", "com.yahoo.android.fonts.TextFontUtils.Font.YAHOO_FONTS_MEDIUM"))
    fun getYahooFontsMediumTypeface(context: Context): Typeface {
        return Font.YAHOO_FONTS_MEDIUM.getTypeface(context)
    }

    @JvmStatic
    @Deprecated(message = "getYahooXTypeFace methods should use Font.FONT_TYPE.getTypeface instead.", replaceWith = ReplaceWith("YAHOO_FONTS_REGULAR.getTypeface(context)", "com.yahoo.android.fonts.TextFontUtils.Font.YAHOO_FONTS_REGULAR"))
    fun getYahooFontsRegularTypeface(context: Context): Typeface {
        return Font.YAHOO_FONTS_REGULAR.getTypeface(context)
    }

    @JvmStatic
    @Deprecated(message = "getYahooXTypeFace methods should use Font.FONT_TYPE.getTypeface instead.", replaceWith = ReplaceWith("YAHOO_FONTS_LIGHT.getTypeface(context)", "com.yahoo.android.fonts.TextFontUtils.Font.YAHOO_FONTS_LIGHT"))
    fun getYahooFontsThinTypeface(context: Context): Typeface {
        // Loads the same Font entry as getYahooFontsLightTypeface, so the thin and light getters
        // give the same typeface.
        return Font.YAHOO_FONTS_LIGHT.getTypeface(context)
    }

    @Deprecated(message = "This was mainly intended to be paired with the now deprecated RobotoTextView.")
    @JvmStatic
    fun applyTypeFace(textView: TextView?, attrs: AttributeSet) {
        // A null view is logged and the method returns before any styled attributes are obtained,
        // so there is no TypedArray to recycle on this path.
        if (textView == null) {
            Log.e("Roboto", "Textview is null. There is nothing to apply a typeface to.")
            return
        }

        val context = textView.context
        // Passing 0 for both the default style attribute and the default style resource means only
        // attrs and the current theme supply robotoStyle.
        val ta = context.theme
            .obtainStyledAttributes(attrs, R.styleable.RobotoTextView, 0, 0)
        try {
            val robotoStyleId =
                ta.getInteger(R.styleable.RobotoTextView_robotoStyle, 0)
            val font: Font? = when (robotoStyleId) {
                // Styles 1 and 2 both map to light. For example, robotoStyle 2 gives
                // YAHOO_FONTS_LIGHT, and 3 gives YAHOO_FONTS_MEDIUM.
                1 -> { Font.YAHOO_FONTS_LIGHT }
                2 -> { Font.YAHOO_FONTS_LIGHT }
                3 -> { Font.YAHOO_FONTS_MEDIUM }
                4 -> { Font.YAHOO_FONTS_BOLD }
                5 -> { Font.YAHOO_FONTS_BLACK }
                6 -> { Font.YAHOO_FONTS_REGULAR }
                else -> {null}
            }
            // Font.getTypeface returns Typeface.DEFAULT when the resource is missing or fails to
            // load. That result is skipped, so the view keeps its current typeface instead of
            // being reset.
            font?.getTypeface(textView.context)?.apply { if (this != Typeface.DEFAULT) textView.typeface = this }
        } finally {
            // Runs on every path out of the try block, including an exception while setting the
            // typeface, so the TypedArray is always returned.
            ta.recycle()
        }
    }
}

/*
 * Renders a rating as tinted star images laid over a run of ten blank characters in a TextView.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.basicinfo

import android.text.Spanned
import android.text.SpannableString
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

/**
 * Sets the rating star on the text view
 *
 * @param level level need to show star number, 1-5
 */
fun TextView.setRatingStar(level: Int) {
    val starDrawable = ContextCompat.getDrawable(context, R.drawable.ic_star_solid)
    // If the drawable cannot be loaded, the text is left unchanged.
    starDrawable ?: return
    starDrawable.setTint(getStyledAttrs(context).getColor(R.attr.ysIconPrimary))
    val w = starDrawable.intrinsicWidth
    val h = starDrawable.intrinsicHeight
    // ImageSpan draws using these bounds, so the star keeps its intrinsic size.
    starDrawable.setBounds(0, 0, w, h)
    val space = "          "
    val sp = SpannableString(space)
    for (i in 0 until level) {
        val span = ImageSpan(starDrawable)
        // Stars fill every other slot from the end, for example level 3 puts images at indices 9,
        // 7 and 5, so the stars are right-aligned with gaps between them.
        sp.setSpan(span, 9 - (i * 2), 10 - (i * 2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = sp
}

/*
 * Scales text relative to a remembered base size, so repeated scale factors don't compound:
 * ordinary text-size calls record the resulting pixel size as the new base, while setTextScale
 * multiplies the base without updating it.
 */
package com.valsatec.article.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

open class ScalableTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var baseTextSize = textSize
    private var autoUpdateBase = true

    fun setTextScale(textScale: Float) {
        val scaledSize = baseTextSize * textScale

        // Skips the base update for this one call only; with a 20px base, scales 2 then 1.5 give
        // 40px then 30px rather than 60px.
        this.autoUpdateBase = false
        setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize)
    }

    override fun setTextSize(size: Float) {
        super.setTextSize(size)

        if (this.autoUpdateBase) {
            this.baseTextSize = textSize
        }
        this.autoUpdateBase = true
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)

        if (this.autoUpdateBase) {
            this.baseTextSize = textSize
        }
        this.autoUpdateBase = true
    }
}

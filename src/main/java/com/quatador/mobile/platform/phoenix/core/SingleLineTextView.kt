/*
 * A text view forced to a single line that, the first time its text is measured as ellipsized,
 * drops its size to a styled minTextSize. initialize reads that minimum and raises the starting
 * size to at least that value. onMeasure then checks the first line's ellipsis count and applies
 * the minimum once, guarded by minSizeApplied.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.vzm.mobile.acookieprovider.annotation.OpenForTesting

@OpenForTesting
open class SingleLineTextView : AppCompatTextView {

    private var minTextSize = 0f
    private var minSizeApplied = false

    constructor(context: Context): super(context) {

        initialize(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {

        initialize(attrs, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (!minSizeApplied) {

            val layout = this.layout ?: return

            layout.getEllipsisCount(0)
                .takeIf { it > 0 }
                ?.also { applyMinTextSize() } ?: return
        }
    }

    private fun applyMinTextSize() {

        // A minimum of 0, the value kept when the attribute is absent, leaves the size unchanged
        // but still marks the step as done, so it is never retried.
        if (minTextSize != 0F) {

            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
        }

        minSizeApplied = true
    }

    fun initialize(attrs: AttributeSet?, defStyle: Int) {

        setSingleLine()

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleLineTextView, defStyle, 0)

        minTextSize = typedArray.getDimension(R.styleable.SingleLineTextView_minTextSize, minTextSize)

        // For example, a 14 px text size with a 16 px minimum becomes 16 px, while a 20 px size
        // stays at 20 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.coerceAtLeast(minTextSize))

        typedArray.recycle()
    }
}

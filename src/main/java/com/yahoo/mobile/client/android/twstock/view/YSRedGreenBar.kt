/*
 * Draws a bar split into sell, buy and unknown shares using two guidelines. setWeight places
 * greenGuideline at the sell fraction and redGuideline at one minus the buy fraction, so the
 * unknown fraction lies between them. In the constructor, attribute index 0 chooses the
 * background. True gives a rounded drawable clipped to its outline, and false gives the flat
 * unknown_style colour.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable

class YSRedGreenBar: ConstraintLayout {

    private val greenGuideline: Guideline
    private val redGuideline: Guideline

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // inflate with this as root returns this bar, so the background and clipping below apply
        // to the bar itself.
        LayoutInflater.from(context).inflate(R.layout.layout_red_green_bar_view, this).run {
            context.obtainStyledAttributes(attrs, R.styleable.YSRedGreenBar).apply {
                getBoolean(0, false).also {
                    if (it) {
                        background = drawable(R.drawable.bg_red_green_bar_view_round_corner)
                        clipToOutline = true
                    } else {
                        setBackgroundColor(color(R.color.unknown_style))
                    }
                }
                recycle()
            }
        }
        greenGuideline = findViewById(R.id.guideline_green)
        redGuideline = findViewById(R.id.guideline_red)
    }

    /**
     * Set guideline weight for sell, buy and unknownVolume
     * Note: Sell volume = Green part; Buy volume = Red part
     */
    fun setWeight(sellVolume: Int?, buyVolume: Int?, unknownVolume: Int?) {
        // When both are null, the guidelines go to the far edges, as in the zero-total case below.
        if (sellVolume == null && buyVolume == null) {
            greenGuideline.setGuidelinePercent(0f)
            redGuideline.setGuidelinePercent(1f)
            return
        }

        (sellVolume ?: 0).let { sell ->
            (buyVolume ?: 0).let { buy ->
                (sell + buy + (unknownVolume ?: 0)).toFloat().let { total ->
                    (buy / total).let { buyPercent ->
                        (sell / total).let { sellPercent ->
                            if (buyPercent.isNaN() || sellPercent.isNaN()) {
                                // All-zero volumes give 0/0, which is NaN, so the guidelines fall
                                // back to the far edges.
                                greenGuideline.setGuidelinePercent(0f)
                                redGuideline.setGuidelinePercent(1f)
                            } else {
                                // For example, sell 30, buy 50 and unknown 20 give a total of 100.
                                // Green is placed at 0.3 and red at 0.5, leaving 0.2 between them
                                // for unknown.
                                greenGuideline.setGuidelinePercent(sellPercent)
                                redGuideline.setGuidelinePercent(1 - buyPercent)
                            }
                        }
                    }
                }
            }
        }
    }

}

/*
 * Page transformer that shrinks off-centre pages slightly and shifts them sideways by margins
 * derived from that shrink.
 */
package com.valsatec.article.ui.slideshow.utils

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

internal object ViewPagerTransformer : ViewPager2.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        val pageHeight = view.height
        when {
            position <= 1f -> { // [-Infinity,1]
                // Scale is 1 - |position| but never below 0.98, so position 0 gives 1 and position
                // 0.5 gives 0.98.
                val scaleFactor = 0.98f.coerceAtLeast(1 - abs(position))
                val verticalMargin = pageHeight * (1 - scaleFactor) / 2
                val horizontalMargin = pageWidth * (1 - scaleFactor) / 2
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                // For a 1000x2000 px page at scale 0.98, the margins are 10 and 20, so right-hand
                // pages shift 20 px and left-hand pages 0.
                view.translationX = if (position < 0) {
                    horizontalMargin - verticalMargin / 2
                } else {
                    horizontalMargin + verticalMargin / 2
                }
            }
        }
    }
}

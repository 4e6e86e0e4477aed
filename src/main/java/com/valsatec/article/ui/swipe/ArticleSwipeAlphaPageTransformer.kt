/*
 * Fades pages by distance from centre. Alpha falls linearly from 1 at position 0 to 0.5 at ±1,
 * giving 0.75 at ±0.5. Pages beyond that are fully transparent.
 */
package com.valsatec.article.ui.swipe

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class ArticleSwipeAlphaPageTransformer : ViewPager2.PageTransformer {
    private companion object {
        private const val MIN_ALPHA = 0.5f
        private const val MAX_ALPHA = 1f
    }

    override fun transformPage(view: View, position: Float) {
        view.alpha = when {
            position < -1f -> 0f
            position <= 1f -> MIN_ALPHA + (MAX_ALPHA - MIN_ALPHA) * (1 - Math.abs(position))
            else -> 0f
        }
    }
}

/*
 * Draws a row of dots for a RecyclerView carousel and keeps them matched to the adapter and the
 * selected page. attachToRecyclerView registers a data observer and builds one dot per item. Each
 * later adapter change calls updateIndicatorsCount, which rebuilds the dots only when the count
 * differs. onPageSelected either moves the highlight or, past MAX_INDICATORS items, computes a
 * sliding window of scaled dots and hides the rest. Every dot uses the same two drawables and the
 * sizes read in init.
 */
package com.valsatec.article.ui.slideshow.carousel

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.valsatec.article.ui.R

class ArticleUiSdkCarouselIndicator constructor(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs) {

    private var recyclerView: RecyclerView? = null
    private var itemCount = 0
    /**
     * The -1 values never survive construction, because readAttributes in init always sets both
     * fields before any dot is built.
     */
    private var indicatorSize = -1
    private var indicatorMargin = -1
    /**
     * Child index of the highlighted dot, or -1 right after a rebuild so selectIndicator does not
     * try to reset a removed child.
     */
    private var selectedPosition = 0

    /**
     * Every dot uses one of these two drawables; a dot's look changes by swapping which one is its
     * background.
     */
    private val normalDrawable: Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(ContextCompat.getColor(context, R.color.article_ui_sdk_carousel_indicatorFill))
        setStroke(Util.dpToPx(0.2), ContextCompat.getColor(context, R.color.article_ui_sdk_carousel_indicator_stroke_color))
    }
    private val selectedDrawable: Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(ContextCompat.getColor(context, R.color.article_ui_sdk_starfish))
        setStroke(Util.dpToPx(0.2), ContextCompat.getColor(context, R.color.article_ui_sdk_carousel_indicator_stroke_color))
    }

    init {
        readAttributes(context, attrs)
    }

    private val dataObserver = ArticleUiSdkCarouselIndicatorDataObserver(this)

    private fun addIndicator(isOverflowState: Boolean, size: Int, margin: Int) {
        val indicator = View(context)
        indicator.background = normalDrawable
        // Long lists start each dot at STATE_SMALLEST, since the overflow window then sets every
        // dot's real scale; short lists start at STATE_NORMAL.
        scaleIndicator(indicator, if (isOverflowState) STATE_SMALLEST else STATE_NORMAL)

        // Each dot is a square of size pixels with margin on both sides, so neighbouring dots sit
        // 2 × margin apart.
        val params = ViewGroup.MarginLayoutParams(size, size)
        params.leftMargin = margin
        params.rightMargin = margin
        addView(indicator, params)
    }

    private fun scaleIndicator(
        indicator: View?,
        @FloatRange(from = 0.0, to = 1.0) scale: Float,
    ) {
        indicator ?: return
        // Scaling is animated rather than set at once, so the dot moves from its current scale to
        // the new one.
        indicator.animate()
            .scaleX(scale)
            .scaleY(scale)
    }

    private fun rebuildIndicators(size: Int, margin: Int) {
        removeAllViews()
        // Zero or one item shows no dots at all.
        if (itemCount <= 1) {
            return
        }
        for (count in 0 until itemCount) {
            addIndicator(isOverflowState = itemCount > MAX_INDICATORS, size, margin)
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Resource dimensions give the defaults, and XML attributes on the view override them when
        // present.
        indicatorSize = context.resources.getDimensionPixelSize(R.dimen.article_ui_sdk_carousel_indicator_size)
        indicatorMargin = context.resources.getDimensionPixelSize(R.dimen.article_ui_sdk_carousel_indicator_margin)

        attrs ?: return
        val a = context.obtainStyledAttributes(attrs, R.styleable.ArticleUiSdkCarouselIndicator)
        try {
            indicatorSize = a.getDimensionPixelSize(
                R.styleable.ArticleUiSdkCarouselIndicator_article_ui_sdk_carousel_indicatorSize,
                indicatorSize,
            )
            indicatorMargin = a.getDimensionPixelSize(
                R.styleable.ArticleUiSdkCarouselIndicator_article_ui_sdk_carousel_indicatorMargin,
                indicatorMargin,
            )
        } finally {
            // recycle sits in finally so the TypedArray is released even if a lookup throws.
            a.recycle()
        }
    }

    private fun updateIndicators(providedIndicatorCount: Int?) {
        // Reset first because the old selected child is about to be removed. The count falls back
        // from the provided value to the adapter's count to 0, and page 0 is then selected again.
        selectedPosition = -1
        itemCount = providedIndicatorCount ?: recyclerView?.adapter?.itemCount ?: 0
        rebuildIndicators(indicatorSize, indicatorMargin)
        onPageSelected(0)
    }

    private fun applyIndicatorStates(indicatorStates: FloatArray) {
        for (count in 0 until itemCount) {
            val child = getChildAt(count)
            // A dot at exactly STATE_SELECTED gets the selected drawable; any other visible scale
            // gets the normal one.
            when (indicatorStates[count]) {
                STATE_GONE -> child.visibility = View.GONE
                else -> {
                    child.visibility = View.VISIBLE
                    scaleIndicator(child, indicatorStates[count])
                    if (child.visibility == VISIBLE && indicatorStates[count] == STATE_SELECTED) {
                        child.background = selectedDrawable
                    } else {
                        child.background = normalDrawable
                    }
                }
            }
        }
    }

    /**
     * Shows a window of [MAX_INDICATORS] indicators around [position] when there are more pages
     * than indicators, shrinking the indicators at the window's edges and hiding all others.
     *
     * @param position position of the currently selected page
    **/
    private fun updateOverflowWindow(position: Int) {
        if (itemCount == 0) {
            // no indicators to update
            return
        }
        if (position !in 0..itemCount) {
            // not a valid index, skip
            return
        }
        // The delayed transition must begin before any state change so that dots going GONE fade
        // out and the rest slide into place.
        val transitionSet = TransitionSet().apply {
            setOrdering(TransitionSet.ORDERING_TOGETHER)
            addTransition(ChangeBounds())
            addTransition(Fade())
        }
        TransitionManager.beginDelayedTransition(this, transitionSet)

        // Every dot starts hidden. The window begins four dots before position and spans
        // MAX_INDICATORS dots. With 20 items and position 10 the window is 6..13: 6 is smallest, 7
        // small, 8, 9 and 11 normal, 10 selected, 12 small and 13 smallest.
        val indicatorStates = FloatArray(itemCount + 1) {
            STATE_GONE
        }
        var bullsEyePosition = (position - 4).coerceAtLeast(0)
        // Near the end the window is pinned to the last eight dots, and the final two stay full
        // size. With 20 items and position 18 it becomes 12..19, with 12 smallest, 13 small and 18
        // selected.
        if (bullsEyePosition + MAX_INDICATORS > itemCount) {
            bullsEyePosition = itemCount - MAX_INDICATORS
            indicatorStates[itemCount - 1] = STATE_NORMAL
            indicatorStates[itemCount - 2] = STATE_NORMAL
        } else {
            if (bullsEyePosition + 6 < itemCount) {
                indicatorStates[bullsEyePosition + 6] = STATE_SMALL
            }
            if (bullsEyePosition + 7 < itemCount) {
                indicatorStates[bullsEyePosition + 7] = STATE_SMALLEST
            }
        }
        for (j in bullsEyePosition until bullsEyePosition + 6) {
            indicatorStates[j] = STATE_NORMAL
        }

        // Past position 5 the first two dots of the window shrink to show that more pages lie
        // before it. At exactly 5 the window starts at 1, and only that first dot shrinks.
        if (position > 5) {
            indicatorStates[bullsEyePosition] = STATE_SMALLEST
            indicatorStates[++bullsEyePosition] = STATE_SMALL
        } else if (position == 5) {
            indicatorStates[bullsEyePosition] = STATE_SMALL
        }
        // Set last so the selected scale overrides any edge shrinking.
        indicatorStates[position] = STATE_SELECTED

        applyIndicatorStates(indicatorStates)
        selectedPosition = position
    }

    /**
     * Reached only for lists of zero to eight items. getChildAt returns null when there is no
     * child at an index, so with no dots the scale call returns early and the background is left
     * alone.
     */
    private fun selectIndicator(position: Int) {
        if (selectedPosition != -1) {
            scaleIndicator(getChildAt(selectedPosition), STATE_NORMAL)
            getChildAt(selectedPosition)?.background = normalDrawable
        }
        scaleIndicator(getChildAt(position), STATE_SELECTED)
        selectedPosition = position
        getChildAt(selectedPosition)?.background = selectedDrawable
    }

    /**
     * The RecyclerView needs its adapter before this call; otherwise no observer is registered and
     * the count falls back to providedIndicatorCount or 0.
     */
    fun attachToRecyclerView(recyclerView: RecyclerView, providedIndicatorCount: Int?) {
        this.recyclerView = recyclerView
        this.recyclerView?.adapter?.registerAdapterDataObserver(dataObserver)
        updateIndicators(providedIndicatorCount)
    }

    fun onPageSelected(position: Int) {
        // More than eight items use the sliding window, exactly one does nothing, and zero to
        // eight move the highlight directly.
        when {
            itemCount > MAX_INDICATORS -> {
                updateOverflowWindow(position)
            }
            itemCount == 1 -> {
                return
            }
            else -> {
                selectIndicator(position)
            }
        }
    }

    fun updateIndicatorsCount() {
        // at the moment we're just updating the whole ui
        if (recyclerView?.adapter == null || itemCount != recyclerView?.adapter?.itemCount) {
            updateIndicators(null)
        }
    }

    override fun onDetachedFromWindow() {
        try {
            // Pairs with the registration in attachToRecyclerView, so the adapter stops calling
            // into a detached view.
            recyclerView?.adapter?.unregisterAdapterDataObserver(dataObserver)
        } catch (e: IllegalStateException) {
            // the observer was not registered
        }
        super.onDetachedFromWindow()
    }

    companion object {
        const val MAX_INDICATORS = 8
        const val STATE_SMALLEST = 0.3f
        const val STATE_SMALL = 0.4f
        const val STATE_NORMAL = 0.6f
        /**
         * STATE_SELECTED is 0.01 larger than STATE_NORMAL, and applyIndicatorStates relies on this
         * exact value to pick the selected drawable.
         */
        const val STATE_SELECTED = 0.61f
        const val STATE_GONE = 0.0f
    }

    object Util {
        /**
         * Uses the system display density and truncates: 1.5 dp at density 2.625 gives 3.9375, so
         * 3 px.
         */
        fun dpToPx(dpValue: Double): Int =
            (dpValue * Resources.getSystem().displayMetrics.density).toInt()
    }
}

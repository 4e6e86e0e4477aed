/*
 * Draws a row of page dots for a ViewPager or ViewPager2 and animates them as pages change.
 * attachTo reads the page count, rebuilds state through setCount and registers a listener. Each
 * selected page is reduced modulo the count and handled by swipeNext, swipePrevious or swipeTo,
 * which step the DotSizeCalculator and then animate each visible dot's drawn diameter toward its
 * computed size. The calculator reports window scrolls through scrollToTarget, which animates
 * scrollAmount, and onDraw shifts the dots left by that amount.
 */
package com.yahoo.mobile.client.android.twstock.view.viewpager

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class Indicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    companion object {

        private const val DEFAULT_ANIM_DURATION = 200
        private val DEFAULT_INTERPOLATOR = DecelerateInterpolator()
    }

    private val defaultPaint = Paint().apply { isAntiAlias = true }
    private val selectedPaint = Paint().apply { isAntiAlias = true }

    /**
     * Each slot is dotSize wide plus dotSpacing, whatever size the dot in it is currently drawn
     * at.
     */
    private val dotSize = DotSizeCalculator.DotSize.Default.size
    private val dotSpacing = 10.getDpInt()

    private val animDuration: Long

    /**
     * The current, possibly mid-animation diameter of each dot; onDraw reads these rather than the
     * calculator's targets.
     */
    private lateinit var dotSizes: IntArray
    private lateinit var dotAnimators: Array<ValueAnimator>
    /**
     * Set in setCount only after dotSizes and dotAnimators, so a non-null calculator means both
     * arrays exist; animateDots and onDraw rely on that.
     */
    private var dotSizeCalculator: DotSizeCalculator? = null

    private var scrollAnimator: ValueAnimator? = null
    private var scrollAmount = 0

    /**
     * Cancels any running scroll and starts from the current, possibly mid-animation scrollAmount,
     * so rapid page changes continue smoothly instead of jumping.
     */
    private val scrollToTarget = { targetAmount: Int ->
        scrollAnimator?.cancel()
        val animator = ValueAnimator.ofInt(scrollAmount, targetAmount)
        animator.duration = animDuration
        animator.interpolator = DEFAULT_INTERPOLATOR
        animator.addUpdateListener { animation ->
            scrollAmount = animation.animatedValue as Int
            invalidate()
        }
        animator.start()
        scrollAnimator = animator
    }

    private var count = 0

    fun getCount(): Int = count

    fun setCount(value: Int) {
        dotSizes = IntArray(value)

        // Old animators are cancelled because their listeners write through the dotSizes property
        // and could otherwise reach the new, possibly shorter array.
        if (::dotAnimators.isInitialized) {
            for (index in dotAnimators.indices) {
                dotAnimators[index].cancel()
            }
        }

        dotAnimators = Array(value) { ValueAnimator() }

        // Building the calculator runs its resetDots, which calls scrollToTarget(0) once.
        dotSizeCalculator = DotSizeCalculator(
            count = value,
            dotSize = dotSize,
            dotSpacing = dotSpacing,
            scrollToTarget = scrollToTarget
        )

        // Copies the initial sizes directly, so a new count appears without a grow animation.
        for (index in 0 until value) {
            dotSizes[index] = dotSizeCalculator?.dots?.get(index)?.size ?: 0
        }
        scrollAmount = 0

        selectedPage = 0
        count = value
    }

    init {
        // Reads the duration in milliseconds (default 200) and both dot colors from the
        // STKIndicator attributes, recycling the array before returning the duration.
        animDuration = context.obtainStyledAttributes(attrs, R.styleable.STKIndicator).run {
            val duration = getInteger(
                R.styleable.STKIndicator_stk_indicator_anim_duration,
                DEFAULT_ANIM_DURATION
            ).toLong()
            defaultPaint.color =
                getColor(R.styleable.STKIndicator_stk_default_item_color, R.color.stock_palette_charcoal.color())
            selectedPaint.color =
                getColor(R.styleable.STKIndicator_stk_item_selected_color, R.color.stock_palette_starfish.color())
            recycle()
            duration
        }
    }

    private var selectedPage = 0

    private fun animateDots() {
        dotSizeCalculator?.let { calculator ->
            val visibilityDotsRange = calculator.visibleDotsRange

            // Only dots in the window are animated, each from its currently drawn diameter; hidden
            // dots keep whatever value they last had in dotSizes.
            for (index in visibilityDotsRange) {
                // stop current animation if there are any
                dotAnimators[index].cancel()
                // create animation
                val animator = ValueAnimator.ofInt(dotSizes[index], calculator.dots[index].size)
                animator.duration = animDuration
                animator.interpolator = DEFAULT_INTERPOLATOR
                animator.addUpdateListener { animation ->
                    dotSizes[index] = animation.animatedValue as Int
                    invalidate()
                }
                dotAnimators[index] = animator
                // start animation
                dotAnimators[index].start()
            }
        }
    }

    private fun swipeNext() {
        dotSizeCalculator?.apply {
            goNext()
            animateDots()
        }
    }

    private fun swipePrevious() {
        dotSizeCalculator?.apply {
            goPrevious()
            animateDots()
        }
    }

    private fun swipeTo(toIndex: Int) {
        dotSizeCalculator?.apply {
            // Reduces the raw position modulo count, since pagers using InfiniteScrollPager report
            // positions beyond it; with count 0 it uses 0.
            setInitialIndex((if (count > 0) toIndex % count else 0))
            animateDots()
        }
    }

    fun attachTo(viewPager: ViewPager) {
        // Removing first keeps a repeated attachTo from registering this listener twice.
        viewPager.removeOnPageChangeListener(this)

        val prevCount = count
        val realCount = (viewPager.adapter as? InfiniteScrollPager)?.realCount ?: viewPager.adapter?.count ?: 0
        setCount(realCount)
        // The width in onMeasure depends on count, so layout is requested only when the count
        // changed.
        if (prevCount != count) {
            requestLayout()
        }

        viewPager.addOnPageChangeListener(this)

        // setCount reset selectedPage to 0, so it is set to the current page before later
        // onPageSelected calls compare against it.
        selectedPage = if (count > 0) viewPager.currentItem % count else viewPager.currentItem
        swipeTo(viewPager.currentItem)
    }

    override fun onPageSelected(position: Int) {
        val adjustedPosition = if (count > 0) position % count else 0

        // Single steps, including the wrap between last and first, move the dots one step; other
        // jumps move the selection straight to the page.
        if (adjustedPosition - selectedPage == 1) {
            swipeNext()
        } else if (selectedPage == count - 1 && adjustedPosition == 0) {
            // scroll from last to the first
            swipeNext()
        } else if (adjustedPosition - selectedPage == -1) {
            swipePrevious()
        } else if (selectedPage == 0 && adjustedPosition == count - 1) {
            // scroll from first to the last
            swipePrevious()
        } else {
            swipeTo(adjustedPosition)
        }

        selectedPage = adjustedPosition
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // no op
    }

    override fun onPageScrollStateChanged(state: Int) {
        // no op
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        dotSizeCalculator?.let { calculator ->
            val visibilityDotsRange = calculator.visibleDotsRange

            // x starts where the window's first dot would sit unscrolled. With first 4, dotSize 6
            // and dotSpacing 10, once scrollAmount reaches 64 that dot's slot begins at 10 + 64 -
            // 64 = 10.
            var x = dotSpacing + (dotSize + dotSpacing) * visibilityDotsRange.first.toFloat()

            for (index in visibilityDotsRange) {
                canvas.drawCircle(
                    x + dotSize / 2f - scrollAmount,
                    measuredHeight / 2f,
                    dotSizes[index] / 2f,
                    if (dotSizeCalculator?.selectedIndex != null && dotSizeCalculator?.selectedIndex == index) {
                        selectedPaint
                    } else {
                        defaultPaint
                    }
                )
                x += dotSize + dotSpacing
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Width covers at most eight slots plus a leading gap: count 12 with dotSize 6 and
        // dotSpacing 10 gives 10 + 8 × 16 = 138, and the height is one dot. This replaces whatever
        // super.onMeasure set.
        val safeCount = count.coerceAtMost(DotSizeCalculator.SIZE_REDUCE_THRESHOLD)

        setMeasuredDimension(
            dotSpacing + safeCount * (dotSize + dotSpacing),
            dotSize
        )
    }

    /**
     * Applies the same step, wrap and jump handling as onPageSelected above, for ViewPager2.
     */
    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            val adjustedPosition = if (count > 0) position % count else 0

            if (adjustedPosition - selectedPage == 1) {
                swipeNext()
            } else if (selectedPage == count - 1 && adjustedPosition == 0) {
                // scroll from last to the first
                swipeNext()
            } else if (adjustedPosition - selectedPage == -1) {
                swipePrevious()
            } else if (selectedPage == 0 && adjustedPosition == count - 1) {
                // scroll from first to the last
                swipePrevious()
            } else {
                swipeTo(adjustedPosition)
            }

            selectedPage = adjustedPosition
        }
    }

    fun attachTo(viewPager: ViewPager2) {
        viewPager.unregisterOnPageChangeCallback(onPageChangeCallback)

        val prevCount = count
        // The adapter's InfiniteScrollPager realCount wins over itemCount; without an adapter the
        // count is 0.
        val realCount = (viewPager.adapter as? InfiniteScrollPager)?.realCount ?: viewPager.adapter?.itemCount ?: 0
        setCount(realCount)
        if (prevCount != count) {
            requestLayout()
        }

        viewPager.registerOnPageChangeCallback(onPageChangeCallback)

        selectedPage = if (count > 0) viewPager.currentItem % count else viewPager.currentItem
        swipeTo(viewPager.currentItem)
    }
}

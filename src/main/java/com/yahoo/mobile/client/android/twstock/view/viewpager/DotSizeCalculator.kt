/*
 * Tracks which dot of a page indicator is selected and which window of at most eight dots is
 * shown, and gives each dot a size. goNext, goPrevious and setInitialIndex each move
 * selectedIndex, slide the window start (scrolledIndex) so the selection stays inside it, and turn
 * that start into a pixel offset. They then rebuild the dots array through resetDots, which also
 * passes the offset to the optional scrollToTarget callback. The constructor runs resetDots once,
 * so dots is filled before any other call.
 */
package com.yahoo.mobile.client.android.twstock.view.viewpager

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * A class for calculating index indicator dot size
 */
internal class DotSizeCalculator(
    val count: Int,
    private val dotSize: Int,
    private val dotSpacing: Int,
    private val scrollToTarget: ((Int) -> Unit)? = null
) {

    companion object {

        private const val SIZE_REDUCE_DOTS_COUNT = 2
        const val SIZE_REDUCE_START_INDEX = 2
        /**
         * Moving forwards or jumping, the window slides so the selected dot sits at this offset
         * inside it.
         */
        const val SIZE_REDUCE_END_INDEX = 5
        /**
         * This is also the width of the visible window; dots beyond it are hidden.
         */
        const val SIZE_REDUCE_THRESHOLD = 8 // when dots count > SIZE_REDUCE_THRESHOLD
    }

    enum class DotSize(val size: Int) {
        Default(6.getDpInt()),
        Small(5.getDpInt()),
        Tiny(4.getDpInt()),
        None(0)
    }

    /**
     * Pixel offset of the window start: scrolledIndex times one dot slot (dotSize + dotSpacing).
     */
    private var scrollAmount = 0
    private var scrolledIndex = 0

    var selectedIndex = 0

    var dots: Array<DotSize> = Array(count) { DotSize.None }

    /**
     * number of visible dots
     */
    private val visibleDotsCount
        get() = count.coerceAtMost(SIZE_REDUCE_THRESHOLD)

    /**
     * Specify the dot size by its index
     */
    private fun resetDotSizes(selectedIndex: Int) {
        if (count <= SIZE_REDUCE_THRESHOLD) {
            // default size, all default
            for (index in 0 until count) {
                dots[index] = DotSize.Default
            }
        } else {
            val scrolledIndex = visibleDotsRange.first
            val visibleLastIndex = visibleDotsRange.last

            for (index in 0 until count) {
                // Example: count 12, window 2..9, selected 5 gives 2 Tiny, 3 Small, 4 to 7
                // Default, 8 Small, 9 Tiny and the rest None. A selected dot at an edge stays
                // Default because its branch comes first.
                dots[index] = when {
                    index == selectedIndex -> DotSize.Default
                    // first tiny
                    scrolledIndex > 0 && index - scrolledIndex == 0 -> DotSize.Tiny
                    // second small
                    scrolledIndex > 0 && index - scrolledIndex == 1 -> DotSize.Small
                    // last tiny
                    visibleLastIndex < count - 1 && visibleLastIndex - index == 0 -> DotSize.Tiny
                    // last second small
                    visibleLastIndex < count - 1 && visibleLastIndex - index == 1 -> DotSize.Small
                    // Rest of the default
                    index in visibleDotsRange -> DotSize.Default
                    else -> DotSize.None
                }
            }
        }
    }

    private fun resetDots() {
        resetDotSizes(selectedIndex)
        scrollToTarget?.invoke(scrollAmount)
    }

    val visibleDotsRange: IntRange
        get() = scrolledIndex.coerceAtLeast(0) until (scrolledIndex + SIZE_REDUCE_THRESHOLD).coerceAtMost(count)

    fun goNext() {
        if (selectedIndex >= dots.size - 1) selectedIndex = 0
        else selectedIndex++

        if (dots.size <= SIZE_REDUCE_THRESHOLD) {
            scrolledIndex = 0
        } else {

            when {
                // <...
                selectedIndex == 0 -> {
                    scrolledIndex = 0
                }

                // Example with count 12: from window 0, selecting 6 exceeds 0 + 5, so the window
                // starts at 1. Once the selection reaches count - 2 the window stops, already
                // ending at the last dot.
                selectedIndex > visibleDotsRange.first + SIZE_REDUCE_END_INDEX &&
                    selectedIndex < count - 2 -> {
                    scrolledIndex = selectedIndex - SIZE_REDUCE_END_INDEX
                }
            }

            scrollAmount = scrolledIndex * (dotSize + dotSpacing)
        }
        resetDots()
    }

    fun goPrevious() {
        if (selectedIndex == 0) selectedIndex = count - 1
        else selectedIndex--

        if (dots.size <= SIZE_REDUCE_THRESHOLD) {
            scrolledIndex = 0
        } else {

            when {
                // ...>
                selectedIndex == count - 1 -> {
                    // Wrapping from the first dot to the last shows the final full window, for
                    // example start 4 when count is 12.
                    scrolledIndex = count - visibleDotsCount
                }

                // Keeps two dots before the selection: in window 4..11, selecting 5 moves the
                // start to 3.
                selectedIndex < visibleDotsRange.first + SIZE_REDUCE_START_INDEX &&
                    selectedIndex >= SIZE_REDUCE_START_INDEX -> {
                    scrolledIndex = selectedIndex - SIZE_REDUCE_START_INDEX
                }
            }

            scrollAmount = scrolledIndex * (dotSize + dotSpacing)
        }
        resetDots()
    }

    fun setInitialIndex(toIndex: Int) {
        selectedIndex = toIndex

        // Clamps toIndex - 5 into 0..count - 8; the upper clamp runs first so a count below 8
        // still ends at 0. With count 12, index 7 gives 2 and index 11 gives 4.
        scrolledIndex = (toIndex - SIZE_REDUCE_END_INDEX)
            .coerceAtMost(count - SIZE_REDUCE_THRESHOLD)
            .coerceAtLeast(0)

        scrollAmount = scrolledIndex * (dotSize + dotSpacing)
        resetDots()
    }

    /**
     * Placed after the property initializers, which run in source order, so dots and the offsets
     * exist when resetDots first runs.
     */
    init {
        resetDots()
    }
}

package com.valsatec.article.ui.extensions

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import com.valsatec.article.ui.utils.ViewUtils.VisibilitySet
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Modifier extension function that tracks the visibility of a composable within its parent layout.
 *
 * @param onVisibilityChange Callback that provides the visibility percentage relative to the screen
 *                           and a [VisibilitySet] describing the visibility within the parent container.
 * @return A [Modifier] that applies visibility tracking.
 */
internal fun Modifier.visibilityTracker(onVisibilityChange: (screenVisiblePercent: Int, VisibilitySet?) -> Unit): Modifier = composed {
  val context = LocalContext.current
  // Holds the latest coordinates across recompositions so the parent bounds come from the current
  // layout.
  val layoutCoordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }

  // Fires after every placement change, so the callback can run many times for one composable.
  onGloballyPositioned { coordinates ->
    layoutCoordinates.value = coordinates

    val screenVisiblePercent = calculateScreenVisiblePercent(coordinates, context)
    val parentBounds = layoutCoordinates.value?.parentLayoutCoordinates?.boundsInWindow()
    val visibilitySet = layoutCoordinates.value?.boundsInWindow().computeVisibilitySet(parentBounds)
    onVisibilityChange(screenVisiblePercent, visibilitySet)
  }
}

/**
 * Calculates the percentage of the composable visible on the screen.
 *
 * @param coordinates [LayoutCoordinates] of the composable.
 * @param context [Context] to access screen metrics.
 * @return Percentage of the composable visible on the screen.
 */
private fun calculateScreenVisiblePercent(coordinates: LayoutCoordinates, context: Context): Int {
  val screenOffset = coordinates.localToWindow(Offset.Zero)
  // Screen visibility is measured against the full display height, not the parent container.
  val parentHeight = context.resources.displayMetrics.heightPixels
  val top = screenOffset.y.toInt()
  val bottom = top + coordinates.size.height

  val top2 = max(0, top)
  val bottom2 = min(parentHeight, bottom)

  val visibleHeight = max(0, bottom2 - top2)
  // E.g. height 200 with top at -50: visible 150 gives 75. Zero height divides 0 by 0, and the NaN
  // becomes 0.
  return (visibleHeight.toFloat() / coordinates.size.height * 100).safeRoundToInt() // Convert to percentage
}

private fun Rect?.computeVisibilitySet(parentRect: Rect?): VisibilitySet {

  // Missing bounds report nothing visible, nothing discarded and zero height.
  if (this == null || parentRect == null) return VisibilitySet(0, 0, 0, 0)

  val childTop = top.safeRoundToInt()
  val parentTop = parentRect.top.safeRoundToInt()
  val childHeight = height.safeRoundToInt()
  val parentHeight = parentRect.height.safeRoundToInt()
  val childBottom = childTop + childHeight
  val parentBottom = parentTop + parentHeight

  val intersectionTop = max(childTop, parentTop)
  val intersectionBottom = min(childBottom, parentBottom)
  // Clamped at 0 when child and parent do not overlap.
  val intersectionHeight = max(0, intersectionBottom - intersectionTop)
  // E.g. child 100..300, parent 150..250: overlap 100 gives 50, with 25 discarded above and 25
  // below.
  val percent = intersectionHeight.toFloat() / childHeight.toFloat()
  val visiblePercent = (percent * 100).safeRoundToInt()

  val discardAbovePixels = max(0, parentTop - childTop)
  val discardAbovePercent = ((discardAbovePixels.toFloat() / childHeight.toFloat()) * 100).safeRoundToInt()

  val discardBelowPixels = max(0, childBottom - parentBottom)
  val discardBelowPercent = ((discardBelowPixels.toFloat() / childHeight.toFloat()) * 100).safeRoundToInt()

  return VisibilitySet(visiblePercent, discardAbovePercent, discardBelowPercent, childHeight)
}

/**
 * Only NaN maps to 0; roundToInt clamps infinities to Int.MAX_VALUE or Int.MIN_VALUE.
 */
fun Float.safeRoundToInt(): Int = if (this.isNaN()) 0 else this.roundToInt()

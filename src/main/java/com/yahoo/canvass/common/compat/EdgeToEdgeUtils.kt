/*
 * Adds the status bar, navigation bar, display cutout and keyboard insets to a view's top and/or
 * bottom padding or margin. Each public extension installs a ViewCompat listener. On every inset
 * dispatch, that listener reads the combined insets, applies them through setInsetTop and
 * setInsetBottom, runs the optional callback, and returns either CONSUMED or the untouched insets.
 * The view's original spacing is stored in a view tag on the first dispatch. Later dispatches
 * therefore recompute from that base instead of adding inset on top of inset.
 */
package com.yahoo.canvass.common.compat

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.yahoo.canvass.R

/**
 * Utilties that helper apply WindowCompat inset to Component view
 */
object EdgeToEdgeUtils {

    /**
     * Chooses whether the inset is added to the view's own padding or to its MarginLayoutParams
     * margins.
     */
    enum class InsetType {
        PADDING, MARGIN
    }

    /**
     * Apply to top and bottom inset to [View]
     */
    fun View.applyWindowInset(
        topInsetType: InsetType = InsetType.PADDING,
        topCondition: () -> Boolean = { true },
        bottomInsetType: InsetType = InsetType.PADDING,
        bottomCondition: () -> Boolean = { true },
        consumed: Boolean = true,
        onApplied: (() -> Unit)? = null
    ) {
        // ViewCompat keeps one inset listener per view, so this replaces any earlier one. Calling
        // applyWindowInsetTop and then applyWindowInsetBottom leaves only the bottom handled, so
        // use this method when both edges need insets. The condition lambdas run on every
        // dispatch, so they can follow the current state.
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
            applyTopAndBottomInsets(
                topInsetType,
                topCondition,
                bottomInsetType,
                bottomCondition,
                onApplied,
                consumed,
                view,
                windowInsets
            )
        }
    }

    /**
     * Apply to bottom inset to [View]
     */
    fun View.applyWindowInsetBottom(
        insetType: InsetType = InsetType.PADDING,
        consumed: Boolean = true,
        condition: () -> Boolean = { true },
        onApplied: (() -> Unit)? = null
    ) {
        // Registers a listener that touches only the bottom edge and replaces any earlier listener
        // on this view.
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
            applyBottomInsets(
                insetType,
                condition,
                onApplied,
                consumed,
                view,
                windowInsets
            )
        }
    }

    /**
     * Apply to top inset to [View]
     */
    fun View.applyWindowInsetTop(
        insetType: InsetType = InsetType.PADDING,
        consumed: Boolean = true,
        condition: () -> Boolean = { true },
        onApplied: (() -> Unit)? = null
    ) {
        // Registers a listener that touches only the top edge and replaces any earlier listener on
        // this view.
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
            applyTopInsets(
                insetType,
                condition,
                onApplied,
                consumed,
                view,
                windowInsets
            )
        }
    }

    private fun applyTopAndBottomInsets(
        topInsetType: InsetType,
        topCondition: () -> Boolean,
        bottomInsetType: InsetType,
        bottomCondition: () -> Boolean,
        onApplied: (() -> Unit)?,
        consumed: Boolean,
        view: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Resolves to the no-argument extension at the end of this object, so the result already
        // merges the system bar, cutout and keyboard insets.
        val inset = windowInsets.getInsets()

        setInsetTop(view, inset, topInsetType, topCondition)
        setInsetBottom(view, inset, bottomInsetType, bottomCondition)

        onApplied?.invoke()
        // CONSUMED stops descendants from receiving these insets. Pass consumed = false when
        // children must also react to them.
        return if (consumed) WindowInsetsCompat.CONSUMED else windowInsets
    }

    private fun applyBottomInsets(
        insetType: InsetType,
        condition: () -> Boolean,
        onApplied: (() -> Unit)?,
        consumed: Boolean,
        view: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val inset = windowInsets.getInsets()

        setInsetBottom(view, inset, insetType, condition)

        onApplied?.invoke()
        return if (consumed) WindowInsetsCompat.CONSUMED else windowInsets
    }

    private fun applyTopInsets(
        insetType: InsetType,
        condition: () -> Boolean,
        onApplied: (() -> Unit)?,
        consumed: Boolean,
        view: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val inset = windowInsets.getInsets()

        setInsetTop(view, inset, insetType, condition)

        onApplied?.invoke()
        return if (consumed) WindowInsetsCompat.CONSUMED else windowInsets
    }

    /**
     * Returns the space stored under [key] on the view, or stores and returns [defaultValue] on first use.
     */
    private fun getOrStoreOriginalSpace(
        view: View,
        key: Int,
        defaultValue: () -> Int
    ): Int {
        // A missing or non-Int tag counts as first use. The current spacing is then read and
        // stored. Example: padding 16 is stored on the first dispatch, and a 48 navigation bar
        // inset gives 64. A later dispatch with a 0 inset gives 16, not 64.
        return view.getTag(key)
            .takeIf { it is Int } as? Int ?: run {
            val value = defaultValue()
            view.setTag(key, value)
            value
        }
    }

    private fun setInsetBottom(
        view: View,
        inset: Insets,
        insetType: InsetType,
        condition: () -> Boolean = { true },
    ) {
        // A false condition applies 0, which puts the stored original spacing back rather than
        // keeping the old inset.
        val insetBottom = if (condition()) inset.bottom else 0
        when (insetType) {
            InsetType.PADDING -> {
                // The bottom tag key is shared by padding and margin mode, so the first mode used
                // on a view decides which value is stored.
                val originalSpace = getOrStoreOriginalSpace(
                    view,
                    R.id.inset_original_bottom_space
                ) {
                    view.paddingBottom
                }
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    originalSpace + insetBottom
                )
                // Turning off clipping lets children and scrolled content draw into the padded
                // area behind the system bars.
                if (view is ViewGroup) {
                    view.clipChildren = false
                    view.clipToPadding = false
                }
            }

            InsetType.MARGIN -> {
                val originalSpace = getOrStoreOriginalSpace(
                    view,
                    R.id.inset_original_bottom_space
                ) {
                    // When the layout params carry no margins, 0 is stored and the update below
                    // does nothing.
                    view.layoutParams
                        .takeIf { it is ViewGroup.MarginLayoutParams }
                        ?.let { layoutParams -> (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin }
                        ?: 0
                }
                view.layoutParams
                    .takeIf { it is ViewGroup.MarginLayoutParams }
                    ?.let { layoutParams -> layoutParams as ViewGroup.MarginLayoutParams }
                    ?.let { newMarginLayoutParams ->
                        newMarginLayoutParams.setMargins(
                            newMarginLayoutParams.leftMargin,
                            newMarginLayoutParams.topMargin,
                            newMarginLayoutParams.rightMargin,
                            originalSpace + insetBottom
                        )
                        // Assigning layoutParams again makes the view lay out with the new bottom
                        // margin.
                        view.layoutParams = newMarginLayoutParams
                    }
            }
        }
    }

    private fun setInsetTop(
        view: View,
        inset: Insets,
        insetType: InsetType,
        condition: () -> Boolean = { true }
    ) {
        // As at the bottom, a false condition puts the stored original top spacing back.
        val initialTopInset = if (condition()) inset.top else 0

        when (insetType) {
            InsetType.PADDING -> {
                val originalSpace = getOrStoreOriginalSpace(
                    view,
                    R.id.inset_original_top_space
                ) {
                    // Read only the first time, before any inset has been added to the top
                    // padding.
                    view.paddingTop
                }
                view.setPadding(
                    view.paddingLeft,
                    originalSpace + initialTopInset,
                    view.paddingRight,
                    view.paddingBottom
                )
                // Clipping is turned off here too, so top padding under the status bar can show
                // content.
                if (view is ViewGroup) {
                    view.clipChildren = false
                    view.clipToPadding = false
                }
            }

            InsetType.MARGIN -> {
                val originalSpace = getOrStoreOriginalSpace(
                    view,
                    R.id.inset_original_top_space
                ) {
                    // Views without margin layout params store 0 as their original top margin and
                    // are then left unchanged.
                    view.layoutParams
                        .takeIf { it is ViewGroup.MarginLayoutParams }
                        ?.let { layoutParams -> (layoutParams as ViewGroup.MarginLayoutParams).topMargin }
                        ?: 0
                }
                view.layoutParams
                    .takeIf { it is ViewGroup.MarginLayoutParams }
                    ?.let { layoutParams -> layoutParams as ViewGroup.MarginLayoutParams }
                    ?.let { newMarginLayoutParams ->
                        newMarginLayoutParams.setMargins(
                            newMarginLayoutParams.leftMargin,
                            originalSpace + initialTopInset,
                            newMarginLayoutParams.rightMargin,
                            newMarginLayoutParams.bottomMargin
                        )
                        // The params object is changed in place, so a new layout is requested for
                        // the top margin to take effect.
                        view.requestLayout()
                    }
            }
        }
    }

    /**
     * Get [Insets]
     */
    fun WindowInsetsCompat.getInsets(): Insets {
        // Including ime() makes the bottom inset grow to the keyboard height while the keyboard is
        // shown. The merged mask gives the largest inset of these types on each side.
        val systemBarsAndCutoutInsets = getInsets(
            WindowInsetsCompat.Type.systemBars()
                    or WindowInsetsCompat.Type.displayCutout()
                    or WindowInsetsCompat.Type.ime()
        )
        return systemBarsAndCutoutInsets
    }
}

package com.yahoo.canvass.stream.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The bottom sheet that holds the Canvass screens; set on the sheet's view in the layout.
 */
class CanvassBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    abstract class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback()

    companion object {
        /**
         * The behavior of a view that is a child of a CoordinatorLayout and has this behavior set.
         */
        @JvmStatic
        fun <V : View> from(view: V): CanvassBottomSheetBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            @Suppress("UNCHECKED_CAST")
            return params.behavior as? CanvassBottomSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with CanvassBottomSheetBehavior")
        }
    }
}

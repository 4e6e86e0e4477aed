/*
 * RecyclerView that passes each touch to an optional listener before its own dispatch; unlike the
 * frame layout, nothing is hooked until a listener is set.
 */
package com.yahoo.mobile.client.android.twstock.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class DispatchHookRecyclerview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    var onDispatchTouchEventListener: OnDispatchTouchEventListener? = null

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        onDispatchTouchEventListener?.onDispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }
}

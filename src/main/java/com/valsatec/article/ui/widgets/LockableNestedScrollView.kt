package com.valsatec.article.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * The article's scroll container. It hands each scroll change to every listener added, until the
 * article view is destroyed.
 */
class LockableNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private val scrollChangeListeners = mutableListOf<OnScrollChangeListener>()

    init {
        setOnScrollChangeListener(OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            scrollChangeListeners.toList().forEach { it.onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY) }
        })
    }

    fun addOnScrollChangeListener(listener: OnScrollChangeListener) {
        scrollChangeListeners.add(listener)
    }

    fun onDestroy() {
        scrollChangeListeners.clear()
    }
}

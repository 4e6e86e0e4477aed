package com.valsatec.article.ui.extensions

import android.view.View
import android.view.ViewGroup

/**
 * Shows the view when visible is true, else hides it without keeping its space. onVisible runs
 * only when the view is shown.
 */
fun View.toVisibleOrGone(visible: Boolean, onVisible: (() -> Unit)? = null) {
    visibility = if (visible) View.VISIBLE else View.GONE
    if (visible) {
        onVisible?.invoke()
    }
}

/**
 * Shows the view only while it has items to show.
 */
fun View.toVisibleOrGone(items: Collection<*>?) {
    toVisibleOrGone(!items.isNullOrEmpty())
}

@JvmName("setVisibleOrGone")
fun toVisibleOrGone(view: View, visible: Boolean) {
    view.toVisibleOrGone(visible)
}

/**
 * Sets the view's width and height, creating layout params when the view has none yet.
 */
fun View.updateOrCreateLayoutParams(width: Int, height: Int) {
    val params = layoutParams
    if (params == null) {
        layoutParams = ViewGroup.LayoutParams(width, height)
    } else {
        params.width = width
        params.height = height
        layoutParams = params
    }
}

@JvmName("setLayoutParamsSize")
fun updateOrCreateLayoutParams(view: View, width: Int, height: Int) {
    view.updateOrCreateLayoutParams(width, height)
}

/*
 * Holds one nullable value in a plain field that callers can replace, read back, or reset to null.
 */
package com.yahoo.mobile.client.android.libs.planeswalker.viewfinder

open class ViewReference<T> @JvmOverloads constructor(viewRef: T? = null) {

    private var viewRef: T? = viewRef

    fun set(value: T?) {
        viewRef = value
    }

    fun get(): T? {
        return viewRef
    }

    fun clear() {
        viewRef = null
    }
}

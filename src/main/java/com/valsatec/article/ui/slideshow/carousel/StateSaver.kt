/*
 * Saved state for a carousel view, written to a Parcel as selected index, expanded flag, title,
 * caption and scroll position.
 */
package com.valsatec.article.ui.slideshow.carousel

import android.os.Parcel
import android.text.TextUtils
import android.view.View

private class StateSaver : View.BaseSavedState {

    private var selectedIndex: Int = 0
    private var isExpanded: Boolean = false
    private var title: CharSequence? = null
    private var caption: CharSequence? = null
    private var scrollPosition: Int = 0

    protected constructor() : super(null as Parcel?)

    /**
     * Reading back must follow this exact field order.
     */
    override fun writeToParcel(outParcel: Parcel, flags: Int) {
        outParcel.writeInt(this.selectedIndex)
        // Expanded flag goes as one byte: 1 or 0.
        outParcel.writeByte((if (this.isExpanded) 1 else 0).toByte())
        TextUtils.writeToParcel(this.title, outParcel, flags)
        TextUtils.writeToParcel(this.caption, outParcel, flags)
        outParcel.writeInt(this.scrollPosition)
    }

}

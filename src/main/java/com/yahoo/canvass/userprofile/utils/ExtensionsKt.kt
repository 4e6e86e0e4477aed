/*
 * Small helpers for the user profile screens: merging two LiveData sources into one derived value,
 * checking whether a linear list sits at its top, styling the window status bar from an optional
 * theme, and turning booleans into view visibility constants. The functions share no state and can
 * be called in any order.
 */
package com.yahoo.canvass.userprofile.utils

import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.canvass.R
import com.yahoo.canvass.api.CustomTheme
import com.yahoo.canvass.stream.utils.ThemeUtils

/**
 * The result recomputes whenever either source emits, always reading both sources' current values
 * rather than the emitted one, so combine gets null for a source that has not been set yet.
 */
internal fun <T, K, R> LiveData<T>.combineWith(
    liveData: LiveData<K>,
    combine: (T?, K?) -> R
): LiveData<R> {
    val result: MediatorLiveData<R> = MediatorLiveData()
    result.addSource(this) {
        result.value = combine.invoke(value, liveData.value)
    }
    result.addSource(liveData) {
        result.value = combine.invoke(this.value, liveData.value)
    }
    return result
}

/**
 * True only when item 0 is fully visible; an empty list yields no position (-1), so this returns
 * false.
 */
internal fun LinearLayoutManager.scrolledToTop() = findFirstCompletelyVisibleItemPosition() == 0

internal fun Window.setStatusBarColor(customTheme: CustomTheme? = null) {
    // Both flag changes are needed before statusBarColor takes effect on the window.
    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

    // Only a supplied theme whose statusBarColor is exactly 0 gets the transparent bar over the
    // gradient background; a null theme compares null to 0, fails, and uses the default themed
    // color.
    if (customTheme?.statusBarColor == 0) {
        statusBarColor = ContextCompat.getColor(context, android.R.color.transparent)
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.canvass_user_profile_gradient))
    } else {
        statusBarColor = ThemeUtils.getStatusBarColor(context)
    }
}

internal fun Boolean.toVisibleOrGone() = if (this) View.VISIBLE else View.GONE

internal fun Boolean.toVisibleOrInvisible() = if (this) View.VISIBLE else View.INVISIBLE

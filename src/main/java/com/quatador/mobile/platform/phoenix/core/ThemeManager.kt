package com.quatador.mobile.platform.phoenix.core

import androidx.annotation.StyleRes

/** The style that the app gives the account screens; 0 leaves them in the SDK's default theme. */
object ThemeManager {
    @StyleRes
    private var themeResId: Int = 0

    @JvmStatic
    fun setThemeResId(@StyleRes themeResId: Int) {
        this.themeResId = themeResId
    }

    @JvmStatic
    @StyleRes
    fun getThemeResId(): Int = themeResId
}

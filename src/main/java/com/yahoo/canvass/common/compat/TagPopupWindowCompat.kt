/*
 * Sets a PopupWindow's outside-touchable flag through a JVM-static helper that Java can call.
 */
package com.yahoo.canvass.common.compat

import android.widget.PopupWindow

object TagPopupWindowCompat {
    @JvmStatic
    fun setOutsideTouchable(popupWindow: PopupWindow, outsideTouchable: Boolean) {
        popupWindow.isOutsideTouchable = outsideTouchable
    }
}

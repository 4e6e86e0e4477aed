/*
 * Callbacks for toolbar label clicks and symbol-driven toolbar redraws.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import com.yahoo.mobile.client.android.twstock.model.YSSymbol

interface ToolbarActionListener {
    fun onToolbarLabelClicked()
    fun onToolbarInvalidate(ysSymbol: YSSymbol)
}

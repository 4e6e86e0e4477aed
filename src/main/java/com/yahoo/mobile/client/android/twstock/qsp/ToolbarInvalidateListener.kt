/*
 * Single-method callback that hands its implementer a YSSymbol.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import com.yahoo.mobile.client.android.twstock.model.YSSymbol

interface ToolbarInvalidateListener {
    fun onToolbarInvalidate(ysSymbol: YSSymbol)
}

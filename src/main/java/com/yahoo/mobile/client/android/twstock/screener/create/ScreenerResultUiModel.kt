/*
 * Holds the screener table data that the result screen shows on success.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

import com.yahoo.mobile.client.android.twstock.screener.ScreenerTableData

data class ScreenerResultUiModel(val tableData: ScreenerTableData)

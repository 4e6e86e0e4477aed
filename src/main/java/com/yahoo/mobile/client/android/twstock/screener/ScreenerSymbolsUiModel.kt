/*
 * Holds what the screener symbols screen shows: the screener, its title, table data, login and
 * subscription flags, and an optional status bar.
 */
package com.yahoo.mobile.client.android.twstock.screener

import com.yahoo.mobile.client.android.twstock.model.Screener

data class ScreenerSymbolsUiModel(
  val screener: Screener,
  val screenerTitle: String,
  val tableData: ScreenerTableData,
  val isUserSubscribed: Boolean,
  val isUserLoggedIn: Boolean,
  val screenerStatusBarModel: ScreenerStatusBarModel?,
)

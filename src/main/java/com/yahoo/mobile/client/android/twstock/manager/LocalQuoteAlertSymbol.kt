/*
 * Pairs a symbol with a display name and an on/off flag for local quote alerts.
 */
package com.yahoo.mobile.client.android.twstock.manager

import com.yahoo.mobile.client.android.twstock.model.YSSymbol

data class LocalQuoteAlertSymbol(val symbol: YSSymbol,
                                 val name: String,
                                 val enable: Boolean)

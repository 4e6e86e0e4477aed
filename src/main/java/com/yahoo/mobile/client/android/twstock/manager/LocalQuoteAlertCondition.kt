/*
 * Immutable set of local quote alert settings for one symbol. Each price and ratio threshold has
 * its own on/off flag, while the up-limit and down-limit checks are flags alone.
 */
package com.yahoo.mobile.client.android.twstock.manager

import com.yahoo.mobile.client.android.twstock.model.YSSymbol

/**
 * As a data class, equality covers all eleven fields, so copy() can toggle a flag and keep its
 * stored threshold.
 */
data class LocalQuoteAlertCondition(val symbol: YSSymbol,
                                    val upLimitOn: Boolean,
                                    val downLimitOn: Boolean,
                                    val upPrice: Double,
                                    val upPriceOn: Boolean,
                                    val downPrice: Double,
                                    val downPriceOn: Boolean,
                                    val upRatio: Double,
                                    val upRatioOn: Boolean,
                                    val downRatio: Double,
                                    val downRatioOn: Boolean)

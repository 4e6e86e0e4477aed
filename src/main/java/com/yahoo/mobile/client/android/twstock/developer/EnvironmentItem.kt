/*
 * The back ends whose environment the developer settings can switch, each with the environments
 * it offers, in the order the environment settings screen lists them. The values are those that
 * the readers of each setting tell apart (SystexUtils, TaWebViewActivity, QuoteStreamManager,
 * StockPreferenceManager, MessageSdkManager).
 */
package com.yahoo.mobile.client.android.twstock.developer

import com.yahoo.mobile.client.android.twstock.developer.EnvironmentItemValue.Canary
import com.yahoo.mobile.client.android.twstock.developer.EnvironmentItemValue.Fr501tp2
import com.yahoo.mobile.client.android.twstock.developer.EnvironmentItemValue.Fr501tw1
import com.yahoo.mobile.client.android.twstock.developer.EnvironmentItemValue.Fr503tp2
import com.yahoo.mobile.client.android.twstock.developer.EnvironmentItemValue.Fr503tw1
import com.yahoo.mobile.client.android.twstock.developer.EnvironmentItemValue.Mock
import com.yahoo.mobile.client.android.twstock.developer.EnvironmentItemValue.Production
import com.yahoo.mobile.client.android.twstock.developer.EnvironmentItemValue.Qa
import com.yahoo.mobile.client.android.twstock.developer.EnvironmentItemValue.Staging

enum class EnvironmentItem(val values: List<EnvironmentItemValue>) {
    FinanceApi(listOf(Production, Staging)),
    QuoteStream(listOf(Production, Staging, Mock)),
    TaWebView(listOf(Production, Staging, Canary)),
    Iap(listOf(Production, Staging)),
    Shadowfax(listOf(Production, Staging)),
    SystexQuote(listOf(Production, Qa, Fr501tw1, Fr503tw1, Fr501tp2, Fr503tp2))
}

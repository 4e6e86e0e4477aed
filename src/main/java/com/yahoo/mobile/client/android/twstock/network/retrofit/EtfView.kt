/*
 * Lists the ETF data views, each paired with the snake_case string held in queryName.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

enum class EtfView(val queryName: String) {
    BasicInfo("basic_info"),
    Performance("performance"),
    Dividend("dividend"),
    Portfolio("portfolio")
}

package com.yahoo.mobile.client.android.twstock.util

/**
 * The symbol id without its exchange suffix: "2330.TW" and "2330.TWO" both give "2330".
 */
fun removeSymbolIdSuffix(id: String): String = id.substringBefore('.')

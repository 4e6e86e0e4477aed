/*
 * Declares the file-private constant QUOTE_MARKET_PRICE_VALUE, 9.99999999E8.
 */
package com.yahoo.mobile.client.android.twstock.quote

private const val QUOTE_MARKET_PRICE_VALUE = 9.99999999E8

/*
 * A final class with an empty body; it declares no state or operations.
 */
package com.yahoo.mobile.client.android.twstock.screener.create;

public final class ScreenerCreatePlaceholderAlt {
}

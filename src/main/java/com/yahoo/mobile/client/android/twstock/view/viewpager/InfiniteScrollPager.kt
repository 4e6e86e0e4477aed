/*
 * Adapters implement this so the indicator counts realCount pages, not adapter items.
 */
package com.yahoo.mobile.client.android.twstock.view.viewpager

interface InfiniteScrollPager {

    val realCount: Int
}

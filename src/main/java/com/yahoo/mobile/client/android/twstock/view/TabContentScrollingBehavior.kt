package com.yahoo.mobile.client.android.twstock.view

import com.google.android.material.appbar.AppBarLayout

/**
 * The scrolling behaviour of a tab page's content below an app bar: the content is laid out below
 * the app bar and scrolls it.
 */
class TabContentScrollingBehavior : AppBarLayout.ScrollingViewBehavior()

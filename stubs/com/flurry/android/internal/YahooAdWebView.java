// Stand-in for the maker's absent ads library (flurry internal API), written from its callers.
package com.flurry.android.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view that HTML ads draw in. */
public class YahooAdWebView extends WebView {

    public YahooAdWebView(Context context) {
        super(context);
    }

    public YahooAdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the maker's absent widget library, written from its callers: a spinning loading
// indicator that takes a tint.
package com.yahoo.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class FujiLoader extends ProgressBar {

    public FujiLoader(Context context) {
        this(context, null);
    }

    public FujiLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setColorFilter(int color, PorterDuff.Mode mode) {
        getIndeterminateDrawable().mutate().setColorFilter(new PorterDuffColorFilter(color, mode));
    }
}

// Stand-in for the maker's absent widget library, written from its callers: a loading indicator.
package com.yahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DottedFujiProgressBar extends ProgressBar {

    public DottedFujiProgressBar(Context context) {
        this(context, null);
    }

    public DottedFujiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}

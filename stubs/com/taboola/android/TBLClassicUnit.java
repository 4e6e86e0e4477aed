// Stand-in for the Taboola Android SDK (com.taboola:android-sdk), which no registry serves; written
// from its callers. The unit is an empty frame: fetching content finds no ad, so it stays empty.
package com.taboola.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TBLClassicUnit extends FrameLayout {
    public TBLClassicUnit(Context context) {
        super(context);
    }

    public TBLClassicUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** There is no ad service behind this stand-in: no content arrives and the unit stays empty. */
    public void fetchContent() {
    }

    public void clear() {
        removeAllViews();
    }
}

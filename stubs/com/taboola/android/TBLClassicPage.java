// Stand-in for the Taboola Android SDK (com.taboola:android-sdk), which no registry serves; written
// from its callers. No recommendation server is reached: units built here never receive content.
package com.taboola.android;

import android.content.Context;

import com.taboola.android.listeners.TBLClassicListener;

public class TBLClassicPage {
    public TBLClassicUnit build(Context context, String placement, String mode, int placementType,
            TBLClassicListener listener) {
        return new TBLClassicUnit(context);
    }
}

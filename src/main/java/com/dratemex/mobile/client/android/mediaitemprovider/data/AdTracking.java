package com.dratemex.mobile.client.android.mediaitemprovider.data;

/**
 * Tracks how far an ad has played.
 */
public interface AdTracking {

    Quartile getHighestQuartileAdProgess();

    void updateHighestQuartileAdProgress(Quartile quartile);
}

package com.quatador.mobile.ads.sponsoredmoments.panorama;

/**
 * Told the horizontal scroll position of a panorama scroll view each time it changes.
 */
public interface IHorizontalScrollViewListener {
    void onScrollChanged(int scrollX);
}

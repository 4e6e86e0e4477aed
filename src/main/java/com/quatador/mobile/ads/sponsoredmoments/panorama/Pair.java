package com.quatador.mobile.ads.sponsoredmoments.panorama;

/**
 * An x and y pair, such as a hotspot's coordinates on a panorama image.
 */
public class Pair<X, Y> {
    private final X x;
    private final Y y;

    public Pair(X x, Y y) {
        this.x = x;
        this.y = y;
    }

    public X getX() {
        return x;
    }

    public Y getY() {
        return y;
    }
}

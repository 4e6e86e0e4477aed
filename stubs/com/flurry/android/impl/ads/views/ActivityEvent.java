// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: an event for the ad's full-screen activity; nothing listens.
package com.flurry.android.impl.ads.views;

public class ActivityEvent {

    public enum ActivityEventType {
        CLOSE_ACTIVITY
    }

    public ActivityEventType fActivityEventType;

    public void post() {
    }
}

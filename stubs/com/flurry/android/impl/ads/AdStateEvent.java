// Stand-in for the maker's absent ads library (flurry ads internals), written from its callers;
// ad services are not rebuilt: an ad state change; nothing listens.
package com.flurry.android.impl.ads;

import com.flurry.android.impl.ads.adobject.IAdObject;

public class AdStateEvent {

    public enum AdEventType {
        kOnAppExit, kOnClicked, kOnClose, kOnCollapsed, kOnExpanded, kOnImpressionLogged, kOnOpen, kOnVideoCompleted
    }

    public IAdObject fAdObject;
    public AdEventType fType;

    public void post() {
    }
}

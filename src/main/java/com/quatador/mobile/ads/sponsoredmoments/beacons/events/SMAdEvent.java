/*
 * Event data is set once in the constructor: the type, parameters and frame index are public final
 * fields, while the context and native ad come through getters.
 */
package com.quatador.mobile.ads.sponsoredmoments.beacons.events;

import android.content.Context;

import com.flurry.android.impl.ads.enums.AdEventType;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * An event of a sponsored moments native ad, with its parameters and the frame it concerns.
 */
public class SMAdEvent {
    public final AdEventType fEventType;
    public final Map<String, String> fEventParams;
    public final int fFrameIndex;
    private final Context context;
    private final SMNativeAd smNativeAd;

    public SMAdEvent(AdEventType eventType, Map<String, String> eventParams, Context context,
                     SMNativeAd smNativeAd, int frameIndex) {
        this.fEventType = eventType;
        // A null map becomes an empty HashMap, so fEventParams is never null.
        this.fEventParams = eventParams == null ? new HashMap<String, String>() : eventParams;
        this.context = context;
        this.smNativeAd = smNativeAd;
        this.fFrameIndex = frameIndex;
    }

    public Context getContext() {
        return context;
    }

    public SMNativeAd getSMNativeAdObject() {
        return smNativeAd;
    }

    @Override
    public String toString() {
        // Context, ad and frame index are left out; with no params the text ends in ",params={}".
        return "event=" + fEventType + ",params=" + fEventParams;
    }
}

/*
 * Holds an event's type and parameters together with the context, ad object and controller it came
 * from. getAdUnit and getAdFrame read through the controller on each call instead of storing their
 * own values.
 */
package com.quatador.mobile.ads.sponsoredmoments.beacons.events;

import android.content.Context;

import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.controller.AdController;
import com.flurry.android.impl.ads.enums.AdEventType;
import com.flurry.android.impl.ads.protocol.v14.AdFrame;
import com.flurry.android.impl.ads.protocol.v14.AdUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * An event of an ad object (clicked, viewed, video progress ...) with its parameters.
 */
public class AdEvent {
    public final AdEventType fEventType;
    public final Map<String, String> fEventParams;
    private final Context context;
    private final IAdObject adObject;
    private final AdController adController;

    public AdEvent(AdEventType eventType, Map<String, String> eventParams, Context context,
                   IAdObject adObject, AdController adController) {
        this.fEventType = eventType;
        // A null parameter map becomes an empty map, so readers of fEventParams need no null
        // check. A given map is kept as the same object.
        this.fEventParams = eventParams == null ? new HashMap<String, String>() : eventParams;
        this.context = context;
        this.adObject = adObject;
        this.adController = adController;
    }

    public Context getContext() {
        return context;
    }

    public IAdObject getAdObject() {
        return adObject;
    }

    public AdController getAdController() {
        return adController;
    }

    /**
     * Needs a non-null controller that has ad unit data. Without one, this throws a
     * NullPointerException.
     */
    public AdUnit getAdUnit() {
        return adController.getAdUnitData().getAdUnit();
    }

    public AdFrame getAdFrame() {
        return adController.getAdFrame();
    }

    @Override
    public String toString() {
        // Prints only the type and the parameters.
        return "event=" + fEventType + ",params=" + fEventParams;
    }
}

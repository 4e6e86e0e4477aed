/*
 * Wraps an event of a sponsored moments native ad, together with the index of its frame, in a new
 * notifier. It then posts the notifier through the event manager under AdEvent's class name, so
 * listeners registered for AdEvent receive it.
 */
package com.quatador.mobile.ads.sponsoredmoments.beacons.events;

import android.content.Context;

import com.flurry.android.impl.ads.enums.AdEventType;
import com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd.SMNativeAd;

import java.util.Map;

/**
 * Posts the events of sponsored moments native ads to the listeners added under AdEvent's name.
 */
public final class AdEventUtil {
    private AdEventUtil() {
    }

    public static void postEvent(AdEventType eventType, Map<String, String> eventParams, Context context,
                                 SMNativeAd smNativeAd, int frameIndex) {
        SMAdEventNotifier notifier = new SMAdEventNotifier();
        notifier.fAdEvent = new SMAdEvent(eventType, eventParams, context, smNativeAd, frameIndex);
        EventManager.getInstance().postEvent(AdEvent.class.getName(), notifier);
    }
}

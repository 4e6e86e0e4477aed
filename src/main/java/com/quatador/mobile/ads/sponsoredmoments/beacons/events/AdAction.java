/*
 * Holds an action to carry out, its string parameters and the AdEvent that caused it. More
 * parameters can be added after construction.
 */
package com.quatador.mobile.ads.sponsoredmoments.beacons.events;

import com.flurry.android.impl.ads.enums.AdActionType;

import java.util.HashMap;
import java.util.Map;

/**
 * An action of a given type with its parameters, and the event that triggered it.
 */
public class AdAction {
    private final AdActionType actionType;
    private final Map<String, String> params;
    private final AdEvent triggeringEvent;

    public AdAction(AdActionType actionType, Map<String, String> params, AdEvent triggeringEvent) {
        this.actionType = actionType;
        // A null map becomes an empty HashMap, so addKeyToParam and getParams never meet null. A
        // given map is kept rather than copied, so later puts also change the caller's map.
        this.params = params == null ? new HashMap<String, String>() : params;
        this.triggeringEvent = triggeringEvent;
    }

    public AdActionType getActionType() {
        return actionType;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public AdEvent getTriggeringEvent() {
        return triggeringEvent;
    }

    public void addKeyToParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        return "action=" + actionType + ",params=" + params + ",triggering event=" + triggeringEvent;
    }
}

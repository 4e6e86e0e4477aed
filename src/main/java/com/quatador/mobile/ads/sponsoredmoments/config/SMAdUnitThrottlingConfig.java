/*
 * Holds a throttling interval for each ad unit id, checked on insert, and returns the map itself
 * rather than a copy.
 */
package com.quatador.mobile.ads.sponsoredmoments.config;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * This class holds AdUnit-level throttling intervals
 */

public class SMAdUnitThrottlingConfig {

    private HashMap<String, Long> adUnitThrottlingConfigMap = new HashMap<>();

    public void add(String adUnitId, Long throttleInterval) throws IllegalArgumentException {
        // Empty ids or negative intervals throw, and a repeated id overwrites its interval; a null
        // interval throws NullPointerException when unboxed for the comparison.
        if(TextUtils.isEmpty(adUnitId) || (throttleInterval < 0)) throw new IllegalArgumentException();
        adUnitThrottlingConfigMap.put(adUnitId, throttleInterval);
    }

    public HashMap<String,Long> getAdUnitThrottlingConfigMap(){
        return this.adUnitThrottlingConfigMap;
    }

}

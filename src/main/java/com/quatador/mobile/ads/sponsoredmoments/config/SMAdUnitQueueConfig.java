/*
 * Holds a queue size for each ad unit id, checked on insert, and hands callers the map itself, so
 * their edits change this config.
 */
package com.quatador.mobile.ads.sponsoredmoments.config;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * This class holds AdUnit-specific queue size config
 */

public class SMAdUnitQueueConfig{

    private HashMap<String, Integer> adUnitQueueConfigMap = new HashMap<>();

    public void add(String adUnitId, int adUnitQueueConfig) throws IllegalArgumentException {
        // Null or empty ids and negative sizes throw; zero is accepted, and adding an id again
        // replaces its earlier size.
        if(TextUtils.isEmpty(adUnitId) || (adUnitQueueConfig < 0)) throw new IllegalArgumentException();
        adUnitQueueConfigMap.put(adUnitId, adUnitQueueConfig);
    }

    public HashMap<String,Integer> getAdUnitQueueConfigMap(){
        return this.adUnitQueueConfigMap;
    }

}

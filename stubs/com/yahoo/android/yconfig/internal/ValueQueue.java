/*
 * Stand-in for the remote-config SDK's value holder (the maker's library is absent), written from
 * its callers: a key's feature value and, when the device is in an experiment that sets the key,
 * the experiment's value, which wins.
 */
package com.yahoo.android.yconfig.internal;

public class ValueQueue {

    private Object featureValue;
    private Object experimentValue;

    public Object getFeatureValue() {
        return featureValue;
    }

    public void setFeatureValue(Object featureValue) {
        this.featureValue = featureValue;
    }

    public void setExperimentValue(Object experimentValue) {
        this.experimentValue = experimentValue;
    }

    public Object getValue() {
        return experimentValue != null ? experimentValue : featureValue;
    }
}

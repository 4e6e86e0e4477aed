/*
 * Stand-in for the remote-config SDK's cached parse result (the maker's library is absent),
 * written from its callers: the form in which a parsed configuration is cached as JSON with Gson.
 * Each value is kept as its JSON text.
 */
package com.yahoo.android.yconfig.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GsonParserResult {

    public static class PropertyValue {
        String domain;
        String key;
        String featureValue;
        String experimentValue;
    }

    List<PropertyValue> propertyValues = new ArrayList<>();
    HashMap<String, String> experimentsMetaInfo = new HashMap<>();
    List<Long> checkPoints = new ArrayList<>();
    String logString = "";
    String changeIndex = "0";
    String etag = "";

    public List<PropertyValue> getPropertyValues() {
        return propertyValues;
    }

    public HashMap<String, String> getExperimentsMetaInfo() {
        return experimentsMetaInfo;
    }

    public List<Long> getCheckPoints() {
        return checkPoints;
    }

    public String getLogString() {
        return logString;
    }

    public String getChangeIndex() {
        return changeIndex;
    }

    public String getEtag() {
        return etag;
    }
}

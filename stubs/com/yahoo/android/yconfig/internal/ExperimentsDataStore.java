/*
 * Stand-in for the remote-config SDK's snapshot (the maker's library is absent), written from its
 * callers: the values in effect by key, the experiments and their buckets, and the test log string.
 */
package com.yahoo.android.yconfig.internal;

import java.util.HashMap;
import java.util.Map;

public class ExperimentsDataStore {

    private final Map<PropertyKey, Object> values = new HashMap<>();
    private final Map<String, String> experimentsMetaInfo;
    private final String testPP;

    public ExperimentsDataStore(Map<PropertyKey, ValueQueue> valueQueues, Map<String, String> experimentsMetaInfo,
                                String testPP) {
        for (Map.Entry<PropertyKey, ValueQueue> entry : valueQueues.entrySet()) {
            Object value = entry.getValue().getValue();
            if (value != null) {
                values.put(entry.getKey(), value);
            }
        }
        this.experimentsMetaInfo = new HashMap<>(experimentsMetaInfo);
        this.testPP = testPP == null ? "" : testPP;
    }

    public Object getValue(String domain, String key) {
        return values.get(new PropertyKey(domain, key));
    }

    public Map<String, String> getExperimentsMetaInfo() {
        return experimentsMetaInfo;
    }

    public String getTestPP() {
        return testPP;
    }
}

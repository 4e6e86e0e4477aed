// Stand-in for the maker's absent analytics library yi13n, written from its callers: events are
// not sent anywhere.
package com.yahoo.uda.yi13n;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClickInfo {

    private final Map<String, Object> pairs = new LinkedHashMap<>();

    public void addPair(String key, Object value) {
        pairs.put(key, value);
    }
}

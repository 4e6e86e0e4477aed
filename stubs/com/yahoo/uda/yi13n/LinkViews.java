// Stand-in for the maker's absent analytics library yi13n, written from its callers: events are
// not sent anywhere.
package com.yahoo.uda.yi13n;

import java.util.List;
import java.util.Map;

public class LinkViews {

    private final List<Map<String, String>> views;

    public LinkViews(List<Map<String, String>> views) {
        this.views = views;
    }
}

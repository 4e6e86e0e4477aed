// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk), which no registry serves;
// written from its callers. An OpenRTB "ext" object: the fields put into it are merged into one JSON object.
package org.prebid.mobile.rendering.models.openrtb.bidRequests;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class Ext {
    private final JSONObject values = new JSONObject();

    public void put(JSONObject jsonObject) {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                values.put(key, jsonObject.opt(key));
            } catch (JSONException ignored) {
                // a null key cannot come out of a JSONObject
            }
        }
    }
}

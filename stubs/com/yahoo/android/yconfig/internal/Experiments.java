/*
 * Stand-in for the remote-config SDK's experiment record (the maker's library is absent), written
 * from its callers: the change index of the last payload fetched, sent back with the next request,
 * and the payload of all experiments loaded for opting in.
 */
package com.yahoo.android.yconfig.internal;

import org.json.JSONObject;

public class Experiments {

    private volatile String latestChangeIndex = "0";
    private volatile JSONObject cachedJSON = new JSONObject();

    public String getLatestChangeIndex() {
        return latestChangeIndex;
    }

    public void setLatestChangeIndex(String latestChangeIndex) {
        this.latestChangeIndex = latestChangeIndex == null ? "0" : latestChangeIndex;
    }

    public JSONObject getCachedJSON() {
        return cachedJSON;
    }

    public void setCachedJSON(JSONObject cachedJSON) {
        this.cachedJSON = cachedJSON;
    }
}

/*
 * Parses a JSON body into a list of traps and the time of the next check. Each trap carries a
 * type, a handler URL, and optional toast text and image. The parsed JSON is kept so toString
 * re-serialises it.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TrapsResponse {

    private static final long DAY_MILLIS = TimeUnit.HOURS.toMillis(24);

    static final long HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);

    private List<Trap> traps;
    private Date nextCheckDate;

    private JSONObject json;

    private TrapsResponse(JSONObject json) throws JSONException {
        this.json = json;
        // The response object and its traps array are required. Missing either throws
        // JSONException, and so does any trap that fails to parse.
        JSONObject jsonResponse = json.getJSONObject("response");

        // Populate traps data
        JSONArray trapsArray = jsonResponse.getJSONArray("traps");

        int trapsSize = trapsArray.length();
        traps = new ArrayList<>(trapsSize);
        JSONObject trapJson;
        for (int i = 0; i < trapsSize; i++) {
            trapJson = trapsArray.getJSONObject(i);
            Trap trap = new Trap(trapJson);
            traps.add(trap);
        }

        long mNextCheckTimestamp;
        try {
            // Read as seconds; a missing or unreadable value falls back to 0.
            mNextCheckTimestamp = jsonResponse.getInt("nextCheckTimestamp");
        } catch (JSONException ignored) {
            mNextCheckTimestamp = 0;
        }
        // Zero means one day from now. Otherwise seconds become milliseconds, so 100 gives a Date
        // 100000 ms after the epoch.
        nextCheckDate = (mNextCheckTimestamp == 0) ? new Date(System.currentTimeMillis() + DAY_MILLIS) : new Date(mNextCheckTimestamp * 1000);
    }

    static TrapsResponse fromJson(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);

        return new TrapsResponse(json);
    }

    Date getNextCheckDate() {
        return nextCheckDate;
    }

    List<Trap> getTraps() {
        return traps;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    /**
     * One trap entry. type, handler and handlerUrl are required. The toast fields stay null when
     * toastInfo is absent, and become empty strings when toastInfo is present but lacks them.
     */
    static class Trap {
        private String type;
        private String handlerUrl;
        private String title;
        private String subtitle;
        private String actionText;
        private String skipText;
        private String imageLink;

        Trap(JSONObject trapJson) throws JSONException {
            this.type = trapJson.getString("type");

            JSONObject handlerJson = trapJson.getJSONObject("handler");
            this.handlerUrl = handlerJson.getString("handlerUrl");

            JSONObject toastJson = handlerJson.optJSONObject("toastInfo");
            if (toastJson != null) {
                this.title = toastJson.optString("title");
                this.subtitle = toastJson.optString("subtitle");
                this.actionText = toastJson.optString("actionText");
                this.skipText = toastJson.optString("skipText");
                // optString gives "null" for an explicit JSON null, so imageLink stays null in
                // that case. A missing imageLink yields an empty string instead.
                if (!toastJson.optString("imageLink").equals("null")) {
                    this.imageLink = toastJson.optString("imageLink");
                }
            }
        }

        String getHandlerUrl() {
            return handlerUrl;
        }

        String getActionText() {
            return actionText;
        }

        String getImageLink() {
            return imageLink;
        }

        String getSkipText() {
            return skipText;
        }

        String getSubtitle() {
            return subtitle;
        }

        String getTitle() {
            return title;
        }

        String getType() {
            return type;
        }
    }
}

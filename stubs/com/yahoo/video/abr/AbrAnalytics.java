// Stand-in for the maker's absent library video.abr, written from its callers: what one track
// selection was made from.
package com.yahoo.video.abr;

import com.google.android.exoplayer2.Format;

import org.json.JSONException;
import org.json.JSONObject;

public final class AbrAnalytics {

    private final int selectedIndex;
    private final Format selectedFormat;
    private final long bitrateEstimate;
    private final long bufferedDurationUs;

    AbrAnalytics(int selectedIndex, Format selectedFormat, long bitrateEstimate, long bufferedDurationUs) {
        this.selectedIndex = selectedIndex;
        this.selectedFormat = selectedFormat;
        this.bitrateEstimate = bitrateEstimate;
        this.bufferedDurationUs = bufferedDurationUs;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("selectedIndex", selectedIndex);
            json.put("bitrate", selectedFormat.bitrate);
            json.put("width", selectedFormat.width);
            json.put("height", selectedFormat.height);
            json.put("bitrateEstimate", bitrateEstimate);
            json.put("bufferedDurationMs", bufferedDurationUs / 1000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}

// Stand-in for the maker's absent library video.abr, written from its callers: hears each new
// track selection that a SwitchManager makes.
package com.yahoo.video.abr;

public interface YSwitchManagerListener {
    void onSelectedTrackUpdated(AbrAnalytics abrAnalytics);
}

package com.dratemex.mobile.client.android.player;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.analytics.events.player.AdBreakEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakEventListener;

import java.util.Map;

/**
 * VideoAds Telemetry Facade
 *
 * Ad beacons are logged on the player as an {@link AdBreakEvent}.
 */
@InternalApi
public class VideoAdsTelemetry implements AdBreakEventListener {

    /**
     * Each beacon is logged on this player.
     */
    @NonNull
    private final VDMSPlayer player;

    /**
     * Constructor for VideoAdsTelemetry
     * @param player VDMS Player instance
     */
    public VideoAdsTelemetry(@NonNull final VDMSPlayer player) {
        this.player = player;
    }

    /**
     * Get the VDMSPlayer associated
     * VDMSPlayer can be used to fire the CorePlayerEvents
     */
    @NonNull
    public VDMSPlayer getVdmsPlayer() {
        return player;
    }

    /**
     * Callback to receive updates on video ads beacon
     * @param type event type
     * @param data event data
     */
    @Override
    public void onBeacon(@NonNull final String type, @NonNull final Map<String, Object> data) {
        // @NonNull is not enforced at runtime, so a null player drops beacons instead of throwing.
        if (player == null) {
            return;
        }

        // The event is tagged with the media item and break item current at beacon time, not when
        // the ad was scheduled.
        player.logEvent(new AdBreakEvent(type, data, player.getCurrentMediaItem(), player.getCurrentBreakItem()));
    }
}

package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.player.PlaybackClock;
import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.yahoo.mobile.client.android.yvideosdk.util.Clock;

/**
 * Provides a player's clocks: the media clock that ticks at the configured interval and the
 * playback clock that reports the player's play time.
 */
public class PlayerModule {

    private final VDMSPlayer vdmsPlayer;
    private final PlayerConfig playerConfig;

    public PlayerModule(VDMSPlayer vdmsPlayer, PlayerConfig playerConfig) {
        this.vdmsPlayer = vdmsPlayer;
        this.playerConfig = playerConfig;
    }

    Clock provideClock() {
        return new Clock("MediaClock", playerConfig.getPlaybackClockTickIntervalMs());
    }

    PlaybackClock providePlaybackClock() {
        return new PlaybackClock(vdmsPlayer, playerConfig);
    }
}

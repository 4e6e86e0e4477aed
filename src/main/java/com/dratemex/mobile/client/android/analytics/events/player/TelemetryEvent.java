package com.dratemex.mobile.client.android.analytics.events.player;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.analytics.PlayerSession;
import com.dratemex.mobile.client.android.analytics.VideoSession;

/**
 * An event of the player, sent to the telemetry listeners. The player's telemetry manager stamps
 * the playback state (ad, position, live, playlist position) and the decorator the sessions before
 * the event is delivered.
 */
public abstract class TelemetryEvent {

    private VideoSession videoSession;
    private PlayerSession playerSession;
    private boolean playingAd;
    private long rawCurrentPositionMs;
    private boolean live;
    private int currentPlaylistPosition;

    /**
     * @return the string of this event's {@link TelemetryEventType} (or of another event family)
     */
    @NonNull
    public abstract String type();

    public abstract void processTelemetryEvent(AnalyticsCollector analyticsCollector);

    public VideoSession getVideoSession() {
        return videoSession;
    }

    public void setVideoSession(VideoSession videoSession) {
        this.videoSession = videoSession;
    }

    public PlayerSession getPlayerSession() {
        return playerSession;
    }

    public void setPlayerSession(PlayerSession playerSession) {
        this.playerSession = playerSession;
    }

    public boolean isPlayingAd() {
        return playingAd;
    }

    public void setPlayingAd(boolean playingAd) {
        this.playingAd = playingAd;
    }

    public long getRawCurrentPositionMs() {
        return rawCurrentPositionMs;
    }

    public void setRawCurrentPositionMs(long rawCurrentPositionMs) {
        this.rawCurrentPositionMs = rawCurrentPositionMs;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public int getCurrentPlaylistPosition() {
        return currentPlaylistPosition;
    }

    public void setCurrentPlaylistPosition(int currentPlaylistPosition) {
        this.currentPlaylistPosition = currentPlaylistPosition;
    }

    @NonNull
    @Override
    public String toString() {
        return type();
    }
}

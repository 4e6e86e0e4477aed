/*
 * Holds the mutable telemetry state of one video, from its request until the next request replaces
 * it. On each request, TelemetryEventDecorator builds a new instance with autoplay false, a
 * monotonic clock reading and null request type and action, then deactivates the old one. It
 * stamps the current instance on every event, so the decorator, events and listeners all read and
 * write the same object. Most fields are plain values that callers set. The methods with logic
 * derive load time, mute history, watched seconds, scrub start and stall totals. No field is
 * synchronized or volatile.
 */
package com.dratemex.mobile.client.android.analytics;

import androidx.annotation.Nullable;

import java.util.UUID;

/**
 * The telemetry state of one video: its id, how it was requested, what was watched, and the
 * buffering, seek and stall bookkeeping that the telemetry manager keeps while it plays.
 */
public class VideoSession extends Session {

    /**
     * Whether the video-start beacon is yet to be sent for this video.
     */
    public enum VideoStartState {
        /**
         * Every session starts in this state and moves to VIDEO_START_SENT only inside
         * setTimeVideoStarted; no method moves it back.
         */
        VIDEO_START_SENDING,
        VIDEO_START_SENT
    }

    /**
     * Whether the ad-start beacon is yet to be sent for this video.
     */
    public enum AdStartState {
        /**
         * Every session starts here and moves to AD_START_SENT only when setAdDelivered gets true;
         * no method moves it back.
         */
        AD_START_SENDING,
        AD_START_SENT
    }

    /**
     * Random for each instance, so every session the decorator builds for a new request gets a
     * fresh id, which the decorator's breadcrumb reports.
     */
    private final String videoSessionId = UUID.randomUUID().toString();
    private final boolean autoplay;
    /**
     * The decorator passes a monotonic clock reading, so this value only serves for durations. The
     * next field instead takes the wall-clock time at construction, whatever is passed here.
     */
    private final long timeVideoRequested;
    private final long unixTimeVideoRequested;
    @Nullable
    private final String videoReqType;
    @Nullable
    private final String videoReqAction;
    /**
     * True from construction; deactivate is the only change, and it cannot be undone.
     */
    private boolean active = true;

    /**
     * Zero until setTimeVideoStarted is called.
     */
    private long timeVideoStarted;
    private long loadTimeStartMs;
    private long totalLoadTimeMs;
    private long apiResponseAvailableTime;
    private long manifestLatency;
    /**
     * The decorator overwrites this from the raw position of each non-ad event, so during an ad it
     * keeps the last content position.
     */
    private long currentPositionMs;
    private long totalDurationMs;
    private long durationWatchedSecs;
    private long lastTrackedVideoProgress;
    private boolean error;
    private boolean adDelivered;
    /**
     * The decorator reads this when the next video is requested; if it is set, the player's
     * continuous count goes up.
     */
    private boolean videoRequestLogged;
    private boolean streamViewLogged;
    private boolean userIntentToPlayStateSending;
    private VideoStartState videoStartState = VideoStartState.VIDEO_START_SENDING;
    private AdStartState adStartState = AdStartState.AD_START_SENDING;

    private boolean muted;
    private boolean lastMuted;
    private boolean captionAvailable;
    private boolean captionSetting;
    @Nullable
    private String experienceMode;
    @Nullable
    private String experienceName;
    @Nullable
    private String experienceType;

    /**
     * Set and cleared by the decorator's onBufferStart and onBufferComplete.
     */
    private boolean bufferInProgress;
    private boolean bufferCompleteWasCalled;
    private boolean seekInProgress;
    private boolean seekCompleteWasCalled;
    private boolean scrubEventPending;
    private long scrubStartMs;
    private long scrubEndMs;
    private long scrubBufferStart;
    private long scrubBufferTime;
    private long singleStallTimeStartMs;
    private long singleStallTimeMs;
    /**
     * Sum of every stall passed to onStallComplete for this video; nothing resets it except
     * building a new session.
     */
    private long totalStallTimeMs;

    public VideoSession(boolean autoplay, long timeVideoRequested, @Nullable String videoReqType,
                        @Nullable String videoReqAction) {
        this.autoplay = autoplay;
        this.timeVideoRequested = timeVideoRequested;
        this.unixTimeVideoRequested = System.currentTimeMillis();
        this.videoReqType = videoReqType;
        this.videoReqAction = videoReqAction;
        // The load-time clock starts at the request, and no method in this class moves it, so
        // setTimeVideoStarted always measures from the request.
        this.loadTimeStartMs = timeVideoRequested;
    }

    public String getVideoSessionId() {
        return videoSessionId;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public long getTimeVideoRequested() {
        return timeVideoRequested;
    }

    public long getUnixTimeVideoRequested() {
        return unixTimeVideoRequested;
    }

    @Nullable
    public String getVideoReqType() {
        return videoReqType;
    }

    @Nullable
    public String getVideoReqAction() {
        return videoReqAction;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Ends the session; a later video gets a new one.
     */
    public void deactivate() {
        active = false;
    }

    public long getTimeVideoStarted() {
        return timeVideoStarted;
    }

    /**
     * Marks the first frame of the video: the load time runs from the request to here.
     */
    public void setTimeVideoStarted(long timeVideoStarted) {
        this.timeVideoStarted = timeVideoStarted;
        // Both times must come from the same clock. For example, a request at 10000 and a start at
        // 12500 give 2500 ms; a second call recomputes from the same start instead of adding.
        this.totalLoadTimeMs = timeVideoStarted - loadTimeStartMs;
        this.videoStartState = VideoStartState.VIDEO_START_SENT;
    }

    public long getLoadTimeStartMs() {
        return loadTimeStartMs;
    }

    public long getTotalLoadTimeMs() {
        return totalLoadTimeMs;
    }

    public long getApiResponseAvailableTime() {
        return apiResponseAvailableTime;
    }

    public void setApiResponseAvailableTime(long apiResponseAvailableTime) {
        this.apiResponseAvailableTime = apiResponseAvailableTime;
    }

    public long getManifestLatency() {
        return manifestLatency;
    }

    public void setManifestLatency(long manifestLatency) {
        this.manifestLatency = manifestLatency;
    }

    public long getCurrentPositionMs() {
        return currentPositionMs;
    }

    public void setCurrentPositionMs(long currentPositionMs) {
        this.currentPositionMs = currentPositionMs;
    }

    public long getTotalDurationMs() {
        return totalDurationMs;
    }

    public void setTotalDurationMs(long totalDurationMs) {
        this.totalDurationMs = totalDurationMs;
    }

    public long getDurationWatchedSecs() {
        return durationWatchedSecs;
    }

    /**
     * Called on each tick of the play clock (one second); ad time does not count.
     */
    public void incrementDurationWatched(boolean playingAd) {
        if (!playingAd) {
            // Counts calls, not milliseconds: five calls, two of them during an ad, leave three.
            durationWatchedSecs++;
        }
    }

    public long getLastTrackedVideoProgress() {
        return lastTrackedVideoProgress;
    }

    public void setLastTrackedVideoProgress(long lastTrackedVideoProgress) {
        this.lastTrackedVideoProgress = lastTrackedVideoProgress;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean wasAdDelivered() {
        return adDelivered;
    }

    public void setAdDelivered(boolean adDelivered) {
        this.adDelivered = adDelivered;
        // Only true moves the state; passing false clears the flag but leaves AD_START_SENT in
        // place.
        if (adDelivered) {
            adStartState = AdStartState.AD_START_SENT;
        }
    }

    public boolean isVideoRequestLogged() {
        return videoRequestLogged;
    }

    public void setVideoRequestLogged(boolean videoRequestLogged) {
        this.videoRequestLogged = videoRequestLogged;
    }

    public boolean getStreamViewLogged() {
        return streamViewLogged;
    }

    public void setStreamViewLogged(boolean streamViewLogged) {
        this.streamViewLogged = streamViewLogged;
    }

    public boolean isUserIntentToPlayStateSending() {
        return userIntentToPlayStateSending;
    }

    public void setUserIntentToPlayStateSending(boolean userIntentToPlayStateSending) {
        this.userIntentToPlayStateSending = userIntentToPlayStateSending;
    }

    public VideoStartState getVideoStartState() {
        return videoStartState;
    }

    public AdStartState getAdStartState() {
        return adStartState;
    }

    /**
     * @return 0 when muted, 1 when the sound is on
     */
    public int getMuteLevel() {
        return muted ? 0 : 1;
    }

    /**
     * @return the mute level before the last change
     */
    public int getLastMuteLevel() {
        return lastMuted ? 0 : 1;
    }

    public void setIsMuted(boolean muted) {
        // The old value must be saved before it is overwritten. Example: starting unmuted,
        // setIsMuted(true) gives mute level 0 and last level 1; a second setIsMuted(true) makes
        // both 0.
        this.lastMuted = this.muted;
        this.muted = muted;
    }

    public boolean getCaptionAvailable() {
        return captionAvailable;
    }

    public void setCaptionAvailable(boolean captionAvailable) {
        this.captionAvailable = captionAvailable;
    }

    public boolean getCaptionSetting() {
        return captionSetting;
    }

    public void setCaptionSetting(boolean captionSetting) {
        this.captionSetting = captionSetting;
    }

    @Nullable
    public String getExperienceMode() {
        return experienceMode;
    }

    public void setExperienceMode(@Nullable String experienceMode) {
        this.experienceMode = experienceMode;
    }

    @Nullable
    public String getExperienceName() {
        return experienceName;
    }

    public void setExperienceName(@Nullable String experienceName) {
        this.experienceName = experienceName;
    }

    @Nullable
    public String getExperienceType() {
        return experienceType;
    }

    public void setExperienceType(@Nullable String experienceType) {
        this.experienceType = experienceType;
    }

    public boolean isBufferInProgress() {
        return bufferInProgress;
    }

    public void setBufferInProgress(boolean bufferInProgress) {
        this.bufferInProgress = bufferInProgress;
    }

    public boolean getBufferCompleteWasCalled() {
        return bufferCompleteWasCalled;
    }

    public void setBufferCompleteWasCalled(boolean bufferCompleteWasCalled) {
        this.bufferCompleteWasCalled = bufferCompleteWasCalled;
    }

    public boolean isSeekInProgress() {
        return seekInProgress;
    }

    public void setSeekInProgress(boolean seekInProgress) {
        this.seekInProgress = seekInProgress;
    }

    public boolean getSeekCompleteWasCalled() {
        return seekCompleteWasCalled;
    }

    public void setSeekCompleteWasCalled(boolean seekCompleteWasCalled) {
        this.seekCompleteWasCalled = seekCompleteWasCalled;
    }

    /**
     * A seek starts a scrub that stays pending until it is reported.
     */
    public void onSeekStart(long currentPositionMs) {
        seekInProgress = true;
        // Cleared so that a completion flag from an earlier seek does not count for this one;
        // scrubEndMs is not reset and keeps the last seek's end until setScrubEnd is called.
        seekCompleteWasCalled = false;
        scrubEventPending = true;
        scrubStartMs = currentPositionMs;
    }

    public boolean isScrubEventPending() {
        return scrubEventPending;
    }

    /**
     * onSeekStart sets this again for each new seek.
     */
    public void setScrubEventPending(boolean scrubEventPending) {
        this.scrubEventPending = scrubEventPending;
    }

    public long getScrubStartMs() {
        return scrubStartMs;
    }

    public long getScrubEndMs() {
        return scrubEndMs;
    }

    public void setScrubEnd(long scrubEndMs) {
        this.scrubEndMs = scrubEndMs;
    }

    public long getScrubBufferStart() {
        return scrubBufferStart;
    }

    public void setScrubBufferStart(long scrubBufferStart) {
        this.scrubBufferStart = scrubBufferStart;
    }

    public long getScrubBufferTime() {
        return scrubBufferTime;
    }

    public void setScrubBufferTime(long scrubBufferTime) {
        this.scrubBufferTime = scrubBufferTime;
    }

    public long getSingleStallTimeStartMs() {
        return singleStallTimeStartMs;
    }

    /**
     * onStallComplete does not read this, so the caller works out the length it passes.
     */
    public void setSingleStallTimeStartMs(long singleStallTimeStartMs) {
        this.singleStallTimeStartMs = singleStallTimeStartMs;
    }

    public long getSingleStallTimeMs() {
        return singleStallTimeMs;
    }

    public long getTotalStallTimeMs() {
        return totalStallTimeMs;
    }

    /**
     * A stall of the given length ended: it is the last stall and adds to the total.
     */
    public void onStallComplete(long stallDurationMs) {
        // Example: stalls of 300 and 500 ms leave the last stall at 500 and the total at 800.
        // BufferFinishEvent.isStalledContent checks the last stall against its threshold.
        singleStallTimeMs = stallDurationMs;
        totalStallTimeMs += stallDurationMs;
    }
}

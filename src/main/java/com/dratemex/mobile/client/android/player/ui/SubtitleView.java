/*
 * Renders caption cues from a bound VDMSPlayer and reports caption availability and the system
 * caption setting as analytics events. bind() detaches the listener from the previous player and
 * clears cues. For a non-null player it then logs whether the current item has closed captions and
 * whether system captioning is enabled, and attaches CaptionListener. The listener selects the
 * first caption track when none is selected, passes cues to the layout, and clears them when a
 * CLEAR_VIDEO_SURFACE telemetry event arrives.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2.text.Cue;
import com.dratemex.mobile.client.android.analytics.events.player.ClosedCaptionSettingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ClosedCaptionsAvailableEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.ui.widget.SystemSubtitleLayout;
import com.dratemex.mobile.client.android.player.util.MediaItemInteractionUtil;

import java.util.List;

/**
 * Subtitle view that can be connected to a player.
 */
public class SubtitleView extends SystemSubtitleLayout implements IPlayerControl {

    private VDMSPlayer player;
    private final VDMSPlayerListener playerListener = new CaptionListener();

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SubtitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removeVDMSPlayerListener(playerListener);
        }
        // Clears cues before switching so captions from the previous player do not stay on screen.
        setCues(null);

        this.player = player;

        if (player == null) {
            return;
        }

        MediaItem curr = player.getCurrentMediaItem();
        if (curr != null) {
            boolean closedCaptionsAvailable = MediaItemInteractionUtil.isClosedCaptionsAvailable(curr);
            this.player.logEvent(new ClosedCaptionsAvailableEvent(closedCaptionsAvailable));
        }

        // systemCaptioningSupport is inherited from the base layout and gives the system caption
        // setting at bind time.
        this.player.logEvent(new ClosedCaptionSettingEvent(systemCaptioningSupport.isEnabled()));

        // Attached last, after the initial availability and setting events are logged.
        player.addVDMSPlayerListener(playerListener);
    }

    @Override
    protected void systemCaptioningSupportEnabled(boolean enable) {
        // Logs each later change of the system caption setting while a player is bound.
        super.systemCaptioningSupportEnabled(enable);

        if (player != null) {
            player.logEvent(new ClosedCaptionSettingEvent(enable));
        }
    }

    private class CaptionListener extends VDMSPlayerListener.Base {

        /**
         * Stops at the first selected track; an empty list yields false.
         */
        private boolean hasSelectedTrack(List<MediaTrack> tracks) {
            boolean hasSelected = false;
            for (MediaTrack track : tracks) {
                if (track.isSelected()) {
                    hasSelected = true;
                    break;
                }
            }
            return hasSelected;
        }

        @Override
        public void onCaptionTracksDetection(List<MediaTrack> captionTracks) {
            // A null list is ignored; an empty list also leads to no selection.
            if (captionTracks == null) {
                return;
            }

            if (!captionTracks.isEmpty() && !hasSelectedTrack(captionTracks)) {
                // Picks the first track only when none is selected, so an existing selection is
                // kept.
                player.updateWithMediaTrack(captionTracks.get(0));
            }
        }

        @Override
        public void onCaptions(List<Cue> captions) {
            // A null list is passed through and clears the cues.
            SubtitleView.this.setCues(captions);
        }

        @Override
        public void onClosedCaptionsAvailable(boolean hasCaptions) {
            super.onClosedCaptionsAvailable(hasCaptions);
            player.logEvent(new ClosedCaptionsAvailableEvent(hasCaptions));
        }

        @Override
        public void onEvent(final TelemetryEvent e) {
            super.onEvent(e);
            TelemetryEventType type = TelemetryEventType.fromString(e.type());
            // A null mapping leaves the event unhandled.
            if (type == null) {
                return;
            }

            switch (type) {
                // Clears cues when the player signals that the video surface is being cleared, so
                // stale captions are not left over it.
                case CLEAR_VIDEO_SURFACE:
                    setCues(null);
                    break;
                default:
                    // do nothing
            }
        }
    }
}

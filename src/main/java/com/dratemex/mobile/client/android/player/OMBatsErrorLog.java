/*
 * Turns warnings into VideoWarnEvent objects that carry the OM warn code and the OM ad source
 * type, and logs them on a player. The player is held weakly. Each method first checks that the
 * player is still reachable and drops the warning if it is not.
 */
package com.dratemex.mobile.client.android.player;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.analytics.events.player.EventSourceType;
import com.dratemex.mobile.client.android.analytics.events.player.VideoWarnEvent;

import java.lang.ref.WeakReference;

/**
 * Logs warnings on the player as warn events with source type OM ad source.
 */
@InternalApi
public class OMBatsErrorLog {

    /**
     * Weak so this logger does not keep a released player in memory.
     */
    private WeakReference<VDMSPlayer> playerRef;

    public OMBatsErrorLog(VDMSPlayer currentPlayer) {
        this.playerRef = new WeakReference<>(currentPlayer);
    }

    public void logDashTooManyEventMessages(int eventMessagesSize) {

        if (playerRef.get() == null)
            return;
        // The count is appended to the warning text; for 12 messages the text ends in "
        // eventMessagesSize: 12".
        VideoWarnEvent videoWarnEvent = new VideoWarnEvent(OMBatsErrorUtil.OM_WARN_CODE.toString(),
                                                           OMBatsErrorUtil.DASH_TOO_MANY_EVENT_MESSAGES.toString() + " eventMessagesSize: " + eventMessagesSize,
                                                           EventSourceType.OM_AD_SRC);
        playerRef.get().logEvent(videoWarnEvent);
    }

    public void logDuplicateEventIdInLiveInStreamBreakManager(long eventId) {

        if (playerRef.get() == null)
            return;
        // Same pattern, with the event id appended after " eventId: ".
        VideoWarnEvent videoWarnEvent = new VideoWarnEvent(OMBatsErrorUtil.OM_WARN_CODE.toString(),
                                                           OMBatsErrorUtil.DUPLICATE_EVENT_ID_IN_LIVE_INSTREAM_BREAK_MANAGER.toString() + " eventId: " + eventId,
                                                           EventSourceType.OM_AD_SRC);
        playerRef.get().logEvent(videoWarnEvent);
    }

    public void logWarning(String message) {

        if (playerRef.get() == null)
            return;
        // The caller's message is used unchanged as the warning text.
        VideoWarnEvent videoWarnEvent = new VideoWarnEvent(OMBatsErrorUtil.OM_WARN_CODE.toString(),
                                                           message,
                                                           EventSourceType.OM_AD_SRC);
        playerRef.get().logEvent(videoWarnEvent);
    }
}

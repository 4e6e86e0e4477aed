/*
 * Declares callbacks on the cues of the playing item, and each defaults to a no-op, so an
 * implementer overrides only the ones it needs. Its Base holds listeners through
 * ListenerBroadcaster and forwards each call, with the same arguments, to them one after another
 * on the calling thread.
 */
package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.cue.CueAnalyticsInformation;
import java.util.List;

/**
 * Callbacks on the cues of the playing media item.
 */
public interface CueListener {

    default void onCueReceived(List<Cue> cues) {
    }

    default void onCueEnter(List<Cue> cues, long playtimeMS) {
    }

    /**
     * This is a separate overload from the two-argument onCueEnter: a call to one never reaches a
     * listener that overrides only the other.
     */
    default void onCueEnter(List<Cue> cues, long playtimeMS, int cueEntryIndex) {
    }

    default void onCueExit(List<Cue> cues, int cueExitIndex) {
    }

    default void onCueSkipped(List<Cue> cues, long seekFromMS, long seekToMS) {
    }

    default void onCueRemoved(List<Cue> cues) {
    }

    default void onCueAnalyticsInformation(CueAnalyticsInformation cueAnalyticsInformation) {
    }

    /**
     * Passes each callback on to the listeners registered with it, in their order; a subclass
     * that overrides a callback and calls super keeps them informed.
     */
    class Base extends ListenerBroadcaster<CueListener> implements CueListener {

        @Override
        public void onCueReceived(List<Cue> cues) {
            // The loop walks a snapshot of the copy-on-write list, so a listener registered or
            // removed during this call is first affected by the next call.
            for (CueListener listener : getListeners()) {
                listener.onCueReceived(cues);
            }
        }

        @Override
        public void onCueEnter(List<Cue> cues, long playtimeMS) {
            for (CueListener listener : getListeners()) {
                listener.onCueEnter(cues, playtimeMS);
            }
        }

        @Override
        public void onCueEnter(List<Cue> cues, long playtimeMS, int cueEntryIndex) {
            for (CueListener listener : getListeners()) {
                // Forwards to the three-argument overload only, keeping the entry index; the
                // two-argument form is not called from here.
                listener.onCueEnter(cues, playtimeMS, cueEntryIndex);
            }
        }

        @Override
        public void onCueExit(List<Cue> cues, int cueExitIndex) {
            for (CueListener listener : getListeners()) {
                listener.onCueExit(cues, cueExitIndex);
            }
        }

        @Override
        public void onCueSkipped(List<Cue> cues, long seekFromMS, long seekToMS) {
            for (CueListener listener : getListeners()) {
                listener.onCueSkipped(cues, seekFromMS, seekToMS);
            }
        }

        @Override
        public void onCueRemoved(List<Cue> cues) {
            for (CueListener listener : getListeners()) {
                listener.onCueRemoved(cues);
            }
        }

        @Override
        public void onCueAnalyticsInformation(CueAnalyticsInformation cueAnalyticsInformation) {
            // If a listener throws, the exception leaves this loop and the listeners after it are
            // not told.
            for (CueListener listener : getListeners()) {
                listener.onCueAnalyticsInformation(cueAnalyticsInformation);
            }
        }
    }
}

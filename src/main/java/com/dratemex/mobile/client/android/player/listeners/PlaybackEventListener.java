package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.PlaybackParameters;
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError;

/**
 * Callbacks on the playback state of a player.
 */
public interface PlaybackEventListener {

    default void onInitializing() {
    }

    default void onInitialized() {
    }

    default void onPreparing() {
    }

    default void onPrepared() {
    }

    default void onIntentToPlay() {
    }

    default void onPlayRequest() {
    }

    default void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
    }

    default void onContentSkipped(MediaItem fromItem, MediaItem toItem) {
    }

    default void onPlaybackBegun() {
    }

    default void onPlaying() {
    }

    default void onPaused() {
    }

    default void onFrame() {
    }

    default void onRenderedFirstFrame() {
    }

    default void onPlayComplete() {
    }

    default void onPlayIncomplete() {
    }

    default void onPlayIncomplete(MediaItem mediaItem, BreakItem breakItem) {
    }

    default void onPlayInterrupted() {
    }

    default void onIdle() {
    }

    default void onFatalErrorRetry() {
    }

    default void onAudioChanged(long positionMs, float oldAudioLevel, float newAudioLevel) {
    }

    default void onCachedPlaylistAvailable(boolean preLoaded) {
    }

    default void onPlaybackFatalErrorEncountered(String errorCode, String errorDetail) {
    }

    default void onPlaybackNonFatalErrorEncountered(String errorCode, String errorDetail) {
    }

    default void onPlayerErrorEncountered(VDMSPlayerError error) {
    }

    default void onPlayerSizeAvailable(long width, long height) {
    }

    default void onSizeAvailable(long width, long height) {
    }

    default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * Playback has not begun within the warning threshold after a play request.
     */
    default void onPlaybackStartDelayed() {
    }

    /**
     * Passes each callback on to the listeners registered with it, in their order; a subclass
     * that overrides a callback and calls super keeps them informed.
     */
    class Base extends ListenerBroadcaster<PlaybackEventListener> implements PlaybackEventListener {

        @Override
        public void onInitializing() {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onInitializing();
            }
        }

        @Override
        public void onInitialized() {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onInitialized();
            }
        }

        @Override
        public void onPreparing() {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onPreparing();
            }
        }

        @Override
        public void onPrepared() {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onPrepared();
            }
        }

        @Override
        public void onIntentToPlay() {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onIntentToPlay();
            }
        }

        @Override
        public void onPlayRequest() {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onPlayRequest();
            }
        }

        @Override
        public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onContentChanged(contentType, mediaItem, breakItem);
            }
        }

        @Override
        public void onContentSkipped(MediaItem fromItem, MediaItem toItem) {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onContentSkipped(fromItem, toItem);
            }
        }

        @Override
        public void onPlaybackBegun() {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onPlaybackBegun();
            }
        }

        @Override
        public void onPlaying() {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onPlaying();
            }
        }

        @Override
        public void onPaused() {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onPaused();
            }
        }

        @Override
        public void onFrame() {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onFrame();
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onRenderedFirstFrame();
            }
        }

        @Override
        public void onPlayComplete() {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onPlayComplete();
            }
        }

        @Override
        public void onPlayIncomplete() {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onPlayIncomplete();
            }
        }

        @Override
        public void onPlayIncomplete(MediaItem mediaItem, BreakItem breakItem) {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onPlayIncomplete(mediaItem, breakItem);
            }
        }

        @Override
        public void onPlayInterrupted() {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onPlayInterrupted();
            }
        }

        @Override
        public void onIdle() {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onIdle();
            }
        }

        @Override
        public void onFatalErrorRetry() {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onFatalErrorRetry();
            }
        }

        @Override
        public void onAudioChanged(long positionMs, float oldAudioLevel, float newAudioLevel) {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onAudioChanged(positionMs, oldAudioLevel, newAudioLevel);
            }
        }

        @Override
        public void onCachedPlaylistAvailable(boolean preLoaded) {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onCachedPlaylistAvailable(preLoaded);
            }
        }

        @Override
        public void onPlaybackFatalErrorEncountered(String errorCode, String errorDetail) {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onPlaybackFatalErrorEncountered(errorCode, errorDetail);
            }
        }

        @Override
        public void onPlaybackNonFatalErrorEncountered(String errorCode, String errorDetail) {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onPlaybackNonFatalErrorEncountered(errorCode, errorDetail);
            }
        }

        @Override
        public void onPlayerErrorEncountered(VDMSPlayerError error) {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onPlayerErrorEncountered(error);
            }
        }

        @Override
        public void onPlayerSizeAvailable(long width, long height) {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onPlayerSizeAvailable(width, height);
            }
        }

        @Override
        public void onSizeAvailable(long width, long height) {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onSizeAvailable(width, height);
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            for (PlaybackEventListener listener : getListeners()) {
                listener.onPlaybackParametersChanged(playbackParameters);
            }
        }
    }
}

/*
 * Wraps another PlaybackEventListener and forwards each callback to it unchanged, except two.
 * onContentChanged is passed on only when the index, item or break differs from the last one
 * passed on. onPlayIncomplete also reports the item and break remembered from that last change,
 * then forgets them. The remembered item, break and index are the state these two methods share.
 */
package com.dratemex.mobile.client.android.player;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

@InternalApi
public class PlayerEventListenerOnContentChangedDeDuperAndIncompleteEnricher implements PlaybackEventListener {
    /**
     * Last item and break forwarded by onContentChanged; null before the first one and after
     * onPlayIncomplete.
     */
    private MediaItem currentItem = null;
    private BreakItem currentBreak = null;
    /**
     * Index of the last forwarded change; unlike the item and break, onPlayIncomplete does not
     * reset it.
     */
    private int lastContentIndex = -1;

    @NonNull
    private final PlaybackEventListener delegate;

    public PlayerEventListenerOnContentChangedDeDuperAndIncompleteEnricher(@NonNull PlaybackEventListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAudioChanged(long muted, float newVolume, float oldVolume) {
        delegate.onAudioChanged(muted, newVolume, oldVolume);
    }

    @Override
    public void onCachedPlaylistAvailable(boolean startup) {
        delegate.onCachedPlaylistAvailable(startup);
    }

    @Override
    public void onContentChanged(int newContentIndex, MediaItem currentItem, BreakItem currentBreak) {
        // Only forwards a content change that differs from the last one forwarded.
        if (currentItem != null) {
            // A null item is dropped without touching the stored state. Item and break are
            // compared by reference, so an equal but distinct object counts as a change; for
            // example (0, A, B), (0, A, B), (1, A, B) forwards only the first and third calls.
            if (newContentIndex != lastContentIndex
                    || currentItem != this.currentItem
                    || currentBreak != this.currentBreak) {
                // State is updated before forwarding, so a delegate that re-enters
                // onContentChanged with the same arguments during its callback is deduplicated.
                this.currentBreak = currentBreak;
                this.currentItem = currentItem;
                lastContentIndex = newContentIndex;

                delegate.onContentChanged(newContentIndex, currentItem, currentBreak);
            }
        }
    }

    @Override
    public void onContentSkipped(MediaItem fromItem, MediaItem toItem) {
        delegate.onContentSkipped(fromItem, toItem);
    }

    @Override
    public void onFatalErrorRetry() {
        delegate.onFatalErrorRetry();
    }

    @Override
    public void onFrame() {
        delegate.onFrame();
    }

    @Override
    public void onIdle() {
        delegate.onIdle();
    }

    @Override
    public void onInitialized() {
        delegate.onInitialized();
    }

    @Override
    public void onInitializing() {
        delegate.onInitializing();
    }

    @Override
    public void onIntentToPlay() {
        delegate.onIntentToPlay();
    }

    @Override
    public void onPaused() {
        delegate.onPaused();
    }

    @Override
    public void onPlayComplete() {
        delegate.onPlayComplete();
    }

    // Also reports the last known item and break before the plain callback.
    @Override
    public void onPlayIncomplete() {
        delegate.onPlayIncomplete(currentItem, currentBreak);
        delegate.onPlayIncomplete();

        // After this, the next onContentChanged with a non-null item is always forwarded, even
        // with the same index and objects; a second onPlayIncomplete before then reports null for
        // both item and break.
        currentItem = null;
        currentBreak = null;
    }

    @Override
    public void onPlayInterrupted() {
        delegate.onPlayInterrupted();
    }

    @Override
    public void onPlayRequest() {
        delegate.onPlayRequest();
    }

    @Override
    public void onPlaybackBegun() {
        delegate.onPlaybackBegun();
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String source, String message) {
        delegate.onPlaybackFatalErrorEncountered(source, message);
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String source, String message) {
        delegate.onPlaybackNonFatalErrorEncountered(source, message);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        delegate.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onPlayerErrorEncountered(VDMSPlayerError error) {
        delegate.onPlayerErrorEncountered(error);
    }

    @Override
    public void onPlayerSizeAvailable(long w, long h) {
        delegate.onPlayerSizeAvailable(w, h);
    }

    @Override
    public void onPlaying() {
        delegate.onPlaying();
    }

    @Override
    public void onPrepared() {
        delegate.onPrepared();
    }

    @Override
    public void onPreparing() {
        delegate.onPreparing();
    }

    @Override
    public void onRenderedFirstFrame() {
        delegate.onRenderedFirstFrame();
    }

    @Override
    public void onSizeAvailable(long w, long h) {
        delegate.onSizeAvailable(w, h);
    }
}

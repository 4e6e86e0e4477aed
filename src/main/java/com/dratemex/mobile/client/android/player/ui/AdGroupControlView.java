/*
 * Shows the bound player's ad group index and count as text, built from a string resource, and
 * hides itself when a cue arrives through the ad-metadata adapter. bind detaches both listeners
 * from any previous player, refreshes the text, then registers them on the new one. A content
 * change refreshes the text again, which also makes the view visible. The refresh is skipped while
 * the current break item is an HlsLiveInStreamBreakItem.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.HlsLiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.AdMetadataCueListenerAdapter;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AdGroupControlView extends AppCompatTextView implements IPlayerControl {
    private VDMSPlayer player;
    private PlaybackEventListener playbackListener = new PlaybackEventListener() {
        @Override
        public void onContentChanged(int previousIndex, @Nullable MediaItem previousItem, @Nullable BreakItem previousBreakItem) {
            // During live in-stream HLS breaks the refresh is skipped, so the view keeps whatever
            // text and visibility it already had.
            if (player != null && !(player.getCurrentBreakItem() instanceof HlsLiveInStreamBreakItem)) {
                updateText();
            }
        }
    };

    private CueListener cueListener = new CueListener() {
        @Override
        public void onCueEnter(@NotNull List<Cue> cues, long position, int index) {
            // Any cue passed on by the adapter hides the view; only the next updateText call makes
            // it visible again.
            setVisibility(GONE);
        }
    };

    /**
     * This wrapper, not cueListener itself, is what gets added to and removed from the player, so
     * the same instance must be used both times.
     */
    private AdMetadataCueListenerAdapter adMetadataAdapter = new AdMetadataCueListenerAdapter(cueListener);

    private void updateText() {
        // Visibility is restored before the checks, so even the blank-text path leaves the view
        // visible.
        setVisibility(VISIBLE);
        // A -1 from either getter means there is no usable value, so the label is blanked rather
        // than formatted.
        if (player == null || player.getAdGroupIndex() == -1 || player.getAdGroupCount() == -1) {
            setText("");
            return;
        }
        // For example, index 2 and count 3 are passed to the format as the strings "2" and "3".
        setText(getResources().getString(R.string.vdms_acc_ad_slug_multiple,
                String.valueOf(player.getAdGroupIndex()),
                String.valueOf(player.getAdGroupCount())));
    }

    public AdGroupControlView(Context context) {
        super(context);
    }

    public AdGroupControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdGroupControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(@Nullable VDMSPlayer player) {
        // The old player is detached first so it can no longer update or hide this view after a
        // swap.
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackListener);
            this.player.removeCueListener(adMetadataAdapter);
        }
        this.player = player;
        if (player != null && !(player.getCurrentBreakItem() instanceof HlsLiveInStreamBreakItem)) {
            updateText();
        }
        if (player != null) {
            player.addPlaybackEventListener(playbackListener);
            player.addCueListener(adMetadataAdapter);
        }
    }
}

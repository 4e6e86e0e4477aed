/*
 * Text button shown during ad breaks that counts down to the moment the ad may be skipped and then
 * offers a skip action. bind() sets the colors, hides and empties the view, and moves the
 * play-time listener to the new player. Each play-time tick first hides the view and removes its
 * click handler; it then shows either a countdown or a clickable skip label, but only when the
 * current break item has a positive allow-skip offset.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.analytics.events.player.AdSkipButtonTapEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.concurrent.TimeUnit;

public class SkippableAdControlView extends AppCompatTextView implements IPlayerControl {

    private VDMSPlayer player;

    public SkippableAdControlView(Context context) {
        super(context);
    }

    public SkippableAdControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkippableAdControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(@Nullable VDMSPlayer player) {
        // Colors are reapplied on every bind, including a bind to null.
        this.setBackgroundColor(this.getResources().getColor(R.color.vdms_play_orb_color));
        this.setTextColor(this.getResources().getColor(R.color.skip_ad_text_color));
        if (this.player != null) {
            this.player.removePlaybackPlayTimeChangedListener(playTimeListener);
        }

        // Hidden and emptied so nothing from the previous player shows until the next tick decides
        // again.
        this.setVisibility(GONE);
        this.setText("");

        this.player = player;
        if (this.player != null) {
            this.player.addPlaybackPlayTimeChangedListener(playTimeListener);
        }
    }

    private PlaybackPlayTimeChangedListener playTimeListener = new PlaybackPlayTimeChangedListener.Base() {
        @Override
        public void onPlayTimeChanged(long position, long length) {
            // Reset on every tick, so the view stays hidden unless the checks below pass, for
            // example when no break item is current or when position has reached length.
            setVisibility(GONE);
            setOnClickListener(null);

            if (length > position && player != null) {
                BreakItem breakItem = player.getCurrentBreakItem();

                // Removes the skip icon; only the skippable branch adds it back.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                if (breakItem != null && breakItem.getConfig() != null) {
                    InteractionConfig config = breakItem.getConfig();
                    // The offset is in seconds as a float, so 5.0 becomes 5,000 ms.
                    long allowSkipMS = (long) (config.getAllowSkipOffset() * 1000f);

                    if (config.getAllowSkipOffset() > 0f) {

                        if (position < allowSkipMS) {
                            // Remaining whole seconds plus one: at position 3,200 with a 5,000 ms
                            // offset, 1,800 ms becomes 1 second and the label shows 2.
                            setText(getResources().getString(R.string.vdms_skip_ad_in,
                                    TimeUnit.MILLISECONDS.toSeconds(allowSkipMS - position) + 1));

                            setVisibility(VISIBLE);
                        } else {
                            setText(R.string.vdms_skip_ad);
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_skip_next, 0);
                            setVisibility(VISIBLE);
                            setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                                    if (player != null) {
                                        player.skipAd();
                                        // Logged after skipAd(), so the event carries the media
                                        // and break items the player reports once the skip call
                                        // has returned.
                                        player.logEvent(new AdSkipButtonTapEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem()));
                                    }
                                }
                            });
                        }
                    }

                }
            }
        }
    };
}

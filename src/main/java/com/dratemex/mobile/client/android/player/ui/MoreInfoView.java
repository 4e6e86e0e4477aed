/*
 * Shows an ad "more info" button that opens the ad's click-through URL in a browser activity. The
 * URL comes from two sources. showMoreInfo reads the click URL from the player's current break
 * item, and onMoreInfoVisible reads it from the first cue's ad metadata. bind logs a creation
 * event, runs showMoreInfo and attaches a content-change listener that re-runs it, or hides the
 * button when the content type no longer matches the player's. The view also registers itself with
 * the nearest ControlsLayout ancestor to receive cue callbacks.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.analytics.events.player.AdMoreInfoButtonTapEvent;
import com.dratemex.mobile.client.android.analytics.events.player.MoreInfoViewCreatedEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.AdMetadata;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.net.URL;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MoreInfoView extends AppCompatTextView implements IPlayerControl, ControlsLayout.VisibilityListener {
    private VDMSPlayer player;
    private MoreInfoContentChangedListener listener = new MoreInfoContentChangedListener();

    public MoreInfoView(Context context) {
        super(context);
    }

    public MoreInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(@Nullable VDMSPlayer player) {
        if (this.player != null) {
            this.player.removePlaybackEventListener(listener);
        }

        // The view is removed before being re-added, so repeated binds never register it twice. If
        // the view is not attached yet, there is no ControlsLayout ancestor and no registration
        // happens.
        if (getControlsLayout() != null) {
            getControlsLayout().removeListener(this);
        }
        this.player = player;

        if (player != null) {
            player.logEvent(new MoreInfoViewCreatedEvent());
            showMoreInfo();
            player.addPlaybackEventListener(listener);
        }

        if (getControlsLayout() != null) {
            getControlsLayout().addListener(this);
        }
    }

    /**
     * Only ever shows the button. With no break item, no config or an empty click URL, the current
     * visibility is left unchanged.
     */
    public void showMoreInfo() {
        if (player != null && player.getCurrentBreakItem() != null) {
            BreakItem breakItem = player.getCurrentBreakItem();
            if (breakItem.getConfig() != null && !TextUtils.isEmpty(breakItem.getConfig().getClickUrl())) {
                showClickThroughButton(breakItem.getConfig().getClickUrl());
            }
        }
    }

    @Override
    public void onMoreInfoVisible(@NotNull List<Cue> cues) {
        // The cue list must be non-empty because only the first cue is read. A missing metadata
        // object or URL leaves the button as it is.
        AdMetadata metaData = cues.get(0).getAdMetadata();
        if (metaData == null) {
            return;
        }
        URL clickThroughUrl = metaData.getClickThroughUrl();
        if (clickThroughUrl == null) {
            return;
        }
        showClickThroughButton(clickThroughUrl.toString());
    }

    private void showClickThroughButton(final String url) {
        this.setText(getResources().getString(R.string.vdms_acc_view_chrome_ad_more_info));
        this.setVisibility(View.VISIBLE);
        // Each call replaces the click listener, so a tap always opens the most recent URL passed
        // in.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the Embrace SDK click hook before this view's own handling.
                ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
                if (player != null) {
                    // The tap is logged only when a player is bound, but the URL is still opened
                    // without one.
                    player.logEvent(new AdMoreInfoButtonTapEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem()));
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            }
        });
    }

    @Nullable
    private ControlsLayout getControlsLayout() {
        ViewParent viewParent = getParent();
        // Walks up the parent chain until it finds a ControlsLayout or runs out of parents. The
        // nearest ancestor of that type wins.
        while (viewParent != null && !(viewParent instanceof ControlsLayout)) {
            viewParent = viewParent.getParent();
        }

        if (viewParent == null) {
            return null;
        }

        return (ControlsLayout) viewParent;
    }


    private class MoreInfoContentChangedListener extends PlaybackEventListener.Base {
        @Override
        public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
            super.onContentChanged(contentType, mediaItem, breakItem);
            // A matching content type re-evaluates the break item's click URL. Any mismatch, or a
            // missing player, hides the button.
            if (player != null && player.getCurrentContentType() == contentType) {
                showMoreInfo();
            } else {
                setVisibility(GONE);
            }
        }
    }
}

/*
 * Sizes the video surface from the media item's aspect ratio instead of relying only on size
 * reports from the player. On bind and on every content change, a SAPI item with a non-zero ratio
 * is passed to the base class as a size 1920 wide. Any other item, or none, resets the view. Size
 * reports arriving through onSizeChange reach the base class only when the player has no current
 * break item.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.VideoSurfaceLayout;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

public class YVideoSurfaceLayout extends VideoSurfaceLayout {

    /**
     * Fixed width paired with a height derived from the ratio; for example, a ratio of 2.0 gives
     * 1920×960 and a ratio of 0.5 gives 1920×3840.
     */
    public static final int DEFAULT_WIDTH = 1920;

    public YVideoSurfaceLayout(@NonNull Context context) {
        super(context);
    }

    public YVideoSurfaceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YVideoSurfaceLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(@Nullable VDMSPlayer vdmsPlayer) {
        super.bind(vdmsPlayer);
        // A null player yields null media, which is not a SapiMediaItem, so the view is reset.
        updateViewRatio(vdmsPlayer == null ? null : vdmsPlayer.getCurrentMediaItem());
    }

    @Override
    protected void onContentChanged(int breakPosition, MediaItem old, BreakItem oldAd) {
        super.onContentChanged(breakPosition, old, oldAd);
        if (player != null) {
            updateViewRatio(player.getCurrentMediaItem());
        }
    }

    @Override
    public void onSizeChange(int width, int height, int unAppliedRotationDegrees) {
        // Sizing goes straight to super here, so the aspect-ratio size applies even while a break
        // item is current.
        if (player == null || player.getCurrentBreakItem() == null) {
            super.onSizeChange(width, height, unAppliedRotationDegrees);
        }
    }

    @Override
    protected void updateViewRatio(MediaItem media) {

        if (media instanceof SapiMediaItem) {

            float ratio = ((SapiMediaItem) media).getAspectRatio();
            // A zero ratio leaves the current sizing as it is rather than resetting it.
            if (ratio != 0.f) {
                super.onSizeChange(DEFAULT_WIDTH, (int) ((1 / ratio) * DEFAULT_WIDTH), 0);
            }
        } else {
            resetView();
        }
    }
}

/*
 * Draws ad-break markers on top of the normal seek bar. Each break time from the provider is
 * mapped to a position along the padded track and drawn as a small rectangle, light grey if
 * watched and yellow otherwise. Marker size is set in dp and converted to pixels once in the
 * constructor. Setting a provider forces a redraw.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.List;

/**
 * A seek bar that marks the times of the item's ad breaks, in one colour for breaks still to come
 * and another for those already watched.
 */
public class MarkedSeekBar extends AppCompatSeekBar {

    /**
     * The ad break times, in the seek bar's units (milliseconds), and whether each was watched.
     */
    public interface AdBreaksProvider {
        List<Integer> getAdBreaksTime();

        boolean hasWatchedAdBreak(Integer adBreakTime);
    }

    private static final int MARKER_WIDTH_DP = 3;
    private static final int MARKER_HEIGHT_DP = 4;

    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markerWidth;
    private final float markerHeight;
    @Nullable
    private AdBreaksProvider adBreaksProvider;

    public MarkedSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Example: at density 2, markers are 6 pixels wide and 8 pixels tall.
        float density = getResources().getDisplayMetrics().density;
        markerWidth = MARKER_WIDTH_DP * density;
        markerHeight = MARKER_HEIGHT_DP * density;
    }

    public void setAdBreaksManager(@Nullable AdBreaksProvider adBreaksProvider) {
        this.adBreaksProvider = adBreaksProvider;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without a provider or with a max of zero, which also keeps the division
        // below from using zero.
        if (adBreaksProvider == null || getMax() <= 0) {
            return;
        }
        float trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        for (Integer adBreakTime : adBreaksProvider.getAdBreaksTime()) {
            // Example: width 500 with 20 padding each side gives a 460 track; max 60000 and a
            // break at 30000 put x at 20 + 230 = 250. Times past max are clamped to the track's
            // end.
            float x = getPaddingLeft() + trackWidth * Math.min(1f, adBreakTime / (float) getMax());
            markerPaint.setColor(adBreaksProvider.hasWatchedAdBreak(adBreakTime) ? Color.LTGRAY : Color.YELLOW);
            canvas.drawRect(x - markerWidth / 2, centerY - markerHeight / 2, x + markerWidth / 2,
                    centerY + markerHeight / 2, markerPaint);
        }
    }
}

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
 * A seek bar that marks where the ad breaks are: amber for a break still to come, grey for one
 * already watched.
 */
public class MarkedSeekBar extends AppCompatSeekBar {

    /**
     * The ad break times (on the bar's scale) and which of them were watched.
     */
    public interface AdBreaksProvider {
        List<Integer> getAdBreaksTime();

        boolean hasWatchedAdBreak(Integer key);
    }

    private static final int MARKER_COLOR = Color.rgb(255, 191, 0);
    private static final int MARKER_COLOR_PASSED = Color.GRAY;

    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markerWidth;
    @Nullable private AdBreaksProvider adBreaksProvider;

    public MarkedSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markerWidth = 3 * getResources().getDisplayMetrics().density;
    }

    public void setAdBreaksManager(@Nullable AdBreaksProvider adBreaksProvider) {
        this.adBreaksProvider = adBreaksProvider;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AdBreaksProvider provider = adBreaksProvider;
        if (provider == null || getMax() <= 0 || provider.getAdBreaksTime() == null) {
            return;
        }
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        for (Integer time : provider.getAdBreaksTime()) {
            float x = getPaddingLeft() + trackWidth * (float) time / getMax();
            markerPaint.setColor(provider.hasWatchedAdBreak(time) ? MARKER_COLOR_PASSED : MARKER_COLOR);
            canvas.drawRect(x - markerWidth / 2, centerY - markerWidth, x + markerWidth / 2, centerY + markerWidth, markerPaint);
        }
    }
}

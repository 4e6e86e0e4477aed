/*
 * Draws a custom scroll bar: a translucent white rounded track filling the view and an opaque
 * white rounded thumb 150 pixels wide that setThumbPosition moves along it. Both rectangles are
 * created in onSizeChanged, so positioning and drawing depend on the view having been sized first.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class SMPanoScrollBarView extends View {

    public static final int THUMB_WIDTH = 150;
    public static final int RADIUS = 10;
    public static final int TRACK_ALPHA = 50;
    private Paint thumbPaint;
    private Paint trackPaint;
    private RectF trackRect;
    private RectF thumbRect;

    public SMPanoScrollBarView(Context context) {
        super(context);
        init();
    }

    public SMPanoScrollBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SMPanoScrollBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SMPanoScrollBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint.setColor(Color.WHITE);
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        trackPaint.setColor(Color.WHITE);
        // Alpha 50 of 255 makes the track mostly transparent while the thumb stays opaque.
        trackPaint.setAlpha(TRACK_ALPHA);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is drawn first so the thumb paints over it.
        canvas.drawRoundRect(trackRect, RADIUS, RADIUS, trackPaint);
        canvas.drawRoundRect(thumbRect, RADIUS, RADIUS, thumbPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackRect = new RectF(0
                , 0, w, h);
        // The literal 150 matches THUMB_WIDTH; the thumb starts at the left edge.
        thumbRect = new RectF(0, 0, 150, h);
    }

    /**
     * x is the thumb's left edge in view pixels and is not clamped; x = 200 spans 200 to 350 and
     * redraws.
     */
    public void setThumbPosition(float x) {
        thumbRect.left = x;
        thumbRect.right = x + THUMB_WIDTH;
        invalidate();

    }
}

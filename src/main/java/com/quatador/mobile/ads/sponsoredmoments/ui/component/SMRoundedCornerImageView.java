/*
 * Draws its image with rounded corners by rendering into an offscreen layer and then erasing
 * everything outside a rounded rectangle the size of the view. The rectangle path is rebuilt
 * whenever the size changes. The radius is a fixed 8 density-independent pixels.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class SMRoundedCornerImageView extends AppCompatImageView {
    private Paint paint;
    private Path path;
    private RectF rect;
    private float density;
    private int cornerRadius = 8;

    public SMRoundedCornerImageView(Context context) {
        super(context);
        init();
    }

    public SMRoundedCornerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SMRoundedCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
        path = new Path();

        Resources res = getResources();
        density = res.getDisplayMetrics().density;
        // Compound assignment truncates to int: 8 times a density of 2.75 gives 22 pixels, and 8
        // times 1.5 gives 12.
        cornerRadius *= density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The separate layer confines the CLEAR paint to the view's own pixels; drawing straight
        // onto the canvas could erase content already drawn behind the view.
        int saveCount = canvas.saveLayerAlpha(0, 0, canvas.getWidth(),
                canvas.getHeight(), 0xFF, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            path.reset();
            rect = new RectF(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // The inverse fill covers the area outside the rounded rectangle, so drawPath clears
            // only the four corners.
            path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }
}

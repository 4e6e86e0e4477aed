// Stand-in for BubbleLayout (com.daasuu:BubbleLayout), which no registry serves; written from its
// callers. A FrameLayout that draws a rounded bubble in one colour with a triangular arrow on the
// configured side, at the configured distance from that side's start, and pads its children so
// they sit inside the bubble body.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF body = new RectF();
    private final float arrowWidth;
    private final float arrowHeight;
    private final float cornersRadius;
    private float arrowPosition;
    private ArrowDirection arrowDirection = ArrowDirection.LEFT;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs and defStyleAttr reach only FrameLayout here, so arrow size, corner radius, arrow
     * position and colour take these fixed dp values and no stroke is drawn. The library's
     * BubbleLayout reads these, and a stroke width and colour, from its bl_ XML attributes.
     */
    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        arrowWidth = 8 * density;
        arrowHeight = 8 * density;
        cornersRadius = 4 * density;
        arrowPosition = 12 * density;
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
        applyArrowPadding();
    }

    public void setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setArrowDirection(ArrowDirection direction) {
        arrowDirection = direction;
        applyArrowPadding();
        invalidate();
    }

    public void setArrowPosition(int position) {
        arrowPosition = position;
        invalidate();
    }

    private void applyArrowPadding() {
        int arrow = (int) arrowHeight;
        super.setPadding(
                arrowDirection == ArrowDirection.LEFT ? arrow : 0,
                arrowDirection == ArrowDirection.TOP ? arrow : 0,
                arrowDirection == ArrowDirection.RIGHT ? arrow : 0,
                arrowDirection == ArrowDirection.BOTTOM ? arrow : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        body.set(
                arrowDirection == ArrowDirection.LEFT ? arrowHeight : 0,
                arrowDirection == ArrowDirection.TOP ? arrowHeight : 0,
                width - (arrowDirection == ArrowDirection.RIGHT ? arrowHeight : 0),
                height - (arrowDirection == ArrowDirection.BOTTOM ? arrowHeight : 0));
        path.reset();
        path.addRoundRect(body, cornersRadius, cornersRadius, Path.Direction.CW);
        float halfArrow = arrowWidth / 2;
        switch (arrowDirection) {
            case TOP: {
                float x = clamp(arrowPosition, body.left + halfArrow, body.right - halfArrow);
                path.moveTo(x - halfArrow, body.top);
                path.lineTo(x, 0);
                path.lineTo(x + halfArrow, body.top);
                break;
            }
            case BOTTOM: {
                float x = clamp(arrowPosition, body.left + halfArrow, body.right - halfArrow);
                path.moveTo(x - halfArrow, body.bottom);
                path.lineTo(x, height);
                path.lineTo(x + halfArrow, body.bottom);
                break;
            }
            case LEFT: {
                float y = clamp(arrowPosition, body.top + halfArrow, body.bottom - halfArrow);
                path.moveTo(body.left, y - halfArrow);
                path.lineTo(0, y);
                path.lineTo(body.left, y + halfArrow);
                break;
            }
            case RIGHT: {
                float y = clamp(arrowPosition, body.top + halfArrow, body.bottom - halfArrow);
                path.moveTo(body.right, y - halfArrow);
                path.lineTo(width, y);
                path.lineTo(body.right, y + halfArrow);
                break;
            }
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    private static float clamp(float value, float min, float max) {
        return max < min ? min : Math.max(min, Math.min(max, value));
    }
}

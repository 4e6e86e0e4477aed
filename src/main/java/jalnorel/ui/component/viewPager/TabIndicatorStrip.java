/*
 * A linear container for tab views that also draws a full-width underline and a thicker bar under
 * the selected tab at its bottom edge. The owning tab strip pushes the selected index and the
 * swipe fraction through setScrollPosition, which triggers a redraw. onDraw then places the bar
 * between the selected tab and the next one in proportion to that fraction. The underline colour
 * is the theme's foreground RGB with a low alpha.
 */
package jalnorel.ui.component.viewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class TabIndicatorStrip extends LinearLayout {

    private static final float DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2.0f;
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;

    private static final byte DEFAULT_SELECTED_INDICATOR_THICKNESS_DIPS = 8;

    private final int highlightColor;
    private final Paint dividerPaint;
    private final float alphaFactor;

    private final Paint indicatorPaint;
    private final int indicatorHeight;

    private final Paint underlinePaint;
    private final int underlineHeight;
    private final int underlineColor;

    private int selectedPosition;
    private float positionOffset;


    TabIndicatorStrip(Context context ) {
        this( context, null );
    }

    TabIndicatorStrip(Context context, AttributeSet attrs )
    {
        super( context, attrs);
        // A ViewGroup skips onDraw by default; clearing this flag lets the bar and underline draw.
        setWillNotDraw( false );

        final float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue , true);

        highlightColor  = withAlpha( outValue.data, (byte)80 );
        // Alpha 0x26 replaces the theme colour's own alpha, giving a faint underline.
        underlineColor  = withAlpha( outValue.data, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA );

        // 2 dp truncated to whole pixels: 3 px at density 1.5.
        underlineHeight = (int)(density * DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS);
        underlinePaint = new Paint();
        underlinePaint.setColor( underlineColor );

        // 8 dp, e.g. 12 px at density 1.5; this makes the bar four times the underline's
        // thickness.
        indicatorHeight = (int)( density * DEFAULT_SELECTED_INDICATOR_THICKNESS_DIPS );
        indicatorPaint = new Paint();

        alphaFactor = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth( (int)(density * 1) );
    }

    /**
     * Keeps the RGB channels of color and sets only the alpha.
     */
    private static int withAlpha( int color, byte alpha ){
        return Color.argb( alpha, Color.red( color ), Color.green( color ), Color.blue( color ) );
    }

    /**
     * selectedPosition must be a valid child index by the next draw, because onDraw reads that
     * child without a range check.
     */
    void setScrollPosition( int selectedPosition, float selectedPositionOffset ){
        this.selectedPosition = selectedPosition;
        this.positionOffset = selectedPositionOffset;
        invalidate();
    }

    @Override
    protected void onDraw( Canvas canvas )
    {
        final int height = getHeight();
        final int childCount = getChildCount();
        if( childCount > 0){
          View selectedTitle = getChildAt( selectedPosition );
          int left = selectedTitle.getLeft();
          int right = selectedTitle.getRight();

          // While scrolling, interpolate the indicator towards the next tab
          if( positionOffset > 0f && selectedPosition < getChildCount() - 1 )
          {
              View nextTitle = getChildAt( selectedPosition + 1 );
              // Linear interpolation: with offset 0.25, a current left of 0 and a next left of
              // 100, left becomes 25.
              left = (int) ( positionOffset * nextTitle.getLeft() +
                      ( 1.0f - positionOffset ) * left );
              right = (int) ( positionOffset * nextTitle.getRight() +
                      ( 1.0f - positionOffset ) * right );
          }

            // The colour is set on every draw; the bar fills the bottom indicatorHeight pixels
            // between the interpolated edges.
            indicatorPaint.setColor( 0xFFBDA047 );
            canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint );
        }
        // Drawn after the bar, so the underline lies on top of the bar's bottom underlineHeight
        // pixels.
        canvas.drawRect( 0, height - underlineHeight, getWidth(), height, underlinePaint );
    }

}

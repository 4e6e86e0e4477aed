/*
 * Draws a bar split between two weights. A Color_WHITW base fills the whole view, a green segment
 * grows from the left edge by greenWeight of the width, and a red segment grows from the right
 * edge by redWeight. setWeight and setDisable only store state and never call invalidate, so
 * callers must trigger the redraw themselves.
 */
package jalnorel.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ThreeBarView extends View {
	  private static int transparentColor = Color.argb(0x00, 0x00, 0x00, 0x00);
	  public static int Color_RED   = Color.parseColor("#D43125");
	  public static int Color_GREEN = Color.parseColor("#339900");
	  public static int Color_WHITW = Color.parseColor("#DBDE36");
	  
	  /**
	   * Used as fractions of the width: 0.25 on a 200 px view gives a 50 px bar. Red is drawn
	   * after green, so where the weights sum past 1, red covers the overlap.
	   */
	  private float   greenWeight = 0, redWeight = 0;
	  private Paint paint = new Paint();
	  private int   viewWidth, viewHeight;
	  private boolean disabled = false;

	  public ThreeBarView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	  }

	  public ThreeBarView(Context context) {
	    super(context);
	  }

	  /**
	   * The size is stored whenever it changes to a non-zero width and height, so later size
	   * changes are picked up.
	   */
	  private void updateSize() {
	    if (viewWidth != this.getWidth() || viewHeight != this.getHeight()) {
	      if ( this.getWidth()!=0 && this.getHeight()!=0 ) {
	        viewWidth = this.getWidth();
	        viewHeight = this.getHeight();
	      }
	    }
	  }

	  @Override
	  public void draw(Canvas canvas) {
	    updateSize();
	    // Nothing is drawn until a non-zero size has been seen.
	    if ( viewWidth==0 || viewHeight==0) {
	      return;
	    }

	    if ( disabled ) {
	      // With the default paint mode a fully transparent colour leaves the canvas unchanged, so
	      // a disabled bar shows whatever lies beneath it.
	      paint.setColor(transparentColor);
	      canvas.drawRect(0,0, viewWidth, viewHeight, paint);
	    } else {
	      paint.setColor(Color_WHITW);
	      canvas.drawRect(0,0, viewWidth, viewHeight, paint);
	      // If either weight is NaN, both bars are skipped and only the base fill shows.
	      if (!(Float.isNaN(greenWeight) || Float.isNaN(redWeight))) {
	        paint.setColor(Color_GREEN);
	        canvas.drawRect(0,0, (int) (viewWidth * greenWeight), viewHeight, paint);
	        paint.setColor(Color_RED);
	        // Red starts at width*(1-redWeight): on a 200 px view with redWeight 0.3 it spans 140
	        // to 200.
	        canvas.drawRect( (int) (viewWidth - viewWidth * redWeight), 0, viewWidth, viewHeight, paint);
	      }
	    }
	  }

	  public void setDisable(boolean isDisabled) {
	    disabled = isDisabled;
	  }

	  public void setWeight( float FBidVolume , float FAskVolume ) {
		  greenWeight = FBidVolume;
		  redWeight   = FAskVolume;
	  }	
	}

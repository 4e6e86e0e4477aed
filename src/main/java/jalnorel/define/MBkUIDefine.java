/*
 * Converts layout and text sizes given in design units into screen pixels for Android views. The
 * first getInstance call reads two integer weight-sum resources and the default display's metrics,
 * then derives per-axis pixels-per-unit scales that every later conversion multiplies by and
 * truncates. The get methods return converted numbers. The set methods rewrite a view's size,
 * margins, padding, drawable padding and text size in place, reading the view's current values as
 * design units.
 */
package jalnorel.define;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yahoo.mobile.client.android.TWStock.R;

public class MBkUIDefine 
{
	// UI Font Scaling
	public static final double FontSize_4XL 		= 35.0;
	public static final double FontSize_2XL 		= 20.0;
	public static final double FontSize_XL 			= 17.0;
	public static final double FontSize_L 			= 15.0;
	public static final double FontSize_M 			= 13.0;
	public static final double FontSize_M_14 		= 14.0;
	public static final double FontSize_S 			= 12.0;
	public static final double FontSize_XS 			= 11.0;
	public static final double FontSize_XS_9d75u 	= 9.75;
	public static final double FontSize_2XS 		= 09.0;
	
	/**
	 * Created and filled only by the first getInstance call and never reset, so the scales keep
	 * the screen orientation seen at that moment.
	 */
	private static MBkUIDefine instance = null;

	private int weightSumVertical = 0;
	private int weightSumHorizontal = 0;
	
	private float heightScale = 0.0f;
	private float widthScale = 0.0f;
	private float textScale = 0.0f;
	private float maxScale = 0.0f;
	private float uniformScale = 0.0f;
	private float scaledDensity = 0.0f;
	private DisplayMetrics displayMetrics = null;
	
	private int scaleUniform(double dimension)
	{
		return (int)(dimension * uniformScale);
	}
	
	/**
	 * Maps the longer screen side to weightSumVertical units and the shorter side to
	 * weightSumHorizontal units, whichever way the device is held. For example, with sums of 640
	 * and 360, a 1080x1920 portrait screen gives heightScale 1920/640 = 3.0 and widthScale
	 * 1080/360 = 3.0.
	 */
	private void initMetrics(Context context)
	{
		weightSumVertical 		= context.getResources().getInteger(R.integer.jalnorel_integer_activity_weight_sum_vertical);
		weightSumHorizontal 	= context.getResources().getInteger(R.integer.jalnorel_integer_activity_weight_sum_horizontal);
		
		displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
		
        int screenHeight = displayMetrics.heightPixels;
		int screenWidth  = displayMetrics.widthPixels;
		
		if(screenHeight < screenWidth) {
			heightScale = (float)screenHeight / weightSumHorizontal;
			widthScale = (float)screenWidth / weightSumVertical;
		}else {
			heightScale = (float)screenHeight / weightSumVertical;
			widthScale = (float)screenWidth / weightSumHorizontal;
		}
		
		textScale = Math.min(heightScale, widthScale);
		maxScale = Math.max(heightScale, widthScale);
		uniformScale = Math.min(heightScale, widthScale);

		scaledDensity = displayMetrics.scaledDensity;
	}
	
	public static MBkUIDefine getInstance(final Context context)
	{
		if(instance == null) {
			instance = new MBkUIDefine();
			instance.initMetrics(context);
		}
	    return instance;
	}
	
	public DisplayMetrics getDisplayMetrics()
	{
		return displayMetrics;
	}
	
	public int getLayoutHeight(double height)
	{
		return (int)(height * heightScale);
	}
	
	/**
	 * Scales the design-unit size, multiplies it by textSize, and caps it at
	 * getLayoutHeight(weightSumVertical), which is the full screen height in portrait. Example:
	 * textScale 3.0, height 13 and textSize 2 give 39 * 2 = 78 pixels. A zero or negative textSize
	 * returns 0.
	 */
	public int getLayoutHeightByTextSize(double height, int textSize) 
	{
		if(textSize <= 0)
			return 0;
		textSize = getTextSize(height) * textSize; 
		int unitSize = getLayoutHeight(weightSumVertical);
		return unitSize <= textSize ? unitSize : textSize; 
	}
	
	public int getLayoutWidth(double width)
	{
		return (int)(width * widthScale);
	}
	
	public int getLayoutWidthByTextSize(double width, int textSize) 
	{
		if(textSize <= 0)
			return 0;
		textSize = getTextSize(width) * textSize; 
		int unitSize = getLayoutWidth(weightSumHorizontal);
		return unitSize <= textSize ? unitSize : textSize; 
	}
	
	public float getScaleDensity()
	{
		return scaledDensity;
	}
	
	/**
	 * The cast truncates, so 13 units at a scale of 2.9 become 37 pixels, not 37.7.
	 */
	public int getTextSize(double textSize)
	{
		return (int)(textSize * textScale);
	}
	
	/**
	 * Scales the view's current values in place, so calling it twice on one view scales them
	 * twice. The view must already have layout params, or getLayoutParams().width throws
	 * NullPointerException.
	 */
	public void setLayoutParams(View view) 
	{
		setLayoutParams_Width_Height(view);
		setMarginLayoutParams(view);
		setPaddingLayoutParams(view);
		if(view instanceof TextView) {
			TextView v = (TextView)view;
			v.setCompoundDrawablePadding(getLayoutWidth(v.getCompoundDrawablePadding()));
		}
	}
	
	public void setLayoutParams_Width_Height(View view) 
	{
		int width = view.getLayoutParams().width; 
		int height = view.getLayoutParams().height;  
		if (width != ViewGroup.LayoutParams.WRAP_CONTENT && width != ViewGroup.LayoutParams.MATCH_PARENT && width != 0)
			if (width == height)
				view.getLayoutParams().width = scaleUniform(width);
			else
				view.getLayoutParams().width = getLayoutWidth(width);
		if (height != ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.MATCH_PARENT && height != 0)
			if (width == height)
				view.getLayoutParams().height = scaleUniform(height);
			else
				view.getLayoutParams().height = getLayoutHeight(height);
	}
	
	public void setMarginLayoutParams(View view) 
	{
		if(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) 
		{
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
			params.setMargins(getLayoutWidth(params.leftMargin), 
					          getLayoutHeight(params.topMargin), 
					          getLayoutWidth(params.rightMargin), 
					          getLayoutHeight(params.bottomMargin));
		}	
	}
	
	public void setPaddingLayoutParams(View view) 
	{
		view.setPadding(getLayoutWidth(view.getPaddingLeft()), 
				        getLayoutHeight(view.getPaddingTop()), 
				        getLayoutWidth(view.getPaddingRight()), 
				        getLayoutHeight(view.getPaddingBottom()));
	}
	
	/**
	 * Sets the size in raw pixels, which bypasses the system font scale. Font padding is turned
	 * off so the result is not padded further.
	 */
	public void setTextSize(double textSize, TextView view)
	{
		view.setIncludeFontPadding(false);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(textSize));
	}
		
	/**
	 * Treats the current pixel text size as the design value, so this must also run once per view.
	 */
	public void setTextSizeAndLayoutParams(TextView view)
	{
		setLayoutParams(view);
		setTextSize(view.getTextSize(), view);
	}
	
	public void setTextSize(double textSize, Button view)
	{
		view.setIncludeFontPadding(false);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(textSize));
	}
	
	public void setTextSizeAndLayoutParams(Button view)
	{
		setLayoutParams(view);
		setTextSize(view.getTextSize(), view);
	}
	
	public void setTextSize(double textSize, EditText view)
	{
		view.setIncludeFontPadding(false);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(textSize));
	}
	
}

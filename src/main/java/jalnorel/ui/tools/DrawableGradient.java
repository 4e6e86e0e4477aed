package jalnorel.ui.tools;

import android.graphics.drawable.GradientDrawable;

public class DrawableGradient extends GradientDrawable {
	/*
	 * Orientation:
	 * BL_TR: bottom-left to top-right position.
	 * BOTTOM_TOP: bottom-center to top-center position.
	 * BR_TL: bottom-right to top-left position.
	 * LEFT_RIGHT: left-center to right-center position.
	 * RIGHT_LEFT: right-center to left-center position
	 * TL_BR: top-left to bottom-right position.
	 * TOP_BOTTOM: top-center to bottom-center position.
	 * TR_BL: top-right to bottom-left position.
	 * 
	 * Note that int:
	 * LINEAR_GRADIENT = 0
	 * RADIAL_GRADIENT = 1
	 * SWEEP_GRADIENT = 2
	 * */
	public DrawableGradient(int []colors,int cornerRadius, int gradient_radial)
	{
		super(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		try
		{
			setShape(GradientDrawable.RECTANGLE);
			// Takes 0 for linear, 1 for radial or 2 for sweep, as listed above.
			setGradientType(gradient_radial);
			setCornerRadius(cornerRadius);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	
	
	public DrawableGradient SetTransparency(int v)
	{
		// v is a transparency percentage from 0 to 100: 0 gives alpha 255, 100 gives 0, and 40
		// gives 255 - 102 = 153.
		setAlpha(255 - (255 * v / 100));
		return this;
	}	
};

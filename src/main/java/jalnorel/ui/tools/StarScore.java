/*
 * Builds a row of star views inside a given LinearLayout and later recolors them to show a score.
 * The constructor appends starCount blank stars sized through MBkUIDefine. vSetStarScoreViews
 * paints the first score stars in the chosen color and resets the rest to blank, but only while
 * the layout holds exactly starCount children.
 */
package jalnorel.ui.tools;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.TWStock.R;

import jalnorel.define.MBkUIDefine;

public class StarScore {

	public static final int STAR_COLOR_NONE = 0;
	public static final int STAR_COLOR_RED = 1;
	public static final int STAR_COLOR_GREEN = 2;
	public static final int STAR_COLOR_BROWN = 3;

	private Context context;
	private LinearLayout starsLayout;
	private int starCount;

	public StarScore(Context context, LinearLayout starsLayout, int starCount) {

		this.context = context;
		this.starsLayout = starsLayout;
		this.starCount = starCount;

		MBkUIDefine uiDefine = MBkUIDefine.getInstance(this.context);

		for(int i = 0; i < this.starCount; i++) {

			View starsView = new View(context);
			starsView.setBackgroundResource(R.drawable.jalnorel_icon_star_none);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					uiDefine.getLayoutWidth(11.25), uiDefine.getLayoutHeight(11.25));

			// Only stars after the first get a left margin, so gaps fall between stars.
			if(i != 0) {
				layoutParams.leftMargin = uiDefine.getLayoutWidth(1.5);
			}

			starsView.setLayoutParams(layoutParams);
			this.starsLayout.addView(starsView);
		}
	}

	/**
	 * Unknown color values match no case and keep the blank drawable.
	 */
	private int getStarDrawable(int starColor) {
		int starDrawable = R.drawable.jalnorel_icon_star_none;

		switch(starColor) {
		case STAR_COLOR_RED:
			starDrawable = R.drawable.jalnorel_icon_star_red;
			break;
		case STAR_COLOR_GREEN:
			starDrawable = R.drawable.jalnorel_icon_star_green;
			break;
		case STAR_COLOR_BROWN:
			starDrawable = R.drawable.jalnorel_icon_star_brown;
			break;
		}

		return starDrawable;
	}

	public void vSetStarScoreViews(int score, int starColor) {

		if(starsLayout == null) return;
		// Skips the update if the child count differs from what the constructor built.
		if(starsLayout.getChildCount() != starCount) return;
		// Out-of-range scores become zero, e.g. score 7 with 5 stars leaves all five blank.
		if(starCount < score) score = 0;
		if(starColor == STAR_COLOR_NONE) score = 0;

		int starDrawable = getStarDrawable(starColor);

		int index = 0;
		for(; index < score; index++) {
			View starsView = starsLayout.getChildAt(index);
			if(starsView != null) {
				starsView.setBackgroundResource(starDrawable);
			}
		}

		// Continues from where the first loop stopped, blanking the remaining stars so a lower
		// score clears earlier coloring.
		for(; index < starCount; index++) {
			View starsView = starsLayout.getChildAt(index);
			if(starsView != null) {
				starsView.setBackgroundResource(R.drawable.jalnorel_icon_star_none);
			}
		}
	}
}

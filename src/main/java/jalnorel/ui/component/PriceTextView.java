/*
 * Styles quote text views by price movement. Static helpers read an up/down flag and a display
 * string from MemoryData or TickData, then set the text, the text colour and a background:
 * transparent, a rounded solid shape, a resource, or a six-stop gradient. Flags 3 and 4 get red or
 * green limit backgrounds. When the target is a PriceTextView its own SetBKHighlight paints the
 * gradient; otherwise the failed cast is caught and an inline gradient is applied instead. The
 * remaining helpers map flags, signs and bid/ask styles to colours or codes, or build rounded
 * ShapeDrawables.
 */
package jalnorel.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.midero.aBkManager.dataobj.TickObject;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aBkManager.symbol.TickData;

import renvaTra.define.MBkDefine;

import jalnorel.base.MemoryUITool;
import jalnorel.ui.tools.DrawableGradient;

/**
 * As a view it adds only SetBKHighlight; the three constructors pass straight through, so it can
 * be inflated from XML like any AppCompatTextView.
 */
public class PriceTextView extends AppCompatTextView {
    /**
     * Shared palette: getUpDownColor returns red or green for limit flags and white for any other
     * flag, and uiGetBidAskStyleColor falls back to yellow.
     */
    public static final int QuoteWhiteColor = Color.rgb(0xf2,0xf2,0xf2);
    public static final int QuoteRedColor = Color.rgb(0xff,0x33,0x33);
    public static final int QuoteGreenColor = Color.rgb(0x66,0xcc,0x00);
    public static final int QuoteBlackColor = Color.rgb(0x1a,0x1a,0x1a);
    public static final int QuoteYellowColor = Color.rgb(0xdc,0xdc,0x00);

    /**
     * Limit kinds accepted by SetBKHighlight, where any other byte leaves the background
     * unchanged; getUpDownColor also compares flags with these, so flag 0 maps to red and flag 1
     * to green.
     */
    public static final byte LIMIT_UP = (byte)0x00;
    public static final byte LIMIT_DOWN = (byte)0x01;

    public PriceTextView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceTextView(Context context) {
        super(context);
    }

    /**
     * All eight radii (an x and a y value for each corner) equal roundRectRadius, and the
     * intrinsic bounds are a 2r-by-2r square, e.g. radius 5 gives 10x10; as a background it is
     * resized to the view.
     */
    public static ShapeDrawable createUserDrawable(int color, int roundRectRadius) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setBounds(0, 0, roundRectRadius*2, roundRectRadius*2);
        float[] radii = new float[8];
        radii[0] = roundRectRadius;
        radii[1] = roundRectRadius;
        radii[2] = roundRectRadius;
        radii[3] = roundRectRadius;
        radii[4] = roundRectRadius;
        radii[5] = roundRectRadius;
        radii[6] = roundRectRadius;
        radii[7] = roundRectRadius;
        drawable.setShape(new RoundRectShape(radii, new RectF(), radii));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * Same shape as the int overload, but Color.parseColor throws IllegalArgumentException on a
     * string it cannot parse, so a bad colour fails before any drawable is returned.
     */
    public static ShapeDrawable createUserDrawable(String color, int roundRectRadius) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setBounds(0, 0, roundRectRadius*2, roundRectRadius*2);
        float[] radii = new float[8];
        radii[0] = roundRectRadius;
        radii[1] = roundRectRadius;
        radii[2] = roundRectRadius;
        radii[3] = roundRectRadius;
        radii[4] = roundRectRadius;
        radii[5] = roundRectRadius;
        radii[6] = roundRectRadius;
        radii[7] = roundRectRadius;
        drawable.setShape(new RoundRectShape(radii, new RectF(), radii));
        drawable.getPaint().setColor(Color.parseColor(color));
        return drawable;
    }

    /**
     * The text colour is applied first, then a DrawableGradient whose stops are mirrored (first
     * equals last, second equals fifth). Any exception while building or setting it is swallowed,
     * leaving the new text colour over the old background; a null view does nothing.
     */
    public static void showGradient_Normal(TextView view, int textColor)
    {
        if (view != null)
        {
            view.setTextColor(textColor);
            try
            {
                int[] colors = new int[6];
                colors[0] = -5592406;
                colors[1] = -10066330;
                colors[2] = -12303292;
                colors[3] = -13421773;
                colors[4] = -10066330;
                colors[5] = -5592406;
                view.setBackgroundDrawable(new DrawableGradient(colors, 3, 0).SetTransparency(0));
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Same flow as showGradient_Normal, with its own mirrored stops and 5 instead of 3 as the
     * second DrawableGradient argument.
     */
    public static void showGradient_HotNews(TextView view, int textColor)
    {
        if (view != null)
        {
            view.setTextColor(textColor);
            try
            {
                int[] colors = new int[6];
                colors[0] = -5627392;
                colors[1] = -10083840;
                colors[2] = -12312064;
                colors[3] = -13426176;
                colors[4] = -10083840;
                colors[5] = -5627392;
                view.setBackgroundDrawable(new DrawableGradient(colors, 5, 0).SetTransparency(0));
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Same flow again, with a third set of mirrored stops and the second argument 3.
     */
    public static void showGradient_HighLight(TextView view, int textColor)
    {
        if (view != null)
        {
            view.setTextColor(textColor);
            try
            {
                int[] colors = new int[6];
                colors[0] = -12539222;
                colors[1] = -14653850;
                colors[2] = -15711164;
                colors[3] = -16239821;
                colors[4] = -14653850;
                colors[5] = -12539222;
                view.setBackgroundDrawable(new DrawableGradient(colors, 3, 0).SetTransparency(0));
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Default rendering: corner radius 5 and a transparent background for non-limit flags.
     */
    public static void showPrice(TextView view, MemoryData data, int index, Context ctx) {
        showPrice(view, data, index, 5, false, ctx);
    }

    /**
     * Like showPrice, but non-limit price items get a rounded QuoteBlackColor background.
     */
    public static void showPriceWithBgColor(TextView view, MemoryData data, int index, Context ctx) {
        showPrice(view, data, index, 5, true, ctx);
    }

    /**
     * A null data returns at once, but the flag is read before the view check, so a null view
     * still queries data.
     */
    public static void showPrice(TextView view, MemoryData data, int index, int roundRectRadius, boolean bShowBgBlack, Context ctx) {
        if (data == null)
            return;
        int flag = data.getUpDownFlag(index);
        if (view != null) {
            // Price items take the flag colour from this class's getUpDownColor; flags 3 and 4
            // then replace both the background and the text colour.
            if(true == data.isPriceItem(index)) {
                view.setTextColor(getUpDownColor(flag));
                view.setText(data.getItemValue(index));
                // 3: limit up, 4: limit down
                if (flag == 3) {
                    view.setBackgroundDrawable(PriceTextView.createUserDrawable(PriceTextView.QuoteRedColor, roundRectRadius));
                    // White replaces the flag colour set above so the value stays readable on the
                    // solid red or green fill.
                    view.setTextColor(Color.WHITE);
                } else if (flag == 4) {
                    view.setBackgroundDrawable(PriceTextView.createUserDrawable(PriceTextView.QuoteGreenColor, roundRectRadius));
                    view.setTextColor(Color.WHITE);
                } else {
                    if( true == bShowBgBlack ) {
                        view.setBackgroundDrawable(PriceTextView.createUserDrawable(PriceTextView.QuoteBlackColor, roundRectRadius));
                    } else {
                        view.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            } else if(index == 6) {
                // Index 6 is reached only when it is not a price item; its text comes from
                // MemoryUITool rather than getItemValue, and the background is not touched.
                view.setTextColor(getUpDownColor(flag));
                view.setText(MemoryUITool.getInstance(ctx).getPriceFluctuation(data));
            } else if(index == 7) {
                view.setTextColor(getUpDownColor(flag));
                view.setText(MemoryUITool.getInstance(ctx).getNetChangePercentage(data));
            } else {
                // Reset to transparent so a reused view does not keep a limit fill from an earlier
                // value.
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setTextColor(getUpDownColor(flag));
                view.setText(data.getItemValue(index));
            }
        }
    }

    /**
     * Tick variant: the colour comes from MBkDefine.getUpDownColor, and tick must be non-null
     * because its flag is read first. For limit flags it tries the view's own SetBKHighlight with
     * radius 5; if the view is not a PriceTextView the ClassCastException is caught and a gradient
     * with its own stops is painted on the plain TextView.
     */
    public static void showPrice(TextView txtView, TickData tick, TickObject tObj, int index ) {
        int flag = tick.getUpDownFlag(tObj, index);
        if (txtView != null) {
            {
                txtView.setTextColor(MBkDefine.getUpDownColor(flag));
                txtView.setText(tick.getItemValue(tObj, index));
                // 3: limit up, 4: limit down
                if (flag == 3) {
                    try {
                        ((PriceTextView) txtView).SetBKHighlight(PriceTextView.LIMIT_UP, 5);
                    } catch (Exception e) {
                        int[] colors = new int[6];

                        colors[0] = -5636096;
                        colors[1] = -10092544;
                        colors[2] = -12320768;
                        colors[3] = -13434880;
                        colors[4] = -10092544;
                        colors[5] = -5636096;
                        txtView.setBackgroundDrawable(new DrawableGradient(colors, 5, 0).SetTransparency(0));
                    }
                }
                else if (flag == 4) {
                    try {
                        ((PriceTextView) txtView).SetBKHighlight(PriceTextView.LIMIT_DOWN, 5);
                    } catch (Exception e) {
                        int[] colors = new int[6];
                        colors[0] = -16733696;
                        colors[1] = -16751104;
                        colors[2] = -16759808;
                        colors[3] = -16764160;
                        colors[4] = -16751104;
                        colors[5] = -16733696;
                        txtView.setBackgroundDrawable(new DrawableGradient(colors, 5, 0).SetTransparency(0));
                    }
                } else {
                    // Any other flag clears the background so no limit highlight stays from a
                    // previous tick.
                    txtView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * data must be non-null, since its flag is read first. Only index 0 gets limit handling, and
     * index 6 shows the fluctuation string in the flag colour. Every other index sets only the
     * text, keeping the colour and background the view already has.
     */
    public static void showPrice(TextView txtView, MemoryData data, int index, int roundRectRadius, int bkgColorResId, Context ctx) {
        int flag = data.getUpDownFlag(index);
        if (txtView != null) {
            if (index == 0) {
                txtView.setTextColor(MBkDefine.getUpDownColor(flag));
                txtView.setText(data.getItemValue(index));
                // 3: limit up, 4: limit down
                if (flag == 3) {
                    try {
                        ((PriceTextView) txtView).SetBKHighlight(PriceTextView.LIMIT_UP, roundRectRadius);
                    } catch (Exception e) {
                        int[] colors = new int[6];
                        colors[0] = -5636096;
                        colors[1] = -10092544;
                        colors[2] = -12320768;
                        colors[3] = -13434880;
                        colors[4] = -10092544;
                        colors[5] = -5636096;
                        txtView.setBackgroundDrawable(new DrawableGradient(colors, roundRectRadius, 0).SetTransparency(0));
                    }
                }
                else if (flag == 4) {
                    try {
                        ((PriceTextView) txtView).SetBKHighlight(PriceTextView.LIMIT_DOWN, roundRectRadius);
                    } catch (Exception e) {
                        int[] colors = new int[6];
                        colors[0] = -16733696;
                        colors[1] = -16751104;
                        colors[2] = -16759808;
                        colors[3] = -16764160;
                        colors[4] = -16751104;
                        colors[5] = -16733696;
                        txtView.setBackgroundDrawable(new DrawableGradient(colors, roundRectRadius, 0).SetTransparency(0));
                    }
                } else {
                    // Non-limit values use the caller's resource; an id of 0 makes
                    // setBackgroundResource remove the background.
                    txtView.setBackgroundResource(bkgColorResId);
                }
            } else if (index == 6) {
                txtView.setTextColor(MBkDefine.getUpDownColor(flag));
                txtView.setText(MemoryUITool.getInstance(ctx).getPriceFluctuation(data));
            } else {
                txtView.setText(data.getItemValue(index));
            }
        }
    }

    /**
     * Flag 0 or 3 gives red, flag 1 or 4 gives green, and anything else, e.g. 2, gives
     * QuoteWhiteColor; the byte constants widen to int before the comparison.
     */
    public static int getUpDownColor(int flag)
    {
        if (flag == LIMIT_UP)
            return QuoteRedColor;
        if (flag == LIMIT_DOWN)
            return QuoteGreenColor;
        if (flag == 3)
            return QuoteRedColor;
        if (flag == 4)
            return QuoteGreenColor;
        return QuoteWhiteColor;
    }

    /**
     * Returns a sign code, not a colour: 0 for positive, 1 for negative, 2 otherwise. Zero, -0.0
     * and NaN all fail both comparisons and give 2.
     */
    public static int getDataColor(double value) {
        if (value > 0.0D) {
            return 0;
        }
        if (value < 0.0D) {
            return 1;
        }
        return 2;
    }

    /**
     * Style 1 gives red, 2 gives green, and 0 or any unknown style gives yellow, because retVal
     * starts as QuoteYellowColor.
     */
    public static int uiGetBidAskStyleColor(int style)
    {
        int retVal = QuoteYellowColor;
        if (style == 1)
            retVal = QuoteRedColor;
        else if (style == 2)
            retVal = QuoteGreenColor;
        else if (style == 0)
            retVal = QuoteYellowColor;

        return retVal;
    }

    /**
     * Used by the showPrice overloads when the view really is a PriceTextView. Unlike the other
     * gradients here, these stops are not mirrored: the fifth differs from the second and the
     * sixth from the first.
     */
    public void SetBKHighlight(byte limitType, int radius)
    {
        if (limitType == LIMIT_UP)
        {
            int[] colors = new int[6];
            colors[0] = -7859951;
            colors[1] = -10088175;
            colors[2] = -12316399;
            colors[3] = -13430511;
            colors[4] = -11202287;
            colors[5] = -10088175;
            setBackgroundDrawable(new DrawableGradient(colors, radius, 0).SetTransparency(0));
        }
        else if (limitType == LIMIT_DOWN)
        {
            int[] colors = new int[6];
            colors[0] = -16742383;
            colors[1] = -16751087;
            colors[2] = -16759791;
            colors[3] = -16764143;
            colors[4] = -16755439;
            colors[5] = -16751087;
            setBackgroundDrawable(new DrawableGradient(colors, radius, 0).SetTransparency(0));
        }
    }
}

package jalnorel.ui.fragment.Ta;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Colours, text sizes and the selectable sub-charts of the technical-analysis screen.
 */
public class TaDefine {
    // Background gradients of the chart area, by market
    public static final int[] TA_GRADIENT = { Color.rgb(0x1c, 0x1f, 0x26), Color.rgb(0x0d, 0x0f, 0x13) };
    public static final int[] TA_GRADIENT_HK = { Color.rgb(0x1f, 0x22, 0x2e), Color.rgb(0x10, 0x12, 0x19) };
    public static final int[] TA_GRADIENT_EMER = { Color.rgb(0x22, 0x1f, 0x2a), Color.rgb(0x12, 0x10, 0x16) };
    public static final int[] TA_GRADIENT_INDEX = { Color.rgb(0x1a, 0x24, 0x26), Color.rgb(0x0c, 0x13, 0x14) };

    // Label under the crosshair
    public static final int[] TA_TRACKING_LABEL_BK_GRADIENT = { Color.rgb(0x3a, 0x5f, 0x9e), Color.rgb(0x24, 0x3d, 0x68) };

    // Candle and bar fills: unchanged, rising (red in Taiwan), falling (green)
    public static final int[] COLOR_FAIR_GRADIENT = { Color.rgb(0xf0, 0xf0, 0xf0), Color.rgb(0xb0, 0xb0, 0xb0) };
    public static final int[] COLOR_GAIN_GRADIENT = { Color.rgb(0xff, 0x4d, 0x4d), Color.rgb(0xc0, 0x1a, 0x1a) };
    public static final int[] COLOR_LOSS_GRADIENT = { Color.rgb(0x4d, 0xd9, 0x4d), Color.rgb(0x1a, 0x99, 0x1a) };
    public static final int[] KD_GAIN_GRADIENT = { Color.argb(0x80, 0xff, 0x4d, 0x4d), Color.argb(0x20, 0xff, 0x4d, 0x4d) };
    public static final int[] KD_LOSS_GRADIENT = { Color.argb(0x20, 0x4d, 0xd9, 0x4d), Color.argb(0x80, 0x4d, 0xd9, 0x4d) };

    public static final int COLOR_IDCT_NAME = Color.rgb(0xc8, 0xc8, 0xc8);
    public static final int COLOR_BOUNDARY = Color.rgb(0x50, 0x55, 0x60);
    public static final int TA_TASKBAR_BG_COLOR = Color.rgb(0x26, 0x2a, 0x33);
    public static final int TA_TIME_BG_COLOR = Color.rgb(0x33, 0x38, 0x44);

    // Line colours of an indicator's parameters, first to fifth
    public static final int IDCT_COLOR_PARAM1 = Color.rgb(0xff, 0xd7, 0x00);
    public static final int IDCT_COLOR_PARAM2 = Color.rgb(0x00, 0xbf, 0xff);
    public static final int IDCT_COLOR_PARAM3 = Color.rgb(0xff, 0x8c, 0xd9);
    public static final int IDCT_COLOR_PARAM5 = Color.rgb(0x9a, 0xe6, 0x6e);

    /**
     * Sub-charts that the indicator selector offers, by id, with the name shown for each.
     */
    public static final String[] IDCT_SUBCHART_ID = { "TA_IDCT_VOL_CHART", "TA_IDCT_KD_CHART", "TA_IDCT_RSI_CHART",
            "TA_IDCT_MACD_CHART", "TA_IDCT_BIAS_CHART", "TA_IDCT_WMSR_CHART" };
    public static final String[] IDCT_SUBCHART_NAME = { "VOL", "KD,J", "RSI", "MACD", "BIAS", "WMSR" };

    private static final float DEFAULT_TEXT_SIZE_SP = 10;

    /**
     * Default label size in pixels, for the system display.
     */
    public static int TA_TEXT_SIZE() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * A text size in sp converted to pixels for the activity's display.
     */
    public static int GetTextSize(Activity activity, double sizeInSp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) sizeInSp,
                activity.getResources().getDisplayMetrics());
    }
}

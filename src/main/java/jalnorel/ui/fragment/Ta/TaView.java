/*
 * Draws a vertical stack of indicator charts from one symbol's history records on a SurfaceView.
 * It also turns touch input into scrolling, pinch zoom, tracking and chart selection. The layouts
 * vector decides which TaIdctBase chart fills each region and how tall it is: initLayout builds
 * the charts, and layoutChartRegions places chart 0 on top with a time strip under it. startTask
 * fetches history and dividend data, pushes them to every chart and starts a thread that calls
 * renderFrame about every 50 ms. Gestures and data callbacks move startIndex, endIndex and
 * maxIndex, rebuild xPositions and xLabels, pass them to the charts and set dirty flags, mostly
 * while holding the view's monitor, which the draw also holds.
 */
package jalnorel.ui.fragment.Ta;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.midero.aBkManager.request.RecoveryBasicANInfo;
import com.midero.aBkManager.request.RecoveryDividendInfo;
import com.midero.aBkManager.symbol.BasicANData;
import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.HistoryData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import dalreLin.MBKQuoteServiceTask;

import renvaTra.define.MBkDefine;

import jalnorel.base.MemoryUITool;
import jalnorel.define.MBkUIDefine;

/**
 * Implements the surface callbacks so it can size its bitmaps and reload data. It implements both
 * gesture listener interfaces so mGesture can report confirmed single taps. Raw pointer handling
 * for scroll, pinch and tracking is done separately in handleTouchAction. The service, symbol and
 * period fields are static, so every TaView instance shares them.
 */
public class TaView extends SurfaceView implements SurfaceHolder.Callback, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, ITaViewInterface {

    private static Vector<TaIdctLayout> layoutCache = new Vector<TaIdctLayout>();

    // 目前的技術分析週期
    private static int e_ta_mode = 0;

    // 服務種類
    private static byte serviceId = 0;

    // 商品代碼
    private static String symbolId = null;

    // 此View需使用到的颜色
    private TaIdctBase.OnTaIdctBaseParameter bgGradientParameter = new TaIdctBase.OnTaIdctBaseParameter() {
        // Each getter checks the current parameter at call time and falls back to a TaDefine
        // gradient while none is set. The object is handed to every chart in createIdctChart, so a
        // parameter set later through uiSetOnParameterAndListener still reaches charts that
        // already exist.
        @Override
        public int[] GetBgGradient_Default() {
            if (parameter == null)
                return TaDefine.TA_GRADIENT;
            return parameter.GetBgGradient_Default();
        }

        @Override
        public int[] GetBgGradient_HK() {
            if (parameter == null)
                return TaDefine.TA_GRADIENT_HK;
            return parameter.GetBgGradient_HK();
        }

        @Override
        public int[] GetBgGradient_TWSE() {
            if (parameter == null)
                return TaDefine.TA_GRADIENT;
            return parameter.GetBgGradient_TWSE();
        }

        @Override
        public int[] GetBgGradient_EMER() {
            if (parameter == null)
                return TaDefine.TA_GRADIENT_EMER;
            return parameter.GetBgGradient_EMER();
        }

        @Override
        public int[] GetBgGradient_TWSE_Index() {
            if (parameter == null)
                return TaDefine.TA_GRADIENT_INDEX;
            return parameter.GetBgGradient_TWSE_Index();
        }
    };
    // 回報給外部的事件
    private OnTaViewListener listener = null;

    /* canvas */
    private SurfaceHolder surfaceHolder = null;

    // 歷史資料
    private HistoryData historyData = null;

    // 除權息資料
    private DividendData dividendData = null;
    
    // 指標圖表
    private Vector<TaIdctBase> idctCharts = new Vector<TaIdctBase>();

    // 用來存Surface的寬高
    private int viewWidth = 0;
    /**
     * Zero until recalcOnResize runs, and zero again after surfaceDestroyed. The next resize check
     * therefore sees a change and recreates the bitmaps.
     */
    private int viewHeight = 0;

    // 主圖下方時間列的上下邊界
    private float mainTop;
    /**
     * mainTop and mainBottom bound the time strip under chart 0. layoutChartRegions sets them, and
     * the strip fill, the separator lines, the tracking label box and isInMainRange all read them.
     */
    private float mainBottom;

    // 時間列的高度
    private float boundaryHeight = 0;

    /**
     * Pixel width of one bar slot. Pinch zoom moves it one pixel at a time within 3 to 80, and
     * getTickCnt divides the canvas width by it to get the number of visible slots.
     */
    private int tickWidth = 20;

    /**
     * Set by recalcOnResize: portrait when the view is taller than wide, landscape otherwise, so a
     * square view counts as landscape.
     */
    protected int m_nOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Null until uiSetOnParameterAndListener runs. While it is null, the gradient getters above
     * return TaDefine defaults.
     */
    private OnTaViewParameter parameter = null;

    private Context context;

    /* Broker Task */
    private MBKQuoteServiceTask quoteTask;

    /**
     * Passed to the constructors of most chart classes in createIdctChart.
     */
    protected SharedPreferences m_sharedPreferences;

    /**
     * The caller's vector is stored by reference. changeChartLayout writes new layout IDs into its
     * elements, and GetDefaultIdctLayout returns this same object. Entry i describes chart i in
     * idctCharts, so both must have the same length.
     */
    private Vector<TaIdctLayout> layouts;

    /**
     * Off-screen layer holding the full chart drawing. It is null before the first resize and
     * after surfaceDestroyed, and renderFrame and the render loop skip drawing while it is null.
     */
    private Bitmap mainBitmap = null;

    /**
     * Only stores its inputs and registers for surface callbacks. No charts exist until initLayout
     * runs, and no data is loaded until startTask.
     */
    public TaView(final Context context,// 應用程式內容
                  final Vector<TaIdctLayout> layouts,
                  final MBKQuoteServiceTask task, SharedPreferences preference) {
        super(context);
        this.context = context;
        quoteTask = task;
        m_sharedPreferences = preference;

        setupSurface();

        this.layouts = layouts;

        initialized = true;
    }

    /**
     * Surface sizing happens in surfaceCreated and surfaceChanged through this registration.
     * mGesture is created by its field initializer before the constructor body runs, so it exists
     * here. Both double-tap handlers return false, so only confirmed single taps are acted on.
     */
    private void setupSurface() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        setFocusable(true);

        mGesture.setOnDoubleTapListener(this);
    }

    /**
     * Returns a baseline that puts the text's measured bounds in the vertical middle of the band.
     * The argument order does not matter because the midpoint is an average. Example: a band from
     * 100 to 130 has its middle at 115; text bounds 10 px tall give half = 5 through int
     * arithmetic, so the baseline is 120.
     */
    private float computeCenteredTextY(float startY, float endY, String text, Paint paint) {
        float rectMid = endY + (startY - endY) / 2.0f;
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);
        float half = (textRect.bottom - textRect.top) / 2;
        return rectMid + half;
    }

    /**
     * Joins the two digit pairs read by extractDay and extractHour, each padded to two digits.
     * Example: 2403151430 gives "15:14".
     */
    private String formatTime(long time) {
        return String.format(Locale.getDefault(), "%02d:%02d",
                extractDay(time), extractHour(time));
    }

    /**
     * The extractors read two-decimal-digit fields of a packed number. Year is value / 10^8 % 100,
     * month value / 10^6 % 100, day / 10^4 % 100, hour / 100 % 100, and minute % 100. Example:
     * 2403151430 gives year 24, month 3, day 15, hour 14, minute 30. A long is needed because such
     * values exceed the int range.
     */
    private int extractYear(long date){
        return (int)(date / 100000000L % 100L);
    }

    private int extractMonth(long date){
        return (int)(date / 1000000L % 100L);
    }

    private int extractDay(long time){
        return (int)(time / 10000L % 100L);
    }

    private int extractHour(long time){
        return (int)(time / 100L % 100L);
    }

    private int extractMinute(long time){
        return (int)(time % 100L);
    }

    /**
     * Same digits as extractHour, computed through the last four digits: (2403151430 % 10000) /
     * 100 = 14.
     */
    private int extractClockHour(long time) {
        return (int) ((time % 10000L) / 100L);
    }

    /**
     * Drops the last four digits and keeps everything above them, so 2403151430 becomes 240315,
     * narrowed to int.
     */
    private int extractDateKey(long time){
        return (int)(time / 10000L);
    }

    /**
     * Four-digit input keeps its last two digits after an apostrophe, so 2024 gives "'24".
     * Two-digit input is kept whole after the apostrophe. Any other length returns null.
     */
    private String formatYearLabel(int year) {
        String str = String.valueOf(year);
        if( str == null ) return null;
        if( str.length() == 4 ) return "'"+str.substring(2);
        else if( str.length() == 2 ) return "'"+str;
        return null;
    }

    /**
     * Returns the first chart whose top and bottom strictly enclose y. A y exactly on an edge, in
     * the time strip or outside every chart returns -1.
     */
    private int findIdctIndexAt(float y) {
        for (int i = 0; i < idctCharts.size(); i++) {
            TaIdctBase chart = idctCharts.elementAt(i);
            int chartTop = chart.getTop();
            int chartBottom = chart.getBottom();
            if (y > chartTop && y < chartBottom)
                return i;
        }
        return -1;
    }

    /**
     * Maps x to a slot number within the visible window, not a record index; callers add
     * startIndex. Anything up to slot 0's center plus half a tick maps to 0, and anything from the
     * last center minus half a tick maps to the last slot. Between those, slot k owns the open
     * interval from its own center minus half a tick to the next center minus half a tick. An x on
     * an exact edge matches no slot and returns -1. Empty xPositions also returns -1.
     */
    private int findDataIndexAt(float x) {
        if (xPositions.size() == 0) return -1;

        float offset = 0;

        // Integer division, so a tick width of 5 gives an offset of 2.
        offset = tickWidth / 2;

        // 現在點選的位置小於等於第一個資料位置 -> 回傳第一個資料的index
        if (x <= xPositions.elementAt(0) + offset)
            return 0;

        // 現在點選的位置大於等於最後一個資料的位置 -> 回傳最後一個資料的index
        int lastIndex = xPositions.size() - 1;
        if (x >= xPositions.elementAt(lastIndex) - offset)
            return lastIndex;

        // 現在點選的位置是在第1個資料~倒數第1個資料中的某個範圍
        int index = -1;
        // Starts at 1 because slot 0 was handled above. The loop ends before the last slot, which
        // the check above already covers.
        int pos = 1;
        while (pos < xPositions.size() - 1) {

            float left = xPositions.elementAt(pos) - offset;
            float right = xPositions.elementAt(pos + 1) - offset;
            if (x > left && x < right) {
                index = pos;
                break;
            }
            pos++;
        }

        return index;
    }

    /**
     * Does nothing unless the size changed, so repeated surface callbacks are cheap. Before the
     * view is measured, both sizes are 0 and equal the stored zeros, so no zero-sized bitmap is
     * requested. On a change it allocates both full-size layers, reads the strip height and label
     * text size from MBkUIDefine, chooses the orientation, re-splits the chart regions and marks a
     * full redraw.
     */
    private void recalcOnResize() {
        int w = getWidth();
        int h = getHeight();

        if (viewWidth != w || viewHeight != h) {
            viewWidth = w;
            viewHeight = h;

            mainBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            trackingBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
                    Bitmap.Config.ARGB_8888);

            // The context is cast to Activity, so this view must be built with an Activity
            // context.
            MBkUIDefine uiDefine = MBkUIDefine.getInstance((Activity) context);
            if (uiDefine != null) {
                boundaryHeight = uiDefine.getLayoutHeight(15.0);
                labelTextSize = uiDefine.getTextSize(9.75);
            }

            if (viewHeight > viewWidth) {
                m_nOrientation = Configuration.ORIENTATION_PORTRAIT;

            } else {

                m_nOrientation = Configuration.ORIENTATION_LANDSCAPE;
            }

            // Runs after viewWidth and viewHeight are updated above, because the regions are
            // computed from them.
            layoutChartRegions();

            needRedraw = true;
        }
    }

    /**
     * Replaces one chart in place and flags it as a sub chart unless it is chart 0. An index past
     * the layouts is ignored, and idctCharts must already hold that index.
     */
    private void recreateSubChart(int index) {
        if (index >= layouts.size())
            return;

        String layoutID = layouts.elementAt(index).getLayoutID();

        TaIdctBase idctChart = createIdctChart(layoutID);
        // Only position 0 is the main chart; every other position is flagged as a sub chart, the
        // same as in rebuildCharts.
        if (index != 0)
            idctChart.setSubChart(true);

        idctCharts.setElementAt(idctChart, index);
    }

    /**
     * Chooses the TaIdctBase subclass by case-insensitive comparison with fixed layout IDs.
     * Several IDs map to one class and pass layoutID to its constructor. The constructors differ:
     * some take the shared preferences and some do not. Every created chart receives
     * bgGradientParameter for its background gradients.
     */
    private TaIdctBase createIdctChart(String layoutID) {

        TaIdctBase idctChart = null;
        if (layoutID.compareToIgnoreCase("TA_IDCT_K_CHART") == 0) {
            idctChart = new TaIdctKChart(context, m_sharedPreferences, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_BBAND_CHART") == 0) {
            idctChart = new TaIdctBBandChart(context, m_sharedPreferences, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_SAR_CHART") == 0) {
            idctChart = new TaIdctSarChart(context, m_sharedPreferences, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_VOL_CHART") == 0) {
            idctChart = new TaIdctVolChart(context, m_sharedPreferences, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_RSI_CHART") == 0) {
            idctChart = new TaIdctRSIChart(context, m_sharedPreferences, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_KD_CHART") == 0) {
            idctChart = new TaIdctKDChart(context, m_sharedPreferences, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_MACD_CHART") == 0) {
            idctChart = new TaIdctMACDChart(context, m_sharedPreferences, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_BIAS_CHART") == 0) {
            idctChart = new TaIdctBIASChart(context, m_sharedPreferences, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_WMSR_CHART") == 0) {
            idctChart = new TaIdctWMSRChart(context, m_sharedPreferences, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_MTM_CHART") == 0) {
            idctChart = new TaIdctMTMChart(context, m_sharedPreferences, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_PSY_CHART") == 0) {
            idctChart = new TaIdctPSYChart(context, m_sharedPreferences, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_EVERUNION_KD_SHORT_CHART") == 0) {
            idctChart = new TaIdctEverUnionKDShortChart(context, m_sharedPreferences, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_EVERUNION_MACD_CHART") == 0) {
            idctChart = new TaIdctEverUnionMACDChart(context, this);
        } else if (layoutID.compareToIgnoreCase("TA_IDCT_EVERUNION_KD_LONG_CHART") == 0) {
            idctChart = new TaIdctEverUnionKDLongChart(context, m_sharedPreferences, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_FOREIGN_BUY_SELL_CHART") == 0) {
            idctChart = new TaIdctBuySellChart(context, layoutID, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_INVESTMENT_BUY_SELL_CHART") == 0) {
            idctChart = new TaIdctBuySellChart(context, layoutID, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_DEALER_BUY_SELL_CHART") == 0) {
            idctChart = new TaIdctBuySellChart(context, layoutID, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_FINANCE_BUY_SELL_CHART") == 0) {
            idctChart = new TaIdctBuySellChart(context, layoutID, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_FINANCEBILL_BUY_SELL_CHART") == 0) {
            idctChart = new TaIdctBuySellChart(context, layoutID, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_FINANCE_REMAIN_CHART") == 0) {
            idctChart = new TaIdctTrustRemainChart(context, layoutID, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_FINANCEBILL_REMAIN_CHART") == 0) {
            idctChart = new TaIdctTrustRemainChart(context, layoutID, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_TRUST_RATIO_CHART") == 0) {
            idctChart = new TaIdctTrustRatioChart(context, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_OFS_CHART") == 0) {
            idctChart = new TaIdctOFSChart(context, layoutID, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_OFS_RATIO_CHART") == 0) {
            idctChart = new TaIdctOFSChart(context, layoutID, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_INDEX_MARGIN_REMAIN_CHART") == 0) {
            idctChart = new TaIdctTrustRemainChart(context, layoutID, this);

        } else if (layoutID.compareToIgnoreCase("TA_IDCT_OI_CHART") == 0) {
            idctChart = new TaIdctOIChart(context, m_sharedPreferences, this);
        }// if

        idctChart.uiSetOnParameterAndListener(bgGradientParameter);

        return idctChart;
    }

    /**
     * Reports the current period to the listener first, so uiSetOnParameterAndListener must
     * already have set a listener. It then discards all charts and creates one per layout entry in
     * order; every chart after the first is a sub chart. New charts get no data or index range
     * here; setData and reloadData supply them.
     */
    private void rebuildCharts() {
        listener.SetTaDataModeChange(e_ta_mode);

        idctCharts.removeAllElements();

        for (int i = 0; i < layouts.size(); i++) {
            String layoutID = layouts.elementAt(i).getLayoutID();
            TaIdctBase idctChart = createIdctChart(layoutID);

            if (i != 0) {
                idctChart.setSubChart(true);
            }
            idctCharts.addElement(idctChart);
        }
    }

    /**
     * Splits the height below boundaryY, minus the time strip, into cells by layout ratio. Chart 0
     * takes its share from the top, then comes the strip, then each middle chart's share, and the
     * last chart stretches to the view bottom. Example: height 600, boundaryY 0, strip 30, ratios
     * 3, 1, 1 give cells of 114. Chart 0 spans 0 to 342, the strip 342 to 372, chart 1 372 to 486
     * and chart 2 486 to 600. With no charts built yet, only boundaries is cleared.
     */
    private void layoutChartRegions() {

        // Rebuilt on every layout; it collects the bottom edge of each middle chart.
        boundaries.removeAllElements();

        float startY = boundaryY;

        int totalRatio = 0;
        for (int i = 0; i < layouts.size(); i++)
            totalRatio += layouts.elementAt(i).getLayoutRatio();

        float cellSize = (viewHeight - boundaryY - boundaryHeight)
                / totalRatio;
        for (int i = 0; i < idctCharts.size(); i++) {
            TaIdctBase idctChart = idctCharts.elementAt(i);
            float endY = startY + cellSize * layouts.elementAt(i).getLayoutRatio();
            if (i == 0) {
                idctChart.setSize(0, startY, viewWidth, endY);

                mainTop = endY;
                mainBottom = endY + boundaryHeight;
                startY = mainBottom;

            } else if (i < idctCharts.size() - 1) {
                idctChart.setSize(0, startY, viewWidth, endY);

                startY += cellSize * layouts.elementAt(i).getLayoutRatio();
                boundaries.addElement(startY);

            } else {
                idctChart.setSize(0, startY, viewWidth, viewHeight);
            }
        }
    }

    /**
     * Replaces the chart at selectedChart, which must be a valid layouts index; the same ID,
     * ignoring case, is a no-op. Tracking is cancelled only when a listener exists. Under the
     * view's lock it stores the new ID in the shared layout entry, rebuilds that one chart,
     * re-splits the regions, pushes data to all charts and resends the x axis and index range. The
     * new chart then has everything the others have.
     */
    private void changeChartLayout(String layoutID) {
        String oldLayoutID = layouts.elementAt(selectedChart).getLayoutID();

        if (layoutID.compareToIgnoreCase(oldLayoutID) == 0) {
            return;
        }

        if (listener != null) {
            listener.onCancelTracking();

            m_GestureMode = GESTURE_NONE;
            needRedrawTracking = false;
            trackingFlag = false;
        }

        synchronized (this) {

            layouts.elementAt(selectedChart).setLayoutID(layoutID);

            recreateSubChart(selectedChart);

            layoutChartRegions();

            // Needed because the new chart starts without data; setData resends the data to every
            // chart, not just the new one.
            setData();

            refreshXAxis();

            for (int i = 0; i < idctCharts.size(); i++) {
                TaIdctBase chart = idctCharts.elementAt(i);
                chart.setXAndXLabel(xPositions, xLabels);
                chart.setIdx(startIndex, endIndex, maxIndex, true, false);
            }

            needRedraw = true;
        }
    }

    // scroll
    private void scrollLeft(float dx) {

        // Scrolling left moves the window toward older records. Nothing happens once the window
        // already starts at record 0.
        if (startIndex == 0)
            return;

        synchronized (this) {

            // Moves one record per tickWidth pixels dragged, and at least one. With tickWidth 20,
            // a 65 px drag moves 3 records. Start and end move together, so the window width stays
            // the same, and the loop stops early when the start reaches 0.
            int jump = (int) dx / tickWidth;
            if (jump <= 0)
                jump = 1;

            int cnt = 0;
            while (cnt < jump) {

                endIndex = endIndex -1;

                startIndex = startIndex -1;
                if (startIndex == 0)  break;
                cnt++;
            }

            refreshXAxis();

            for (int i = 0; i < idctCharts.size(); i++) {
                TaIdctBase chart = idctCharts.elementAt(i);
                chart.setXAndXLabel(xPositions, xLabels);
                chart.setIdx(startIndex, endIndex, maxIndex);
            }

            needRedraw = true;
        }
    }

    private void scrollRight(float dx) {

        // Mirror of scrollLeft toward newer records. It does nothing when the window already ends
        // at maxIndex, and its loop stops as soon as endIndex reaches maxIndex.
        if (endIndex == maxIndex)
            return;

        synchronized (this) {

            int jump = (int) dx / tickWidth;
            if (jump <= 0)
                jump = 1;

            int cnt = 0;
            while (cnt < jump) {
                endIndex = endIndex + 1;
                startIndex = startIndex + 1;
                if (endIndex == maxIndex)
                    break;
                cnt++;
            }

            refreshXAxis();

            for (int i = 0; i < idctCharts.size(); i++) {
                TaIdctBase chart = idctCharts.elementAt(i);
                chart.setXAndXLabel(xPositions, xLabels);
                chart.setIdx(startIndex, endIndex, maxIndex);
            }
            needRedraw = true;

        }
    }

    /**
     * Each pinch move event changes tickWidth by exactly one pixel, however far the fingers moved.
     */
    private void zoomIn() {
        enlargeTickWidth(1);
    }

    private void zoomOut() {
        shrinkTickWidth(1);
    }

    /**
     * Widens each bar by step, capped at 80, then keeps endIndex fixed while the start moves
     * right, so fewer bars show. Example: a view 402 wide has a 400 px canvas; going from 20 to 21
     * px drops the slot count from 20 to 19, so startIndex becomes endIndex - 18.
     */
    private void enlargeTickWidth(int step) {
        synchronized (this) {

            tickWidth = tickWidth + step;
            if (tickWidth > 80)
                tickWidth = 80;

            adjustStartForTicks();

            refreshXAxis();

            for (int i = 0; i < idctCharts.size(); i++) {
                TaIdctBase chart = idctCharts.elementAt(i);
                chart.setXAndXLabel(xPositions, xLabels);
                chart.setIdx(startIndex, endIndex, maxIndex);
            }

            needRedraw = true;
        }
    }

    /**
     * Narrows bars by step, never below 3, so more bars fit. adjustStartForTicks keeps endIndex
     * and pulls the start back, clamping at record 0.
     */
    private void shrinkTickWidth(int step) {
        synchronized (this) {

            tickWidth = tickWidth - step;
            if (tickWidth < 3)
                tickWidth = 3;

            adjustStartForTicks();

            refreshXAxis();

            for (int i = 0; i < idctCharts.size(); i++) {
                TaIdctBase chart = idctCharts.elementAt(i);
                chart.setXAndXLabel(xPositions, xLabels);
                chart.setIdx(startIndex, endIndex, maxIndex);
            }

            needRedraw = true;
        }
    }

    /**
     * Implements ITaViewInterface, and every chart receives this view in its constructor. The
     * query uses the shared static service, symbol and period plus the caller's type.
     */
    @Override
    public BasicANData getBasicAN(int type) {

        return quoteTask.getBasicAN(serviceId, symbolId, e_ta_mode, type);
    }

    /**
     * Acts only on history of the current period for the current service and symbol; symbolId must
     * be set, since equals is called on it. reloadData works on the historyData object already
     * held rather than fetching it again, and resets the window to the newest records.
     */
    public void onHistoryRecovery(byte service, String symbol, int nhistoryDataType) {

        if (nhistoryDataType != e_ta_mode)
            return;

        byte mainChartServiceID = serviceId;
        String mainChartSymbolID = symbolId;

        if (mainChartServiceID == service && mainChartSymbolID.equals(symbol)) {
            reloadData();
        }
    }

    /**
     * Same filter as onHistoryRecovery, but only charts from index 1 onward get the current x axis
     * and index range again; chart 0 is not touched.
     */
    public void onBasicANRecovery(RecoveryBasicANInfo info) {

        if (info.m_ihistoryType != e_ta_mode)
            return;

        byte mainChartServiceID = serviceId;
        String mainChartSymbolID = symbolId;

        if (mainChartServiceID == info.m_byServiceID
                && mainChartSymbolID.equals(info.m_strSymbolID)) {
            refreshSubCharts();
        }
    }

    /**
     * Filters by service and symbol only, not by period, and just marks a redraw. dividendData is
     * not fetched again here, so the charts keep what setData last gave them.
     */
    public void onDividendRecovery(RecoveryDividendInfo info) {

        byte mainChartServiceID = serviceId;
        String mainChartSymbolID = symbolId;

        if (mainChartServiceID == info.m_byServiceID
                && mainChartSymbolID.equals(info.m_strSymbolID)) {

            needRedraw = true;
        }

    }

    /**
     * Each event goes first to the pointer logic for scroll, pinch and tracking, and then to
     * mGesture for tap detection. Returning true keeps the rest of the gesture coming to this
     * view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchAction(event);
        mGesture.onTouchEvent(event);

        return true;
    }

    /**
     * Trackball events share the pointer logic but skip the gesture detector.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        handleTouchAction(event);
        return true;
    }

    private void handleTouchAction(MotionEvent event) {
        int action = event.getAction();
        // Masking off the pointer-index bits leaves only the action code, so second-finger down
        // and up events land in the POINTER cases.
        int actionCode = action & MotionEvent.ACTION_MASK;

        switch (actionCode) {
            // Primary pointer up/down, since it is always first to come down
            // and last to go up
            case MotionEvent.ACTION_DOWN: {

                float x = event.getX();
                float y = event.getY();

                // The first finger becomes the active pointer whose moves drive scrolling and
                // tracking. In tracking mode a touch immediately shows tracking data at the
                // touched point; in other modes the tracking layer is switched off.
                m_ActivePointerId = event.getPointerId(0);
                trackingFlag = false;
                needRedrawTracking = false;

                lastTouchX = x;
                lastTouchY = y;

                if (m_GestureMode == GESTURE_TRACKING) {
                    needRedrawTracking = true;
                    trackingFlag = true;
                }
            }
            break;

            // Non-primary pointer up/down
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger switches to pinch zoom only if the fingers are more than 10 px
                // apart. Their distance is kept as the reference for the first move.
                if (event.getPointerCount() == 2) {
                    pinchDistance = spanOfPointers(event);
                    if (pinchDistance > 10) {
                        m_GestureMode = GESTURE_ENLARGE_CHART;
                    }
                }
            }
            break;

            case MotionEvent.ACTION_UP: {
                // Lifting the last finger ends a pinch and returns to scroll mode. Tracking mode
                // stays on until TrackingModeChange.
                m_ActivePointerId = -1;
                if (m_GestureMode == GESTURE_ENLARGE_CHART) {
                    m_GestureMode = GESTURE_NONE;
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL: {
                m_ActivePointerId = -1;
            }
            break;

            case MotionEvent.ACTION_POINTER_UP: {
                // If the active finger lifted, the other of the first two pointers takes over, so
                // the next move does not jump. The pointer count here still includes the lifting
                // finger, so a count of 2 means one finger remains. Its moves then neither zoom,
                // because the span is 0, nor scroll, until ACTION_UP resets the mode.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == m_ActivePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1
                            : 0;
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                    m_ActivePointerId = event.getPointerId(newPointerIndex);
                }

                if (event.getPointerCount() == 2)
                    m_GestureMode = GESTURE_ENLARGE_CHART;
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // Find the index of the active pointer and fetch its position
                final int pointerIndex = event
                        .findPointerIndex(m_ActivePointerId);
                // findPointerIndex returns -1 when the active id is not in this event, for example
                // after ACTION_CANCEL set it to -1. Such moves are only logged.
                if (pointerIndex > -1) {
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);

                    if (m_GestureMode == GESTURE_ENLARGE_CHART) {

                        // The ratio compares against the span at the previous move, not at the
                        // pinch start, so each move zooms one step in the direction of the change.
                        // Example: a span of 150 after 140 gives a factor of about 1.07 and widens
                        // bars by one pixel.
                        float dist = spanOfPointers(event);
                        float factor = 0f;
                        if (dist > 10) {
                            factor = dist / pinchDistance;
                            if (factor > 1) {
                                zoomIn();
                            } else if (factor < 1) {
                                zoomOut();
                            }
                        }
                        pinchDistance = dist;
                        trackingFlag = false;
                        if (listener != null) {
                            listener.onCancelTracking();
                        }
                    } else if (m_GestureMode == GESTURE_NONE) {
                        // A 2 px dead zone filters small movement. Dragging left, with x
                        // decreasing, calls scrollRight and reveals newer records; dragging right
                        // calls scrollLeft. The reference point is updated on every move, so each
                        // scroll uses only the distance since the previous event.
                        if (x < lastTouchX - 2) {//scroll Right
                            scrollRight(lastTouchX - x);
                        } else if (x > lastTouchX + 2) {//scroll Left
                            scrollLeft(x - lastTouchX);
                        }
                        trackingFlag = false;

                        lastTouchX = x;
                        lastTouchY = y;

                    } else if (m_GestureMode == GESTURE_TRACKING) { // show Tracking Data
                        // In tracking mode a move only records the point. The render thread reads
                        // lastTouchX to pick the slot and lastTouchY for the horizontal cross
                        // line.
                        lastTouchX = x;
                        lastTouchY = y;

                        needRedrawTracking = true;
                        trackingFlag = true;
                    }
                }else {
                    Log.e("jalnorel", "TaView MotionEvent.ACTION_MOVE " + "there is no data available for that pointer identifier");
                }
            }
            break;
        }
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent arg0) {
        return false;
    }

    /**
     * Acts only in scroll mode. It finds the chart row under the tap and the view rectangle of the
     * chart whose selector area holds the tap. It then shifts that rectangle into screen
     * coordinates by the view's position on screen and reports both to the listener. A tap outside
     * every chart sends index -1 with an empty ID. A tap outside every selector area sends a
     * zero-size rectangle at the view's screen position. selectedChart is kept for a later layout
     * change.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        if (m_GestureMode == GESTURE_NONE) {

            selectedChart = findIdctIndexAt(y);

            Rect viewRect = findViewRectAt(x, y);
            String layoutID = "";

            if (selectedChart >= 0 && selectedChart < layouts.size())
                layoutID = layouts.elementAt(selectedChart).getLayoutID();
            int[] location = new int[2];
            this.getLocationOnScreen(location);

            int nTaHistoryX = location[0];
            int nTaHistoryY = location[1];

            viewRect.left += nTaHistoryX;
            viewRect.top += nTaHistoryY;
            viewRect.right += nTaHistoryX;
            viewRect.bottom += nTaHistoryY;

            if (listener != null)
                listener.onTouchIdctChart(selectedChart, layoutID, viewRect);

            return true;
        } else
            return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    /**
     * Returns the view rectangle of the first chart whose selector area contains the point, or an
     * empty Rect at the origin.
     */
    private Rect findViewRectAt(float x, float y) {

        Rect r = new Rect();

        for (int i = 0; i < idctCharts.size(); i++) {
            TaIdctBase chart = idctCharts.elementAt(i);
            if (chart.isInIdctSelectorArea(x, y)) {
                r = chart.getViewRect();
                break;
            }
        }

        return r;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                            float arg3) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        float startY = e1.getY();
        float endY = e2.getY();

        if (isInMainRange(startY) && isInMainRange(endY)) {
            e1.getX();
            e1.getX();
        }

        return false;
    }

    // 判斷 y 是否位於主圖下方時間列的附近
    private boolean isInMainRange(float y) {

        // True within 20 px above or below the time strip under chart 0; the bounds themselves are
        // excluded.
        float OFFSET = 20;

        if (y > mainTop - OFFSET && y < mainBottom + OFFSET)
            return true;
        else
            return false;
    }

    // 精確的繪圖 (surface上所有圖示的繪圖)
    private void drawCharts() {
        // Repaints the whole main layer off-screen: a black fill, the separator lines and the time
        // strip labels. Then each chart draws, in list order, its background, gradient, chart,
        // scales and name. It runs inside renderFrame's lock.
        mainBitmap.eraseColor(Color.BLACK);

        Canvas canvas = new Canvas(mainBitmap);
        drawBoundaries(canvas);
        drawTimeLabels(canvas);

        for (int i = 0; i < idctCharts.size(); i++) {
            TaIdctBase idctChart = idctCharts.elementAt(i);
            idctChart.drawBK(canvas);
            idctChart.drawGradient(canvas);
            idctChart.drawChart(canvas);

            idctChart.drawYScale(canvas);
            idctChart.drawXScale(canvas);
            idctChart.drawChartName(canvas);
        }
    }

    /**
     * Tells the listener which absolute record is under the finger: the slot from findDataIndexAt
     * plus startIndex. Nothing is reported when x matches no slot. A listener must be set.
     */
    private void drawTrackingOverlay() {

        int index = findDataIndexAt(lastTouchX);
        if (index < 0)
            return;
        listener.ShowTracking(startIndex + index);
    }

    /**
     * Paints the tracking layer into trackingBitmap. For each chart it draws the name, the values
     * at the slot under lastTouchX and both cross lines. It then draws a boxed label, taken from
     * item 32 of that record, in the time strip centered on the slot. The bitmap is cleared first
     * so an earlier cross does not remain; when the finger matches no slot, the layer stays empty.
     */
    private void drawTrackingLabel() {
        if(historyData == null)return;
        if (historyData.getRecordSize() == 0)
            return;

        // 將trackingBitmap中的舊記錄清除掉
        trackingBitmap.eraseColor(Color.TRANSPARENT);

        final int index = findDataIndexAt(lastTouchX);
        Canvas canvas = new Canvas(trackingBitmap);

        if(index<0)return;
        for (int i = 0; i < idctCharts.size(); i++) {
            final TaIdctBase idctChart = idctCharts.elementAt(i);

            idctChart.drawChartName(canvas);
            idctChart.drawTrackingData(canvas, index);

            idctChart.drawTrackingXLine(canvas, index);

            idctChart.drawTrackingYLine(canvas, index, lastTouchY);
        }

        float cx = xPositions.elementAt(index);
        // index counts slots inside the visible window, so startIndex is added to reach the
        // record.
        String label = historyData.getItemValue(startIndex + index, 32);

        if (label != null) {

            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(labelTextSize);

            paint.setColor(Color.WHITE);

            // The box extends 20 px beyond the text on each side. If the text runs past the right
            // edge, the text is shifted left by the overflow and the box gains 20 px on the left.
            // Example: view 400 and text 340 to 420 shift by 20, giving a box from 280 to 400 with
            // the text drawn from 300 to 380.
            float OFFSET = 20;

            float halfWidth = paint.measureText(label) / 2;

            // 文字的左右邊界
            float textLeft = cx - halfWidth;
            float textRight = cx + halfWidth;

            // 背景框的左右邊界
            float rectLeft = textLeft - OFFSET;
            float rectRight = textRight + OFFSET;

            if (textRight > viewWidth) {
                float offset = textRight - viewWidth;
                float shiftedLeft = textLeft - offset;

                rectRight = textRight - offset;
                rectLeft = shiftedLeft - 40;
                textLeft = shiftedLeft - OFFSET;
                textRight = rectRight - OFFSET;
            }

            // Left overflow moves the box to start at 0 and widens it by 40, with the text 20 px
            // inside. Example: text from -30 to 50 gives a box from 0 to 120 and text from 20.
            if (textLeft < 0) {
                float offset = 0 - textLeft;

                rectLeft = textLeft + offset;
                rectRight = textRight + offset + 40;
                textLeft = OFFSET + rectLeft;
            }

            // The gradient runs diagonally from the box's top-left corner to its bottom-right
            // corner. Once set on the paint, the shader rather than the black color fills the box.
            LinearGradient gradientLeft = new LinearGradient(rectLeft,
                    mainTop, rectRight,
                    mainBottom, TaDefine.TA_TRACKING_LABEL_BK_GRADIENT, null,
                    Shader.TileMode.CLAMP);

            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(gradientLeft);
            canvas.drawRect(rectLeft, mainTop, rectRight, mainBottom, paint);

            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL);

            paint.setColor(Color.WHITE);

            canvas.drawText(label, textLeft, computeCenteredTextY(mainBottom,

                    mainTop, label, paint), paint);

        }
    }

    // 時間列文字大小
    private float labelTextSize = 0;

    // Label以及X軸的日期顯示
    private void drawTimeLabels(final Canvas canvas) {
        // Fills the time strip with TA_TIME_BG_COLOR and writes the labels stored in xLabels. A
        // label is drawn only if it starts right of where the previously drawn label ended, so
        // crowded labels are skipped from left to right. Example: at slot centers 50 and 70 with
        // 40 px widths, the first spans 30 to 70 and the second, starting at 50, is skipped. A
        // label whose centered start falls left of getLeft() starts at its slot center instead.
        if(historyData == null)return;
        if (historyData.getRecordSize() == 0)
            return;
        if (xPositions.size() == 0 || xLabels.size() == 0)
            return;

        paint.reset();
        paint.setAlpha(100);
        paint.setColor(TaDefine.TA_TIME_BG_COLOR);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(new RectF(0, mainTop, viewWidth - 1, mainBottom), paint);

        paint.reset();

        paint.setAntiAlias(true);
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        paint.setTextSize(labelTextSize);

        float lastX = 0;
        for (int i = startIndex; i <= endIndex; i++) {

            // Keys are slot numbers as strings, so the lookup uses the offset from startIndex.
            String label = xLabels.get("" + (i - startIndex));
            if (label == null || label.length() <= 0)
                continue;
            float cx = xPositions.get(i - startIndex);

            float width = paint.measureText(label);

            float xStart = cx - width / 2;

            if (xStart < getLeft())
                xStart = cx;
            float centered;
            if (lastX == 0 || xStart > lastX) {
                centered = computeCenteredTextY(mainBottom, mainTop, label,

                        paint);

                canvas.drawText(label, xStart, centered, paint);
                lastX = xStart + width;

            }

        }
    }

    /**
     * Draws three 2 px lines across the width: the top edge of chart 0 at boundaryY and both edges
     * of the time strip.
     */
    private void drawBoundaries(final Canvas canvas) {
        paint.reset();
        paint.setColor(TaDefine.COLOR_BOUNDARY);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);

        float cy = boundaryY;

        canvas.drawLine(0, cy, viewWidth - 1, cy, paint);

        canvas.drawLine(0, mainTop, viewWidth - 1, mainTop, paint);

        canvas.drawLine(0, mainBottom, viewWidth - 1, mainBottom, paint);
    }

    private Bitmap trackingBitmap = null;

    private Paint paint = new Paint();

    // 第一個圖表的上緣
    private float boundaryY = 0;
    /**
     * The render loop runs while this is false; startTask clears it and stopTask sets it.
     */
    private boolean stopped = true;
    /**
     * A loop runs only while this field still points at its own thread. When startTask stores a
     * newer thread, the older loop exits after its current frame, even if stopped was set to true
     * and back to false in between, as changesymbol does.
     */
    private volatile Thread renderThread = null;

    /**
     * Two paths share this body. With forceDraw it paints into the given bitmap and never touches
     * the surface. Otherwise it returns at once unless a dirty flag is set and the bitmaps exist
     * (surfaceDestroyed drops them), then draws on the locked surface canvas. The main layer is
     * redrawn into mainBitmap and the tracking layer into trackingBitmap. They are composited in
     * that order, so tracking sits on top. Both paths clear the dirty flags at the end, so a forced
     * draw also consumes a pending surface redraw.
     */
    private void renderFrame(boolean forceDraw, Bitmap bitmap) {
        synchronized (this) {
            Canvas canvas = null;
            if (forceDraw == true) {
                canvas = new Canvas();
                canvas.setBitmap(bitmap);
                canvas.drawColor(Color.BLACK);
            } else {
                if ((!needRedraw && !needRedrawTracking) || mainBitmap == null)
                    return;
                canvas = surfaceHolder.lockCanvas(null);
                // CLEAR mode wipes the surface to full transparency before the layers are
                // composited.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }

            if (needRedraw)
                drawCharts();
            // Tracking is drawn only when slots exist. drawTrackingLabel paints the layer, and
            // drawTrackingOverlay then reports the record to the listener.
            if (needRedrawTracking && xPositions.size() != 0) {
                drawTrackingLabel();
                drawTrackingOverlay();
            }

            paint.reset();

            paint.setColor(Color.BLACK);

            canvas.drawBitmap(mainBitmap, 0, 0, paint);

            // When tracking is not dirty its bitmap is left out, so the cross disappears on a
            // frame that only redraws the main layer. Refresh methods set the tracking flag again
            // when trackingFlag is on.
            if (needRedrawTracking)
                canvas.drawBitmap(trackingBitmap, 0, 0, paint);
            if (forceDraw == false)
                surfaceHolder.unlockCanvasAndPost(canvas);

            needRedrawTracking = false;
            needRedraw = false;

        }
    }

    /**
     * Resizes first so the slot count uses the new width. reloadData then moves the window so the
     * newest records fill the view.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        recalcOnResize();

        reloadData();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only sizes the bitmaps; the index window is set when surfaceChanged follows the
        // creation.
        recalcOnResize();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Holding the lock means no frame is mid-draw. Both bitmaps are recycled and dropped and
        // the stored size is zeroed; the render loop then skips frames until the next resize
        // recreates them, because the zeroed size registers as a change.
        synchronized (this) {
            if (mainBitmap != null && !mainBitmap.isRecycled())
                mainBitmap.recycle();
            if (trackingBitmap != null && !trackingBitmap.isRecycled())
                trackingBitmap.recycle();
            mainBitmap = null;
            trackingBitmap = null;
            viewWidth = 0;
            viewHeight = 0;
        }
        System.gc();
    }

    // 執行緒開始工作
    public void startTask() {

        // Loads history and dividends for the shared static service, symbol and period, sizes the
        // view and hands the data to the charts. It then starts a loop that wakes about every 50
        // ms and draws only when a dirty flag is set. Any exception in a frame, an interrupt
        // included, ends the loop. The index window is not set here; reloadData from
        // surfaceChanged or changesymbol does that.
        stopped = false;

        historyData = quoteTask.getHistory(serviceId, symbolId, e_ta_mode);

        dividendData = quoteTask.getDividend(serviceId, symbolId);

        recalcOnResize();

        setData();

        renderThread = new Thread() {

            public void run() {

                while (!stopped && renderThread == this) {
                    try {
                        if (mainBitmap != null && trackingBitmap != null)
                            renderFrame(false, null);

                        Thread.sleep(50);

                    } catch (Exception e) {
                        e.printStackTrace();
                        break;

                    }
                }
            }
        };
        renderThread.start();
    }

    // 執行緒停止
    public void stopTask() {
        // The loop ends after its current sleep. The dirty flags are cleared, and the slot
        // positions and labels are emptied, so tracking finds no slot until refreshXAxis runs
        // again.
        stopped = true;

        needRedraw = false;

        needRedrawTracking = false;

        if (xLabels != null) {
            xLabels.clear();
        }

        if (xPositions != null) {
            xPositions.clear();
        }

    }

    /**
     * Ignores a repeat of the current period. Otherwise it switches the shared period, fetches
     * history and dividends again, pushes them to the charts and resets the window to the newest
     * records. With a null history, only a log line is written, and setData and reloadData leave
     * the charts and indexes unchanged.
     */
    public void onTaModeChange(int ta_mode) {
        if (ta_mode == e_ta_mode)// 传值相同
            return;

        e_ta_mode = ta_mode;
        historyData = quoteTask.getHistory(serviceId, symbolId, ta_mode);

        dividendData = quoteTask.getDividend(serviceId, symbolId);
        if (historyData == null) {
            Log.e("jalnorel", "onTaModeChange m_historyData == null ");
        }

        setData();

        reloadData();
    }

    /**
     * The same service and symbol, ignoring case, is a no-op; symbolId must already be set for the
     * comparison. Otherwise the render loop is stopped, the new symbol stored, data fetched and a
     * new loop started. Tracking is then switched off and the window reset to the newest records.
     */
    public void changesymbol(byte svc, String symbol) {

        if (serviceId == svc && symbolId.compareToIgnoreCase(symbol) == 0)
            return;

        stopTask();

        setSymbolData(svc, symbol);

        startTask();

        m_GestureMode = GESTURE_NONE;
        needRedrawTracking = false;
        trackingFlag = false;

        needRedraw = true;

        reloadData();

    }

    /**
     * Stores only the static pair, shared by all instances. Nothing is fetched until startTask,
     * regetData or changesymbol runs.
     */
    public void setSymbolData(byte svc, String symbol) {
        serviceId = svc;
        symbolId = symbol;

    }

    /**
     * Hands the same history and dividend objects to every chart and then to the listener. With no
     * history, nothing happens. The index range and x axis are sent separately.
     */
    public void setData() {

        if(historyData == null)return;
        for (int i = 0; i < idctCharts.size(); i++) {
            idctCharts.elementAt(i).setData(historyData, dividendData);
        }
        if (listener != null)
            listener.setHistoryData(historyData);
    }

    /**
     * Fetches history and dividends again for the current symbol and period and resends them, but
     * leaves the index window and the dirty flags unchanged.
     */
    public void regetData() {
        historyData = quoteTask.getHistory(serviceId, symbolId, e_ta_mode);
        dividendData = quoteTask.getDividend(serviceId, symbolId);
        setData();
    }

    /**
     * Creates the charts from layouts and assigns their regions. A listener must be set first.
     * Before the surface has a size, the regions are computed from a zero height; recalcOnResize
     * recomputes them on the first real size.
     */
    public void initLayout() {
        rebuildCharts();
        layoutChartRegions();
    }

    /**
     * Returns the live vector, including any layout IDs changed by changeChartLayout.
     */
    public Vector<TaIdctLayout> GetDefaultIdctLayout() {
        return layouts;

    }

    /**
     * Tells each chart that its parameters changed, then leaves tracking mode and requests a full
     * redraw.
     */
    public void ParameterChange() {
        for (int i = 0; i < idctCharts.size(); i++) {
            idctCharts.elementAt(i).ParameterChange();
        }

        m_GestureMode = GESTURE_NONE;
        needRedrawTracking = false;
        trackingFlag = false;

        needRedraw = true;
    }

    /**
     * Compares the history's last index with maxIndex. With the same count, only a window that
     * ends at the newest record is refreshed in place. With more records, a window pinned to the
     * newest record is reset so the new bar appears at the right edge. A scrolled-back window is
     * kept and only maxIndex grows, so scrollRight can reach the new records. Example: maxIndex
     * 99, now 101 records, endIndex 80: maxIndex becomes 100 and the window stays put.
     */
    public void onNewMinTick(byte svc, String symbol) {
        if(historyData == null)return;
        if (historyData.getRecordSize() == 0)
            return;

        final int serviceID = serviceId;

        final String symbolID = symbolId;

        if (serviceID == svc && symbolID.equals(symbol)) {
            int recordsize = historyData.getRecordSize();
            int last_index = recordsize - 1;

            if (last_index == maxIndex) {
                if (endIndex == maxIndex) {
                    refreshLastTick();

                }
            } else if (last_index > maxIndex) {
                if (endIndex == maxIndex) {
                    reloadData();
                } else if (endIndex < maxIndex){

                    // Checked again inside the lock, which is also held by reloadData and the
                    // draw.
                    synchronized (this) {
                        if (maxIndex < last_index) {
                            maxIndex = last_index;

                            for (int i = 0; i < idctCharts.size(); i++) {
                                idctCharts.elementAt(i).setIdx(startIndex,
                                        endIndex, maxIndex, true, true);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * position must be a valid layouts index; it becomes selectedChart before changeChartLayout
     * reads it.
     */
    public void onChangeTaChartIdct(int position, String strChartID) {
        selectedChart = position;
        changeChartLayout(strChartID);
    }

    /**
     * From scroll mode it enters tracking and draws at the last touch point at once. From tracking
     * or pinch mode it returns to scroll mode and hides the cross.
     */
    public void TrackingModeChange() {
        needRedraw = true;
        if (m_GestureMode == GESTURE_NONE) {
            m_GestureMode = GESTURE_TRACKING;
            needRedrawTracking = true;
            trackingFlag = true;
        } else {
            m_GestureMode = GESTURE_NONE;
            needRedrawTracking = false;
            trackingFlag = false;
        }
    }

    private boolean initialized = false;

    /**
     * Gesture modes: with none, drags scroll; with tracking, drags move the cross; with enlarge, a
     * two-finger pinch zooms.
     */
    private final static int GESTURE_NONE = 0;

    private final static int GESTURE_TRACKING = 1;

    private final static int GESTURE_ENLARGE_CHART = 2;

    // 手勢模式 (NONE, TRACKING, ENLARGE_CHART)
    private int m_GestureMode = GESTURE_NONE;

    /**
     * Created by the field initializer, before the constructor body runs, so setupSurface can
     * attach the double-tap listener.
     */
    private GestureDetector mGesture = new GestureDetector(this);

    // 放大縮小的Mode要用 2根手指來操作然後來抓 pointerID
    private float pinchDistance = 0;
    // The ‘active pointer’ is the one currently moving our object.
    private int m_ActivePointerId = 0;

    // The ‘last touch x position’, initially set to the x position to the x
    // position of the event.
    private float lastTouchX = 0;
    // The ‘last touch y position’, initially set to the y position to the y
    // position of the event.
    private float lastTouchY = 0;

    /**
     * -1 until a tap or onChangeTaChartIdct sets it, and -1 again after a tap outside every chart.
     */
    private int selectedChart = -1;

    private Vector<Float> boundaries = new Vector<Float>();

    /**
     * renderFrame reads and clears these two flags: needRedraw repaints the main layer and
     * needRedrawTracking the tracking layer. trackingFlag remembers that tracking is showing, so
     * data refreshes can set needRedrawTracking again.
     */
    private boolean needRedraw = false;
    private boolean needRedrawTracking = false;
    private boolean trackingFlag = false;

    /**
     * startIndex and endIndex are the record indexes of the first and last visible bars,
     * inclusive; maxIndex is the last record index known to the view.
     */
    private int startIndex = 0;

    private int endIndex = 0;

    private int maxIndex = 0;

    // K 棒X軸的座標
    private Vector<Float> xPositions = new Vector<Float>();

    // 日期/時間X軸的文字 : time label
    private HashMap<String, String> xLabels = new HashMap<String, String>();

    /**
     * Number of slots that fit, rounded down. Example: a view 402 wide has a 400 px canvas, and a
     * 20 px tick gives 20 slots. The window may hold fewer records than slots.
     */
    private int getTickCnt() {
        return getCanvasWidth() / tickWidth;
    }

    /**
     * Two pixels narrower than the view; computeXPositions starts 1 px in, leaving one pixel at
     * each side.
     */
    private int getCanvasWidth() {
        return viewWidth - 2;
    }

    // 依目前可顯示的根數重新計算起始索引
    private void adjustStartForTicks() {

        // Keeps endIndex and sets the start tickCnt - 1 records before it. If that would be
        // negative, the window is pinned at record 0 and the end extended to fill the slots,
        // capped at the last record. Example: end 10 with 20 slots gives start 0 and end 19, or
        // end 14 if only 15 records exist. The local maxIndex shadows the field, which stays
        // unchanged.
        if(historyData == null)return;
        int tickCnt = getTickCnt();
        int maxIndex = historyData.getRecordSize() - 1;
        startIndex = endIndex - tickCnt + 1;
        if (startIndex < 0) {

            startIndex = 0;
            endIndex = tickCnt - 1;
            if (endIndex > maxIndex) {
                endIndex = maxIndex;
            }
        }
    }

    // 載入後依照目前tickWidth個數初次顯示資料
    private void resetIndexRange() {
        // Shows the newest records: the end goes at the last record and the start far enough back
        // to fill the slots, or 0 when all records fit. Empty history zeroes all three indexes.
        // Example: 150 records and 20 slots give start 130, with end and max at 149.
        if(historyData == null)return;
        if (historyData.getRecordSize() == 0) {
            startIndex = 0;
            endIndex = 0;
            maxIndex = 0;
            return;
        }

        int tickCnt = getTickCnt();
        int dataCnt = historyData.getRecordSize();
        if (tickCnt >= dataCnt)
            startIndex = 0;
        else
            startIndex = dataCnt - tickCnt;

        maxIndex = dataCnt - 1;
        endIndex = maxIndex;

    }

    // x軸上所有資料當中被選取的index排除左右兩邊繪製時所空出的區域(個別在外側－半的空間)
    private void computeXPositions() {
        // Places one center per slot. The width left after tickCnt full ticks is spread evenly as
        // extra spacing per slot. The first center sits half a slot in, plus the 1 px margin.
        // Example: a 400 px canvas with 30 px ticks gives 13 slots and 10 px leftover, so space is
        // about 0.77, the first center about 16.4 and the step about 30.8.
        int tickCnt = getTickCnt();

        int canvasWidth = getCanvasWidth();

        float space = canvasWidth - tickCnt * tickWidth;
        space /= tickCnt;

        float x = (tickWidth + space) / 2;
        x += 1;//x軸座標/X-axis coordinates

        xPositions.clear();
        for (int i = 0; i < tickCnt; i++) {
            xPositions.addElement(x);
            x += tickWidth + space;
        }
    }

    // 刷新 x坐标中的时间 or 日期 資料
    private void refreshXAxis() {
        // Recomputes slot centers and labels for the current window. Empty history clears both;
        // null history leaves them as they were.
        if(historyData == null)return;
        if (historyData.getRecordSize() == 0) {
            xPositions.clear();
            xLabels.clear();
            return;
        }
        computeXPositions();
        buildLabelsByType();
    }

    // 刷新X軸的日期或者時間 資料
    private void buildLabelsByType() {
        // Chooses a labelling scheme from the history's data type: 0 buildKeyLabels, 1
        // buildCodeLabels, 2 buildHourLabels, 4 buildTimeLabels, and 3, 5 and 6 buildDateLabels,
        // where only 6 forces alternate month labels. Any other type leaves the previous labels in
        // place.
        if(historyData == null)return;
        int type = historyData.getDataType();
        if (type == 0)
            buildKeyLabels();
        else if (type == 1)
            buildCodeLabels();
        else if (type == 2)
            buildHourLabels();
        else if (type == 4)
            buildTimeLabels();
        else if (type == 3)
            buildDateLabels(false);
        else if (type == 5)
            buildDateLabels(false);
        else if (type == 6)
            buildDateLabels(true);
    }

    /**
     * Reads item 32 of each record in the window as a packed number and marks slots where the
     * month field changes, keyed by slot number. Slot 0 gets year/month when the window starts at
     * record 0. Otherwise slot 0 gets an empty entry if its month differs from the record just
     * before the window. Later changes get year/month, except with bTrack or more than 100 slots,
     * where only every second change gets text. If no change is found, slot 0 gets year/month plus
     * formatTime.
     */
    private void buildDateLabels(boolean bTrack) {
        if(historyData == null)return;
        int tickCnt = getTickCnt();

        xLabels.clear();

        final int iCX_ITEM = 32;
        boolean labeled = false;
        int prevMonth = 0;
        boolean flag = false;
        for (int i = 0; i < tickCnt; i++) {

            int index = startIndex + i;

            // Example: 2403151430 gives month 3 and year 24, so a labelled change there stores
            // "24/3".
            long date = (long)historyData.getDoubleValue(index, iCX_ITEM);
            int month = extractMonth(date);

            if (i == 0) {
                if (startIndex == 0) {// 因為前面沒有對照的資料故直接秀出
                    int year = extractYear(date);
                    xLabels.put("" + i, "" + year + '/' + month);
                    labeled = true;
                } else {
                    date = (long)historyData.getDoubleValue(index - 1, iCX_ITEM);
                    int prevMonthBeforeStartIndex = extractMonth(date);
                    if (month != prevMonthBeforeStartIndex) { // 不同於前一根
                        xLabels.put("" + i, "");
                        labeled = true;
                    }
                }

            } else {
                if (month != prevMonth) { // 不同於前一根

                    // 區間資料不超過100且非 bTrack 時每次變化都秀出
                    if (tickCnt <= 100 && !bTrack) {
                        int year = extractYear(date);

                        xLabels.put("" + i, "" + year + '/' + month);
                    } else {
                        // 否則隔一次才秀
                        if (flag) {
                            int year = extractYear(date);
                            xLabels.put("" + i, "" + year + '/' + month);
                        } else
                            xLabels.put("" + i, "");
                        flag = !flag;
                    }
                    labeled = true;
                }
            }
            prevMonth = month;
        }
        if (labeled == false) {
            long date = (long)historyData.getDoubleValue(startIndex, iCX_ITEM);
            int month = extractMonth(date);
            int year = extractYear(date);
            xLabels.put("0", "" + year + '/' + month + " " + formatTime(date));
        }
    }

    // 添加日期 label
    private void buildTimeLabels() {
        // Marks month and day changes. A month change gets year/month. A day change gets an empty
        // entry once any label exists; otherwise the first day change is held back as a pending
        // year/month plus formatTime text. A later month change turns that pending slot into an
        // empty entry; if none comes, the pending text is written at the end. With no change at
        // all, slot 0 gets the long form.
        if(historyData == null)return;
        int tickCnt = getTickCnt();

        xLabels.clear();

        final int iCX_ITEM = 32;
        boolean labeled = false;

        int prevMonth = 0;
        int prevDate = 0;

        String pending = "";
        int pendingLabel = -1;

        for (int i = 0; i < tickCnt; i++) {

            int index = startIndex + i;

            long time = (long)historyData.getDoubleValue(index, iCX_ITEM);
            int month = extractMonth(time);
            int date = extractDay(time);

            if (i == 0) {
                if (startIndex == 0) {// 因為前面沒有對照的資料故直接秀出

                    int year = extractYear(time);

                    xLabels.put("" + i, "" + year + '/' + month);
                    labeled = true;

                } else {
                    time = (long)historyData.getDoubleValue(index - 1, iCX_ITEM);

                    int prevMonthBeforeStartIndex = extractMonth(time);
                    int prevDateBeforeStartIndex = extractDay(time);
                    if (month != prevMonthBeforeStartIndex

                            || date != prevDateBeforeStartIndex) {// 不同於前一根

                        xLabels.put("" + i, "");
                        labeled = true;
                    }
                }

            } else {
                if (month != prevMonth) {

                    int year = extractYear(time);

                    xLabels.put("" + i, "" + year + '/' + month);
                    labeled = true;

                    if (pendingLabel != -1) {
                        xLabels.put("" + pendingLabel, "");
                        pendingLabel = -1;
                    }

                } else if (date != prevDate) {

                    if (labeled) {
                        xLabels.put("" + i, "");
                    } else {
                        int year = extractYear(time);

                        String str = formatTime(time);
                        pending = "" + year + '/' + month + " " + str;
                        pendingLabel = i;
                        labeled = true;
                    }
                }
            }
            prevDate = date;
            prevMonth = month;

        }// for

        if (labeled == false) {
            long time = (long)historyData.getDoubleValue(startIndex, iCX_ITEM);
            int month = extractMonth(time);
            int date = extractDay(time);
            int year = extractYear(time);

            String strTime = formatTime(time);

            xLabels.put(("0"), "" + year + '/' + month + ' ' + strTime);
        } else {
            if (pendingLabel != -1) {
                xLabels.put("" + pendingLabel, pending);
            }
        }
    }

    /**
     * Marks changes of the date key, meaning all digits above the last four, and of the clock-hour
     * digits. A new date key gets formatYearLabel(key)/hour. A new hour under the same key gets
     * only the hour once a full label has appeared, and the full form before that. Slot 0 is
     * compared with the record before the window, or is always labelled at record 0. With no
     * change, slot 0 gets the full form plus the minute digits.
     */
    private void buildKeyLabels() {
        if(historyData == null)return;
        int tickCnt = getTickCnt();

        xLabels.clear();

        final int iCX_ITEM = 32;
        boolean labeled = false;
        int prevDate = 0;
        int prevHour = 0;

        for (int i = 0; i < tickCnt; i++) {

            int index = startIndex + i;

            long time = (long)historyData.getDoubleValue(index, iCX_ITEM);
            int date = extractDateKey(time);
            int hour = extractClockHour(time);

            if (i == 0) {

                if(startIndex == 0){// 因為前面沒有對照的資料故直接秀出
                    xLabels.put(""+i, formatYearLabel(date) +"/"+hour);
                    labeled = true;
                }else {
                    time = (long)historyData.getDoubleValue(index - 1, iCX_ITEM);

                    int prevDateBeforeStartIndex = extractDateKey(time);
                    int prevHourBeforeStartIndex = extractClockHour(time);
                    if (date != prevDateBeforeStartIndex
                            || hour != prevHourBeforeStartIndex) {// 不同於前一根
                        xLabels.put("" + i, formatYearLabel(date) + "/" + hour);
                        labeled = true;
                    }
                }

            } else {
                if (date != prevDate){
                    xLabels.put("" + i, formatYearLabel(date) + "/" + hour);
                    labeled = true;
                }
                else if (hour != prevHour) {// 不同於前一根
                    if (labeled) {// 已經秀過完整 label 只秀數字
                        String str = "" + hour;
                        xLabels.put("" + i, str);
                    } else {
                        xLabels.put("" + i, formatYearLabel(date) + "/" + hour);
                        labeled = true;
                    }
                }
            }

            prevHour = hour;
            prevDate = date;
        }

        if(labeled==false){
            long time = (long)historyData.getDoubleValue(startIndex, iCX_ITEM);
            int date = extractDateKey(time);
            int hour = extractClockHour(time);
            int min = extractMinute(time);

            String s = formatYearLabel(date);
            s+="/"+hour+"/"+min;
            xLabels.put(""+0, s);
        }
    }

    /**
     * Marks only changes of the date key, with formatYearLabel(key) and no hour. prevDate starts
     * at 0, so a window starting at record 0 labels slot 0 whenever its key is non-zero. Otherwise
     * slot 0 is compared with the record before the window. With no change, slot 0 gets the key
     * label plus the hour digits.
     */
    private void buildHourLabels() {
        if(historyData == null)return;
        int tickCnt = getTickCnt();

        xLabels.clear();

        final int HOUR_INDEX = 32;
        boolean labeled = false;
        int prevDate = 0;

        for (int i = 0; i < tickCnt; i++) {

            int index = startIndex + i;

            long time = (long)historyData.getDoubleValue(index, HOUR_INDEX);
            int date = extractDateKey(time);

            if (i == 0) {

                if(startIndex != 0){
                    time = (long)historyData.getDoubleValue(index - 1, HOUR_INDEX);
                    prevDate = extractDateKey(time);

                }

            }

            if (date != prevDate) {// 不同於前一根
                xLabels.put("" + i, formatYearLabel(date));
                labeled = true;
            }

            prevDate = date;

        }

        if(labeled==false){
            long time = (long)historyData.getDoubleValue(startIndex, HOUR_INDEX);
            int date = extractDateKey(time);
            int hour = extractClockHour(time);

            String s = formatYearLabel(date);
            s+="/"+hour;
            xLabels.put(""+0, s);
        }
    }

    /**
     * Same rules as buildKeyLabels, but only slots whose hour digits equal 1 or 7 can be labelled.
     * Every slot still updates the previous date and hour, so the comparisons always use the
     * immediately preceding record.
     */
    private void buildCodeLabels() {

        if(historyData == null)return;
        int tickCnt = getTickCnt();

        xLabels.clear();

        final int iCX_ITEM = 32;
        boolean labeled = false;
        int prevDate = 0;
        int prevHour = 0;

        for (int i = 0; i < tickCnt; i++) {

            int index = startIndex + i;

            long time = (long)historyData.getDoubleValue(index, iCX_ITEM);
            int date = extractDateKey(time);
            int hour = extractClockHour(time);

            if (hour == 1 || hour == 7) {
                if (i == 0) {

                    if (startIndex == 0) {// 因為前面沒有對照的資料故直接秀出

                        xLabels.put("" + i, formatYearLabel(date) + "/" + hour);
                        labeled = true;
                    } else {
                        time = (long)historyData.getDoubleValue(index - 1, iCX_ITEM);

                        int prevDateBeforeStartIndex = extractDateKey(time);
                        int prevHourBeforeStartIndex = extractClockHour(time);
                        if (date != prevDateBeforeStartIndex || hour != prevHourBeforeStartIndex) {// 不同於前一根
                            xLabels.put("" + i, formatYearLabel(date) + "/" + hour);
                            labeled = true;
                        }
                    }

                } else {
                    if (date != prevDate) {
                        xLabels.put("" + i, formatYearLabel(date) + "/" + hour);
                        labeled = true;
                    } else if (hour != prevHour) {// 不同於前一根

                        if (labeled) {// 已經秀過完整 label 只秀數字
                            String str = "" + hour;
                            xLabels.put("" + i, str);
                        } else {
                            xLabels.put("" + i, formatYearLabel(date) + "/" + hour);
                            labeled = true;
                        }
                    }
                }
            }
            prevHour = hour;
            prevDate = date;
        }

        if (labeled == false) {
            long time = (long)historyData.getDoubleValue(startIndex, iCX_ITEM);
            int date = extractDateKey(time);
            int hour = extractClockHour(time);
            int min = extractMinute(time);

            String s = formatYearLabel(date);
            s += "/" + hour + "/" + min;
            xLabels.put("" + 0, s);

        }
    }

    /**
     * Straight-line distance between the first two pointers, or 0 with fewer than two. Example:
     * fingers at (100,200) and (160,280) give 100.
     */
    private float spanOfPointers(MotionEvent event) {
        if (event.getPointerCount() < 2)
            return 0;

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Resends the current x axis and window to charts from index 1 onward, leaving chart 0
     * untouched. Tracking is redrawn too if it is showing. The x axis itself is not recomputed.
     */
    private void refreshSubCharts() {
        for (int i = 1; i < idctCharts.size(); i++) {
            TaIdctBase chart = idctCharts.elementAt(i);
            chart.setXAndXLabel(xPositions, xLabels);
            chart.setIdx(startIndex, endIndex, maxIndex, true, false);
        }
        needRedraw = true;
        if (trackingFlag) {
            needRedrawTracking = true;
        }

    }

    // 重新計算索引範圍並刷新所有圖表
    private void reloadData() {
        // Resets the window to the newest records, rebuilds slots and labels, and sends both, with
        // the index range, to every chart. All of this happens inside the lock, so no frame is
        // drawn between these steps. It does nothing when there is no history.
        synchronized (this) {
            if (historyData != null) {

                resetIndexRange();
                refreshXAxis();

                for (int i = 0; i <  idctCharts.size(); i++) {
                    TaIdctBase chart = idctCharts.elementAt(i);
                    chart.setXAndXLabel(xPositions, xLabels);
                    chart.setIdx(startIndex, endIndex, maxIndex, true, false);
                }
                needRedraw = true;
                if (trackingFlag) {
                    needRedrawTracking = true;
                }
            }
        }
    }

    /**
     * Keeps the window and resends the current index range to every chart, then marks a redraw,
     * plus a tracking redraw when tracking is showing.
     */
    private void refreshLastTick() {
        synchronized (this) {
            for (int i = 0; i < idctCharts.size(); i++) {
                TaIdctBase idctChart = idctCharts.elementAt(i);
                idctChart.setIdx(startIndex, endIndex, maxIndex, true, true);
            }
            needRedraw = true;

            if (trackingFlag) {

                needRedrawTracking = true;
            }
        }
    }

    /**
     * Returns chart 0's layout ID only when at least two layouts exist; with a single layout the
     * result is an empty string.
     */
    public String GetMainLayoutID() {
        if (layouts.size() >= 2) {

            return layouts.elementAt(0).getLayoutID();
        } else {
            return "";
        }
    }

    public String GetSecondLayoutID() {
        if (layouts.size() >= 2) {

            return layouts.elementAt(1).getLayoutID();
        } else {
            return "";
        }
    }

    /**
     * Renders the current charts into a new bitmap of the view's size through renderFrame's forced
     * path, then draws a title line and an app-name watermark over them. The view must have a
     * non-zero size. The previous snapshot is recycled first, so a bitmap from an earlier call
     * must not be used after the next call. The forced render also clears any pending dirty flags.
     */
    public Bitmap getBitmap(String strPeriod) {
        if (bmScreen != null) {
            bmScreen.recycle();
        }

        bmScreen = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        // If nothing is dirty, mainBitmap is composited with whatever it last held.
        renderFrame(true, bmScreen);

        Bitmap bm = bmScreen;
        Canvas canvas = new Canvas();
        canvas.setBitmap(bm);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        DisplayMetrics dm = MBkUIDefine.getInstance((Activity) getContext()).getDisplayMetrics();
        paint.setTextSize((int) (dm.density * 18));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        paint.setAntiAlias(true);

        // The title is the symbol, the caller's period text and a suffix chosen from the shared
        // mode 0 to 6; any other mode adds no suffix.
        String str = symbolId + " " + strPeriod + " ";

        if (e_ta_mode == 0)
            str += "(日) ";
        else if (e_ta_mode == 1)
            str += "(週) ";
        else if (e_ta_mode == 2)
            str += "(月) ";
        else if (e_ta_mode == 3)
            str += "(30分) ";
        else if (e_ta_mode == 4)
            str += "(5分) ";
        else if (e_ta_mode == 5)
            str += "(15分) ";
        else if (e_ta_mode == 6)
            str += "(60分) ";

        // The price is item 0 of the memory data and the fluctuation text comes from MemoryUITool.
        // Each part is colored by its own up/down flag: 0 for the price and 6 for the fluctuation.
        String sPrice = quoteTask.getMemoryData(serviceId, symbolId).getItemValue(0);

        String sRatio = "(" + MemoryUITool.getInstance(getContext())
                .getPriceFluctuation(quoteTask.getMemoryData(serviceId, symbolId)) + ")";

        String strAll = str + sPrice + sRatio;

        float w = paint.measureText(str);
        float len = paint.measureText(strAll);
        float len1 = paint.measureText(sPrice);

        // The three parts are drawn one after another, starting where the whole string would begin
        // if centered. Each part starts after the measured widths of those before it. The baseline
        // is 10 px below boundaryY.
        canvas.drawText(str, (int) ((getWidth() - len) / 2), boundaryY + 10, paint);

        paint.setColor(MBkDefine.getUpDownColor(quoteTask.getMemoryData(serviceId, symbolId).getUpDownFlag(0)));
        canvas.drawText(sPrice, (int) ((getWidth() - len) / 2) + w, boundaryY + 10, paint);
        paint.setColor(MBkDefine.getUpDownColor(quoteTask.getMemoryData(serviceId, symbolId).getUpDownFlag(6)));
        canvas.drawText(sRatio, (int) ((getWidth() - len) / 2) + w + len1, boundaryY + 10, paint);

        int color = Color.argb(150, 255, 255, 255);
        paint.setColor(color);

        paint.setTextSize((int) (dm.density * 32));

        String strAPK = getResources().getString(com.yahoo.mobile.client.android.TWStock.R.string.mbroker_app_name);

        paint.measureText(strAPK);

        // The watermark is drawn at the left edge, 8 px above the bottom, in white at alpha 150
        // with the text size scaled from 32 by screen density.
        canvas.drawText(strAPK, 0, viewHeight - 8, paint);

        return bmScreen;
    }

    private Bitmap bmScreen;

    /**
     * Supplies the five background gradient arrays that bgGradientParameter forwards to the
     * charts.
     */
    public interface OnTaViewParameter {

        public int[] GetBgGradient_Default();

        public int[] GetBgGradient_EMER();

        public int[] GetBgGradient_HK();

        public int[] GetBgGradient_TWSE();

        public int[] GetBgGradient_TWSE_Index();

    }

    /**
     * Must be called before initLayout, because rebuildCharts reports the period to the listener.
     * Tracking frames also report records to the listener. parameter may stay null to use the
     * TaDefine gradients.
     */
    public void uiSetOnParameterAndListener(OnTaViewParameter parameter,
                                            OnTaViewListener listener) {
        this.parameter = parameter;

        this.listener = listener;

    }

    /**
     * Callbacks from this view: onTouchIdctChart after a single tap, and ShowTracking with the
     * absolute record under the finger on each tracking frame. onCancelTracking runs when a pinch
     * or a layout change ends tracking. setHistoryData runs whenever data is pushed to the charts,
     * and SetTaDataModeChange when the charts are rebuilt.
     */
    public interface OnTaViewListener {
        public void onTouchIdctChart(int position, String strChartID, Rect rect);

        public void ShowTracking(int startIndex);

        public void onCancelTracking();

        public void setHistoryData(HistoryData historyData);

        public void SetTaDataModeChange(int nTaDataMode);

    }
}

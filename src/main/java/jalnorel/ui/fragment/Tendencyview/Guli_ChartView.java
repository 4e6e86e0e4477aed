/*
 * Draws a stock chart on a SurfaceView from a background thread, in one of two modes: a price line
 * over a date range, or a month view whose upper panel shows price and whose lower panel shows
 * monthly counts as bars or one of three percentage series as a line. Data arrives through
 * StartGetData and onHistoryRecovery, which fetch history from the quote service and rebuild the
 * point list; setMode and surfaceChanged set the geometry that building and drawing rely on.
 * Builders, touch handling and drawing share the point list and selected index under the view's
 * lock, and set needsRedraw for the thread started by onresume to pick up. Mode must be set before
 * StartGetData, which picks its dates by mode, and onresume must have stored the quote service
 * before history is fetched.
 */
package jalnorel.ui.fragment.Tendencyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.midero.aBkManager.dataobj.DataObject;
import com.midero.aBkManager.symbol.HistoryData;
import com.midero.aSQLBkManager.SRecordset;

import java.util.ArrayList;

import dalreLin.MBKQuoteServiceTask;

public class Guli_ChartView extends SurfaceView implements SurfaceHolder.Callback , Runnable{

    /**
     * Background gradient behind the whole surface, drawn top to bottom.
     */
    private static final int[] GRAY_GRADIENT_COLORS = new int[] {Color.rgb(90, 90, 90), Color.rgb(60, 60, 60), Color
    .rgb(30, 30, 30) };
    /**
     * Shades the lower panel's bars and percentage line, spanning baseY to chartBottom.
     */
    private static final int[] BLUE_GRADIENT_COLORS = new int[] {Color.rgb(0, 180, 255), Color.rgb(0,
    120, 170), Color.rgb(0, 60, 100)};
    /**
     * Axes and price segments in the buy-back chart, with the gradient running from the bottom of
     * the view up.
     */
    private static final int[] ORANGE_GRADIENT_COLORS = new int[] {Color.rgb(255, 128, 0), Color.rgb(120,
            60, 0), Color.rgb(80, 50, 20) };
    /**
     * Axes and frame lines in the month chart; its price line is drawn in plain white by
     * drawShadowLine instead.
     */
    private static final int[] ORANGE_DARK_GRADIENT_COLORS = new int[] {Color.rgb(255, 128, 0), Color.rgb(180,
            90, 0), Color.rgb(180, 60, 0) };
    private SurfaceHolder holder = null;
    /**
     * Only the thread held here keeps drawing: run compares itself to this field, so a thread left
     * from an earlier onresume exits once a newer one is stored.
     */
    private volatile Thread thread;
    private volatile boolean running = false;
    /**
     * Set by builders, touch handling and setMode; the drawing thread clears it and paints one
     * frame, checking again every 100 ms.
     */
    private volatile boolean needsRedraw = false;
    /**
     * Unit for all layout: every edge below is a multiple of it from the view's sides.
     */
    private final float padding = 6;
    private int width, height; //canvas size
    /**
     * Chart geometry, set by setMode and surfaceChanged. leftX to rightX is the span points are
     * spread across, chartTop is where the highest price sits, topY is where marker lines start
     * and bottomY is the bottom axis. In month mode midY ends the upper panel and baseY starts the
     * lower one, whose bottom is chartBottom; in buy-back mode chartBottom is where the lowest
     * price sits.
     */
    private float topY, bottomY, leftX, rightX, chartTop, chartBottom, midY, baseY;
    private byte dataType;
    private String symbol;
    /**
     * In buy-back mode the date range of history rows shown; in month mode startDate is the date
     * to preselect.
     */
    private int startDate, endDate;
    /**
     * Monthly rows merged with history in month mode; in buy-back mode only its first row is read,
     * for the date range.
     */
    private SRecordset recordset;
    private HistoryData history = null; //股票價格資料
    private ArrayList<DataPoint> points = null; //交易點位資料, 含座標、日期、標註
    /**
     * Picks which builder and which draw method run; MODE_UNKNOW draws nothing.
     */
    private byte mode = MODE_UNKNOW;
    public static final byte MODE_UNKNOW = 1;
    public static final byte MODE_STOCK_BUY_BACK = 2;
    public static final byte MODE_SALE_MONTH = 3;
    /**
     * Period passed to the quote service and matched in onHistoryRecovery: 0 in buy-back mode, 2
     * in month mode.
     */
    private int periodType = 0;
    public static final int c_Bar_Width = 9;
    private int textSize = 20;
    private int bigTextSize = 30;
    /**
     * Receives a Message whose what is the selected point's date each time a touch picks a point.
     */
    private Handler handler = null;
    /**
     * Index into points of the marked point, or -1 for none; read and written under the view's
     * lock.
     */
    private int selectedIndex = -1;
    /**
     * Which series the month mode's lower panel shows; a tap on that panel cycles it.
     */
    private byte chartType = SHOW_TYPE_REV;

    public static final byte SHOW_TYPE_REV = 1;
    public static final byte SHOW_TYPE_MONTH_PERCENT = 2;
    public static final byte SHOW_TYPE_YEAR_PERCENT = 3;
    public static final byte SHOW_TYPE_YEARSUM_PERCENT = 4;
    private MBKQuoteServiceTask quoteService = null;

    /**
     * Both constructors register this view for surface callbacks and ask for a transparent
     * surface.
     */
    public Guli_ChartView(Context context) {
        super(context);
        holder = this.getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
    }

    public Guli_ChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        holder = this.getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);

    }

    /**
     * Places each point in the lower panel for one percentage series: x is the centre of its equal
     * slice of leftX..rightX, and y maps the series maximum to baseY and its minimum to
     * chartBottom. With baseY 218, chartBottom 376, a range of -10 to 10 and a value of 5, y = 218
     * + 158 * 5 / 20 = 257.5. Points get a displayPoint the first time they are laid out; later
     * calls reuse it.
     */
    private void layoutPercentPoints(ArrayList<DataPoint> data, byte type) {
        if (data == null)
            return;
        double dx = (double)(rightX - leftX) / data.size();
        double maxY = -999999.99;
        double minY = 999999.99;
        double y = 0;
        // First pass finds the range of the chosen series; the second uses it to scale.
        for(int i = 0; i < data.size(); i++) {
            DataPoint dp = data.get(i);
            if (type == SHOW_TYPE_MONTH_PERCENT)
                y = dp.monthPercent;
            else if (type == SHOW_TYPE_YEAR_PERCENT)
                y = dp.yearPercent;
            else if (type == SHOW_TYPE_YEARSUM_PERCENT)
                y = dp.yearSumPercent;

            if (y > maxY)
                maxY = y;
            if (y < minY)
                minY = y;
        }
        for(int i = 0; i < data.size(); i++) {
            DataPoint dp = data.get(i);
            if (type == SHOW_TYPE_MONTH_PERCENT)
                y = dp.monthPercent;
            else if (type == SHOW_TYPE_YEAR_PERCENT)
                y = dp.yearPercent;
            else if (type == SHOW_TYPE_YEARSUM_PERCENT)
                y = dp.yearSumPercent;
            if (dp.displayPoint == null)
                dp.displayPoint = new PointF();

            // With width 400, leftX is 12 and rightX 388; for 4 points dx is 94 and point 1
            // centres at 12 + 94 + 47 = 153.
            dp.displayPoint.x = (float)(leftX + i * dx + dx / 2);
            dp.displayPoint.y = (float)(baseY + (chartBottom - baseY) * (float)(maxY - y) / (maxY - minY));
        }
    }

    /**
     * Places points in the lower panel as bars of their count: x is the same slice centre as the
     * upper panel, y is baseY for the largest count and chartBottom for a count of zero. With
     * baseY 218, chartBottom 376, a largest count of 200 and a count of 50, y = 218 + 158 * 150 /
     * 200 = 336.5.
     */
    private void layoutCountPoints(ArrayList<DataPoint> data) {
        if (data == null)
            return;
        double dx = (double)(rightX - leftX) / data.size();
        int maxCount = 0;
        for(int i = 0; i < data.size(); i++) {
            int count = data.get(i).count;
            if (count > maxCount)
                maxCount = count;
        }
        for(int i = 0; i < data.size(); i++) {
            DataPoint dp = data.get(i);
            if (dp.displayPoint == null)
                dp.displayPoint = new PointF();

            dp.displayPoint.x = (float)(leftX + i * dx + dx / 2);
            dp.displayPoint.y = (float)(baseY + (chartBottom - baseY) * (maxCount - dp.count) / maxCount);
        }
    }

    /**
     * Draws the yellow marker for the selected point: a vertical line from topY broken at
     * maxMarkerY to leave room for valueTip printed under it, and tip in larger, half-transparent
     * text beside the point. The line resumes below the text only if there is room above bottomY,
     * so in buy-back mode, where maxMarkerY is bottomY, it stops there. Leaves the paint in fill
     * style and black.
     */
    private void drawMarker(float markerX, float markerY, float maxMarkerY,
                            String tip, String valueTip, Paint p, Canvas canvas) {
        p.setStrokeWidth(2);
        p.setColor(Color.rgb(255, 255, 0));
        // vertical line
        canvas.drawLine(markerX, topY, markerX, maxMarkerY, p);
        if (maxMarkerY + textSize < bottomY)
            canvas.drawLine(markerX, maxMarkerY + textSize + 2, markerX, bottomY, p);
        //text
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(textSize);
        Rect rect = new Rect();
        p.getTextBounds(valueTip, 0, valueTip.length(), rect);
        int txtW = rect.width();
        canvas.drawText(valueTip, markerX - txtW / 2, maxMarkerY + textSize, p);

        p.setTextSize(bigTextSize);
        p.setColor(Color.argb(128, 255, 255, 0));
        float x = markerX + 3;
        float y = markerY;
        // The tip is taken to be about three big characters wide; near the right edge it moves
        // left of the line so it stays on screen.
        if (markerX > rightX - bigTextSize * 3)
            x = markerX - bigTextSize * 3;
        // y is a text baseline, so it is kept at least one big text height down so the tip is not
        // cut off at the top.
        if (y < bigTextSize)
            y = bigTextSize;
        canvas.drawText(tip, x, y, p);
        p.setColor(Color.BLACK);
    }

    /**
     * Selects the point whose slice starts at or left of x: the last point when x is at or past
     * it, otherwise the i with point i at or before x and point i+1 after it. With points at 59,
     * 153 and 247, x = 200 picks index 1 and x = 30 picks nothing. Returns true whenever points
     * exist, even with nothing selected, so the caller still redraws and the old marker
     * disappears.
     */
    private boolean selectNearest(float x) {
        synchronized (this) {
            selectedIndex = -1;
            if (points == null)
                return false;
            int n = points.size();
            if (n > 0 && x >= points.get(n - 1).point.x)
                selectedIndex = n - 1;
            else
                for(int i = 0; i < n - 1; i++) {
                    if (x >= points.get(i).point.x && x < points.get(i + 1).point.x) {
                        selectedIndex = i;
                        break;
                    }
                }

            // The handler hears of the date only when a point is picked, and is called from inside
            // the lock.
            if (selectedIndex != -1 && handler != null) {
                Message m = new Message();
                m.what = points.get(selectedIndex).date;
                handler.sendMessage(m);
            }
            return true;
        }
    }

    /**
     * Runs on the drawing thread; each draw method locks the canvas and the view itself, so
     * builders and touch handling cannot swap points mid-frame.
     */
    private void drawCurrent() {
        if (mode == MODE_STOCK_BUY_BACK)
            drawStockBuyBackChart();
        else if (mode == MODE_SALE_MONTH)
            drawSaleMonthChart();
    }

    /**
     * Paints the month chart in order: gray background, frame lines, the white price line in the
     * upper panel, dashed bounds with date labels, the marker, then the lower panel for chartType
     * with its title. Returns without drawing if the surface gives no canvas.
     */
    private void drawSaleMonthChart() {
        synchronized (this) {
            Canvas canvas = holder.lockCanvas(null);
            if (canvas == null)
                return;

            Paint p = new Paint();
            p.setAntiAlias(true);

            LinearGradient gradient = new LinearGradient(0, 0, 0, height,
                    GRAY_GRADIENT_COLORS, null, Shader.TileMode.CLAMP);
            Path area = new Path();
            area.moveTo(0, 0);
            area.lineTo(width, 0);
            area.lineTo(width, height);
            area.lineTo(0, height);
            area.lineTo(0, 0);
            p.setShader(gradient);
            p.setStyle(Paint.Style.FILL);
            canvas.drawPath(area, p);

            gradient = new LinearGradient(0, height, 0, 0, ORANGE_DARK_GRADIENT_COLORS, null, Shader.TileMode.CLAMP);
            p.setShader(gradient);
            p.setStrokeWidth(2.8f);
            // Bottom axis, the line under the upper panel at midY + padding, and the left edges of
            // both panels.
            canvas.drawLine(padding, bottomY, width - padding, bottomY, p);
            canvas.drawLine(padding, midY + padding, width - padding, midY + padding, p);
            canvas.drawLine(padding, padding, padding, midY + padding, p);

            canvas.drawLine(padding, baseY - padding, padding, bottomY, p);
            p.setStrokeWidth(4f);
            p.setStyle(Paint.Style.STROKE);
            if (points != null) {
                // drawShadowLine ends with a paint reset, which turns antialiasing and the shader
                // off, so antialiasing is turned back on and the bound lines that follow use plain
                // colors.
                drawShadowLine(canvas, p);

                p.setAntiAlias(true);
                int n = points.size();
                boolean boundYear = false;
                boolean boundMonth = false;
                //draw bounds
                int lastY = 0;
                // Walks all points but the last; a point starts a boundYear line when (date / 100)
                // % 100 differs from the previous point's, or a boundMonth line when its last two
                // digits are 7. The first point never starts one. boundYear draws a light line,
                // boundMonth a darker one, each labelled under the upper panel with the date's
                // middle and last two digits.
                for(int i = 0; i < n - 1; i++) {
                    int s = 0;
                    if (i == 0) {
                        boundYear = false;
                        boundMonth = false;
                    }
                    else {
                        // lastY holds the previous point's whole date, so both sides are reduced
                        // the same way before comparing.
                        boundYear = ((points.get(i).date / 100) % 100 != (lastY / 100) % 100);
                        boundMonth = ((points.get(i).date % 100) == 7);
                    }
                    if (boundYear)
                        s = 1;
                    else if (boundMonth)
                        s = 2;

                    if (s != 0) {
                        if(s == 1)
                            p.setColor(Color.rgb(200, 200, 200));
                        else
                            p.setColor(Color.rgb(120, 120, 120));
                        p.setStyle(Paint.Style.STROKE);
                        p.setStrokeWidth(1.5f);
                        drawDashedLine(points.get(i).point.x, topY, points.get(i).point.x,
                                bottomY, canvas, p);

                        p.setStyle(Paint.Style.FILL);
                        p.setTextSize(textSize);
                        String t = String.format("%d/%d", (points.get(i).date / 100) % 100, points.get(i).date % 100);
                        canvas.drawText(t, points.get(i).point.x - textSize, midY + padding + textSize, p);
                    }
                    lastY = points.get(i).date;
                }

                //draw selected index
                if (selectedIndex != -1) {
                    // The marker uses plain yellow, so the shader is dropped; its line breaks at
                    // the upper panel's bottom edge, where the value label goes, and shows the
                    // date's last two digits.
                    p.setShader(null);
                    drawMarker(points.get(selectedIndex).point.x, points.get(selectedIndex).point.y,
                            midY + padding, points.get(selectedIndex).label,
                            "" + points.get(selectedIndex).date % 100, p, canvas);
                }
            }

            p.setStyle(Paint.Style.FILL);
            p.setTextSize(bigTextSize);
            p.setColor(Color.argb(0xAA, 0xff, 0xff, 0xff));

            // Color is set again after each series because drawBars and drawPercentLine change the
            // paint; each title is written at the lower panel's bottom-left.
            if (chartType == SHOW_TYPE_REV) {
                drawBars(canvas, p);
                p.setColor(Color.argb(0xAA, 0xff, 0xff, 0xff));
                canvas.drawText("單月營收", leftX, chartBottom - 3, p);
            }
            else if (chartType == SHOW_TYPE_MONTH_PERCENT) {
                drawPercentLine(canvas, p, SHOW_TYPE_MONTH_PERCENT);
                p.setColor(Color.argb(0xAA, 0xff, 0xff, 0xff));
                canvas.drawText("單月月增率", leftX, chartBottom - 3, p);
            }
            else if (chartType == SHOW_TYPE_YEAR_PERCENT) {
                drawPercentLine(canvas, p, SHOW_TYPE_YEAR_PERCENT);
                p.setColor(Color.argb(0xAA, 0xff, 0xff, 0xff));
                canvas.drawText("年增率", leftX, chartBottom - 3, p);
            }
            else if (chartType == SHOW_TYPE_YEARSUM_PERCENT) {
                drawPercentLine(canvas, p, SHOW_TYPE_YEARSUM_PERCENT);
                p.setColor(Color.argb(0xAA, 0xff, 0xff, 0xff));
                canvas.drawText("累積年增率", leftX, chartBottom - 3, p);
            }

            // Posting hands the frame to the display and releases the canvas locked at the start.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Joins the lower-panel positions of all points into one blue line with a drop shadow, then
     * for a selected point prints its value of the chosen series with two decimals, so 3.5 becomes
     * "3.50%". Relies on displayPoint having been laid out for this series by layoutPercentPoints.
     * Text placement follows the same edge rules as drawMarker's tip.
     */
    private void drawPercentLine(Canvas canvas, Paint p, byte showType) {
        if (points == null)
            return;
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.STROKE);
        LinearGradient gradient = new LinearGradient(0, baseY, 0, chartBottom,
                BLUE_GRADIENT_COLORS, null, Shader.TileMode.CLAMP);
        p.setShader(gradient);
        Path path = new Path();
        DataPoint dp;
        int n = points.size();
        p.setStrokeWidth(4f);
        for(int i = 0; i < n; i++) {
            dp = points.get(i);
            if (i == 0) {
                path.moveTo(dp.displayPoint.x, dp.displayPoint.y);
            }
            else {
                path.lineTo(dp.displayPoint.x, dp.displayPoint.y);
            }
        }
        p.setShadowLayer(3, 3, 1, Color.BLACK);
        canvas.drawPath(path, p);

        p.setShader(null);
        //draw selected index
        if (selectedIndex != -1) {
            // Reset clears the shader and shadow before the value text is drawn.
            p.reset();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            p.setTextSize(bigTextSize);
            p.setColor(Color.argb(128, 255, 255, 0));
            dp = points.get(selectedIndex);
            float x = dp.displayPoint.x;
            float y = dp.displayPoint.y;
            if (x > rightX - bigTextSize * 3)
                x -= bigTextSize * 3;
            else x += 3;

            if (y < bigTextSize)
                y = bigTextSize;

            String v = "";
            if (showType == SHOW_TYPE_MONTH_PERCENT)
                v = String.format("%.2f%%", dp.monthPercent);
            else if (showType == SHOW_TYPE_YEAR_PERCENT)
                v = String.format("%.2f%%", dp.yearPercent);
            else if (showType == SHOW_TYPE_YEARSUM_PERCENT)
                v = String.format("%.2f%%", dp.yearSumPercent);
            canvas.drawText(v, x, y, p);
        }
    }

    /**
     * Draws the price line through each point's upper position in half-transparent white with a
     * shadow, then resets the paint so none of its settings carry over.
     */
    private void drawShadowLine(Canvas canvas, Paint p) {
        if (points == null)
            return;
        if (points == null)
            return;
        p.setStyle(Paint.Style.STROKE);
        p.setShader(null);
        p.setColor(Color.argb(200, 255, 255, 255));
        Path path = new Path();
        DataPoint dp;
        int n = points.size();
        p.setStrokeWidth(4f);
        for(int i = 0; i < n; i++) {
            dp = points.get(i);
            if (i == 0) {
                path.moveTo(dp.point.x, dp.point.y);
            }
            else {
                path.lineTo(dp.point.x, dp.point.y);
            }
        }
        p.setShadowLayer(3, 3, 3, Color.BLACK);
        canvas.drawPath(path, p);
        p.reset();
    }

    /**
     * Draws one vertical bar per point, c_Bar_Width thick, from its lower-panel y down to just
     * above bottomY, shaded by the blue gradient laid over the panel. Relies on layoutCountPoints
     * having set displayPoint.
     */
    private void drawBars(Canvas canvas, Paint p) {
        if (points == null)
            return;
        p.setColor(Color.BLACK);
        LinearGradient gradient = new LinearGradient(0, baseY, 0, chartBottom,
                BLUE_GRADIENT_COLORS, null, Shader.TileMode.CLAMP);
        p.setShader(gradient);
        int n = points.size();
        p.setStrokeWidth(c_Bar_Width);
        for(int i = 0; i < n; i++) {
            DataPoint dp = points.get(i);
            float x = dp.displayPoint.x;
            float y = dp.displayPoint.y;
            canvas.drawLine(x, y, x, bottomY - 2, p);
        }
        p.setShader(null);

    }

    /**
     * Paints the buy-back chart: gray background, orange axes, then a price segment for each pair
     * of neighbouring points, with a dashed bound and a date label below the axis at the first
     * point and wherever (date / 100) % 100 changes. The orange gradient stays on the paint for
     * axes and segments; only the marker clears it.
     */
    private void drawStockBuyBackChart() {
        synchronized (this) {
            Canvas canvas = holder.lockCanvas(null);
            if (canvas == null)
                return;

            Paint p = new Paint();
            p.setAntiAlias(true);

            LinearGradient gradient = new LinearGradient(0, 0, 0, height,
                    GRAY_GRADIENT_COLORS, null, Shader.TileMode.CLAMP);
            Path area = new Path();
            area.moveTo(0, 0);
            area.lineTo(width, 0);
            area.lineTo(width, height);
            area.lineTo(0, height);
            area.lineTo(0, 0);
            p.setShader(gradient);
            p.setStyle(Paint.Style.FILL);
            canvas.drawPath(area, p);

            gradient = new LinearGradient(0, height, 0, 0, ORANGE_GRADIENT_COLORS, null, Shader.TileMode.CLAMP);
            p.setShader(gradient);
            p.setStrokeWidth(2.8f);
            canvas.drawLine(padding, bottomY, width - padding, bottomY, p);
            canvas.drawLine(padding, padding, padding, bottomY, p);

            p.setStrokeWidth(4f);
            p.setStyle(Paint.Style.STROKE);
            if (points != null) {
                int n = points.size();
                boolean boundYear = false;
                //draw bounds
                int lastY = 0;
                // Segments join point i to i+1, so the loop stops one short and the last point
                // gets no bound of its own.
                for(int i = 0; i < n - 1; i++) {
                    if (i == 0)
                        boundYear = true;
                    else
                        boundYear = ((points.get(i).date / 100) % 100 != (lastY / 100) % 100);
                    if (boundYear) {
                        p.setStyle(Paint.Style.STROKE);
                        p.setStrokeWidth(1.5f);
                        drawDashedLine(points.get(i).point.x, topY, points.get(i).point.x,
                                bottomY, canvas, p);

                        p.setStyle(Paint.Style.FILL);
                        p.setTextSize(textSize);
                        String t = String.format("%d/%d", (points.get(i).date / 100) % 100, points.get(i).date % 100);
                        // The label sits one text height under the bottom axis, between bottomY
                        // and the view's bottom.
                        canvas.drawText(t, points.get(i).point.x - textSize, bottomY + textSize, p);
                    }
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeWidth(4f);
                    canvas.drawLine(points.get(i).point.x, points.get(i).point.y, points.get(i + 1).point.x, points.get(i + 1).point.y, p);
                    lastY = points.get(i).date;
                }
                //draw selected index
                if (selectedIndex != -1) {
                    p.setShader(null);
                    // maxMarkerY is bottomY here, so the value label prints below the axis and the
                    // line is not continued.
                    drawMarker(points.get(selectedIndex).point.x, points.get(selectedIndex).point.y,
                            bottomY, points.get(selectedIndex).label,
                            "" + points.get(selectedIndex).date % 100, p, canvas);
                }
            }

            holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Rebuilds points for the current mode; each builder returns early until history is loaded.
     */
    private void refreshData() {
        if (mode == MODE_STOCK_BUY_BACK)
            buildStockBuyBackPoints();
        else if (mode == MODE_SALE_MONTH)
            buildSaleMonthPoints();
    }

    /**
     * One plotted item. point is its place on the price line; displayPoint is its place in the
     * month mode's lower panel, created only by the layout methods. date, count and the three
     * percentages come from the record set or history, and label is the text the marker shows.
     */
    class DataPoint {
        PointF point = null;
        PointF displayPoint = null;
        String label;
        int date;
        int count;
        double price;
        double monthPercent;
        double yearPercent;
        double yearSumPercent;

        public DataPoint() {
            point = new PointF();
        }
    }

    /**
     * Merges monthly rows of the record set with history rows by date, places the price line in
     * the upper panel and the chosen series in the lower one, then swaps the result in. Expects
     * both in ascending date order: pivotIndex keeps the history scan moving forward, so each row
     * searches only from where the previous one stopped.
     */
    private void buildSaleMonthPoints() {
        if (history == null)
            return;

        ArrayList<DataPoint> pl = new ArrayList<DataPoint>();
        int historyCount = history.getRecordSize();

        ArrayList<DataObject> arrds = recordset.getDataArrayList();
        int rev_count = (arrds == null) ? 0 : arrds.size();
        double maxY = -99999.99;
        double minY = 99999.99;
        int pivotIndex = 0;
        DataPoint dp = null;

        for(int i = 0; i < rev_count; i++) {
            DataObject d = arrds.get(i);
            int date = (int)d.getDoubleValue(0);
            boolean found = false;
            int lastIndex = pivotIndex;
            int j;
            // The cast applies before the division, so the history date loses its last two digits
            // before comparing. On a match the label comes from history and the next scan starts
            // past it; if history has already passed the date, the point gets "-" and the price of
            // that later row, which stays available for the next month.
            for(j = pivotIndex; j < historyCount; j++) {
                double t32 = history.getDoubleValue(j, 32);
                int histDate = (int)t32 / 100;
                if (date == histDate) {
                    found = true;
                    lastIndex = j + 1;
                    dp = new DataPoint();
                    dp.label = history.getItemValue(j, 3);
                    break;
                }
                else if (date < histDate) {
                    // no price for this month: keep the point without a label
                    found = true;
                    lastIndex = j;
                    dp = new DataPoint();
                    dp.label = "-";
                    break;
                }
            }
            // No history row at or after this date: the month is left out.
            if (!found)
                continue;
            dp.date = date;
            dp.count = (int)d.getDoubleValue(1);
            dp.monthPercent = d.getDoubleValue(2);
            dp.yearPercent = d.getDoubleValue(3);
            dp.yearSumPercent = d.getDoubleValue(5);
            // j is where the inner scan stopped: the matched row or the first later one.
            double price = history.getDoubleValue(j, 3);
            dp.price = price;
            pl.add(dp);
            if (price < minY) minY = price;
            if (price > maxY) maxY = price;
            pivotIndex = lastIndex;
        }
        // dy maps the price range onto chartTop..midY with the highest price at chartTop: for
        // prices 100 to 120 and a panel from 18 to 194, dy is 8.8 and price 110 lands at 18 + 10 *
        // 8.8 = 106.
        double dx = (double)(rightX - leftX) / pl.size();
        double dy = (midY - chartTop) / (maxY - minY);
        int newSelected = -1;
        for(int pi = 0; pi < pl.size(); pi++) {
            dp = pl.get(pi);
            dp.point.x = (float)(leftX + pi * dx + dx / 2);
            history.getDoubleValue(pi, 3);
            dp.point.y = (float)(chartTop + (maxY - dp.price) * dy);
            // The month equal to startDate, the date passed to StartGetData, becomes the
            // selection.
            if (startDate == dp.date)
                newSelected = pi;
        }

        // lay out the lower panel for the view shown
        if (chartType == SHOW_TYPE_REV)
            layoutCountPoints(pl);
        else
            layoutPercentPoints(pl, chartType);

        // The list was built locally and is swapped in under the lock, so the drawing thread sees
        // either the old list or the complete new one. An older selection survives only while it
        // is still in range.
        synchronized (this) {
            points = (ArrayList<DataPoint>)pl.clone();
            if (newSelected != -1)
                selectedIndex = newSelected;
            else if (selectedIndex >= points.size())
                selectedIndex = -1;
        }
        needsRedraw = true;
    }

    /**
     * Takes the history rows from the last one dated at or before startDate through the last one
     * dated at or before endDate, reading dates as ascending. With history dates 10, 20, 30, 40,
     * 50, startDate 25 and endDate 40 this keeps rows 1 to 3. If no row is dated at or before
     * startDate it starts at row 0; if none is at or before endDate, endIndex stays -2 and the
     * list is empty. Prices are scaled so the highest sits at chartTop and the lowest at
     * chartBottom.
     */
    private void buildStockBuyBackPoints() {
        if (history == null)
            return;

        int checkCount = history.getRecordSize();
        int startIndex = -1;
        int endIndex = -2;
        int histDate;

        for(int i = 0; i < checkCount; i++) {
            histDate = (int)history.getDoubleValue(i, 32);
            if (histDate <= startDate)
                startIndex = i;
            if (histDate <= endDate)
                endIndex = i;
        }
        if (startIndex < 0)
            startIndex = 0;

        double maxY = -99999.99;
        double minY = 99999.99;
        double val;
        for(int pi = startIndex; pi <= endIndex; pi++) {
            val = history.getDoubleValue(pi, 3);
            if (val < minY)
                minY = val;
            if (val > maxY)
                maxY = val;
        }
        ArrayList<DataPoint> pl = new ArrayList<DataPoint>();
        // Each of the endIndex - startIndex + 1 rows gets an equal slice; j counts from 0 within
        // the range, so the first kept row lands in the leftmost slice.
        double dx = (double)(rightX - leftX) / (endIndex - startIndex + 1);
        double dy = (chartBottom - chartTop) / (maxY - minY);
        DataPoint dp;
        int j = 0;
        for(int pi = startIndex; pi <= endIndex; pi++) {
            dp = new DataPoint();
            dp.point.x = (float)(leftX + j * dx + dx / 2);
            double price = history.getDoubleValue(pi, 3);
            dp.point.y = (float)(chartTop + (maxY - price) * dy);
            pl.add(dp);
            dp.date = (int)history.getDoubleValue(pi, 32);
            dp.label = history.getItemValue(pi, 3);
            j++;
        }

        // Swapped in under the lock like the month build; the newest point starts selected.
        synchronized (this) {
            points = (ArrayList<DataPoint>)pl.clone();
            if (!points.isEmpty())
                selectedIndex = points.size() - 1;
            else
                selectedIndex = -1;
        }
        needsRedraw = true;
    }

    /**
     * Draws a straight line as 2-pixel dashes with 3-pixel gaps, then puts back the paint's
     * previous effect so later lines stay solid.
     */
    private void drawDashedLine(float sx, float sy, float ex, float ey, Canvas canvas, Paint p) {
        Path linePath = new Path();
        PathEffect dashEffect = new DashPathEffect(new float[] {2,3,2,3}, 1);
        linePath.moveTo(sx, sy);
        linePath.lineTo(ex, ey);
        PathEffect originalEffect = p.getPathEffect();
        p.setPathEffect(dashEffect);
        canvas.drawPath(linePath, p);
        p.setPathEffect(originalEffect);
        linePath.reset();
    }

    /**
     * Stores the query and picks the dates for the current mode, so setMode must run first. In
     * buy-back mode the range comes from columns 6 and 7 of the record set's first row; in month
     * mode selectedDate is kept for preselection. A null record set returns before anything else
     * changes. History is then loaded at once through onHistoryRecovery with the stored type,
     * symbol and period, which pass that method's checks.
     */
    public void StartGetData(byte dataType, String symbol, SRecordset rs, int selectedDate)
    {
        this.recordset = rs;
        if( recordset == null )
            return;
        this.dataType = dataType;
        this.symbol = symbol;
        if (mode == MODE_STOCK_BUY_BACK) {
            ArrayList<DataObject> al = recordset.getDataArrayList();
            if (al != null && !al.isEmpty()) {
                DataObject d = al.get(0);
                startDate = (int)d.getDoubleValue(6);
                endDate = (int)d.getDoubleValue(7);
            }
        }
        else if (mode == MODE_SALE_MONTH) {
            startDate = selectedDate;
        }
        onHistoryRecovery(this.dataType, this.symbol, periodType);
    }

    /**
     * Ignores calls for any period, type or symbol other than the stored ones, then reads history
     * from the quote service and rebuilds points. quoteService is set only by onresume, so that
     * must have run first.
     */
    public void onHistoryRecovery(byte type, String symbol, int NPeriodNumber) {
        if(periodType != NPeriodNumber)
            return;

        if(dataType != type || !this.symbol.equals(symbol) )
            return;

        history = quoteService.getHistory(dataType, this.symbol, periodType);

        refreshData();
    }

    /**
     * In month mode a press below baseY moves the lower panel to the next series, from counts
     * through month, year and cumulative-year percentages back to counts, and lays it out again
     * under the lock without touching the selection. Any other press, and a drag in the upper
     * panel or anywhere in buy-back mode, selects the point under x. Returning true keeps move
     * events coming after the press.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
        boolean needUpdate = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mode == MODE_SALE_MONTH) {
                if (event.getY() > baseY) {
                    chartType++;
                    if (chartType > SHOW_TYPE_YEARSUM_PERCENT)
                        chartType = SHOW_TYPE_REV;

                    synchronized (this) {
                        switch (chartType)
                        {
                            case SHOW_TYPE_MONTH_PERCENT:
                            case SHOW_TYPE_YEAR_PERCENT:
                            case SHOW_TYPE_YEARSUM_PERCENT:
                                layoutPercentPoints(points, chartType);
                                break;
                            default: layoutCountPoints(points);break;
                        }
                        needUpdate = true;
                    }
                }
            }

            if (!needUpdate)
                needUpdate = selectNearest(event.getX());
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getY() < baseY || mode == MODE_STOCK_BUY_BACK)
                needUpdate = selectNearest(event.getX());
        }

        if (needUpdate)
            needsRedraw = true;

        return true;
    }

	/**
	 * The drawing thread stops with the surface, and the symbol is unregistered from the quote
	 * service.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		onpause();
	}

	/**
	 * Clearing running ends the drawing loop after its current sleep or frame.
	 */
	public void onpause() {
		quoteService.UnRegSymbol(dataType, symbol);
		running = false;
	}

	/**
	 * Registers the symbol with the given service, clears the selection and starts a new drawing
	 * thread; a previous thread exits on its next check, since thread no longer refers to it.
	 */
	public void onresume( MBKQuoteServiceTask nquoteService ) {
		quoteService = nquoteService;
        quoteService.RegSymbol(dataType, symbol);
		selectedIndex = -1;
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Polls needsRedraw every 100 ms; the flag is cleared before drawing, so a request made during
	 * a frame triggers another one.
	 */
	@Override
	public void run() {
		while (running && thread == Thread.currentThread()) {
			if( needsRedraw == false ) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			needsRedraw = false;

			drawCurrent();
		}		
		
	}

    /**
     * Sets the mode, the selection handler and the geometry from the current size, and requests a
     * redraw. With height 400 in month mode, chartTop is 18, midY 194 (height / 2 is integer
     * division), baseY 218, chartBottom 376 and bottomY 382. Before the first surfaceChanged the
     * size is 0; surfaceChanged recomputes the same values once it is known.
     */
    public void setMode(byte mode, Handler h) {

        this.mode = mode;
        handler = h;
        leftX = 2 * padding;
        rightX = width - 2 * padding;
        chartTop = 3 * padding;
        topY = padding;

        if (mode == MODE_STOCK_BUY_BACK) {
            periodType = 0;
            chartBottom = height - 6 * padding;
            bottomY = height - 4 * padding;
            baseY = height;
            needsRedraw = true;
        }
        else if (mode == MODE_SALE_MONTH) {
            periodType = 2;
            chartBottom = height - 4 * padding;
            bottomY = height - 3 * padding;
            int half = (int)((height) / 2 - padding);
            midY = half;
            baseY = half + 4 * padding;
            needsRedraw = true;
        }
    }

    /**
     * Recomputes the layout as setMode does when the size actually changes, then rebuilds points
     * so their coordinates match the new size.
     */
    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            leftX = 2 * padding;
            rightX = width - 2 * padding;
            chartTop = 3 * padding;
            topY = padding;

            if (mode == MODE_STOCK_BUY_BACK) {
                periodType = 0;
                chartBottom = height - 6 * padding;
                bottomY = height - 4 * padding;
                needsRedraw = true;
            }
            else if (mode == MODE_SALE_MONTH) {
                periodType = 2;
                chartBottom = height - 4 * padding;
                bottomY = height - 3 * padding;
                int half = (int)((height) / 2 - padding);
                midY = half;
                baseY = half + 4 * padding;
                needsRedraw = true;
            }
            refreshData();
        }
	}

	/**
	 * Empty: drawing starts from onresume, and the geometry is set in surfaceChanged.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {}
}

/*
 * Renders an intraday minute chart (a filled price area, a per-minute price line, volume bars and
 * price labels) into a caller-supplied bitmap from a background polling thread. onresume stores
 * the bitmap, margins, time system and symbol, and fetches memory, market-status and minute data
 * from the quote task. It then starts the thread, whose run loop calls draw every time
 * redrawNeeded is set and the data is ready. The event methods onNewMemory, onNewMinTick,
 * onMinTickRecovery, onReconnectOccurred and changeTypeLimit only raise that flag, apart from the
 * list and scale updates they make. Inside draw, buildData filters minute records into the trading
 * sessions and derives the day range and scales, computePositions turns prices and times into
 * pixels, and the paths are then painted. draw dereferences the parameter object, so
 * uiSetOnParameterAndListener must run before the first redraw, and onpause stops the loop.
 */
package jalnorel.ui.fragment.Tendencyview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.market.MarketStatusObj;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aBkManager.symbol.MinData;

import java.util.ArrayList;

import dalreLin.MBKQuoteServiceTask;

import renvaTra.define.MBkDefine;

import jalnorel.define.MBkUIDefine;

/**
 * 分時Surface
 *
 */
public class TendencyViewTendency extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder holder;
    /**
     * The run loop exits as soon as this field points at a different thread, so only the thread
     * started last keeps drawing.
     */
    private volatile Thread thread;
    private volatile boolean running = false;				// Surface Draw Thread是否要繼續跑...
    /**
     * Set false when run starts and true when it leaves its loop; onresume presets it to true
     * before starting a thread.
     */
    private boolean threadExited = true;			// Surface Draw Thread是否已停止...
    /**
     * Raised by event handlers and size changes and cleared by the draw thread just before it
     * draws, so a request made during a draw causes another pass on the next poll.
     */
    private volatile boolean redrawNeeded = false;			// 是否需要重新繪圖

    private int width, height;                   // 螢幕的寬和高...
    private int marginLeft, marginTop, marginRight, marginBottom;   // 繪圖的外邊界的Margin...
    /**
     * gridY1 is the top of the bottom row, which holds the volume bars; gridY2 and gridY3 split
     * that row into thirds.
     */
    private float gridY1, gridY2, gridY3;			// 內格線的Y軸Degree...
    private float plotLeft, plotRight, plotTop, plotBottom;		// 圖表繪圖區的左、右、上、下的Degree...
    /**
     * False fits the price range to the day's high and low around the reference price; true pins
     * it to the two limit prices read in updateScale.
     */
    private boolean limitMode = false;           // 是否以全幅的漲跌顯示...

    /**
     * The plot height is split into three rows: prices above the reference, prices below it, and
     * volume.
     */
    private final int gridCount = 3;				// 定義要畫幾等份的Grid...
    private float rowHeight;                     // 每一份的Grid高度...
    /**
     * Pixels per minute, equal to the plot width divided by the total session minutes.
     */
    private float timeScale;                     // 每一分多少Degree...
    /**
     * One fiftieth of the day's largest minute volume; checkDataChanged uses five times this as a
     * tolerance on volume growth.
     */
    private float volScale;                     // 最高成交量的1/50...
    /**
     * Pixels per price unit above the reference, paired with downScale below it, because the two
     * sides of the reference may span different price ranges.
     */
    private double upScale;                      // 每一元多少Degree...
    private double downScale;                    // 每一元多少Degree...
    private double maxPrice, minPrice;           // 圖表的最高、低點...
    private double dayHigh, dayLow;              // 當日的最高、低點...
    private double maxVolume;                    // 當日最高的成交量...
    private double refPrice;                     // 參考價格...

    private TendencyViewTime time;               // 傳入的分時體系...
    private ServiceSectionTime sectionTime = null;  // Section時間體系...
    private int totalTime = 0;                   // 總分時分鐘...

    /**
     * Compared with the market status in draw and onNewMemory; a change empties the data list.
     */
    private int tradeDate = 0;                   // 當前的日期...
    byte marketType;                             // 當前所屬Market類型...
    String symbolCode;                           // 當前的商品代碼...
    /**
     * Also serves as the lock between the draw thread and the data event handlers.
     */
    private ArrayList<TendencyViewData> dataList = new ArrayList<TendencyViewData>();	// 資料Array...
    private MemoryData memoryData;              // Memory資料...
    private MarketStatusObj marketStatus;       // 當前的Market狀態...
    private MinData minData;                    // 當天1分K資料...
    private boolean indexSymbol = false;		// 是否為指數 (代碼以#開頭)
    private MBKQuoteServiceTask quoteTask = null;   // 資料取用的Task Handler ...

    private int textSize = 0;                   // 文字大小(pixel)...
    private int labelPadding = 0;   		    // Label的padding...

    private Bitmap bitmap = null;                // 繪圖的Bitmap...
    private Path path = new Path();            // Line的Path物件..
    /**
     * Dash intervals of 2 pixels on and 3 off, starting with a phase of 1.
     */
    private PathEffect dashEffect = new DashPathEffect(new float[]{2, 3, 2, 3}, 1);
    private PathEffect savedEffect = null;	//save the original PathEffect.
    /**
     * One shared instance is overwritten and returned by each geTendencyViewData call.
     */
    private TendencyViewSearchData searchData = new TendencyViewSearchData();   // 放於timeDegree中對應的分時查詢資料物件...

    private onTendencyViewParameter parameter = null;   // 外部程式所定義的參數物件...
    private onTendencyViewListener listener = null; // 繪圖結束後通知的listener。


    public TendencyViewTendency(Context context) {
        super(context);
        initial(context);
    }

    public TendencyViewTendency(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial(context);
    }


    /**
     * 初始化...
     *
     * @param context
     */
    public void initial(Context context) {
        // create a new SurfaceHolder...
        holder = getHolder();
        // Registers this view so that the surface size and destroy callbacks reach it.
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT); // 設定 surface 背景透明
        setFocusable(true);

        //取得文字大小
        MBkUIDefine _UIDefine = MBkUIDefine.getInstance((Activity) getContext());
        // getContext() is cast to Activity, so the view must be inflated with an Activity context.
        DisplayMetrics _dismetrics = _UIDefine.getDisplayMetrics();

        if (_dismetrics != null) {
            // Ten density-independent pixels; with a density of 2 this gives 20.
            labelPadding = (int) (10 * _dismetrics.density);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int frmt, int w, int h) {
        Log.v("TendencyViewTendency", String.format("surfaceChanged W=%d-H=%d, N W=%d-H=%d", width, height, w, h));

        // Layout values are recomputed only on a real size change, using the same arithmetic as
        // onresume. For example, with height 300, marginTop 20 and marginBottom 10 this gives
        // plotTop 20, plotBottom 290, rowHeight 90 and gridY1 200.
        if (width != w || height != h) {
            width = w;
            height = h;

            // Both horizontal edges are inset by the sum of marginLeft and marginRight.
            plotLeft = marginLeft + marginRight;
            plotRight = width - marginLeft - marginRight;
            plotTop = marginTop;
            plotBottom = height - marginBottom;
            rowHeight = (plotBottom - plotTop) / gridCount;
            gridY1 = plotBottom - rowHeight;
            gridY2 = gridY1 + rowHeight / 3;
            gridY3 = gridY2 + rowHeight / 3;
            redrawNeeded = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the draw loop and drops the minute data and time system, so a later onresume must
        // supply them again.
        onpause();
    }


    /**
     * 離開App時暫停...
     */
    public void onpause()
    {
        // The loop sees this after its current sleep, so the thread ends within about 300 ms.
        running = false;
        redrawNeeded = false;
        limitMode = false;
        minData = null;
        time = null;
        maxPrice = 0;
        minPrice = 0;
        maxVolume = 0;
    }


    /**
     * 進入App時Resume...
     */
    public void onresume(Bitmap b, int left, int top, int right, int bottom,
                         TendencyViewTime t, byte mkt, String code,
                         MBKQuoteServiceTask task)
    {
        bitmap = b;		// set bitmap...
        // The bitmap size becomes the chart size, so b must be non-null.
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;

        plotLeft = marginLeft + marginRight;
        plotRight = width - marginLeft - marginRight;
        plotTop = marginTop;
        plotBottom = height - marginBottom;
        rowHeight = (plotBottom - plotTop) / gridCount;
        gridY1 = plotBottom - rowHeight;
        gridY2 = gridY1 + rowHeight / 3;
        gridY3 = gridY2 + rowHeight / 3;

        time = t;
        // t must be non-null; its section times are read right away.
        sectionTime = t.getSectionTime();
        marketType = mkt;
        symbolCode = code;
        indexSymbol = code != null && code.startsWith("#");
        quoteTask = task;
        // quoteTask must be non-null; memory data, market status and minute data are all fetched
        // for the same market and code.
        memoryData = quoteTask.getMemoryData(marketType, symbolCode);
        marketStatus = quoteTask.getMarketStatus(marketType, symbolCode);
        minData = quoteTask.getMin(marketType, symbolCode);

        // textSize is set only if a parameter object is already registered; otherwise the labels
        // are drawn with size 0.
        if (parameter != null) {
            //取得文字大小
            MBkUIDefine _UIdef = MBkUIDefine.getInstance((Activity) getContext());
            textSize = _UIdef.getTextSize(parameter.GetUpDownFontSize());
        }

        // Wipes the bitmap while minute data exists but is not ready, so the previous drawing is
        // not left on screen.
        if ((minData != null) && (minData.isDataReady() == false)) {
            clearView();
        }

        // A thread is started only when none is running; a repeated onresume on a live loop just
        // swaps the fields it reads.
        if (running == false) {
            running = true;
            thread = new Thread(this);
            threadExited = true;
            thread.start();
            redrawNeeded = true;
        }
    }


    /**
     * Thread Run...
     */
    @Override
    public void run() {
        threadExited = false;

        // Besides running, the loop checks the thread identity, so a replaced thread ends on its
        // own.
        while (running == true && thread == Thread.currentThread()) {
            // 開始繪圖的條件...
            if ((redrawNeeded == true) && (memoryData != null) && (memoryData.isDataReady() == true) &&
                    ((sectionTime != null) && (sectionTime.getSectionCount() != 0)) &&
                    (width != 0) && (height != 0)) {
                // Cleared before drawing rather than after, so a request raised during the draw is
                // kept.
                redrawNeeded = false;

                // 繪圖...
                draw(true, bitmap);

                // 如果有註冊listener，畫圖結束後通知。
                if (listener != null) {
                    // Called on the draw thread, not on the UI thread.
                    listener.onDrawFinish();
                }
            }

            try {
                // Polling period; a redraw request waits up to 300 ms.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        threadExited = true;
    }


    // draw the dash line
    private void drawDashedLine(float x1, float y1, float x2, float y2, Canvas c, Paint p) {
        // Uses the shared path field, which is reset at the end so the next call starts from an
        // empty path.
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);

        // The paint's own effect is restored afterwards, so the caller's paint is left unchanged.
        savedEffect = p.getPathEffect();        // backup

        p.setPathEffect(dashEffect);
        c.drawPath(path, p);

        p.setPathEffect(savedEffect);           // reset ...
        path.reset();
    }


    /**
     * Surface繪圖...
     *
     * @param drawOnBitmap
     * @param bitmap
     */
    public synchronized void draw(boolean drawOnBitmap, Bitmap bitmap) {
        Canvas c;
        Paint p = new Paint();
        p.setAntiAlias(true);

        if (drawOnBitmap) {
            c = new Canvas();
            c.setBitmap(bitmap);
            // A CLEAR-mode full paint wipes every bitmap pixel to transparent before the new chart
            // is drawn.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            c.drawPaint(p);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            c.drawColor(Color.TRANSPARENT);
        } else {
            holder.setFormat(PixelFormat.TRANSPARENT);
            // lockCanvas can return null while the surface is not ready, in which case nothing is
            // drawn.
            c = holder.lockCanvas(null);
            if (c == null) return;
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        if (symbolCode == null) {
            return;
        }

        // Holds the list lock for the rebuild and the painting, so reconnect handling and change
        // checks never see a half-built list.
        synchronized (dataList) {
            marketStatus = quoteTask.getMarketStatus(marketType, symbolCode);

            // 如果日期改變時，清空資料...
            if (tradeDate != marketStatus.m_iTradeDate) {
                dataList.clear();
                tradeDate = marketStatus.m_iTradeDate;
            }

            // buildData sets the price and time scales that computePositions then uses, so the two
            // calls must stay in this order.
            buildData();
            computePositions();

            Path areaPath = new Path();
            Path linePath = new Path();
            // Starts at the volume row's top and ends at the smallest highDegree, which is the
            // highest point on screen; the fill gradient is anchored there.
            float pathTopPrice = gridY1;

            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).highDegree < pathTopPrice) {
                    pathTopPrice = dataList.get(i).highDegree;
                }

                // The area goes from the left edge at the first open level through each minute's
                // open and close; the line also visits low and high at each x, giving a vertical
                // tick per minute.
                if (i == 0) {
                    areaPath.moveTo(plotLeft, dataList.get(i).openDegree);
                    areaPath.lineTo(dataList.get(i).timeDegree, dataList.get(i).openDegree);
                    areaPath.lineTo(dataList.get(i).timeDegree, dataList.get(i).closeDegree);

                    linePath.moveTo(plotLeft, dataList.get(i).openDegree);
                    linePath.lineTo(dataList.get(i).timeDegree, dataList.get(i).openDegree);
                    linePath.lineTo(dataList.get(i).timeDegree, dataList.get(i).lowDegree);
                    linePath.lineTo(dataList.get(i).timeDegree, dataList.get(i).highDegree);
                    linePath.lineTo(dataList.get(i).timeDegree, dataList.get(i).closeDegree);
                } else {
                    areaPath.lineTo(dataList.get(i).timeDegree, dataList.get(i).openDegree);
                    areaPath.lineTo(dataList.get(i).timeDegree, dataList.get(i).closeDegree);

                    linePath.lineTo(dataList.get(i).timeDegree, dataList.get(i).openDegree);
                    linePath.lineTo(dataList.get(i).timeDegree, dataList.get(i).lowDegree);
                    linePath.lineTo(dataList.get(i).timeDegree, dataList.get(i).highDegree);
                    linePath.lineTo(dataList.get(i).timeDegree, dataList.get(i).closeDegree);
                }

                // After the last point, the area drops to gridY1, runs back to the left edge and
                // rises to the first close, closing the fill shape.
                if (i == (dataList.size() - 1)) {
                    areaPath.lineTo(dataList.get(i).timeDegree, gridY1);
                    areaPath.lineTo(plotLeft, gridY1);
                    areaPath.lineTo(plotLeft, dataList.get(0).closeDegree);
                }
            }

            // 畫上分時圖 ---------------------------------------------------------------------------------------------------
            p.setColor(Color.RED);
            LinearGradient backGradient;
            int linepathColor;

            // The gradient array is chosen by market type byte, with a separate index variant for
            // the first case; its first color also strokes the line, so every array must be
            // non-empty.
            if (this.marketType == (byte) 0x82) {
                int[] gradientColors;
                if (indexSymbol) {
                    gradientColors = parameter.GetBgGradient_TWSE_Index();
                } else {
                    gradientColors = parameter.GetBgGradient_TWSE();
                }
                // A vertical gradient from the highest price point down to gridY1; CLAMP extends
                // the end colors beyond that span.
                backGradient = new LinearGradient(0, pathTopPrice, 0, gridY1, gradientColors, null, Shader.TileMode.CLAMP);
                linepathColor = gradientColors[0];
            } else if (this.marketType == (byte) 0x91) {
                backGradient = new LinearGradient(0, pathTopPrice, 0, gridY1, parameter.GetBgGradient_EMER(), null, Shader.TileMode.CLAMP);
                linepathColor = parameter.GetBgGradient_EMER()[0];
            } else if (this.marketType == (byte) 0x84) {
                backGradient = new LinearGradient(0, pathTopPrice, 0, gridY1, parameter.GetBgGradient_HK(), null, Shader.TileMode.CLAMP);
                linepathColor = parameter.GetBgGradient_HK()[0];
            } else {
                backGradient = new LinearGradient(0, pathTopPrice, 0, gridY1, parameter.GetBgGradient_Default(), null, Shader.TileMode.CLAMP);
                linepathColor = parameter.GetBgGradient_Default()[0];
            }

            p.setColor(linepathColor);
            p.setShader(backGradient);
            p.setStyle(Paint.Style.FILL);
            c.drawPath(areaPath, p);

            // 畫上最新價連接線 ---------------------------------------------------------------------------------------------
            p.setStyle(Paint.Style.STROKE);		//畫個外匡
            p.setStrokeWidth(5);
            // The shader is removed so the outline is drawn in the solid first gradient color.
            p.setShader(null);
            c.drawPath(linePath, p);

            // 畫上成交量 ---------------------------------------------------------------------------------------------------
            p.reset();

            // 設定提示字的仰角顯示...
            p.setShader(null);
            p.setStyle(Paint.Style.STROKE);		//畫個外匡
            p.setStrokeWidth(4);
            // Each volume bar is a 4-pixel vertical line from plotBottom up to its volDegree, with
            // a black shadow.
            p.setShadowLayer(4, 2, 3, Color.BLACK);
            p.setColor(Color.rgb(0xff, 0xff, 0x55));

            for (int i = 0; i < dataList.size(); i++) {
                c.drawLine(dataList.get(i).timeDegree, plotBottom, dataList.get(i).timeDegree, dataList.get(i).volDegree, p);
            }

            p.reset();
            p.setStrokeWidth(1);
            p.setStyle(Paint.Style.FILL);
            p.setTextSize(textSize);
            p.setColor(Color.rgb(0xc0, 0xc0, 0xc0));
            p.setShader(null);
            p.setAntiAlias(true);
            String volume = "";

            // 畫上參考價格...
            if (memoryData != null) {
                // Shows item 3, or item 9 when item 3 reads "-", right-aligned 5 pixels above the
                // reference line.
                volume = memoryData.getItemValue(3);        // 收盤價

                if (volume.equals("-") == true) {
                    volume = memoryData.getItemValue(9);    // 昨收價
                }

                float labelWidth = p.measureText(volume);
                float labelDegree = plotRight - labelWidth;
                c.drawText(volume, labelDegree, plotTop + rowHeight - 5, p);
            }

            // 畫上最高、最低的兩個價格...
            updateScale();
            // Local copy, because onpause can null the field from another thread during the draw.
            MinData minData = this.minData;
            if (minData != null && minData.getRecordSize() > 0) {
                // The high label appears only when the range extends above the reference; it sits
                // 5 pixels above the top dashed line.
                if (maxPrice > refPrice) {
                    volume = minData.doubleToString(maxPrice);        // 最高價...
                    float labelWidth = p.measureText(volume);
                    float labelDegree = plotRight - labelWidth;

                    p.setColor(MBkDefine.getUpDownColor(0));    // 設定顏色...
                    c.drawText(volume, labelDegree, plotTop - 5, p);
                }

                // The low label sits above the lower dashed line at plotBottom - rowHeight, the y
                // to which minPrice maps.
                if (minPrice < refPrice) {
                    volume = minData.doubleToString(minPrice);        // 最低價...
                    float labelWidth = p.measureText(volume);
                    float labelDegree = plotRight - labelWidth;

                    p.setColor(MBkDefine.getUpDownColor(1));    // 設定顏色...
                    c.drawText(volume, labelDegree, plotBottom - rowHeight - 5, p);
                }
            }
        }

        // Turn anti alias OFF...
        p.setAntiAlias(false);

        // Only the surface canvas must be posted; the bitmap canvas is written directly.
        if (drawOnBitmap == false) {
            holder.unlockCanvasAndPost(c);
        }
    }


    /**
     * 最新報價事件
     */
    public void onNewMemory()
    {
        //增加換日重畫功能
        if (marketStatus != null && tradeDate != marketStatus.m_iTradeDate) {
            // A changed trade date forces a redraw, which clears the list in draw.
            redrawNeeded = true;
        }

        double lastRefPrice = 0;
        if (memoryData != null) {
            // Computes the reference the same way as updateScale (item 3, else item 9 below
            // 0.001), and redraws only if it differs from the one last used.
            lastRefPrice = memoryData.getDoubleValue(3);
            if (lastRefPrice < 0.001)              // 沒有成交價時，改用昨收價...
                lastRefPrice = memoryData.getDoubleValue(9);
        }

        if (refPrice != lastRefPrice) {
            redrawNeeded = true;
        }
    }


    /**
     * 最新一分鐘的資料...
     */
    public void onNewMinTick()
    {
        // New minute ticks only request a redraw when checkDataChanged finds growth or a changed
        // last record.
        checkDataChanged();
    }


    /**
     * 最新一分鐘資料補遺事件...
     */
    public void onMinTickRecovery()
    {
        checkDataChanged();
    }

    /**
     * Session Restart事件
     * 重新取得分K資料，並且清空當天的DataList，重新來過。
     */
    public void onReconnectOccurred() {
        // Does nothing before onresume has supplied a quote task.
        if (quoteTask == null) return;

        synchronized (dataList) {

            // Fetches the minute data again and empties the list; the next draw rebuilds it from
            // the new object.
            minData = quoteTask.getMin(marketType, symbolCode);    // 取出最新的分K資料

            dataList.clear();
            redrawNeeded = true;
        }
    }


    /**
     * 開始組合資料...
     */
    private void buildData() {
        // Section times and timeScale are refreshed first, so the filtering below uses the current
        // sessions.
        updateSections();   // 更新分時資料...
        MinData minData = this.minData;

        if (dataList == null) {
            return;
        }

        if (minData == null) {
            return;
        }

        // The list is rebuilt from scratch on every draw.
        dataList.clear();
        int recordSize = minData.getRecordSize();

        // Seeded with items 10 and 11; an invalid item is replaced by the first kept record's high
        // or low.
        double high = memoryData.getDoubleValue(10);		// 最高價
        double low = memoryData.getDoubleValue(11);			// 最低價
        double volume = 0;                                  // 交易量...

        boolean isExistedTime = false;
        int k = 0;

        for (int i = 0; i < recordSize; i++) {
            TendencyViewData data = new TendencyViewData();
            int dataTime = (int) minData.getDoubleValue(i, 32);
            // Reads the value as HHMMSS and converts it to minutes since midnight, dropping
            // seconds: 93015 gives 9*60+30 = 570.
            data.time = dataTime / 10000 * 60 + dataTime % 10000 / 100;

            isExistedTime = false;

            // A session that closes before it opens crosses midnight. For open 1260 and close 300,
            // close becomes 1740, and a record at 120 (at or before close, before open) becomes
            // 1560, which is in range. For a plain session 540 to 810, the same record becomes
            // 1540, is wrapped back to 100, and fails.
            for (int sec = 0; sec < sectionTime.getSectionCount(); sec++) {
                //調整明日始時間至未來始時間
                int dateTime = data.time;
                int open = sectionTime.getOpenTime(sec);
                int close = sectionTime.getCloseTime(sec);

                if ((dateTime <= close) && (dateTime < open)) {
                    dateTime += 60 * 24;
                }
                if (close < open) {
                    close += 60 * 24; //跨日的關閉時間
                } else if (dateTime >= 60 * 24) //非跨日卻大於24來時
                {
                    dateTime -= 60 * 24;
                }

                if (dateTime >= open && dateTime <= close) {
                    isExistedTime = true;
                }
            }

            // Records outside every session are skipped, so the list can be shorter than the
            // record count.
            if (isExistedTime == false) {
                continue;
            }

            // 當時間存在於分K資料中，開始讀取上/下的資料...
            if (minData != null) {
                data.open = minData.getDoubleValue(i, 9);
                data.high = minData.getDoubleValue(i, 10);
                data.low = minData.getDoubleValue(i, 11);
                data.close = minData.getDoubleValue(i, 3);
                data.vol = minData.getDoubleValue(i, 2);
            }

            dataList.add(data);
            // k counts kept records, not raw ones; the first kept record seeds the volume maximum
            // and any invalid high or low.
            if (k == 0) {
                if (!memoryData.isValidItem(10)) {
                    high = data.high;
                }

                if ((memoryData.isValidItem(11)) == false) {
                    low = data.low;
                }

                volume = data.vol;
            } else {
                //取最大量
                if (data.vol > volume) {
                    volume = data.vol;
                }
            }
            // 設定最高與最低點資訊...
            high = adjustHigh(data.open, data.high, data.low, data.close, high);
            low = adjustLow(data.open, data.high, data.low, data.close, low);

            k++;
        }

        dayHigh = high;
        dayLow = low;
        maxVolume = volume;

        // The volume scale is set before the price scale; both use the values just stored.
        updateVolumeScale();
        updateScale();
    }


    /**
     * 更新圖表上下範圍...
     */
    private synchronized void updateScale() {
        if (memoryData == null) {
            return;
        }

        // Items 4 and 5 are the upper and lower limit prices used by limit mode and by the clamp
        // below.
        double ptwseUpDown = memoryData.getDoubleValue(4);      //漲停價格
        double ptwseUpDown2 = memoryData.getDoubleValue(5);     //跌停價格

        refPrice = memoryData.getDoubleValue(3);
        if (refPrice < 0.001) {
            refPrice = memoryData.getDoubleValue(9);
        }

        double high = dayHigh;
        double low = dayLow;

        //=======================================================
        // 處理漲跌幅的範圍...
        if (limitMode == false) {
            //全幅模式...

            if (memoryData == null) {
                return;
            }
            // Full mode makes the range symmetric around the reference using the larger deviation.
            // Reference 100 with high 104 and low 98 gives max 104 and min 96, raised to the lower
            // limit if that is higher, and to at least 0.01. Reference 100 with high 101 and low
            // 95 gives max 105 and min 95.
            float fHighRange = (float) (high - refPrice);	//最高高低差
            float fLowRange = (float) (refPrice - low);		//最低高低差

            // A flat day makes max and min equal the reference, so both scales become 0 below.
            if ((fHighRange == 0) && (fLowRange == 0)) {
                maxPrice = refPrice;
                minPrice = refPrice;
            } else {
                if (fHighRange > fLowRange) {
                    maxPrice = high;
                    minPrice = refPrice - fHighRange;
                    if (minPrice < ptwseUpDown2) //跌停價
                    {
                        minPrice = ptwseUpDown2;
                    }
                    if (minPrice < 0.01) {
                        minPrice = 0.01;
                    }
                } else {
                    maxPrice = refPrice + fLowRange;
                    minPrice = low;
                }
            }
        } else {
            //限制模式...

            //漲跌停價皆為0時，改回「不限」狀態...
            if ((ptwseUpDown == 0) && (ptwseUpDown2 == 0)) {
                // With no limit prices, the code drops back to full mode and recomputes once with
                // the flag off.
                limitMode = false;
                updateScale();
            } else {
                //* 重設高、低...
                maxPrice = ptwseUpDown;
                minPrice = ptwseUpDown2;
            }
        }

        if (maxPrice != minPrice) {
            // Pixels per unit for each half: rowHeight 90 with max 104 and reference 100 gives
            // 22.5.
            upScale = rowHeight / (maxPrice - refPrice);
            downScale = rowHeight / (refPrice - minPrice);
        } else {
            upScale = downScale = 0;
        }
    }


    /**
     * 更新分時資料...
     */
    private synchronized void updateSections() {
        // Local copy, because onpause can null the field from another thread.
        TendencyViewTime time = this.time;
        if (time == null) {
            return;
        }

        sectionTime = time.getSectionTime();
        totalTime = time.getTotaltime();
        // For example, a 540-pixel plot width and 270 total minutes give 2 pixels per minute.
        timeScale = (plotRight - plotLeft) / totalTime;
    }


    /**
     * 更新成交量體系...
     */
    private synchronized void updateVolumeScale() {
        // A zero maximum volume leaves the scale at 0 instead of dividing.
        if (maxVolume == 0) {
            volScale = 0;
        } else {
            volScale = ((float) maxVolume / 50);
        }
    }


    /**
     * 調整最高點...
     * 取開、高、低、收與比較價中的最高值...
     *
     * @return double
     */
    private double adjustHigh(double open, double high, double low, double close, double comparePrice)
    {
        // Returns the largest of the five values: comparing 100 with 99, 102, 98 and 101 gives
        // 102.
        if (open > comparePrice) {
            comparePrice = open;
        }

        if (high > comparePrice) {
            comparePrice = high;
        }

        if (low > comparePrice) {
            comparePrice = low;
        }

        if (close > comparePrice) {
            comparePrice = close;
        }

        return comparePrice;
    }


    /**
     * 調整最低點...
     * 取開、高、低、收與比較價中的最低值...
     *
     * @return double
     */
    private double adjustLow(double open, double high, double low, double close, double comparePrice)
    {
        // Returns the smallest of the five values: comparing 100 with 99, 102, 98 and 101 gives
        // 98.
        if (open < comparePrice) {
            comparePrice = open;
        }

        if (high < comparePrice) {
            comparePrice = high;
        }

        if (low < comparePrice) {
            comparePrice = low;
        }

        if (close < comparePrice) {
            comparePrice = close;
        }

        return comparePrice;
    }


    /**
     * 計算每一時間及價格X與Y軸的位置...
     */
    private void computePositions()
    {
        // Price y values come from priceToY, volume y values from volumeToY, and x from the
        // record's minute mapped onto the joined sessions.
        if (dataList == null) {
            return;
        }

        // 在此累算前面各盤的時間，最後算出X軸Degree...
        for (TendencyViewData data : dataList) {
            data.openDegree = priceToY(data.open);
            data.highDegree = priceToY(data.high);
            data.lowDegree = priceToY(data.low);
            data.closeDegree = priceToY(data.close);
            data.volDegree = volumeToY(data.vol);

            // Adds up the lengths of the sessions that precede the matching one, so sessions sit
            // side by side without gaps. With sessions 540 to 690 and 780 to 900, a record at 800
            // gives negDelta 150 and x = plotLeft + (20 + 150) * timeScale.
            float negDelta = 0;    // 時間從開盤開始累算(for跨日期商品!!!)...

            for (int sec = 0; sec < sectionTime.getSectionCount(); sec++) {
                //調整明日始時間至未來始時間
                int dateTime = data.time;
                int open = sectionTime.getOpenTime(sec);
                int close = sectionTime.getCloseTime(sec);

                if ((dateTime <= close) && (dateTime < open)) {
                    dateTime += 60 * 24;
                }
                if (close < open) {
                    close += 60 * 24; //跨日的關閉時間
                } else if (dateTime >= 60 * 24) //非跨日卻大於24來時
                {
                    dateTime -= 60 * 24;
                }

                boolean isExistedTime = dateTime >= open && dateTime <= close;

                if (isExistedTime == true) {
                    data.timeDegree = plotLeft + (dateTime - open + negDelta) * timeScale;	// 計算出每一分鐘的X軸Degree...
                    break;
                } else {
                    // When no session matches, the case is logged; a time after the last close is
                    // pinned to that session's end, and any other time leaves timeDegree
                    // untouched.
                    if (sec == (sectionTime.getSectionCount() - 1)) // 如果兩盤都找不到...
                    {
                        // Error Log ...
                        Log.e("RDLog", "兩盤都找不到[時間]" + dateTime + "[開盤]" + open + "[收盤]" + close);
                        if (dateTime > close) {
                            data.timeDegree = plotLeft + (close - open + negDelta) * timeScale;
                        }
                    }

                    negDelta = negDelta + (close - open);
                }
            }
        }
    }


    /**
     * 設定量積體系所轉換的Y軸Degree...
     *
     * @param value
     * @return float
     */
    private synchronized float volumeToY(double value)
    {
        // 轉換為Root Y後，在此轉回Y軸座標...
        value = Math.pow(value, 0.5);
        // A square-root scale keeps small volumes visible: with a maximum of 10000, a volume of
        // 2500 reaches halfway up the volume row.
        double rootY = Math.pow(maxVolume, 0.5);
        return (float) (plotBottom - ((plotBottom - gridY1) * value / rootY));
    }


    /**
     * 設定Price所轉換的Y軸Degree...
     *
     * @param price
     * @return float
     */
    private synchronized float priceToY(double price)
    {
        float y = 0;

        // Above the reference, prices map into the top row, from plotTop at maxPrice; below it,
        // they map into the second row, down to plotTop + 2*rowHeight at minPrice. With plotTop 20
        // and upScale 22.5, a price of 102 with max 104 lands at y 65.
        if (price > refPrice) {
            y = (float) (plotTop + (maxPrice - price) * upScale);
        } else if (price == refPrice) {
            y = plotTop + rowHeight;
        } else {
            y = (float) (plotTop + rowHeight * 2 - (price - minPrice) * downScale);
        }
        return y;
    }


    /**
     * 所有價格測量資料更新...
     *
     * @param size
     */
    private void refreshPositions(int size) {
        // Recomputes only the price y values of the first size entries; x and volume positions are
        // kept, which is all a change of price range needs.
        synchronized (dataList) {
            for (int i = 0; i < size; i++) {
                dataList.get(i).openDegree = priceToY(dataList.get(i).open);
                dataList.get(i).highDegree = priceToY(dataList.get(i).high);
                dataList.get(i).lowDegree = priceToY(dataList.get(i).low);
                dataList.get(i).closeDegree = priceToY(dataList.get(i).close);
            }
        }
    }


    /**
     * 檢查資料是否有更新...
     */
    private void checkDataChanged() {
        if ((dataList == null) || (minData == null)) {
            return;
        }

        synchronized (dataList) {
            int oldRecordSize = dataList.size();
            int newRecordSize = minData.getRecordSize();

            // 如果有資料數增長的話，請求重繪...
            if (oldRecordSize < newRecordSize) {
                redrawNeeded = true;
            } else if ((oldRecordSize == newRecordSize) && (newRecordSize != 0)) {
                // With equal counts, the last entry is compared with the record at the same index:
                // a higher high, a lower low, a close that changed, or volume grown by more than
                // 5*volScale all trigger a redraw. For example, a maximum of 50000 gives a
                // tolerance of 5000.
                if (dataList.get(oldRecordSize - 1).high < minData.getDoubleValue(oldRecordSize - 1, 10)) {
                    redrawNeeded = true;
                } else if (dataList.get(oldRecordSize - 1).low > minData.getDoubleValue(oldRecordSize - 1, 11)) {
                    redrawNeeded = true;
                } else if (dataList.get(oldRecordSize - 1).vol < (minData.getDoubleValue(oldRecordSize - 1, 2) - (volScale * 5))) {
                    redrawNeeded = true;
                } else if (dataList.get(oldRecordSize - 1).close != minData.getDoubleValue(oldRecordSize - 1, 3)) {
                    redrawNeeded = true;
                }
            }
        }
    }


    /**
     * 取目前位置的分時資料，沒有資料時回傳Null...
     *
     * @param curDgree
     * @return TendencyViewSearchData
     */
    public synchronized TendencyViewSearchData geTendencyViewData(float curDgree) {
        // Picks the last point whose x does not exceed curDgree, clamped to the first and last
        // points.
        if (dataList != null && dataList.size() > 0) {
            int checkIdx = 0;
            if (curDgree <= dataList.get(0).timeDegree) {
                checkIdx = 0;
            } else if (curDgree >= dataList.get(dataList.size() - 1).timeDegree) {
                checkIdx = dataList.size() - 1;
            } else {
                for (int i = 1; i < dataList.size(); i++) {
                    if (curDgree < dataList.get(i).timeDegree) {
                        checkIdx = i - 1;
                        break;
                    }
                }
            }

            // Finds the raw minute record with the same minute; index 0 is used if none matches.
            int j = 0;
            int recordSize = minData.getRecordSize();
            for (int i = 0; i < recordSize; i++) {
                int dataTime = (int) minData.getDoubleValue(i, 32);
                double time = dataTime / 10000 * 60 + dataTime % 10000 / 100;
                if (dataList.get(checkIdx).time == time) {
                    j = i; //查詢搜尋後的序數
                    break;
                }
            }

            this.searchData.timeDegree = dataList.get(checkIdx).timeDegree;
            this.searchData.closePrice = minData.getItemValue(j, 3);
            this.searchData.timeString = minData.getItemValue(j, 32);
            //查詢不需要秒數，截掉末三碼
            this.searchData.timeString = this.searchData.timeString.substring(0, this.searchData.timeString.length() - 3);
            this.searchData.volString = minData.getItemValue(j, 2);
            this.searchData.closeDegree = dataList.get(checkIdx).closeDegree;

            return this.searchData;
        }

        return null;
    }


    /**
     * 清空繪圖...
     */
    public synchronized void clearView()
    {
        Paint p = new Paint();
        p.setAntiAlias(true);

        // A CLEAR-mode paint over the whole bitmap makes every pixel transparent.
        if (bitmap != null) {
            Canvas c = new Canvas();
            c.setBitmap(bitmap);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            c.drawPaint(p);
        }
    }


    /**
     * 改變限制漲跌與否的Mode...
     */
    public void changeTypeLimit()
    {
        if (memoryData == null) {
            return;
        }

        // Index symbols and market type 0x84 always stay in full mode.
        if (MBkDefine.bIsIndexSymbol(marketType, symbolCode) == true || marketType == (byte) 0x84) {
            limitMode = false;
            return;
        }

        // Toggles the mode, recomputes the price range and price y values without rebuilding the
        // list, and asks for a redraw.
        if (limitMode == false) {
            limitMode = true;
            redrawNeeded = true;
            updateScale();
            refreshPositions(dataList.size());
        } else {
            limitMode = false;
            redrawNeeded = true;
            updateScale();
            refreshPositions(dataList.size());
        }
    }

    /**
     * 畫出外框與格線
     *
     * @param drawOnBitmap
     * @param bitmap
     */
    public void DrawViewBorders(boolean drawOnBitmap, Bitmap bitmap) {
        Canvas c;
        Paint p = new Paint();

        if (drawOnBitmap) {
            c = new Canvas();
            c.setBitmap(bitmap);
            c.drawColor(Color.TRANSPARENT);
        } else {
            c = holder.lockCanvas(null);
            if (c == null) return;
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.rgb(0xff, 0xff, 0xff));
        p.setStrokeWidth(2.8F);

        //底線
        p.setColor(Color.rgb(0xb9,0xf5,0xff));
        // The baseline runs along plotBottom and the left axis runs up to marginTop, both at
        // marginLeft.
        c.drawLine(marginLeft, plotBottom, width - marginLeft, plotBottom, p);
        c.drawLine(marginLeft, plotBottom, marginLeft, marginTop, p);

        // 參考價格線...
        p.setStrokeWidth(1F);
        p.setColor(Color.rgb(0x00, 0xa3, 0xa3));
        // The reference line sits at plotTop + rowHeight, the same y that priceToY gives the
        // reference price.
        c.drawLine(plotLeft, plotTop + rowHeight, plotRight, plotTop + rowHeight, p);

        // 繪出頂端及底端的虛線...
        p.setStrokeWidth(1);
        p.setStyle(Paint.Style.STROKE);
        // The dashed lines mark the y values of maxPrice and minPrice, which is also where the
        // high and low labels are drawn.
        drawDashedLine(plotLeft, plotTop, plotRight, plotTop, c, p);
        drawDashedLine(plotLeft, plotBottom - rowHeight, plotRight, plotBottom - rowHeight, c, p);

        if (!drawOnBitmap) {
            holder.unlockCanvasAndPost(c);
        }
    }

    /**
     * Thread exist control...
     *
     * @return boolean
     */
    public boolean checkThreadIsAlive() {
        // False before the first onresume and after the loop has ended.
        if (thread == null) {
            return false;
        } else {
            if (thread.isAlive()) {
                return true;
            } else {
                return false;
            }
        }
    }

    // 實作observer pattern。定義interface，讓Parent帶入相關listener。
    // Draw完畢後會callback Parent中的listener。
    /**
     * 外部所更新的最新報價參數...
     *
     */
    public interface onTendencyViewParameter {

        public double GetUpDownFontSize();        // 取得漲跌幅的字型大小...
        /**
         * The colors run top to bottom, from the chart's highest point to gridY1; element 0 also
         * colors the price line.
         */
        public int[] GetBgGradient_Default();      //分時圖內範圍的背景垂直漸層色
        public int[] GetBgGradient_EMER();
        public int[] GetBgGradient_HK();
        public int[] GetBgGradient_TWSE();
        public int[] GetBgGradient_TWSE_Index();
    }

    /**
     * 外部接收Draw完畢所callback的event接收界面。
     *
     */
    public interface onTendencyViewListener {
        /**
         * Called on the draw thread after each completed draw.
         */
        public void onDrawFinish();    // Draw結束後所呼叫到的
    }


    /**
     * 由parent類別進入帶入的參數物件與listener
     */

    public void uiSetOnParameterAndListener(onTendencyViewParameter parent, onTendencyViewListener chlidlistener) {
        // Both may be set at any time, but draw needs the parameter object, and onresume reads the
        // font size only if it is already set.
        parameter = parent;           // parent的設定參數物件
        listener = chlidlistener;    // parent所建立的listener
    }
}

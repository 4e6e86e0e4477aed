/*
 * Abstract base for one technical-indicator panel drawn on an Android Canvas inside a rectangle
 * set by setSize. A host passes history and dividend data through setData, the visible index
 * window through setIdx, and bar x positions with date labels through setXAndXLabel. The draw
 * methods then read those fields. setIdx routes to one of three recalculation hooks that
 * subclasses fill in, and each subclass must supply drawChart, drawXScale and drawTrackingData.
 * Shared helpers draw the unsupported/loading message, dotted price grid lines with labels, dotted
 * date grid lines and tracking labels, and they align basic-analysis values to history dates.
 */
package jalnorel.ui.fragment.Ta;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.midero.aBkManager.symbol.BasicANData;
import com.midero.aBkManager.symbol.BasicANDataUnit;
import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.HistoryData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import jalnorel.define.MBkUIDefine;

public abstract class TaIdctBase
{
    // [start] Interface

    //  外部架構所需的函式庫 之 Interface
    public static interface OnTaIdctBaseParameter
    {
        /**
         * Each getter returns the color array for a panel background; GetBKgradient picks one by
         * service id and the index flag.
         */
        public int[] GetBgGradient_TWSE_Index(); // Backgound 漸層 顏色  轄定指數
        public int[] GetBgGradient_TWSE();       // Backgound 漸層 顏色  一般 上市股票
        public int[] GetBgGradient_EMER();       // Backgound 漸層 顏色  一般 上櫃股票
        public int[] GetBgGradient_HK();         // Backgound 漸層 顏色  香港股票
        public int[] GetBgGradient_Default();    // Backgound 漸層 顏色  內定顏色
    }
    // [end] Interface---------------------------------------------------------------------------------------------------------

    // [start] Member Variable
    protected String m_strIdctID = null;        // ID
    protected String m_strIdctName = null;      // Name
    protected ITaViewInterface m_iTaViewInterface = null;

    /**
     * Set by setData; drawBK, drawYScale and syncBasicANAndHistoryData call getRecordSize on it
     * with no null check, so setData must run before those.
     */
    protected HistoryData m_historyData = null;
    /**
     * Read by syncBasicANAndHistoryData, which dereferences it directly, so it must be assigned
     * before that call.
     */
    protected BasicANData m_basicAnData = null;
    protected DividendData m_dividendData = null;

    /**
     * When true, drawBK shows the unsupported message and returns, and both protected drawXScale
     * overloads draw nothing.
     */
    protected boolean m_bIsDisable = false; // [機制] 指標不支援此商品或計算週期
    /**
     * Derived in setData: true when the symbol id starts with '#'. It drives the VOL/AMT name swap
     * and the index gradient choice.
     */
    protected boolean m_bIsIndex = false;
    /**
     * Overwritten by setData from the history data; GetBKgradient compares it with the three
     * listed values.
     */
    protected Byte m_byServiceID = (byte)0x82;
    // (byte)0x82 - TWSE        證交所 轄定 普通股
    // (byte)0x91 - EMERGING    櫃買中心 普通股
    // (byte)0x84 - HK          香港
    protected String m_strSymbolID = "";

    /**
     * Stored by setIdx; drawYScale walks m_iIdxL..m_iIdxR and maps each index to slot idx -
     * m_iIdxL of m_vX and the label map.
     */
    protected int m_iIdxL = -1;         // Viewer 左端 的股票資料索引
    protected int m_iIdxR = -1;         // Viewer 右端 的股票資料索引
    protected int m_iIdxLast = -1;      // Viewer 最右  的股票資料索引

    /**
     * Panel bounds in pixels, truncated to int by setSize; all drawing and hit tests read them
     * through the getters.
     */
    protected int m_iLeft = 0;          // Viewer Info
    protected int m_iTop = 0;
    protected int m_iRight = 0;
    protected int m_iBottom = 0;
    /**
     * Number of digits getPriceLabel keeps when rounding axis labels; changed by setDecimal.
     */
    protected int m_iDecimal = 2;

    /**
     * Shared by every drawing routine here; each one resets it first, so no color, size or shader
     * carries over between calls.
     */
    protected Paint m_paint = new Paint();

    /**
     * Screen x of each visible bar, where slot 0 is the bar at m_iIdxL.
     */
    protected Vector<Float> m_vX = null;
    /**
     * Keyed by the visible slot number as a decimal string ("0", "1", ...); a non-null value marks
     * a slot that gets a vertical dotted line.
     */
    protected HashMap<String, String> m_hmXLabel = null;

    protected boolean m_bSubChart = false;
    protected Context m_Context;

    /**
     * Null until uiSetOnParameterAndListener is called; while null, GetBKgradient returns
     * TaDefine.TA_GRADIENT.
     */
    protected OnTaIdctBaseParameter m_Parameter = null;
    // [end] Member Variable-------------------------------------------

    public TaIdctBase(Context context, String strIdctID, String strIdctName, ITaViewInterface iTaViewInterface)
    {
        // The context is cast to Activity by GetTaTextSize and drawTrackingYLabel, so it must be
        // an Activity for text sizing to work.
        m_Context = context;

        m_strIdctID = strIdctID;
        m_strIdctName = strIdctName;
        m_iTaViewInterface = iTaViewInterface;
    }
    // [start] calc Text Center Y ( 上下置中 )
    private float calcTextCenterY(float top, float bottom, String text, Paint paint)
    {
        // Returns a baseline y: the box midpoint plus half the measured text height, so the glyphs
        // sit roughly centered. For example, top 100, bottom 140 and a bounds height of 13 give
        // 120 + 6 = 126, because the half-height uses integer division.
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        float centerY = (top + (bottom - top) / 2) + (rect.bottom - rect.top) / 2;
        return centerY;
    }
    // [end] calc Text Center Y-----------------------------------------------------------------------------

    protected int[] GetBKgradient()
    {
        // Default gradient, returned when no parameter provider is set.
        int[] colors = TaDefine.TA_GRADIENT;

        if (m_Parameter == null) return colors;

        // The service id picks the provider getter. An id outside the three listed falls to
        // GetBgGradient_TWSE, the same as a non-index listed stock.
        if (m_byServiceID == (byte)0x82)
        {
            if (m_bIsIndex) colors = m_Parameter.GetBgGradient_TWSE_Index();// 轄定指數
            else colors = m_Parameter.GetBgGradient_TWSE();// 轄定普通股票
        }

        else if (m_byServiceID == (byte)0x91) colors = m_Parameter.GetBgGradient_EMER();// 櫃買中心 普通股票
        else if (m_byServiceID == (byte)0x84) colors = m_Parameter.GetBgGradient_HK();// 香港股票
        else colors = m_Parameter.GetBgGradient_TWSE();// 轄定普通股票

        return colors;
    }

    // [start] Get Text Size
    public int GetTaTextSize(double dVal)
    {
        // Without a context, the fixed TaDefine size is used; otherwise the scaled size comes from
        // the Activity.
        if (m_Context == null) return TaDefine.TA_TEXT_SIZE();

        return TaDefine.GetTextSize((Activity)m_Context, dVal);
    }
    // [end] Get Text Size---------------------------------------------------------------------------------

    // [start] 繪製 指標 背景 (不支援 / 資料處理中 訊息)
    public void drawBK(Canvas canvas)
    {
        // The unsupported message takes priority and returns before m_historyData is touched, so
        // history may still be null in this branch.
        if (m_bIsDisable) // [機制] 指標不支援此商品或計算週期
        {
            int width = getRight() - getLeft();
            int height = getBottom() - getTop();

            m_paint.reset();
            m_paint.setAntiAlias(true);
            m_paint.setTextSize(GetTaTextSize(11));
            m_paint.setColor(Color.WHITE);

            // The text is centered horizontally with measureText, and the baseline is pushed down
            // half the text size so the line sits about mid-height.
            String str = "此指標不支援此商品或計算週期 。";
            float fWidth = m_paint.measureText(str);
            canvas.drawText(str,
                    getLeft() + width / 2 - fWidth / 2,
                    getTop() + height / 2 + GetTaTextSize(11)/2,
                    m_paint);
            return;
        }

        // Empty history draws the processing message; when records exist nothing is drawn here,
        // and the chart itself is left to drawChart.
        if (m_historyData.getRecordSize() == 0)
        {
            int width = getRight() - getLeft();
            int height = getBottom() - getTop();

            m_paint.reset();
            m_paint.setAntiAlias(true);
            m_paint.setTextSize(GetTaTextSize(11));
            m_paint.setColor(Color.WHITE);

            String str = "資料處理中，請稍候。";
            float fWidth = m_paint.measureText(str);
            canvas.drawText(str,
                    getLeft() + width / 2 - fWidth / 2,
                    getTop() + height / 2 + GetTaTextSize(11)/2,
                    m_paint);
        }
    }// [end] 繪製 指標 背景----------------------------------------------------------------------------------

    // [start] 繪製 指標 背景漸層
    public void drawGradient(Canvas canvas)
    {
    }// [end] 繪製 指標 背景漸層----------------------------------------------------------------------------------

    // [start] 繪製 指標 數據圖
    public abstract void drawChart(Canvas canvas);
    // [end] 繪製 指標 數據圖------------------------------------------------------------

    // [start] 繪製 指標 名稱(左上角)-----------------------------------------------------------
    public void drawChartName(Canvas canvas)
    {
    }// [end] 繪製 指標 名稱(左上角)----------------------------------------------------------------------------

    // [start] 繪製 左 Y 軸
    public abstract void drawXScale(Canvas canvas);


    //      isIntegerAxis - 為 true 時 刻度文字改為 0 (含小數點者為 0.00)
    protected void drawXScale(Canvas canvas, Boolean isIntegerAxis, double dMaxPrice, double dMinPrice, int iCount, int iTop, int iBottom, int iLeft, int iRight)
    {
        if (m_bIsDisable) return;

        // Drops the tick count until each band is at least text size + 2 pixels tall, but never
        // below 2. E.g. height 100, text 20, iCount 6: 100/6 = 16 < 22, 100/5 = 20 < 22, 100/4 =
        // 25, so it stops at 4.
        while (iCount > 2 && (iBottom - iTop) / iCount < GetTaTextSize(11) + 2)
        {
            iCount--;
        }

        // iScale is the number of gaps between the iCount lines.
        int iScale = iCount - 1;

        int interval = (iBottom - iTop) / iScale;

        m_paint.reset();
        m_paint.setAntiAlias(true);
        m_paint.setTextSize(GetTaTextSize(11));

        for (int i = 0; i < iCount; i++)
        {
            int y;
            // The last tick snaps to iTop because interval * iScale can fall short after integer
            // division; e.g. height 100 with 4 lines gives interval 33 and 99, one pixel below
            // iTop.
            if (i == iScale) y = iTop;
            else y = iBottom - interval * i;

            // 繪製 格線
            m_paint.setColor(Color.WHITE);

            // Dotted grid: one point every 10 px across the panel width.
            for (int x = iLeft; x < iRight; x = x + 10)
                canvas.drawPoint(x, y, m_paint);

            // 繪製 文字
            String strPrice = getPriceLabel(iTop, iBottom, y, dMaxPrice, dMinPrice);

            if (isIntegerAxis)
            {
                if (strPrice.contains(".") == true) strPrice = "0.00";
                else strPrice = "0";
            }

            // The label is right-aligned 1 px inside iRight and hangs below its line, with the
            // baseline text size + 2 below y.
            float fWidth = m_paint.measureText(strPrice);
            m_paint.setColor(Color.WHITE);
            canvas.drawText(strPrice, iRight - fWidth - 1, y + GetTaTextSize(11) + 2/* Bottom line 與字型間距*/, m_paint);
        }
    }

    //      isIntegerAxis - 為 true 時 中間刻度文字改為 0 (含小數點者為 0.00)
    //      bLeftPriceTab - 顯示 頂端 價格 ,  bRightPriceTab - 顯示 底端 價格
    protected void drawXScale(Canvas canvas, boolean bLeftPriceTab, boolean bRightPriceTab,
                              Boolean isIntegerAxis, double dMaxPrice, double dMinPrice, int iCount)
    {
        if (m_bIsDisable) return;

        // Uses the panel's own bounds instead of caller-given ones, with the same thinning of
        // iCount as the other overload.
        int iTop = getTop();
        int iBottom = getBottom();
        int iLeft = getLeft();
        int iRight = getRight();

        while (iCount > 2 && (iBottom - iTop) / iCount < GetTaTextSize(11) + 2)
        {
            iCount--;
        }
        int iScale = iCount - 1;

        int interval = (iBottom - iTop) / iScale;

        m_paint.reset();
        m_paint.setAntiAlias(true);
        m_paint.setTextSize(GetTaTextSize(11));

        // The bottom (i == 0) and top (i == iScale) lines get only a label and no dotted grid, and
        // each can be switched off by its flag. Middle lines always get both grid and label.
        for (int i = 0; i < iCount; i++)
        {
            int y;

            // 繪製 底線
            if (i == 0) // Bottom line
            {
                if (bRightPriceTab == false) continue;

                y = iBottom;
                // 繪製 文字
                String strPrice = getPriceLabel(iTop, iBottom, y, dMaxPrice, dMinPrice);
                float fWidth = m_paint.measureText(strPrice);
                m_paint.setColor(Color.WHITE);
                // The bottom label sits 2 px above its line so it stays inside the panel, unlike
                // the other labels, which hang below their line.
                canvas.drawText(strPrice, iRight - fWidth - 1, y - 2/* Bottom line 與字型間距*/, m_paint);
            }
            else if (i == iScale) // Top line
            {
                if (bLeftPriceTab == false) continue;

                y = iTop;
                // 繪製 文字
                String strPrice = getPriceLabel(iTop, iBottom, y, dMaxPrice, dMinPrice);
                float fWidth = m_paint.measureText(strPrice);
                m_paint.setColor(Color.WHITE);
                canvas.drawText(strPrice, iRight - fWidth - 1, y + GetTaTextSize(11) + 2/* Bottom line 與字型間距*/, m_paint);
            }
            else
            {
                // Middle lines use the computed offset, and isIntegerAxis rewrites only these
                // labels, never the top or bottom ones.
                y = iBottom - interval * i;

                // 繪製 格線
                m_paint.setColor(Color.WHITE);
                for (int x = iLeft; x < iRight; x = x + 10) canvas.drawPoint(x, y, m_paint);

                // 繪製 文字
                String strPrice = getPriceLabel(iTop, iBottom, y, dMaxPrice, dMinPrice);

                if (isIntegerAxis)
                {
                    if (strPrice.contains(".") == true) strPrice = "0.00";
                    else strPrice = "0";
                }

                float fWidth = m_paint.measureText(strPrice);
                m_paint.setColor(Color.WHITE);
                canvas.drawText(strPrice, iRight - fWidth - 1, y + GetTaTextSize(11) + 2/* Bottom line 與字型間距*/, m_paint);
            }
        }
    }// [end] 繪製 左 Y 軸---------------------------------------------------------------------------------

    // [start] 繪製 與 Y 軸 間格線
    public void drawYScale(Canvas canvas)
    {
        // Requires m_historyData to be set; returns early when there are no records or no x
        // positions.
        if (m_historyData.getRecordSize() == 0) return;

        Vector<Float> vX = m_vX;
        if (vX == null) return;
        HashMap<String, String> hmXLabel = m_hmXLabel;

        int iTop = getTop();
        int iBottom = getBottom();

        m_paint.reset();
        m_paint.setColor(Color.YELLOW);
        m_paint.setStyle(Paint.Style.FILL);

        for (int idx = m_iIdxL; idx <= m_iIdxR; idx++)
        {
            // Map keys are slot numbers as text, so the offset from m_iIdxL is turned into a
            // string for the lookup.
            String strDate = hmXLabel.get("" + (idx - m_iIdxL));

            if (strDate != null)
            {
                // Only slots with a label get a dotted vertical line, one point every 10 px from
                // top to bottom.
                float fx = vX.get(idx - m_iIdxL);

                for (int y = iTop; y < iBottom; y = y + 10)
                    canvas.drawPoint(fx, y, m_paint);
            }
        }
    }// [end] 繪製 與 Y 軸 間格線----------------------------------------------------------------------------------

    // [start] 繪製 Tracking 數據
    // +++ Be Override Function +++
    public abstract void drawTrackingData(Canvas canvas, int idx);// [end] 繪製 Tracking 數據------------------------------------------------------------

    // [start] 繪製 Tracking y 線
    public void drawTrackingYLine(Canvas canvas, int idx, float fy)
    {

    }// [end] 繪製 tracking y 線---------------------------------------------------------------------------

    /**
     * The tracking text anchor sits 1 px inside the panel's top-left corner, as does
     * getTrackingDataYLoc below.
     */
    protected float getTrackingDataXLoc()
    {
        int left = getLeft();
        left++;
        return (float)left;
    }

    protected float getTrackingDataYLoc()
    {
        int top = getTop();
        top++;
        return (float)top;
    }

    /**
     * Uses strict comparisons, so a point exactly on any edge counts as outside.
     */
    public boolean isInIdctSelectorArea(float x, float y)
    {
        if (x <= getLeft()) return false;
        if (x >= getRight()) return false;
        if (y <= getTop()) return false;
        if (y >= getBottom()) return false;

        return true;
    }

    public int getTop()
    {
        return m_iTop;
    }

    public int getBottom()
    {
        return m_iBottom;
    }

    public int getLeft()
    {
        return m_iLeft;
    }

    public int getRight()
    {
        return m_iRight;
    }

    // [start] set/get
    public void setData(HistoryData historyData, DividendData dividendData)
    {
        // Service id, symbol and index flag all come from historyData here, so it must be
        // non-null.
        m_historyData = historyData;
        m_byServiceID = m_historyData.getServiceId();
        m_strSymbolID = m_historyData.getSymbolId();
        m_bIsIndex = m_strSymbolID.startsWith("#");

        m_dividendData = dividendData;

        // [特例]  VOL / AMT
        if (m_strIdctName.compareToIgnoreCase("VOL") == 0)
        {
            // The swap is symmetric, so a later setData with the other kind of symbol switches the
            // name back: VOL becomes AMT for '#' ids and AMT becomes VOL otherwise.
            if (m_bIsIndex == true) m_strIdctName = "AMT"; // 指數   不支援 VOL  只支援 AMT
        }
        else if (m_strIdctName.compareToIgnoreCase("AMT") == 0)
        {
            if (m_bIsIndex == false) m_strIdctName = "VOL"; // 股(票)   不支援 AMT  只支援 VOL
        }
        // end [特例]--------------------------------------------
    }

    /**
     * Replaces both fields without the VOL/AMT check, which runs only in setData.
     */
    public void setIDAndName(String strIdctID, String strIdctName)
    {
        m_strIdctID = strIdctID;
        m_strIdctName = strIdctName;
    }

    protected void setDecimal(int decimal)
    {
        m_iDecimal = decimal;
    }// [end] set/get----------------------------------------------------------------------------------------------------

    // [start] calculate level up
    protected void calIdxChange()
    {
    }

    protected void calHistoryData()
    {
    }

    protected void calHistoryDataByIdx(int idx)
    {
    }

    /**
     * Shorthand for a window change with no move, so it ends in calIdxChange.
     */
    public void setIdx(int iIdxL, int iIdxR, int iIdxLast)
    {
        setIdx(iIdxL, iIdxR, iIdxLast, false, false);
    }

    /**
     * Indices are stored before dispatch so the hooks see the new window. A move with bIdxRL
     * recalculates from m_iIdxLast, a move without it calls calHistoryData, and a plain change
     * calls calIdxChange.
     */
    public void setIdx(int iIdxL, int iIdxR, int iIdxLast, boolean bIsIdxMove, boolean bIdxRL)
    {
        m_iIdxL = iIdxL;
        m_iIdxR = iIdxR;
        m_iIdxLast = iIdxLast;

        if (bIsIdxMove)
        {
            if(bIdxRL) calHistoryDataByIdx(m_iIdxLast);
            else calHistoryData();
        }
        else calIdxChange();
    }

    /**
     * The int casts truncate fractions toward zero, e.g. 10.9 becomes 10.
     */
    public void setSize(float left, float top, float right, float bottom)
    {
        m_iLeft = (int)left;
        m_iTop = (int)top;
        m_iRight = (int)right;
        m_iBottom = (int)bottom;
    }// [end] calculate level up-----------------------------------------------------------------------------------------------------

    public void ParameterChange()
    {
    }

    /**
     * Stores the references as given; drawYScale and drawTrackingXLine read them at draw time, so
     * their entries must match the current index window.
     */
    public void setXAndXLabel(Vector<Float> vX, HashMap<String, String> hmXLabel)
    {
        m_vX = vX;
        m_hmXLabel = hmXLabel;
    }

    public void setSubChart(boolean bSubChart)
    {
        m_bSubChart = bSubChart;
    }

    public void uiSetOnParameterAndListener(OnTaIdctBaseParameter Parameter)
    {
        m_Parameter = Parameter;
    }

    /**
     * Maps pixel row iPos back to a value between dLow and dHigh through TaIdctUtil.getTransValue,
     * then rounds half-up to m_iDecimal places. toString keeps trailing zeros, so 12.5 with 2
     * decimals prints as 12.50.
     */
    protected String getPriceLabel(int iTop, int iBottom, int iPos, double dHigh, double dLow)
    {
        double dPrice = TaIdctUtil.getTransValue(iTop, iBottom, dHigh, dLow, iPos);
        BigDecimal bd = new BigDecimal(dPrice);
        BigDecimal bdPrice = bd.setScale(m_iDecimal, BigDecimal.ROUND_HALF_UP);
        String strPrice = bdPrice.toString();
        return strPrice;
    }

    protected Rect getViewRect()
    {
        return new Rect(m_iLeft, m_iTop, m_iRight, m_iBottom);
    }

    protected void drawTrackingYLabel(Canvas canvas, float x, float y, String strYLabel)
    {
        // Draws a full-width horizontal line at y, then a gradient label box on the side away from
        // the touch point.
        int viewLeft = getLeft();
        int viewRight = getRight();
        int viewTop = getTop();
        int viewBottom = getBottom();
        int viewCenterX = (viewLeft + viewRight) / 2;
        int viewCenterY = (viewTop + viewBottom) / 2;

        m_paint.reset();
        m_paint.setAntiAlias(true);
        m_paint.setColor(Color.WHITE);
        canvas.drawLine(viewLeft, y, viewRight, y, m_paint);

        // The font size comes from MBkUIDefine at size 9 rather than GetTaTextSize, and it also
        // needs the context to be an Activity.
        int fontSize = MBkUIDefine.getInstance((Activity)m_Context).getTextSize(9);
        m_paint.setTextSize(fontSize);

        float labelWidth = m_paint.measureText(strYLabel);

        float left, right, top, bottom;
        float textLeft;
        // 觸控點在左半邊時 標籤放右側 , 反之放左側
        if (x < viewCenterX)
        {
            // The box is label width + 40 wide with 20 px of text padding and fontSize + 20 tall.
            // In the upper half it hangs below y, and in the lower half it rises above y. E.g.
            // view 0..400, x 100, y 50, label 60, font 20 gives box 300..400 by 50..90, with text
            // at 320.
            if (y < viewCenterY) // 右上
            {
                left = viewRight - labelWidth - 40;
                right = viewRight;
                top = y;
                bottom = y + fontSize + 20;
                textLeft = left + 20;
            }
            else // 右下
            {
                left = viewRight - labelWidth - 40;
                right = viewRight;
                top = y - fontSize - 20;
                bottom = y;
                textLeft = left + 20;
            }
        }
        else
        {
            if (y < viewCenterY) // 左上
            {
                left = viewLeft;
                right = viewLeft + labelWidth + 40;
                top = y;
                bottom = y + fontSize + 20;
                textLeft = left + 20;
            }
            else // 左下
            {
                left = viewLeft;
                right = viewLeft + labelWidth + 40;
                top = y - fontSize - 20;
                bottom = y;
                textLeft = left + 20;
            }
        }
        // The gradient runs diagonally from the box's top-left to bottom-right, and the shader is
        // cleared right after the fill so the label text draws in solid white.
        Shader shader = new LinearGradient(left, top, right, bottom, TaDefine.TA_TRACKING_LABEL_BK_GRADIENT, null, Shader.TileMode.CLAMP);
        m_paint.setColor(Color.BLACK);
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setShader(shader);
        canvas.drawRect(left, top, right, bottom, m_paint);
        m_paint.setShader(null);
        m_paint.setStyle(Paint.Style.FILL);

        m_paint.setColor(Color.WHITE);
        // calcTextCenterY measures with the font size set above, so that size must be set before
        // this call.
        float centerY = calcTextCenterY(top, bottom, strYLabel, m_paint);
        canvas.drawText(strYLabel, textLeft, centerY, m_paint);
    }

    public void drawTrackingXLine(Canvas canvas, int idx)
    {
        // idx is a visible slot (0 is the left bar), not a data index; a slot outside m_vX makes
        // elementAt throw.
        Vector<Float> vX = m_vX;
        if (vX == null) return;

        float x = vX.elementAt(idx);

        m_paint.reset();
        m_paint.setColor(Color.WHITE);
        canvas.drawLine(x, getTop(), x, getBottom(), m_paint);
    }

    /**
     * Returns one value per history record, aligned by date with the basic-analysis series cloned
     * for iIdx, or null when the clone is null. Both series are walked forward together like a
     * merge, so the pairing holds only when both are in ascending date order.
     */
    protected ArrayList<Double> syncBasicANAndHistoryData(int iIdx, boolean bIsDateIDX)
    {
        // 同步化 基本分析資料 和歷史資料

        ArrayList<BasicANDataUnit> alANDataUnitPt = m_basicAnData.Clone(iIdx);
        if (alANDataUnitPt == null) return null;

        ArrayList<Double> alBasicDataSync = new ArrayList<Double>();

        int iHistorySize = m_historyData.getRecordSize();
        int iBasicAnSize = alANDataUnitPt.size();
        // Empty history returns an empty list. Empty basic data gives 0.0 for every history record.
        if (iHistorySize == 0) return alBasicDataSync;
        if (iBasicAnSize == 0)
        {
            for (int i = 0; i < iHistorySize; i++) alBasicDataSync.add(0.0);
            return alBasicDataSync;
        }

        // Two cursors; dData carries the last matched value and starts at 0.0 before any match.
        int iIdxHistory = 0;
        int iIdxBasicAn = 0;

        double dData = 0.0;
        while (true)
        {
            // 32 : 歷史資料 日期欄位
            int iHistoryDate1 = (int)m_historyData.getDoubleValue(iIdxHistory, 32);
            // The basic unit's int date is compared with the history date, which is cast from
            // double.
            int iHistoryDate2 = alANDataUnitPt.get(iIdxBasicAn).getDate();

            // Equal dates take the basic value and advance both cursors; an older basic date is
            // skipped; a history date with no basic entry repeats dData. Example: history 1,2,3,4
            // and basic 2 (value 5): day 1 gets 0.0, day 2 gets 5, then the basic data runs out.
            if (iHistoryDate1 == iHistoryDate2)
            {
                dData = alANDataUnitPt.get(iIdxBasicAn).getDoubleValue();
                alBasicDataSync.add(dData);
                iIdxHistory++;
                iIdxBasicAn++;
            }
            else if (iHistoryDate1 > iHistoryDate2) iIdxBasicAn++;
            else if (iHistoryDate1 < iHistoryDate2)
            {
                iIdxHistory++;
                alBasicDataSync.add(dData); // 無對應的基本分析資料 , 補上前一筆數值
            }

            // Once the basic data runs out, the remaining history is filled with 0.0 when
            // bIsDateIDX is true and with the last matched value otherwise. Continuing the
            // example, days 3 and 4 get 0.0 or 5.
            if (iIdxBasicAn >= iBasicAnSize) // 基本分析資料已用完 , 其餘 補 0 或前一筆數值
            {
                while (iIdxHistory < iHistorySize)
                {
                    if (bIsDateIDX) alBasicDataSync.add(0.0);
                    else alBasicDataSync.add(dData);
                    iIdxHistory++;
                }
                break;
            }

            // If history runs out first, the loop ends and later basic entries are ignored. Each
            // history step adds exactly one value, so the list length always equals the history
            // size.
            if (iIdxHistory >= iHistorySize) break;
        }

        return alBasicDataSync;
    }

    public void setIdctSelectorImg(Bitmap bitmap)
    {
        // The base version ignores the bitmap.
        return;
    }
}

/*
 * Builds a single oscillator series from the history records and draws it as bars and a line on a
 * scale centred on zero. calMacdData fills m_euMACDData with one value per record. Each value
 * comes from two averages that TaIdctUtil.getAvg returns for column 3, over the ranges i-1..i and
 * i-3..i. Each average is smoothed against its previous value, and the value stored is the
 * relative gap between the two. calMacdRange then sets a symmetric m_dMax/m_dMin from the visible
 * window. The draw methods read the series by m_iIdxL plus the tracked offset, so the series must
 * be computed before anything is drawn.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import java.math.BigDecimal;

public class TaIdctEverUnionMACDChart extends TaIdctBase {
    /**
     * Holds one value per history record, index-aligned with m_historyData, so record i's value
     * sits at index i.
     */
    protected TaIdctDataObj m_euMACDData = new TaIdctDataObj();
    protected int DEF_PRICE_CNT = 3;
    /**
     * Vertical range used by every draw call; the 100/0 defaults stay until calMacdRange runs with
     * valid visible indices.
     */
    protected double m_dMax = 100, m_dMin = 0;

    public TaIdctEverUnionMACDChart(Context context, ITaViewInterface i_pStockMainViewInterface) {
        super(context, "TA_IDCT_EVERUNION_MACD_CHART", "法人", i_pStockMainViewInterface);
    }

    private void calMacdData() {

        m_euMACDData.clear();
        int iRecordSize = m_historyData.getRecordSize();

        // Double.MIN_VALUE marks "no previous average yet", so the first computed record is stored
        // without smoothing.
        double lastShortPrice = Double.MIN_VALUE, lastLongPrice = Double.MIN_VALUE;
        for (int i = 0; i < iRecordSize; i++) {
            // The long range reaches back to i - 3, so the first three records get 0, which keeps
            // the series aligned with the records.
            if (i < 3)
                m_euMACDData.add(0.0);
            else {
                double shortPrice = TaIdctUtil.getAvg(3, m_historyData, i - 1, i);
                double longPrice = TaIdctUtil.getAvg(3, m_historyData, i - 3, i);

                if (lastShortPrice != Double.MIN_VALUE || lastLongPrice != Double.MIN_VALUE) {
                    // The short average weighs the new value 1/2 and the previous one 1/2; the
                    // long average weighs new 1/4 and previous 3/4. Example: previous 100 and new
                    // 104 give short 102 and long 101.
                    shortPrice = (shortPrice + lastShortPrice) / 2.0;
                    longPrice = (longPrice + lastLongPrice * 3.0) / 4.0;
                }

                lastShortPrice = shortPrice;
                lastLongPrice = longPrice;

                // The relative gap is scaled by 10000. For example, short 101 and long 100 give
                // 100. A zero long average gives 0.
                m_euMACDData.add(longPrice == 0.0 ? 0.0 : (shortPrice - longPrice) / longPrice * 10000);
            }
        }
    }

    /**
     * Makes the range symmetric around zero from the largest magnitude in the visible window, plus
     * 10% headroom, so bars grow up or down from the middle. Example: visible max 40 and min -60
     * give m_dMax 66 and m_dMin -66. If either index falls outside the records, the previous range
     * is kept.
     */
    private void calMacdRange() {

        int iCnt = m_historyData.getRecordSize();
        if (m_iIdxL > iCnt - 1 || m_iIdxL < 0) return;
        if (m_iIdxR > iCnt - 1 || m_iIdxR < 0) return;

        double dMax_P = TaIdctUtil.getDoubleMax(m_euMACDData, m_iIdxL, m_iIdxR);
        double dMin_P = TaIdctUtil.getDoubleMin(m_euMACDData, m_iIdxL, m_iIdxR);

        if (Math.abs(dMin_P) > dMax_P) {
            m_dMax = Math.abs(dMin_P) * 1.1;
            m_dMin = -1 * Math.abs(dMin_P) * 1.1;
        } else {
            m_dMax = dMax_P * 1.1;
            m_dMin = -1 * dMax_P * 1.1;
        }

    }

    @Override
    protected void calHistoryData() {

        if (m_historyData.getRecordSize() == 0) return;
        if (m_vX == null || m_vX.size() == 0) return;

        calMacdData();
        calMacdRange();
    }


    /**
     * Recomputes the whole series whatever the index, because each value depends on the smoothed
     * values before it.
     */
    @Override
    protected void calHistoryDataByIdx(int i_iIdx) {

        calMacdData();
        calMacdRange();
    }

    /**
     * Only the range depends on the visible window, so scrolling or zooming needs no series
     * recomputation.
     */
    @Override
    protected void calIdxChange() {

        if (m_historyData == null) return;

        calMacdRange();
    }

    @Override
    public void drawChart(Canvas i_pCanvas) {

        if (m_historyData.getRecordSize() == 0) return;
        if (m_vX == null || m_vX.size() == 0) return;

        // Bars and line are drawn from the same series and the same range.
        TaIdctDrawer.drawMidBarChart(i_pCanvas, m_paint, 0, getViewRect(), m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_euMACDData);
        TaIdctDrawer.drawLine(i_pCanvas, m_paint, TaDefine.IDCT_COLOR_PARAM1, getViewRect(), m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_euMACDData, -1);


    }

    @Override
    public void drawTrackingData(Canvas i_pCanvas, int i_iTracking) {

        if (m_historyData.getRecordSize() == 0) return;
        if (m_vX == null || m_vX.size() == 0) return;

        float fTextStart_X = getTrackingDataXLoc() + 10;
        float fTextStart_Y = getTrackingDataYLoc();

        StringBuffer sbBuffer = new StringBuffer();

        m_paint.reset();
        m_paint.setAntiAlias(true);
        m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());

        // The tracking offset is relative to the left visible index; BigDecimal rounds half-up to
        // two decimals for display, e.g. 7.5 shows as 7.50.
        double dbMACDVal = m_euMACDData.getDataByIdx(m_iIdxL + i_iTracking);
        BigDecimal mMACDBigD = new BigDecimal(dbMACDVal).setScale(2, BigDecimal.ROUND_HALF_UP);

        sbBuffer.setLength(0);
        sbBuffer.append("法人");
        sbBuffer.append(":");
        m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
        // Label and value are drawn as two runs; measureText advances x so the white value starts
        // right after the coloured label.
        i_pCanvas.drawText(sbBuffer.toString(), fTextStart_X, fTextStart_Y + TaDefine.TA_TEXT_SIZE(), m_paint);

        fTextStart_X += m_paint.measureText(sbBuffer.toString());
        sbBuffer.setLength(0);
        sbBuffer.append(mMACDBigD.toString());
        m_paint.setColor(Color.WHITE);
        i_pCanvas.drawText(sbBuffer.toString(), fTextStart_X, fTextStart_Y + TaDefine.TA_TEXT_SIZE(), m_paint);
        fTextStart_X += m_paint.measureText(sbBuffer.toString());

    }

    @Override
    public void drawTrackingYLine(Canvas i_pCanvas, int i_iTracking, float i_fOffset_X) {

        if (m_historyData.getRecordSize() == 0) return;
        if (m_vX == null || m_vX.size() == 0) return;

        int iTop = getTop();
        int iBottom = getBottom();

        double dbMACDVal = m_euMACDData.getDataByIdx(m_iIdxL + i_iTracking);
        BigDecimal mMACDBigD = new BigDecimal(dbMACDVal).setScale(2, BigDecimal.ROUND_HALF_UP);
        String sMACDData = mMACDBigD.toString();

        // Maps the value to a y pixel between the view's top and bottom with the same range
        // drawChart used, so the label sits on the plotted point.
        float fMACDY = TaIdctUtil.getTransLoc(iTop, iBottom, m_dMax, m_dMin, dbMACDVal);

        drawTrackingYLabel(i_pCanvas, m_vX.elementAt(i_iTracking), fMACDY, sMACDData);
    }


    @Override
    public void drawXScale(Canvas i_pCanvas) {

        if (m_historyData.getRecordSize() == 0) return;
        if (m_vX == null || m_vX.size() == 0) return;

        // The scale shows DEF_PRICE_CNT steps over the symmetric range.
        drawXScale(i_pCanvas, true, true, false, m_dMax, m_dMin, DEF_PRICE_CNT);

    }
}

/*
 * Computes a stochastic-style KD oscillator with optional J and 3K-2D series, and draws it.
 * ParameterChange reads the period and smoothing values from SharedPreferences and then calls
 * calHistoryData. That clears all five series, and calKD appends one value per record in order,
 * building each K and D from the previous record's value. calKdRange picks the vertical range from
 * the visible window, and the draw methods read the series at m_iIdxL plus the tracked offset.
 * Both constructors call ParameterChange, which computes only once history and x positions exist.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class TaIdctKDChart extends TaIdctBase {

    /**
     * Number of scale steps drawXScale draws.
     */
    protected int DEF_PRICE_CNT = 5;
    protected double m_dMax = 100, m_dMin = 0;
    /**
     * Colours for the K, D and J lines in that order; drawChart uses only the first three.
     */
    protected int[] m_arKDColor = { TaDefine.IDCT_COLOR_PARAM1, TaDefine.IDCT_COLOR_PARAM2, TaDefine.IDCT_COLOR_PARAM3, Color.MAGENTA, TaDefine.IDCT_COLOR_PARAM5 };
    /**
     * Each series is index-aligned with m_historyData once calKdAll finishes; J and 3K-2D get
     * values only when their flags are 1.
     */
    protected TaIdctDataObj m_dataRSV = new TaIdctDataObj();
    protected TaIdctDataObj m_dataK = new TaIdctDataObj();
    protected TaIdctDataObj m_dataD = new TaIdctDataObj();
    protected TaIdctDataObj m_dataJ = new TaIdctDataObj();
    protected TaIdctDataObj m_dataKD = new TaIdctDataObj();

    /**
     * Slots: 0 RSV period, 1 K smoothing, 2 D smoothing, 3 J flag, 4 3K-2D flag. Only slots 0 to 2
     * are read from preferences, and a flag is on when it equals 1.
     */
    protected int[] m_arKDParam = { 9, 3, 3, 1, 1 };
    protected SharedPreferences m_sharedPreferences;

    public TaIdctKDChart(Context context, SharedPreferences i_sharedPreferences, ITaViewInterface i_pStockMainViewInterface) {
        super(context, "TA_IDCT_KD_CHART", "KD,J", i_pStockMainViewInterface);
        m_sharedPreferences = i_sharedPreferences;
        ParameterChange();
    }

    /**
     * Clearing first matters because calKD appends and reads the previous index; leftover values
     * would shift every record.
     */
    private void calKdAll() {

        m_dataRSV.clear();
        m_dataK.clear();
        m_dataD.clear();
        m_dataJ.clear();
        m_dataKD.clear();

        for (int i = 0; i < m_historyData.getRecordSize(); i++) {
            calKD(i);
        }
    }

    /**
     * With J or 3K-2D on, the range starts at 0..100 and widens to fit those two series over the
     * visible window, with one unit of margin. Example: J from -12 to 85 and 3K-2D from 5 to 110
     * give m_dMin -13 and m_dMax 111. If all values are above 0 and at most 100, the range stays
     * 0..100.
     */
    private void calKdRange() {

        if (m_arKDParam[m_arKDParam.length - 1] == 1 || m_arKDParam[m_arKDParam.length - 2] == 1) {
            m_dMax = 100;
            m_dMin = 0;

            double dMax_J = TaIdctUtil.getDoubleMax(m_dataJ, m_iIdxL, m_iIdxR);
            double dMin_J = TaIdctUtil.getDoubleMin(m_dataJ, m_iIdxL, m_iIdxR);

            double dMax_KD = TaIdctUtil.getDoubleMax(m_dataKD, m_iIdxL, m_iIdxR);
            double dMin_KD = TaIdctUtil.getDoubleMin(m_dataKD, m_iIdxL, m_iIdxR);

            double dMax = dMax_J;
            double dMin = dMin_J;

            if (dMax_KD > dMax)		dMax = dMax_KD;
            if (dMin_KD < dMin)		dMin = dMin_KD;

            if (dMin > 0)
                m_dMin = 0;
            else
                m_dMin = dMin - 1;

            if (dMax > m_dMax)	m_dMax = dMax + 1;
        }
        else {
            m_dMax = 100;
            m_dMin = 0;
        }

    }

    @Override
    public void ParameterChange() {

        if (m_sharedPreferences != null) {
            m_arKDParam[0] = m_sharedPreferences.getInt("TA_IDCT_KD_CHART1", 9);
            m_arKDParam[1] = m_sharedPreferences.getInt("TA_IDCT_KD_CHART2", 3);
            m_arKDParam[2] = m_sharedPreferences.getInt("TA_IDCT_KD_CHART3", 3);

            // A period below 2 becomes 2 so the high/low window spans at least two records; a zero
            // smoothing becomes 1 because K and D divide by it.
            if (m_arKDParam[0] <= 1) m_arKDParam[0] = 2;
            if (m_arKDParam[1] == 0) m_arKDParam[1] = 1;
            if (m_arKDParam[2] == 0) m_arKDParam[2] = 1;
        }

        // Recomputes at once so new parameters take effect; calHistoryData returns early while
        // history or x positions are missing.
        calHistoryData();
    }

    @Override
    protected void calHistoryData() { 

        if (m_historyData == null) return;
        if (m_historyData.getRecordSize() == 0) return;
        if (m_vX == null || m_vX.size() == 0) return;

        calKdAll();
        calKdRange();
    }

    @Override
    protected void calHistoryDataByIdx(int i_iIdx) {

        // The whole series is recomputed because each K and D depends on the value before it.
        calKdAll();
        calKdRange();
    }

    @Override
    protected void calIdxChange() {

        // The series ignore the visible window, so only the range needs refreshing.
        if (m_historyData == null) return;

        calKdRange();
    }

    protected void calKD(int i_iRecord) {

        int iKDPeriod = m_arKDParam[0], iKDSmooth = m_arKDParam[1], iDSmooth = m_arKDParam[2];

        double dRSVData = 50;

        // Records before the first full window are seeded with 50, which also gives the first
        // computed K and D a previous value to smooth against.
        if (i_iRecord < (iKDPeriod - 1)) {
            m_dataRSV.add(50.0);
            m_dataK.add(50.0);
            m_dataD.add(50.0);
            m_dataJ.add(50.0);
            m_dataKD.add(50.0);
        }
        else {
            // columns: 10 = high, 11 = low, 3 = close
            double dHigh = TaIdctUtil.getMax(10, m_historyData, i_iRecord - iKDPeriod + 1, i_iRecord);
            double dLow = TaIdctUtil.getMin(11, m_historyData, i_iRecord - m_arKDParam[0] + 1, i_iRecord);
            // Equal high and low leaves RSV at 50 instead of dividing by zero.
            if (dHigh != dLow)
                dRSVData = (m_historyData.getDoubleValue(i_iRecord, 3) - dLow) * 100 / (dHigh - dLow);

            m_dataRSV.add(dRSVData);
            // K blends RSV with the previous K by 1/smoothing. Example with smoothing 3: previous
            // K 50 and RSV 80 give (80 + 2*50)/3 = 60. D with previous D 50 then gives (60 +
            // 100)/3 ≈ 53.33.
            m_dataK.add((dRSVData + (iKDSmooth - 1) * m_dataK.getDataByIdx(i_iRecord - 1)) / iKDSmooth);
            m_dataD.add((m_dataK.getDataByIdx(i_iRecord) + (iDSmooth - 1) * m_dataD.getDataByIdx(i_iRecord - 1)) / iDSmooth);

            // J is computed as 3D - 2K; with K 60 and D 53.33, J is 40.
            if (m_arKDParam[m_arKDParam.length - 2] == 1) {
                double dJ = 3 * m_dataD.getDataByIdx(i_iRecord) - 2 * m_dataK.getDataByIdx(i_iRecord);
                m_dataJ.add(dJ);
            }

            // With the same numbers 3K - 2D is about 73.33.
            if (m_arKDParam[m_arKDParam.length - 1] == 1) {
                double d3K_2D = 3 * m_dataK.getDataByIdx(i_iRecord) - 2 * m_dataD.getDataByIdx(i_iRecord);
                m_dataKD.add(d3K_2D);
            }
        }
    }

    @Override
    public void drawChart(Canvas i_pCanvas) {

        if (m_historyData.getRecordSize() == 0) return;
        if (m_vX == null || m_vX.size() == 0) return;
        // Drawing requires all four series to hold data, including J and 3K-2D, which calKD fills
        // only when their flags are 1.
        if (m_dataK.getDataSize() == 0) return;
        if (m_dataD.getDataSize() == 0) return;
        if (m_dataKD.getDataSize() == 0) return;
        if (m_dataJ.getDataSize() == 0) return;

        Rect recView = getViewRect();

        // K and D lines are drawn whenever data exists and J only with its flag; 3K-2D feeds the
        // range and the tracking text but is not drawn as a line.
        TaIdctDrawer.drawLine(i_pCanvas, m_paint, m_arKDColor[0], recView, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_dataK, 2);
        TaIdctDrawer.drawLine(i_pCanvas, m_paint, m_arKDColor[1], recView, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_dataD, 2);

        if (m_arKDParam[m_arKDParam.length - 2] == 1)
            TaIdctDrawer.drawLine(i_pCanvas, m_paint, m_arKDColor[2], recView, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_dataJ, 2);


    }

    @Override
    public void drawTrackingData(Canvas i_pCanvas, int i_iTracking) {

        if (m_historyData.getRecordSize() == 0) return;
        if (m_vX == null || m_vX.size() == 0) return;
        if (m_dataK.getDataSize() == 0) return;
        if (m_dataD.getDataSize() == 0) return;
        if (m_dataKD.getDataSize() == 0) return;
        if (m_dataJ.getDataSize() == 0) return;

        float fTextStart_X = getTrackingDataXLoc() + 10;
        float fTextStart_Y = getTrackingDataYLoc();

        StringBuffer sbBuffer = new StringBuffer();

        m_paint.reset();
        m_paint.setAntiAlias(true);
        // Each label/value pair is drawn as two runs, with x advanced by measureText plus a
        // 10-pixel gap after each value so the pairs follow on one line.
        m_paint.setTextSize(GetTaTextSize(11.0));

        // Values are read at the left visible index plus the tracking offset and rounded half-up
        // to two decimals.
        double dbKVal = m_dataK.getDataByIdx(m_iIdxL + i_iTracking);
        BigDecimal mKBigD = new BigDecimal(dbKVal).setScale(2, BigDecimal.ROUND_HALF_UP);

        sbBuffer.setLength(0);
        sbBuffer.append("K");
        sbBuffer.append(m_arKDParam[0]);
        sbBuffer.append(":");
        m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
        i_pCanvas.drawText(sbBuffer.toString(), fTextStart_X, fTextStart_Y + GetTaTextSize(11.0), m_paint);

        fTextStart_X += m_paint.measureText(sbBuffer.toString());
        sbBuffer.setLength(0);
        sbBuffer.append(mKBigD.toString());
        m_paint.setColor(Color.WHITE);
        i_pCanvas.drawText(sbBuffer.toString(), fTextStart_X, fTextStart_Y + GetTaTextSize(11.0), m_paint);
        fTextStart_X += m_paint.measureText(sbBuffer.toString()) + 10;

        double dbDVal = m_dataD.getDataByIdx(m_iIdxL + i_iTracking);
        BigDecimal mDBigD = new BigDecimal(dbDVal).setScale(2, BigDecimal.ROUND_HALF_UP);

        sbBuffer.setLength(0);
        sbBuffer.append("D");
        sbBuffer.append(m_arKDParam[0]);
        sbBuffer.append(":");
        m_paint.setColor(TaDefine.IDCT_COLOR_PARAM2);
        i_pCanvas.drawText(sbBuffer.toString(), fTextStart_X, fTextStart_Y + GetTaTextSize(11.0), m_paint);

        fTextStart_X += m_paint.measureText(sbBuffer.toString());
        sbBuffer.setLength(0);
        sbBuffer.append(mDBigD.toString());
        m_paint.setColor(Color.WHITE);
        i_pCanvas.drawText(sbBuffer.toString(), fTextStart_X, fTextStart_Y + GetTaTextSize(11.0), m_paint);
        fTextStart_X += m_paint.measureText(sbBuffer.toString()) + 10;

        // J and 3K-2D text appear only when their flags are 1, matching when calKD fills those
        // series.
        if (m_arKDParam[m_arKDParam.length - 2] == 1) {
            double dbJVal = m_dataJ.getDataByIdx(m_iIdxL + i_iTracking);
            BigDecimal mJBigD = new BigDecimal(dbJVal).setScale(2, BigDecimal.ROUND_HALF_UP);

            sbBuffer.setLength(0);
            sbBuffer.append("J");
            sbBuffer.append(":");
            m_paint.setColor(TaDefine.IDCT_COLOR_PARAM3);
            i_pCanvas.drawText(sbBuffer.toString(), fTextStart_X, fTextStart_Y + GetTaTextSize(11.0), m_paint);

            fTextStart_X += m_paint.measureText(sbBuffer.toString());
            sbBuffer.setLength(0);
            sbBuffer.append(mJBigD.toString());
            m_paint.setColor(Color.WHITE);
            i_pCanvas.drawText(sbBuffer.toString(), fTextStart_X, fTextStart_Y + GetTaTextSize(11.0), m_paint);
            fTextStart_X += m_paint.measureText(sbBuffer.toString()) + 10;
        }

        if (m_arKDParam[m_arKDParam.length - 1] == 1) {
            double dbKDVal = m_dataKD.getDataByIdx(m_iIdxL + i_iTracking);
            BigDecimal mKDBigD = new BigDecimal(dbKDVal).setScale(2, BigDecimal.ROUND_HALF_UP);

            sbBuffer.setLength(0);
            sbBuffer.append("3K-2D");
            sbBuffer.append(":");
            m_paint.setColor(TaDefine.IDCT_COLOR_PARAM3);
            i_pCanvas.drawText(sbBuffer.toString(), fTextStart_X, fTextStart_Y + GetTaTextSize(11.0), m_paint);

            fTextStart_X += m_paint.measureText(sbBuffer.toString());
            sbBuffer.setLength(0);
            sbBuffer.append(mKDBigD.toString());
            m_paint.setColor(Color.WHITE);
            i_pCanvas.drawText(sbBuffer.toString(), fTextStart_X, fTextStart_Y + GetTaTextSize(11.0), m_paint);
            fTextStart_X += m_paint.measureText(sbBuffer.toString()) + 10;
        }

        // RSV is shown last, whatever the flags.
        double dbRSVVal = m_dataRSV.getDataByIdx(m_iIdxL + i_iTracking);
        BigDecimal mRSVBigD = new BigDecimal(dbRSVVal).setScale(2, BigDecimal.ROUND_HALF_UP);

        sbBuffer.setLength(0);
        sbBuffer.append("RSV:");
        m_paint.setColor(TaDefine.IDCT_COLOR_PARAM3);
        i_pCanvas.drawText(sbBuffer.toString(), fTextStart_X, fTextStart_Y + GetTaTextSize(11.0), m_paint);

        fTextStart_X += m_paint.measureText(sbBuffer.toString());
        sbBuffer.setLength(0);
        sbBuffer.append(mRSVBigD.toString());
        m_paint.setColor(Color.WHITE);
        i_pCanvas.drawText(sbBuffer.toString(), fTextStart_X, fTextStart_Y + GetTaTextSize(11.0), m_paint);
        fTextStart_X += m_paint.measureText(sbBuffer.toString());

    }

    @Override
    public void drawTrackingYLine(Canvas i_pCanvas, int i_iTracking, float i_fOffset_X) {

        if (m_historyData.getRecordSize() == 0) return;
        if (m_vX == null || m_vX.size() == 0) return;
        if (m_dataK.getDataSize() == 0) return;
        if (m_dataD.getDataSize() == 0) return;
        if (m_dataKD.getDataSize() == 0) return;
        if (m_dataJ.getDataSize() == 0) return;

        int iTop = getTop();
        int iBottom = getBottom();

        double dbKVal = m_dataK.getDataByIdx(m_iIdxL + i_iTracking);
        BigDecimal mKBigD = new BigDecimal(dbKVal).setScale(2, BigDecimal.ROUND_HALF_UP);
        String sKData = mKBigD.toString();

        // The crosshair label follows K, mapped to y with the same range drawChart used.
        float fKY = TaIdctUtil.getTransLoc(iTop, iBottom, m_dMax, m_dMin, dbKVal);

        drawTrackingYLabel(i_pCanvas, m_vX.elementAt(i_iTracking), fKY, sKData);
    }


    @Override
    public void drawXScale(Canvas i_pCanvas) {

        if (m_historyData.getRecordSize() == 0) return;
        if (m_vX == null || m_vX.size() == 0) return;

        // The scale uses DEF_PRICE_CNT steps over the current range.
        drawXScale(i_pCanvas, false, false, false, m_dMax, m_dMin, DEF_PRICE_CNT);
    }

    /**
     * Same as the first constructor but with a caller-supplied indicator id and display name.
     */
    public TaIdctKDChart(Context context, String i_sIdctID, String i_sIdctName, SharedPreferences i_sharedPreferences, ITaViewInterface i_pStockMainViewInterface) {
        super(context, i_sIdctID, i_sIdctName, i_pStockMainViewInterface);
        m_sharedPreferences = i_sharedPreferences;
        ParameterChange();
    }
}

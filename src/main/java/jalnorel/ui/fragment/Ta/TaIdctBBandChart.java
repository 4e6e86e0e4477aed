/*
 * Draws a price candle chart with Bollinger-style bands on top: a moving average of column 3 of
 * the history data, plus an upper and a lower band set at a multiple of the standard deviation
 * over the same window. ParameterChange reads the period and the two multipliers from preferences
 * and then triggers calHistoryData. calHistoryData runs calculateBands, then calculateRange, then
 * CalDrawMaxMin, in that order. CalDrawMaxMin produces m_dbUpV/m_dbDnV, the vertical bounds shared
 * by the candles, the bands, the gradient and the scale. When only the visible window moves,
 * calIdxChange reruns just the range steps, because the band series already cover every record.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class TaIdctBBandChart extends TaIdctBase {
	/**
	 * Window length in records; it can be replaced from preferences in ParameterChange.
	 */
	private int period = 20;
	private int upperMultiplier = 2;
	private int lowerMultiplier = 2;
	
	/**
	 * Per-record series built by calculateBands; each holds one entry per history record, in
	 * record order.
	 */
	private TaIdctDataObj maData = null;
	private TaIdctDataObj stdData = null;
	/**
	 * Index 0 holds the upper band and index 1 the lower band.
	 */
	private TaIdctDataObj[] bandData = null;
	
	protected int m_iMAColor = TaDefine.IDCT_COLOR_PARAM1;
	protected int m_iUBColor = TaDefine.IDCT_COLOR_PARAM2;
	protected int m_iLBColor = TaDefine.IDCT_COLOR_PARAM3;
	protected int m_iSTDColor = Color.MAGENTA;
	protected int DEF_PRICE_CNT = 5;
	/**
	 * Padded high and low of the visible window, set by calculateRange and widened again by
	 * CalDrawMaxMin into m_dbUpV/m_dbDnV.
	 */
	protected double m_dMax = 0, m_dMin = 0;
	protected double m_dbUpV = 0, m_dbDnV = 0;
	
	protected SharedPreferences m_sharedPreferences;

	public TaIdctBBandChart(Context context, SharedPreferences sp, ITaViewInterface listener) {
		super(context, "TA_IDCT_BBAND_CHART", "布林通道", listener);
		m_sharedPreferences = sp;
		ParameterChange();
	}
	public TaIdctBBandChart(Context context, String TaID, String tag, 
			SharedPreferences sp, ITaViewInterface listener) {
		super(context, TaID, tag, listener);
		m_sharedPreferences = sp;
		ParameterChange();
	}
	
	/**
	 * Rebuilds all series from scratch, so it must run again whenever the history data or the
	 * parameters change.
	 */
	private void calculateBands() {
		int len = m_historyData.getRecordSize();
		maData = new TaIdctDataObj();
		stdData = new TaIdctDataObj();
		bandData = new TaIdctDataObj[2];
		bandData[0] = new TaIdctDataObj();
		bandData[1] = new TaIdctDataObj();
		for (int i = 0; i < len; i++) {
			double ma = 0;
			// Before a full window exists, the average spans records 0..i. For example, with
			// period 20 and i = 4 the window is 5 records.
			if (i < (period - 1)) {
				ma = TaIdctUtil.getAvg(3, m_historyData, 0, i);
			} else {
				ma = TaIdctUtil.getAvg(3, m_historyData, i - period + 1, i);
			}
			maData.add(ma);
			
			// Uses the same clamped window as the average, so the deviation is measured against
			// the matching mean.
			int lIdx = i - period + 1;
			if (lIdx < 0) lIdx = 0;
			
			double powSum = 0;
			for (int j = lIdx; j <= i; j++) {
				powSum += Math.pow(m_historyData.getDoubleValue(j, 3) - ma, 2);
			}
			// Divides by the record count and not by count minus one (population deviation). A
			// single-record window gives 0, so both bands then sit on the average.
			double std = Math.sqrt(powSum / (i - lIdx + 1));
			stdData.add(std);
			
			bandData[0].add(maData.getDataByIdx(i) + upperMultiplier * std);
			bandData[1].add(maData.getDataByIdx(i) - lowerMultiplier * std);
		}
	}

    /**
     * Leaves m_dMax/m_dMin unchanged if either window index is outside the records.
     */
    private void calculateRange()
    {
    	int len = m_historyData.getRecordSize();
    	
        if ((this.m_iIdxL > len - 1) || (this.m_iIdxL < 0))  {
             return;
        }
        if ((this.m_iIdxR > len - 1) || (this.m_iIdxR < 0)) {
            return;
        }
        double Vmax = TaIdctUtil.getMax(10, m_historyData, m_iIdxL, m_iIdxR);
        double Vmin = TaIdctUtil.getMin(11, m_historyData, m_iIdxL, m_iIdxR);
        
        // Pads by 1/20 of the span on each side. For example, Vmax 110 and Vmin 90 give a gap of
        // 1, so the range becomes 111 and 89.
        double Vgap = (Vmax-Vmin)/20.0;

        m_dMax = Math.abs(Vmax + Vgap);
        m_dMin = Math.abs(Vmin - Vgap);
    }
    
	private void drawBands(Canvas canvas) {
		Rect rect = getViewRect();
		
		if (maData != null) {
			TaIdctDrawer.drawLine(canvas, m_paint, m_iMAColor, rect, 
					m_vX, m_iIdxL, m_iIdxR, m_dbUpV, m_dbDnV, maData, 2.0f);
		}
		
		TaIdctDrawer.drawLine(canvas, m_paint, m_iUBColor, rect, 
				m_vX, m_iIdxL, m_iIdxR, m_dbUpV, m_dbDnV, bandData[0], 1.6f);
		TaIdctDrawer.drawLine(canvas, m_paint, m_iLBColor, rect, 
				m_vX, m_iIdxL, m_iIdxR, m_dbUpV, m_dbDnV, bandData[1], 1.6f);
	}
    
    /**
     * Turns m_dMax/m_dMin into drawing bounds. If the range is flat and nonzero, the top is raised
     * 7% so the span is not zero. Then each side is widened by span/DEF_PRICE_CNT/2. For example,
     * 111 and 89 give a grid of 22/5/2 = 2.2, so the bounds become 113.2 and 86.8.
     */
    public void CalDrawMaxMin()
    {
        if (m_dMax == m_dMin && m_dMax != 0)
        {
            m_dbUpV = m_dMax * 1.07;
            m_dbDnV = m_dMin;
        }else{
            m_dbUpV = m_dMax; 
            m_dbDnV = m_dMin;
        }
        
        double grid = (m_dbUpV - m_dbDnV) / DEF_PRICE_CNT / 2.0;
        m_dbUpV += grid;
        m_dbDnV -= grid;
    }
    
	@Override
	public void ParameterChange() {
		// The constructors store the preferences before calling this method, so these reads take
		// effect on construction.
		if (m_sharedPreferences != null) {
			period = m_sharedPreferences.getInt("TA_IDCT_BBAND_CHART", period);
			upperMultiplier = m_sharedPreferences.getInt("TA_IDCT_BBAND_CHART_UB", upperMultiplier);
			lowerMultiplier = m_sharedPreferences.getInt("TA_IDCT_BBAND_CHART_LB", lowerMultiplier);
		}
		calHistoryData();
	}
	@Override
	protected void calHistoryData() {
		int len = 0;
		if (m_historyData == null) return;
		len = m_historyData.getRecordSize();
		if (len == 0) return;
		// Nothing is computed until x positions exist, so maData stays null and the draw methods
		// return early.
		if (m_vX == null || m_vX.size() == 0) return;
		
		calculateBands();
		calculateRange();
		CalDrawMaxMin();
	}
	@Override
	protected void calHistoryDataByIdx(int idx) {
		calculateBands();
		calculateRange();
		CalDrawMaxMin();
	}
	@Override
	protected void calIdxChange() {
		if (m_historyData == null) return;
		calculateRange();
		CalDrawMaxMin();
	}
	@Override
	public void drawChart(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0) return;
		if (m_vX == null || m_vX.size() == 0) return;
		if (maData == null) return;
		
		// Candles are drawn first so that the band lines are painted over them using the same
		// bounds.
		drawKChart(canvas);
		
		drawBands(canvas);
	}
	@Override
	public void drawGradient(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0) return;
		if (m_vX == null || m_vX.size() == 0) return;
		
		Rect rect = getViewRect();
		int[] bbColor = GetBKgradient();
		TaIdctDrawer.drawKChartGradient(canvas, m_paint, bbColor, rect, 
				m_vX, m_iIdxL, m_iIdxR, m_dbUpV, m_dbDnV, m_historyData);
	}
	protected void drawKChart(Canvas canvas) {
		Rect rect = getViewRect();
		TaIdctDrawer.drawKChart(m_Context, canvas, m_paint, rect, m_vX, 
				m_iIdxL, m_iIdxR, m_dbUpV, m_dbDnV, m_historyData, m_dividendData);
	}
	@Override
	public void drawTrackingData(Canvas canvas, int idx) {
		if (m_historyData.getRecordSize() == 0) return;
		if (m_vX == null || m_vX.size() == 0) return;
		if (maData == null) return;
		if (bandData == null) return;
		if (stdData == null) return;
		
		// idx is relative to the visible window, so every lookup below adds m_iIdxL to reach the
		// absolute record.
		float X = getTrackingDataXLoc();
		float Y = getTrackingDataYLoc();
		
		X += 10;
		StringBuffer strBuffer = new StringBuffer();
		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(GetTaTextSize(11.0));
		
		// ----- MA -----
		double dataMA = maData.getDataByIdx(m_iIdxL + idx);
		// Rounds half-up to two decimals for display.
		BigDecimal dec = new BigDecimal(dataMA).setScale(2, BigDecimal.ROUND_HALF_UP);
		String dataStr = "";
		strBuffer.setLength(0);
		strBuffer.append("MA");
		strBuffer.append(period + "");
		strBuffer.append(":");
		dataStr = dec.toString();
		m_paint.setColor(m_iMAColor);
		canvas.drawText(strBuffer.toString(), X, Y + GetTaTextSize(11.0), m_paint);
		X += m_paint.measureText(strBuffer.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(dataStr, X, Y + GetTaTextSize(11.0), m_paint);
		// Each label is drawn in its series colour and its value in white. X then advances by the
		// measured widths plus a 10-pixel gap so the next entry follows on the same line.
		X += m_paint.measureText(dataStr) + 10;
		
		// ----- UB -----
		double dataUB = bandData[0].getDataByIdx(m_iIdxL + idx);
		dec = new BigDecimal(dataUB).setScale(2, BigDecimal.ROUND_HALF_UP);
		dataStr = "";
		strBuffer.setLength(0);
		strBuffer.append("UB");
		strBuffer.append(":");
		dataStr = dec.toString();
		m_paint.setColor(m_iUBColor);
		canvas.drawText(strBuffer.toString(), X, Y + GetTaTextSize(11.0), m_paint);
		X += m_paint.measureText(strBuffer.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(dataStr, X, Y + GetTaTextSize(11.0), m_paint);
		X += m_paint.measureText(dataStr) + 10;
		
		// ----- LB -----
		double dataLB = bandData[1].getDataByIdx(m_iIdxL + idx);
		dec = new BigDecimal(dataLB).setScale(2, BigDecimal.ROUND_HALF_UP);
		dataStr = "";
		strBuffer.setLength(0);
		strBuffer.append("LB");
		strBuffer.append(":");
		dataStr = dec.toString();
		m_paint.setColor(m_iLBColor);
		canvas.drawText(strBuffer.toString(), X, Y + GetTaTextSize(11.0), m_paint);
		X += m_paint.measureText(strBuffer.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(dataStr, X, Y + GetTaTextSize(11.0), m_paint);
		X += m_paint.measureText(dataStr) + 10;
		
		// ----- STD -----
		double dataStd = stdData.getDataByIdx(m_iIdxL + idx);
		dec = new BigDecimal(dataStd).setScale(2, BigDecimal.ROUND_HALF_UP);
		dataStr = "";
		strBuffer.setLength(0);
		strBuffer.append("STD");
		strBuffer.append(":");
		dataStr = dec.toString();
		m_paint.setColor(m_iSTDColor);
		canvas.drawText(strBuffer.toString(), X, Y + GetTaTextSize(11.0), m_paint);
		X += m_paint.measureText(strBuffer.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(dataStr, X, Y + GetTaTextSize(11.0), m_paint);
		X += m_paint.measureText(dataStr);
		
		return ;
	}
	@Override
	public void drawTrackingYLine(Canvas canvas, int curIdx, float mLastMoveY) {
		if (m_historyData.getRecordSize() == 0) return;
		if (m_vX == null || m_vX.size() == 0) return;
		if (maData == null) return;
		
		int top = getTop();
		int bottom = getBottom(); 
		// Repeats the padding from CalDrawMaxMin so that the label's y position matches the scale
		// the candles were drawn with.
		double Vmax = m_dMax, Vmin = m_dMin;
		
		if (Vmax == Vmin && Vmax != 0) Vmax *= 1.07;
		
        double Vgap = (Vmax - Vmin) / DEF_PRICE_CNT / 2.0;
        Vmax += Vgap;
        Vmin -= Vgap;
        
        double data = m_historyData.getDoubleValue(m_iIdxL + curIdx, 3);
        String dataStr = m_historyData.getItemValue(m_iIdxL + curIdx, 3);
        
        float yloc = TaIdctUtil.getTransLoc(top, bottom, Vmax, Vmin, data);
		drawTrackingYLabel(canvas, m_vX.elementAt(curIdx).floatValue(), yloc, dataStr);
	}
	@Override
	public void drawXScale(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0) return;
		if (m_vX == null || m_vX.size() == 0) return;
		if (maData == null) return;
		
		drawXScale(canvas, false, false, false, m_dbUpV, m_dbDnV, DEF_PRICE_CNT);
	}
}

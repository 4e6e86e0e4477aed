package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class TaIdctBIASChart extends TaIdctBase {
	protected int DEF_PRICE_CNT = 3;
	protected double m_dMax = 100, m_dMin = 0;
	protected int m_arBIASColor[] = {TaDefine.IDCT_COLOR_PARAM1, TaDefine.IDCT_COLOR_PARAM2, TaDefine.IDCT_COLOR_PARAM3};
    private TaIdctDataObj[] biasData = null;
    /**
     * The preferences can override these two periods. ParameterChange raises any value of 1 or
     * less to 2.
     */
    private int[] periods = { 5, 10 };
    protected SharedPreferences m_sharedPreferences = null;
    
	public TaIdctBIASChart(Context context, SharedPreferences sp, ITaViewInterface listener) {
		super(context, "TA_IDCT_BIAS_CHART", "BIAS", listener);
		
        // One extra slot holds the DIF series. These arrays must exist before ParameterChange,
        // which may compute into them.
        int itemAmount = periods.length + 1;
        biasData = new TaIdctDataObj[itemAmount];
        for (int i = 0; i < itemAmount; i++) {
            biasData[i] = new TaIdctDataObj();
        }
        m_sharedPreferences = sp;
        
        ParameterChange();
	}
	
    /**
     * Clears every series and then appends each record in order, so list position equals record
     * index, which computeBiasAt relies on when it reads back entry index.
     */
    private void calculateBias() {
        if (m_historyData.getRecordSize() == 0) return;

        int itemAmount = periods.length;
        int len = m_historyData.getRecordSize();

        for (int i = 0; i < itemAmount; i++) {
            biasData[i].clear();
        }

        if (itemAmount >= 2) {
            biasData[itemAmount].clear();
        }

        for (int i = 0; i < len; i++) {
            computeBiasAt(i);
        }
    }

    private void computeBiasAt(int index) {
        if (m_historyData.getRecordSize() == 0) return;

        int itemAmount = periods.length;
        for (int i = 0; i < itemAmount; i++) {
            int period = periods[i];
            // Records before a full window get 0.0 rather than a partial average.
            if (index < (period - 1)) {
            	biasData[i].add(0.0);
            } else {
                double dAvg = TaIdctUtil.getAvg(3, m_historyData, index - period + 1, index);
                // Bias is (value − average) × 100 / average. For example, a value of 105 against
                // an average of 100 gives 5.0. A zero average yields 0.0 instead of dividing by
                // zero.
                double bias = (dAvg == 0.0) ? 0.0
                        : ((m_historyData.getDoubleValue(index, 3) - dAvg) * 100.0) / dAvg;
                biasData[i].add(bias);
            }
        }

        if (itemAmount >= 2) {
            double diff = biasData[0].getDataByIdx(index) - biasData[1].getDataByIdx(index);
            biasData[itemAmount].add(diff);
        }
    }
	
    private void calculateRange()
    {
        int len = m_historyData.getRecordSize();
        if ((m_iIdxL > len - 1) || (m_iIdxL < 0)) {
            return;
        }
        if ((m_iIdxR > len - 1) || (m_iIdxR < 0)) {
            return;
        }

        // Only the bias series set the range; the DIF bars are drawn within it.
        int itemAmount = periods.length;
        for (int i = 0; i < itemAmount; i++) {
            double dMax = TaIdctUtil.getDoubleMax(biasData[i], m_iIdxL, m_iIdxR);
            double dMin = TaIdctUtil.getDoubleMin(biasData[i], m_iIdxL, m_iIdxR);

            if (i == 0) {
                m_dMax = dMax;
                m_dMin = dMin;

            } else {

                if (dMax > m_dMax) {
                    m_dMax = dMax;
                }
                if (dMin < m_dMin) {
                    m_dMin = dMin;
                }
            }
        }
        // An all-zero window gets ±0.1 so the range is not empty.
        if (this.m_dMax == 0.0 && this.m_dMin == 0.0) {
            this.m_dMax = 0.1;
            this.m_dMin = -0.1;
        }

        
        /* Make the range symmetric around zero */
        if (m_dMax > 0.0 && m_dMin > 0.0) {
            m_dMin = m_dMax * -1.0;
        } else if (m_dMax < 0.0 && m_dMin < 0.0) {
            m_dMax = m_dMin * -1.0;
        } else if (m_dMax > (m_dMin * -1.0)) {
            m_dMin = m_dMax * -1.0;
        } else {
            m_dMax = m_dMin * -1.0;
        }
        
        m_dMax += Math.abs(m_dMax * 0.01);
        m_dMin -= Math.abs(m_dMin * 0.01);
    }
	
	@Override
	public void ParameterChange() {
		int i = 0;
		if (m_sharedPreferences != null) {
			periods[0] = m_sharedPreferences.getInt("TA_IDCT_BIAS_CHART1", 5);
			periods[1] = m_sharedPreferences.getInt("TA_IDCT_BIAS_CHART2", 10);
		}
        
        for (i = 0; i < periods.length; i++) {
            // A period of 1 or less is raised to 2.
            if (periods[i] <= 1)
                periods[i] = 2;
        }
		calHistoryData();
	}
	
	@Override
	protected void calHistoryData() {
		int len = 0;
		if (m_historyData == null) return;
		len = m_historyData.getRecordSize();
		if (len == 0) return;
		if (m_vX == null || m_vX.size() == 0) return;
		
		calculateBias();
		calculateRange();
	}
	@Override
	protected void calHistoryDataByIdx(int idx) {
		calculateBias();
		calculateRange();
	}
	@Override
	protected void calIdxChange() {
		if (m_historyData == null) return;
		calculateRange();
	}
	@Override
	public void drawChart(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0) return;
		if (m_vX == null || m_vX.size() == 0) return;
		if (biasData == null) return;
		
        int itemAmount = periods.length;
        Rect rect = getViewRect(); 
        // Bars go first so the bias lines are painted over them.
        if (biasData[itemAmount] != null) {
            TaIdctDrawer.drawMidBarChart(canvas, m_paint, 0.00, rect, 
            		m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, biasData[itemAmount]);
        }

        for (int i = 0; i < itemAmount; i++) {
        	TaIdctDrawer.drawLine(canvas, m_paint, m_arBIASColor[i], rect, 
        			m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, biasData[i], 2.0f);
        }
	}
	@Override
	public void drawTrackingData(Canvas canvas, int idx) {
		if (m_historyData.getRecordSize() == 0) return;
		if (m_vX == null || m_vX.size() == 0) return;
		if (biasData == null) return;
		
		float X = getTrackingDataXLoc();
		float Y = getTrackingDataYLoc();
		
		X += 10;
		StringBuffer strBuffer = new StringBuffer();
		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(GetTaTextSize(11.0));

		// Walks every slot, DIF included. m_arBIASColor has three entries, one per slot for the
		// two periods plus DIF.
		for (int i = 0; i < biasData.length; i++) {
	        double data = biasData[i].getDataByIdx(m_iIdxL + idx);
	        BigDecimal dec = new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP);
	        
	        String dataStr = "";
	        // The last slot is the DIF series; the others are labelled with their period, for
	        // example BIAS5.
	        if (i == biasData.length - 1) {
	            // Dif
				strBuffer.setLength(0);
				strBuffer.append("DIF:");
				dataStr = dec.toString();
	        } else {
				strBuffer.setLength(0);
				strBuffer.append("BIAS");
				strBuffer.append(periods[i] + "");
				strBuffer.append(":");
				dataStr = dec.toString();
	        }
			m_paint.setColor(m_arBIASColor[i]);
			canvas.drawText(strBuffer.toString(), X, Y + GetTaTextSize(11.0), m_paint);
			X += m_paint.measureText(strBuffer.toString());
			m_paint.setColor(Color.WHITE);
			canvas.drawText(dataStr, X, Y + GetTaTextSize(11.0), m_paint);
			X += m_paint.measureText(dataStr) + 10;
		}
		return ;
	}
	@Override
	public void drawTrackingYLine(Canvas canvas, int curIdx, float mLastMoveY) {
		if (m_historyData.getRecordSize() == 0) return;
		if (m_vX == null || m_vX.size() == 0) return;
		if (biasData == null) return;
		
		int top = getTop();
		int bottom = getBottom();

		// The label is positioned on the first bias series at the tracked record, using the same
		// symmetric range as the lines.
		double data = biasData[0].getDataByIdx(m_iIdxL + curIdx);
        String dataStr = new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        
        float yloc = TaIdctUtil.getTransLoc(top, bottom, m_dMax, m_dMin, data);
		drawTrackingYLabel(canvas, m_vX.elementAt(curIdx).floatValue(), yloc, dataStr);
	}
	@Override
	public void drawXScale(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0) return;
		if (m_vX == null || m_vX.size() == 0) return;
		
		drawXScale(canvas, true, true, true, m_dMax, m_dMin, DEF_PRICE_CNT);
	}
}

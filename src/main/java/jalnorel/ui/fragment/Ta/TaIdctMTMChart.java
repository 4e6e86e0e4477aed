/*
 * Draws a momentum (MTM) indicator and its moving average, built from column 3 of the history
 * records. ParameterChange loads both periods from shared preferences and then calls
 * calHistoryData. That method runs fillData, which rebuilds both series over every record, and
 * then calcRange, which sets a vertical range centred on zero for the visible window. A window
 * change (calIdxChange) only recomputes the range. The draw methods read the two series, where
 * visible position idx maps to record index m_iIdxL + idx.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class TaIdctMTMChart extends TaIdctBase
{
	/**
	 * Passed as the last argument to the base drawXScale call in drawXScale.
	 */
	protected	int DEF_PRICE_CNT 			= 3;
	protected	double		m_dMax			= 100.0;
	protected	double		m_dMin			= 0.0;
	
	protected 	SharedPreferences m_sharedPreferences;				
	
	private 	TaIdctDataObj[]	dataObjs		= null;
	/**
	 * Slot 0 is the MTM look-back and slot 1 the averaging window; ParameterChange replaces both
	 * defaults of 10.
	 */
	private		int[]	periods	=	{10, 10};
	
	public TaIdctMTMChart(Context context, SharedPreferences sharedPreferences, ITaViewInterface ta) 
	{
		super(context, "TA_IDCT_MTM_CHART", "MTM", ta);
		
		m_sharedPreferences 	= sharedPreferences;
		
		// One series per period slot: dataObjs[0] holds MTM and dataObjs[1] its moving average, so
		// both have one entry per record.
		int iCnt =  periods.length;
		dataObjs = new TaIdctDataObj[iCnt];
		for (int i = 0; i < iCnt; i++)
		{
			dataObjs[i] = new TaIdctDataObj();
		}
		// At construction the history data or the x positions may not be set yet, in which case
		// calHistoryData returns early and only the periods are loaded.
		ParameterChange();
	}

	// 填寫所需的數據
	private void fillData()
	{
		if (m_historyData.getRecordSize() == 0)
		{
			return;	
		}
		
		int iCnt		= periods.length;
		int iDataSize 	= m_historyData.getRecordSize();
		
		for (int i = 0; i < iCnt; i++)
		{
			dataObjs[i].clear();
		}
		
		// All MTM values are appended before any average, because calcMtmMa reads dataObjs[0] by
		// record index back to i - period + 1.
		for (int i = 0; i < iDataSize; i++)
		{
			calcMtm(i);
		}
		
		for (int i = 0; i < iDataSize; i++)
		{
			calcMtmMa(i);
		}
	}
	
	private void calcMtm(int currentIdx)
	{
		if (m_historyData.getRecordSize() == 0)
		{
			return;	
		}

		int period 	= periods[0];
		int iRight	= currentIdx;
		// The look-back is clamped at the first record, so early bars compare with record 0. With
		// period 10 and record 3, records 3 and 0 are compared, and record 0 always yields 0.
		int iLeft	= currentIdx - period;
		if (iLeft < 0)
		{
			iLeft = 0;
		}

		double dPre 	= m_historyData.getDoubleValue(iLeft, 3);
		// A zero base value gives 0 instead of dividing by zero, so the series still gets exactly
		// one entry per record.
		if (dPre == 0)
		{
			dataObjs[0].add(0.0);
		}
		else
		{
			double dEnd		= m_historyData.getDoubleValue(iRight, 3);
			// Percentage change: a base of 50 and an end of 55 give (55-50)*100/50 = 10.
			double dParam		= (dEnd-dPre)*100.0/dPre;
			dataObjs[0].add(dParam);
		}
	}
	
	private void calcMtmMa(int currentIdx)
	{
		if (m_historyData.getRecordSize() == 0)
		{
			return;	
		}

		int period 	= periods[1];
		int iRight	= currentIdx;

		// The window includes the current record and is shorter at the start: with period 10 and
		// record 4 it averages records 0 to 4, dividing by 5.
		int iLeft	= currentIdx - period + 1;
		if (iLeft < 0)
		{
			iLeft = 0;
		}
		
		int iPeriod = iRight-iLeft+1;
		double dSum = 0;
		for (int i = iLeft; i <= iRight; i++)
		{
			dSum+=dataObjs[0].getDataByIdx(i);
		}
		dSum = dSum/iPeriod;		
			
		dataObjs[1].add(dSum);	
	}	
	
	private  void 	calcRange()
	{	
		m_dMax	= 100.0;
		m_dMin	= 0.0;
		
		double dMax = TaIdctUtil.getDoubleMax(dataObjs[0], m_iIdxL, m_iIdxR);
		double dMin = TaIdctUtil.getDoubleMin(dataObjs[0], m_iIdxL, m_iIdxR);
		// The range is made symmetric around zero using the larger absolute extreme. With a
		// visible max of 5 and min of -12, the range becomes +12 to -12.
		if (dMax < 0)
		{
			dMax = -1.0*dMax;
		}
		
		if (dMin < 0)
		{
			dMin = -1.0*dMin;
		}
		
		if (dMax > dMin)
		{
			m_dMax	= dMax;
			m_dMin	= -1.0*dMax;
		}	
		else
		{
			m_dMax	= dMin;
			m_dMin	= -1.0*dMin;
		}
	}
	
	@Override
	public void	ParameterChange()
	{
		if (m_sharedPreferences != null)
		{
			periods[0]	 	= m_sharedPreferences.getInt("TA_IDCT_MTM_CHART", 10);
			periods[1]		= m_sharedPreferences.getInt("TA_IDCT_MTM_CHART_MA", 10);
		}	
		// A stored period of 0 is raised to 1, which keeps the MA divisor above zero.
		if (periods[0] == 0)
		{
			periods[0] = 1;
		}
		if (periods[1] == 0)
		{
			periods[1] = 1;
		}
		calHistoryData();
	}

	// 計算所需的數據
	@Override
	protected void	calHistoryData()
	{
		if (m_historyData == null)
		{
			return;
		}
		if (m_historyData.getRecordSize() == 0)
		{
			return;
		}
		
		if (m_vX == null || m_vX.size() == 0)
		{
			return;	
		}

		fillData();
		calcRange();
	}

	// 單點計算數據
	@Override
	protected void calHistoryDataByIdx(int idx)
	{
		// Ignores idx and rebuilds every record of both series.
		fillData();
		calcRange();
	}
		
	// 改變視窗，資料區域
	@Override
	protected void calIdxChange()
	{	
		if (m_historyData == null)
		{
			return;
		}	
		
		// Only the range is recomputed, because the series do not depend on the visible window.
		calcRange();
	}	
	
	// 繪製指標
	@Override
	public void drawChart(Canvas canvas) 
	{
		if (m_historyData.getRecordSize() == 0)
		{
			return;	
		}
			
		if (m_vX == null || m_vX.size() == 0)
		{
			return;	
		}
		if (dataObjs==null)		
		{
			return;
		}
		
		Rect rect    			= getViewRect();	
		// MTM is drawn as bars around the 0.0 baseline, and the average as a line over the same
		// range.
		TaIdctDrawer.drawMidBarChart(canvas, m_paint, 0.0, rect, m_vX, m_iIdxL, m_iIdxR,  m_dMax, m_dMin, dataObjs[0]);
		TaIdctDrawer.drawLine(canvas, m_paint, TaDefine.IDCT_COLOR_PARAM1, rect, m_vX, m_iIdxL, m_iIdxR,  m_dMax, m_dMin,dataObjs[1], 1.8f);	
	}	
	
	//繪製MTM與MTM_MA數值
    @Override
	public void drawTrackingData(Canvas canvas, int idx)
    {
    	
		if (m_historyData.getRecordSize() == 0)
		{
			return;	
		}
			
		if (m_vX == null || m_vX.size() == 0)
		{
			return;	
		}
		if (dataObjs==null)		
		{
			return;
		}
        float fWdith = 10f;

        float fX		= getTrackingDataXLoc() + fWdith;
        float fY		= getTrackingDataYLoc();
        StringBuffer sb = new StringBuffer();

        m_paint.reset();
    	m_paint.setAntiAlias(true);
    	m_paint.setTextSize(GetTaTextSize(11.0));
    	
    	// idx is relative to the visible window, so m_iIdxL is added to reach the record index.
    	double dMtm	= this.dataObjs[0].getDataByIdx(m_iIdxL+idx);
    	BigDecimal price = new BigDecimal(dMtm).setScale(2, BigDecimal.ROUND_HALF_UP); 
    	sb.setLength(0);
        sb.append("MTM").append(periods[0]).append(":");
    	m_paint.setColor(Color.WHITE);
    	canvas.drawText(sb.toString(), fX, fY+GetTaTextSize(11.0), m_paint);
		fX+=m_paint.measureText(sb.toString());

		sb.setLength(0);
    	sb.append(price.toString()).append("%");
    	// Rising momentum is shown in red, falling in green, and zero in white.
    	if (dMtm>0)
    	{
    		m_paint.setColor(Color.RED);
    	}
    	else if (dMtm<0)
    	{
        	m_paint.setColor(Color.GREEN);
    	}
    	else
    	{
    		m_paint.setColor(Color.WHITE);
    	}
    	canvas.drawText(sb.toString(), fX, fY+GetTaTextSize(11.0), m_paint);
		fX+=m_paint.measureText(sb.toString());
		
    	

		sb.setLength(0);
        sb.append("MTM_MA").append(periods[1]).append(":");
    	m_paint.setColor(Color.WHITE);
    	canvas.drawText(sb.toString(), fX, fY+GetTaTextSize(11.0), m_paint);
		fX+=m_paint.measureText(sb.toString());

    	dMtm	= this.dataObjs[1].getDataByIdx(m_iIdxL+idx);
    	price = new BigDecimal(dMtm).setScale(2, BigDecimal.ROUND_HALF_UP);    	
    	sb.setLength(0);
    	sb.append(price.toString()).append("%");
    	m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
    	canvas.drawText(sb.toString(), fX, fY+GetTaTextSize(11.0), m_paint);
    }

	@Override
	public void drawTrackingYLine(Canvas canvas, int idx, float y) 
	{
		if (m_historyData.getRecordSize() == 0)
		{
			return;	
		}
			
		if (m_vX == null || m_vX.size() == 0)
		{
			return;	
		}
		if (dataObjs==null)		
		{
			return;
		}

		int topY	= getTop();
		int bottomY = getBottom();
		// The label tracks the moving-average series, not MTM, at the height scaled by the current
		// symmetric range.
		double dData	= dataObjs[1].getDataByIdx(idx+m_iIdxL);

		String sVal = new BigDecimal(dData).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		float fYloc = TaIdctUtil.getTransLoc(topY, bottomY, m_dMax, m_dMin, dData);
		drawTrackingYLabel(canvas, m_vX.elementAt(idx).floatValue(), fYloc, sVal);		
	}

	//繪製XY軸
	@Override
	public void drawXScale(Canvas canvas) 
	{
		if (m_historyData.getRecordSize() == 0)
		{
			return;	
		}
			
		if (m_vX == null || m_vX.size() == 0)
		{
			return;	
		}

		drawXScale(canvas, true, true, true, m_dMax, m_dMin, DEF_PRICE_CNT);
	}
	
	
}

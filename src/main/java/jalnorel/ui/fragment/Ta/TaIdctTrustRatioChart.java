/*
 * Plots, for each history bar, the value of basic-analysis series 1741 divided by series 1736 as
 * one line, and labels the two raw values when tracking. setData drops the cached series and
 * decides m_bIsDisable. calHistoryData then syncs both series to the history records once, fills
 * the three data objects and sets the Y range. calIdxChange only recomputes the range for a new
 * visible window. Every draw method returns early while the data is disabled or empty.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.HistoryData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TaIdctTrustRatioChart extends TaIdctBase 
{
	protected int DEF_PRICE_CNT = 4;
	// Range Y軸最大、最小值
	protected double m_dMax = 0;
	protected double m_dMin = 0;

	protected double m_dStockMax = 1.0;
	protected double m_dStockMin = 0.0;
	
	private TaIdctDataObj firstData = new TaIdctDataObj();
	private TaIdctDataObj secondData = new TaIdctDataObj();
	private TaIdctDataObj ratioData = new TaIdctDataObj();
	
	private ArrayList<Double> firstSeries = null;
	private ArrayList<Double> secondSeries = null;
	
	public TaIdctTrustRatioChart(Context context, ITaViewInterface iTaViewInterface) {
		super(context, "TA_IDCT_TRUST_RATIO_CHART", "券資比", iTaViewInterface);
		setDecimal(2);
	}

	/**
	 * Takes the larger of max and |min| over the visible window and grows it by 5%. That value
	 * becomes the top, and the bottom sits 5% of it below the minimum. For ratios 0.2..0.8 this
	 * gives dRange 0.84, top 0.84 and bottom 0.2 - 0.042 = 0.158.
	 */
	private void updateRange()
	{
		if(m_bIsDisable)
			return;
		if(ratioData.getDataSize() == 0)
			return;

		int iHistLength = m_historyData.getRecordSize();
		// Both window edges must be valid history indices; otherwise the previous range is kept.
		if(m_iIdxL > (iHistLength-1) || m_iIdxL < 0)
			return;
		if(m_iIdxR > (iHistLength-1) || m_iIdxR < 0)
			return;

		double dRangeMax = TaIdctUtil.getDoubleMax(ratioData, m_iIdxL, m_iIdxR);
		double dRangeMin = TaIdctUtil.getDoubleMin(ratioData, m_iIdxL, m_iIdxR);
		double dRange = (Math.abs(dRangeMin) > dRangeMax)?Math.abs(dRangeMin):dRangeMax;
		dRange = dRange*1.05; 

		m_dMax = 1.0*dRange;
		m_dMin = dRangeMin-dRange*0.05;		
		
	}
	
	/**
	 * Assumes both series have at least getRecordSize() entries, which calHistoryData checks
	 * before calling this.
	 */
	private void fillData()
	{
		firstData.clear();
		secondData.clear();
		ratioData.clear();
		
		int iDataSize = m_historyData.getRecordSize();
		for(int i=0;i<iDataSize;i++)
		{
			double twseVal = firstSeries.get(i);
			firstData.add(twseVal);
			double otcVal = secondSeries.get(i);
			secondData.add(otcVal);
			
			// A zero denominator stores 0.0 instead of Infinity or NaN. For example, 1736 = 200
			// and 1741 = 50 give 0.25.
			if(twseVal != 0)
				ratioData.add((otcVal/twseVal));
			else
				ratioData.add(0.0);
		}
	}
	@Override
	protected void calHistoryData() 
	{
		if(m_bIsDisable)
			return;
		if(m_historyData.getRecordSize() == 0)
			return;
		// Both source series must have data before anything is synced.
		if(m_basicAnData.getSize(1736) == 0)
			return;
		if(m_basicAnData.getSize(1741) == 0)
			return;
		if(m_vX == null || m_vX.size() == 0)
			return;
		
		// The series are synced once and cached until setData nulls them. Later calls reuse them
		// even if the window changes.
		if(firstSeries == null)
			firstSeries = syncBasicANAndHistoryData(1736, true);
		if(secondSeries == null)
			secondSeries = syncBasicANAndHistoryData(1741, true);
		
		if(firstSeries == null || secondSeries == null)
			return;
		
		int iHistSize = m_historyData.getRecordSize();
		// When the lengths differ, nothing is filled, so ratioData stays empty and all draw
		// methods return without drawing.
		if(iHistSize != secondSeries.size() || iHistSize != firstSeries.size())
			return;
		
		
		fillData();		
		updateRange();
	}

	@Override
	protected void calIdxChange() 
	{
		// The window moved but the data did not, so only the range needs recomputing.
		if(m_historyData == null) return;
		if(m_bIsDisable)
			return;
		updateRange();	
	}

	@Override
	public void drawChart(Canvas canvas) 
	{
		if(m_bIsDisable)
			return;
		if(ratioData.getDataSize() == 0)
			return;
		if(m_vX == null || m_vX.size() == 0)
			return;
		
		// Draws the line across bars m_iIdxL..m_iIdxR, scaled to the range from updateRange, with
		// stroke width 2.6.
		Rect r = getViewRect();
		TaIdctDrawer.drawLine_adjust(canvas, m_paint, 
									 TaDefine.IDCT_COLOR_PARAM1, r, m_vX, 
								     m_iIdxL, m_iIdxR, 
									 m_dMax, m_dMin, ratioData,
									 2.6f);
	}

	@Override
	public void drawTrackingData(Canvas canvas, int lTrackingIndex) 
	{
		if(m_historyData.getRecordSize() == 0)
			return;
		if(m_vX == null || m_vX.size() == 0)
			return;
		if(ratioData.getDataSize() == 0)
			return;
		
		// The labels are laid out left to right, and each piece advances fX by its measured width.
		// Values are read at m_iIdxL + lTrackingIndex, so the tracking index counts from the
		// window's left edge.
		float fX = getTrackingDataXLoc() + 10.0f;
        float fY = getTrackingDataYLoc();
        
        StringBuffer strBuf = new StringBuffer();
        BigDecimal bigD;
        
        m_paint.reset();
        m_paint.setAntiAlias(true);
        m_paint.setTextSize(GetTaTextSize(11.0));
        
        double value = ratioData.getDataByIdx(m_iIdxL + lTrackingIndex);
        // BigDecimal(double) holds the exact binary value, and setScale rounds it half-up. For
        // example, 0.125 shows as 0.13.
        bigD = new BigDecimal(value);
		bigD = bigD.setScale(2, BigDecimal.ROUND_HALF_UP);
        
        strBuf.setLength(0);
        strBuf.append("券資比:");
        m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1); 
        canvas.drawText(strBuf.toString(), fX , GetTaTextSize(11.0) + fY, m_paint);
        fX = fX + m_paint.measureText(strBuf.toString());
        
        strBuf.setLength(0);
        strBuf.append(bigD.toString());
        m_paint.setColor(Color.WHITE); // 設定顏色
        canvas.drawText(strBuf.toString(), fX, GetTaTextSize(11.0) + fY, m_paint);
        fX = fX + m_paint.measureText(strBuf.toString());
        
        strBuf.setLength(0);
        strBuf.append("券:");
        m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
        canvas.drawText(strBuf.toString(), fX, GetTaTextSize(11.0) + fY, m_paint);
        fX = fX + m_paint.measureText(strBuf.toString());
        
        // The raw series values are rounded to whole numbers. 1741 is shown after "券:" and 1736
        // after "資:".
        value = secondData.getDataByIdx(m_iIdxL + lTrackingIndex);
        bigD = new BigDecimal(value);
		bigD = bigD.setScale(0, BigDecimal.ROUND_HALF_UP);
		
        strBuf.setLength(0);
        strBuf.append(bigD.toString());
        m_paint.setColor(Color.WHITE); // 設定顏色
        canvas.drawText(strBuf.toString(), fX, GetTaTextSize(11.0) + fY, m_paint);
        fX = fX + m_paint.measureText(strBuf.toString());
        
        strBuf.setLength(0);
        strBuf.append("資:");
        m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
        canvas.drawText(strBuf.toString(), fX, GetTaTextSize(11.0) + fY, m_paint);
        fX = fX + m_paint.measureText(strBuf.toString());
        
        value = firstData.getDataByIdx(m_iIdxL + lTrackingIndex);
        bigD = new BigDecimal(value);
		bigD = bigD.setScale(0, BigDecimal.ROUND_HALF_UP);
        
        strBuf.setLength(0);
        strBuf.append(bigD.toString());
        m_paint.setColor(Color.WHITE); // 設定顏色
        canvas.drawText(strBuf.toString(), fX, fY + 
        			GetTaTextSize(11.0), m_paint);
	}

	@Override
	public void drawTrackingYLine(Canvas canvas, int iYLine, float pX) 
	{
		if(m_historyData.getRecordSize() == 0)
			return;
		if(m_vX == null || m_vX.size() == 0)
			return;
		if(ratioData.getDataSize() == 0)
			return;
		
		// The Y position maps the value between the view's top and bottom using the same range as
		// the line.
		int iYBase = getTop();
		int iYSize = getBottom(); 
		
		double value = ratioData.getDataByIdx(m_iIdxL + iYLine); 
		BigDecimal bigD = new BigDecimal(value);
		bigD = bigD.setScale(2, BigDecimal.ROUND_HALF_UP);

        String strDateVal = bigD.toString(); 
        
		float fY = TaIdctUtil.getTransLoc(iYBase, iYSize, m_dMax, m_dMin, value);
		
		// The value is read at m_iIdxL + iYLine, but the x position uses iYLine directly from
		// m_vX.
		drawTrackingYLabel(canvas,  m_vX.elementAt(iYLine),  fY, strDateVal);
	}

	@Override
	public void drawXScale(Canvas canvas) 
	{
		if(m_historyData.getRecordSize() == 0)
			return;
		if(m_vX == null || m_vX.size() == 0)
			return;
		// The axis is labeled from the current ratio range, with DEF_PRICE_CNT divisions.
		drawXScale(canvas ,
				   false, 
				   false, 
				   false, 
				   m_dMax,
				   m_dMin,
				   DEF_PRICE_CNT);
	}
	
	@Override
	public void setData(HistoryData historyData , DividendData dividendData ) 
	{
		super.setData(historyData, dividendData);
		
		// Dropping the cached series makes the next calHistoryData sync them again for the new
		// history.
		if(firstSeries != null)
		{
			firstSeries.clear();
			firstSeries = null;
		}
		
		if(secondSeries != null)
		{
			secondSeries.clear();
			secondSeries = null;
		}
		
		firstData.clear();
		secondData.clear();
		ratioData.clear();
		
		m_bIsDisable = false;
		
		// Index symbols are always disabled. Other symbols are enabled only when the service ID
		// byte is -126.
		if(m_bIsIndex)
		{
			// 大盤不提供券資比
			m_bIsDisable = true;	
		}
		else
		{
			if(m_byServiceID.byteValue() != -126)
			{			
				m_bIsDisable = true;	
			}
		}
		
		//基本分析資料
		if(!m_bIsDisable)
		{
			m_basicAnData = m_iTaViewInterface.getBasicAN(1736);
			m_basicAnData = m_iTaViewInterface.getBasicAN(1741);
		}
	}
}

/*
 * Computes and draws two PSY lines. For each record and each of two periods, the value is the
 * percentage of rises in history field 3 across up to that many comparisons of consecutive
 * records, plotted on a fixed 0 to 100 scale. The constructor allocates both series;
 * ParameterChange then loads the periods from shared preferences and recomputes through
 * calHistoryData, which rebuilds each series over the whole history and resets the range. A window
 * change only resets the range, because the series do not depend on the window. The tracking
 * methods read the series at m_iIdxL plus the cursor index and show two decimals. This class
 * supplies its own y-axis drawing with a middle label.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.math.BigDecimal;

public class TaIdctPSYChart extends TaIdctBase 
{
	protected int	DEF_PRICE_CNT	= 3;
	
	// 刻度值 
 	protected double m_dMax			= 100;
 	protected double m_dMin			= 0;
 	
 	/**
 	 * Line colors, indexed the same way as psyPeriods and psyData.
 	 */
 	protected int[] m_arPSYColor	= { TaDefine.IDCT_COLOR_PARAM1, TaDefine.IDCT_COLOR_PARAM3 };
	/**
	 * Holds two series, each with one entry per history record after calPsyData runs. The array is
	 * allocated once in the constructor and cleared on each rebuild, never replaced.
	 */
	private TaIdctDataObj	psyData[]	= null;
	private int				psyPeriods[]	= { 6, 13 };
	
	protected SharedPreferences m_sharedPreferences	= null;

	public TaIdctPSYChart(Context context, SharedPreferences sharedPreferences, ITaViewInterface taViewImp) 
	{
		super(context, "TA_IDCT_PSY_CHART", "PSY", taViewImp);
		// The series must exist before ParameterChange runs, because it recalculates and
		// calPsyData clears and fills them.
		int maCount	   = psyPeriods.length;
		psyData	   = new TaIdctDataObj[maCount];
		
		for (int i = 0; i < maCount; i++)
		{
			psyData[i] = new TaIdctDataObj();
		}
		
		m_sharedPreferences	= sharedPreferences;
		
		ParameterChange();
	}
	
	/**
	 * PSY values are percentages, so the scale is pinned to 0 to 100 whatever the data holds.
	 */
	private void resetRange()
	{
		m_dMax = 100;
		m_dMin = 0;
	}
	
	// ----------------------------------------------------------- 
	// 計算 PSY Data 
	// ----------------------------------------------------------- 
	private void calPsyData() 
	{
		if (m_historyData.getRecordSize() == 0)
			return;
		
		int psyCount		= psyPeriods.length;
		int recordSize		= m_historyData.getRecordSize();
		
		// Clearing first stops repeated calls from appending a second copy, which keeps entry i
		// aligned with record i.
		for (int i=0; i<psyCount; i++)
		{
			psyData[i].clear();
		}

		// Only indexes 0 and 1 are filled, matching the two periods.
		for (int i=0; i<recordSize; i++)
		{
			calPsyValue(0, i);
			calPsyValue(1, i);
		}
	} 
	
	/**
	 * Appends one value for record i. start is the first record of the period window, clipped at
	 * 0, then moved to 1, because each step compares record j with j-1 and record 0 has none. A
	 * rise counts as up; an equal or lower value counts as down. With period 6 and i of 10,
	 * records 5 to 10 give six comparisons, and four rises yield 66.67. For i of 0 the loop does
	 * nothing and 0 is stored.
	 */
	private void calPsyValue(int psyIdx, int i)
	{
		if (m_historyData.getRecordSize() == 0)
			return;
		
		int psyPeriod = psyPeriods[psyIdx];
		int start = i - psyPeriod + 1 < 0 ? 0 : i - psyPeriod + 1;
		if (start == 0)
			++start;
		
		// up day / day count 
		int up = 0, down = 0; 
		for (int j = start; j <= i; j++)
		{
			double cur	= m_historyData.getDoubleValue(j, 3);
			double pre  = m_historyData.getDoubleValue(j-1, 3);
			if (cur > pre)
				++up;
			else 
				++down;
		}
		
		psyData[psyIdx].add(up + down == 0 ? 0 : up * 100.0 / (up + down));
	}
	
	@Override
	public void ParameterChange()
	{
		if (m_sharedPreferences != null)
		{				
			// Stored periods replace the current ones; 6 and 13 are the defaults.
			psyPeriods[0]	= m_sharedPreferences.getInt("TA_IDCT_PSY_CHART1", 6);
			psyPeriods[1]	= m_sharedPreferences.getInt("TA_IDCT_PSY_CHART2", 13);
		}
		
		// A zero period is raised to 1 so that each window from record 1 on holds at least one
		// comparison.
		if (psyPeriods[0] == 0) psyPeriods[0] = 1;
		if (psyPeriods[1] == 0) psyPeriods[1] = 1;
		
		calHistoryData();
	}

	@Override
	protected void calHistoryData()
	{
		if(m_historyData == null)
			return;
		
		if (m_historyData.getRecordSize() == 0)
			return;
		
		if (m_vX == null || m_vX.size() == 0)
			return;
		
		calPsyData();
		resetRange();
	}
	
	@Override
	protected void calHistoryDataByIdx(int newIdx)
	{
		// Unlike calHistoryData, this runs without the null and m_vX checks, so history data must
		// already be set.
		calPsyData();
		resetRange();
	}
	
	@Override
	protected void calIdxChange()
	{
		if(m_historyData == null)
			return;
		
		// Only the range is reset, since the series cover the whole history.
		resetRange();
	}
	
	@Override
	public void drawChart(Canvas canvas)
	{
		if (m_historyData.getRecordSize() == 0)
			return;
		
		if (m_vX == null || m_vX.size() == 0)
			return;
		
		if (psyData == null)
			return;
		
		Rect viewRect = getViewRect();
		int psyCount  = psyPeriods.length;
		
		for (int i = 0; i < psyCount; i++)
		{
			// The range is widened by one on each side, to -1 and 101, so values of exactly 0 or
			// 100 lie just inside the plot rather than on its edge.
			TaIdctDrawer.drawLine(canvas, m_paint, m_arPSYColor[i], viewRect, m_vX, m_iIdxL, m_iIdxR, m_dMax + 1, 
					m_dMin - 1, psyData[i], 1.8f);
		}		
	}
	
	@Override
	public void drawTrackingData(Canvas canvas, int index)
	{
		if (m_historyData.getRecordSize() == 0)
			return;
		
		if (m_vX == null || m_vX.size() == 0)
			return;
		
		if (psyData == null)
			return;
		
		float startX	= this.getTrackingDataXLoc();
		float startY	= this.getTrackingDataYLoc();
		float incX		= 10;
		startX			+= incX;
		
		StringBuffer strBuffer	= new StringBuffer();
		
		Paint paint	= m_paint;
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(GetTaTextSize(11));
		
		String name;		
		
		// Reads the series at the record under the cursor and rounds half-up to two decimals, so
		// 200/3 shows as 66.67.
		double dVal = psyData[0].getDataByIdx(m_iIdxL + index);
		BigDecimal bValue = new BigDecimal(dVal);
		bValue = bValue.setScale(2, BigDecimal.ROUND_HALF_UP);
		
		strBuffer.setLength(0);
		strBuffer.append("PSY");
		strBuffer.append(psyPeriods[0]).append(":");		
		name = strBuffer.toString();
		paint.setColor(m_arPSYColor[0]);
		canvas.drawText(name, startX, startY + GetTaTextSize(11), paint);		
		startX += paint.measureText(name);
		
		strBuffer.setLength(0);
		strBuffer.append(bValue.toString());
		name = strBuffer.toString();
		paint.setColor(Color.WHITE);
		canvas.drawText(name, startX, startY + GetTaTextSize(11), paint);		
		startX += paint.measureText(name);

		dVal = psyData[1].getDataByIdx(m_iIdxL + index);
		bValue = new BigDecimal(dVal);
		bValue = bValue.setScale(2, BigDecimal.ROUND_HALF_UP);
		
		strBuffer.setLength(0);
		strBuffer.append("PSY");
		strBuffer.append(psyPeriods[1]).append(":");		
		name = strBuffer.toString();
		paint.setColor(m_arPSYColor[1]);
		canvas.drawText(name, startX, startY + GetTaTextSize(11), paint);		
		startX += paint.measureText(name);

		strBuffer.setLength(0);
		strBuffer.append(bValue.toString());
		name = strBuffer.toString();
		paint.setColor(Color.WHITE);
		canvas.drawText(name, startX, startY + GetTaTextSize(11), paint);	
	}
	
	@Override
	public void drawTrackingYLine(Canvas canvas, int index, float location) 
	{
		if (m_historyData.getRecordSize() == 0)
			return;
		
		if (m_vX == null || m_vX.size() == 0)
			return;
		
		if (psyData == null)
			return;
		
		int viewTop				= getTop();
		int viewBottom			= getBottom();
		
		// The label and its height use the first series only, mapped on the unwidened 0 to 100
		// range; x comes from m_vX by window position.
		double dVal = psyData[0].getDataByIdx(m_iIdxL + index);
		BigDecimal bValue = new BigDecimal(dVal);
		bValue = bValue.setScale(2, BigDecimal.ROUND_HALF_UP);
		String strVal			= bValue.toString();
		
		float location2			= TaIdctUtil.getTransLoc (viewTop, viewBottom, m_dMax, m_dMin, dVal);
		float location3			= m_vX.elementAt(index);
		
		drawTrackingYLabel(canvas, location3, location2, strVal);
	}
		
	@Override
	public void drawXScale(Canvas canvas)
	{
		if (m_historyData.getRecordSize() == 0)
			return;
		
		if (m_vX == null || m_vX.size() == 0)
			return;
		
		drawXScale(canvas, true, true, true, m_dMax, m_dMin, DEF_PRICE_CNT);
	}
	
	@Override
	protected void drawXScale(Canvas canvas, boolean bMax, boolean bMin, Boolean bMid, double dMax, double dMin, int maxNum)
	{
		if (m_bIsDisable)
			return;
		
		int viewTop		= getTop();
		int viewBottom	= getBottom();
		
		int viewLeft	= getLeft();
		int viewRight	= getRight();
		
		float x	= 0;
		float y	= 0;
		int priceScaleSize	= 0;
		int nodeCount		= maxNum;
		String strVal		= null;
		
		float priceScaleOffset= GetTaTextSize(11) + 2;
		
		while (true)
		{
			if (nodeCount <= 2)
				break;
			
			priceScaleSize	= (viewBottom - viewTop) / nodeCount;
			if (priceScaleSize >= GetTaTextSize(11) + 2)
				break;
			
			--nodeCount;
		}
		
		priceScaleSize	= (viewBottom - viewTop) / (nodeCount-1);

		Paint paint	= m_paint;
		float strWidth	= 0;
		
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(GetTaTextSize(11));
		
		for (int i=0; i<nodeCount; i++)
		{
			// Level 0 is the bottom edge and shows the minimum when bMin is set. The last level is
			// the top edge and shows the maximum when bMax is set.
			if(i==0)
			{
				if( bMin==true ) 
				{
					strVal		= getPriceLabel(viewTop, viewBottom, viewBottom, dMax, dMin);
					strWidth 	= paint.measureText(strVal);
					
					x = viewRight - strWidth - 1;
					y = viewBottom - 2;
					
					// 顯示字體
					paint.setColor(Color.WHITE);
					canvas.drawText(strVal, x, y, paint);
				}
			}
			else if(i==nodeCount-1) 
			{
				if( bMax==true ) 
				{
					strVal		= getPriceLabel(viewTop, viewBottom, viewTop, dMax, dMin);
					strWidth 	= paint.measureText(strVal);
					
					x = viewRight - strWidth - 1;
					y = viewTop + priceScaleOffset;
					
					// 顯示字體
					paint.setColor(Color.WHITE);
					canvas.drawText(strVal, x, y, paint);
				}
			}
			else 
			{				
				// Each middle level gets a dotted line, one dot every 10 px, with its label drawn
				// below the line. The label is (dMax - dMin) / 2, which is 50.0 for 0 to 100, and
				// every middle level shows that same text.
				y	= viewBottom - i * priceScaleSize;
				
				// 畫刻度水平線 
				paint.setColor(Color.WHITE);
				for(int j=viewLeft; j<viewRight; j+=10)
				{
					canvas.drawPoint(j, y, paint);
				}
				
				if (bMid)
				{
					double dVal	= (dMax - dMin) / 2;
					strVal		= Double.valueOf(dVal).toString();
				}
				
				strWidth = paint.measureText(strVal);
				
				x = viewRight - strWidth - 1;
				
				// 顯示字體
				paint.setColor(Color.WHITE);
				canvas.drawText(strVal, x, y + priceScaleOffset, paint);
			}
		}
	}
}

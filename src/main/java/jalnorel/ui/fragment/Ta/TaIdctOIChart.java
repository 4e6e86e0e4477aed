/*
 * Draws a bar chart of history field 51 across the visible window [m_iIdxL, m_iIdxR], with up to
 * three moving-average lines of the same field, and prints their values at a tracking cursor.
 * ParameterChange loads the periods and an on/off switch from shared preferences, then calls
 * calHistoryData. That method builds average series over the whole history in maData and takes a
 * y-range from the visible window; a window change only redoes the range. setData clears maData
 * and the range, and turns the chart off for other service IDs or data types, after which
 * calculation and drawing skip their work. Drawing and tracking return early while maData is null.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.HistoryData;

public class TaIdctOIChart extends TaIdctBase
{
	protected int		DEF_PRICE_CNT				= 3;
	
	/**
	 * Averaging periods, one per line. ParameterChange overwrites them from preference keys ending
	 * 1 to 3, with the current values as fallbacks.
	 */
	private int			maPeriods[]					= { 5, 10, 20 };
	/**
	 * Decides which lines are built and drawn; a disabled line leaves a null slot in maData.
	 */
	private boolean		maEnabled[]					= { true, true, false };
	private int			maColors[]					= { TaDefine.IDCT_COLOR_PARAM1, TaDefine.IDCT_COLOR_PARAM2, TaDefine.IDCT_COLOR_PARAM3 };
	/**
	 * Holds one series per period covering every history record, not just the window, or null for
	 * a line that is off; the array itself is null until calMaData runs.
	 */
	private TaIdctDataObj maData[]					= null;

	private double		yMax						= 0;
	private double		yMin						= 0;
			
	private int			valueField					= 51;
	
	protected SharedPreferences m_sharedPreferences	= null;

	public TaIdctOIChart(Context context, SharedPreferences sharedPreferences, ITaViewInterface taViewImp)
	{
		super(context, "TA_IDCT_OI_CHART", "OI", taViewImp);
		
		m_sharedPreferences	= sharedPreferences;
		
		setDecimal(0);
		
		ParameterChange();
	}
	
	/**
	 * Sets yMax to 110% of the largest field value in the visible window, so a window peak of 2000
	 * gives 2200 and the tallest bar stays below the top edge; the floor is always zero. Leaves
	 * the old range in place when either window index falls outside the records.
	 */
	private void calScaleRange()
	{
		int recordSize = m_historyData.getRecordSize();
		if (m_iIdxL > recordSize - 1 || m_iIdxL < 0 || m_iIdxR > recordSize - 1 || m_iIdxR < 0)
			return;
		
		yMax = TaIdctUtil.getMax(valueField, m_historyData, m_iIdxL, m_iIdxR) * 1.1;
		yMin = 0;
	}
	
	/**
	 * Rebuilds every enabled series from scratch. Entry j is the mean of the field over records
	 * j-period+1 through j, and the first period-1 entries are 0.0 because no full window exists
	 * yet. With period 5, entries 0 to 3 are 0.0 and entry 4 averages records 0 to 4, so series
	 * index matches record index, which the drawing and tracking code rely on.
	 */
	private void calMaData()
	{
		int recordSize = m_historyData.getRecordSize();
		int maCount	   = maPeriods.length;
		
		maData = new TaIdctDataObj[maCount];
		
		for (int i = 0; i < maCount; i++)
		{
			if (maEnabled[i])
			{
				TaIdctDataObj maFrame = new TaIdctDataObj();
				maData[i] = maFrame;
				
				for (int j = 0; j < recordSize; j++)
				{						
					if (j < maPeriods[i] - 1)
					{
						maFrame.add(0.0);
					}
					else
					{					
						int startIndex	= j - maPeriods[i] + 1;
						int endIndex	= j;
						
						maFrame.add(TaIdctUtil.getAvg(valueField, m_historyData, startIndex, endIndex));
					}
				}
			}
			else
			{
				maData[i] = null;
			}
		}		
	}
	
	private void drawMaLines(Canvas canvas)
	{
		Paint paint	= m_paint;
		
		Rect viewRect = getViewRect();
		
		for (int i = 0; i < maPeriods.length; i++)
		{
			TaIdctDataObj maFrame = maData[i];
			if (maFrame == null)
				continue;
			
			// Draws each enabled line with the same window and y-range as the bars, so both share
			// one vertical scale.
			TaIdctDrawer.drawLine(canvas, paint, maColors[i], viewRect, m_vX, m_iIdxL, m_iIdxR, yMax, yMin, maFrame, 
								  	1.6f);
		}
	}
	
	private void drawBars(Canvas canvas)
	{
		Paint paint	= m_paint;
		
		Rect viewRect = getViewRect();
		
		TaIdctDrawer.drawBarChart(canvas, paint, m_vX, m_iIdxL, m_iIdxR, viewRect, yMax, yMin, valueField, m_historyData);
	}
	
	@Override
	public void ParameterChange()
	{
		if (m_sharedPreferences != null)
		{
			// Reads the switch as decimal digits, one per line: the hundreds part for the first,
			// the tens digit for the second and the ones digit for the third, where nonzero turns
			// a line on. The default 110 turns on the first two lines and leaves the third off.
			int MAType = m_sharedPreferences.getInt("TA_IDCT_OI_CHART_SWITCH", 110);
			
			for (int n=1; n<=3; n++)
			{
				maPeriods[n-1]	= m_sharedPreferences.getInt("TA_IDCT_OI_CHART_MA" + n, maPeriods[n-1]);
			}
			
			maEnabled[0] = MAType / 100 != 0;
			maEnabled[1] = MAType / 10 % 10 != 0;
			maEnabled[2] = MAType % 10 != 0;
		}
		
		calHistoryData();
	}	
	
	@Override
	protected void calHistoryData()
	{
		if(m_historyData == null)
			return;
		
		// A disabled chart keeps whatever series and range it had, which setData has already
		// cleared to null and zero.
		if (m_bIsDisable)
			return;
		
		if (m_historyData.getRecordSize() == 0)
			return;			

		if (m_vX == null || m_vX.size() == 0)
			return;

		calMaData();		
		calScaleRange();
	}
	
	@Override
	protected void calHistoryDataByIdx(int newIdx)
	{
		// Unlike calHistoryData, this runs without the null and emptiness checks, so history data
		// and view positions must already be set.
		if (m_bIsDisable)
			return;

		calMaData();		
		calScaleRange();
	}
	
	@Override
	protected void calIdxChange()
	{
		if (m_historyData == null)
			return;
		
		if (m_bIsDisable)
			return;

		// Only the range is redone, because the average series cover the whole history and do not
		// depend on which window is shown.
		calScaleRange();
	}
	
	@Override
	public void drawChart(Canvas canvas)
	{
		if (m_bIsDisable)
			return;
		
		if (m_historyData.getRecordSize() == 0)
			return;
				
		if (m_vX == null || m_vX.size() == 0)
			return;
		
		if (maData == null)
			return;
		
		// Bars are drawn first so the average lines are painted over them.
		drawBars(canvas);
		drawMaLines(canvas);
	}
	
	@Override
	public void drawTrackingData(Canvas canvas, int index)
	{
		if (m_historyData.getRecordSize() == 0)
			return;
		
		if (m_vX == null || m_vX.size() == 0)
			return;
		
		if (maData == null)
			return;
		
		float startX	= this.getTrackingDataXLoc();
		float startY	= this.getTrackingDataYLoc();
		// Text starts 10 px right of and 2 px above the base tracking position, and each label and
		// value pair is followed by another 10 px gap.
		float incX		= 10;
		float incY		= -2;
		startX	+= incX;
		startY	+= incY;
		
		StringBuffer strBuffer	= new StringBuffer();
		
		Paint paint	= m_paint;
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(GetTaTextSize(11));
		
		for (int i=0; i < maData.length; i++)
		{
			TaIdctDataObj maFrame = maData[i];
			if (maFrame == null)
				continue;
			
			// index counts from the left edge of the window, so m_iIdxL is added to reach the
			// record. The int cast cuts the average to a whole number, so 1234.8 shows as 1234.
			int dataVal	 = (int)maFrame.getDataByIdx(m_iIdxL + index);
			strBuffer.setLength(0);
			strBuffer.append("OI");
			strBuffer.append(maPeriods[i]).append(":");
			String name	 = strBuffer.toString();
			String value = "" + dataVal;

			paint.setColor(maColors[i]);
			canvas.drawText(name, startX, startY + GetTaTextSize(11), paint);
			startX	+= paint.measureText(name);
			
			paint.setColor(Color.WHITE);
			canvas.drawText(value, startX, startY + GetTaTextSize(11), paint);
			startX	+= paint.measureText(value) + incX;
		}
	}
	
	@Override
	public void drawTrackingYLine(Canvas canvas, int index, float location)
	{
		if (m_historyData.getRecordSize() == 0)
			return;
		
		if (m_vX == null || m_vX.size() == 0)
			return;
		
		if (maData == null)
			return;
		
		int viewTop				= getTop();
		int viewBottom			= getBottom();
		
		// The label shows the raw field value at the cursor, not an average. Its y is mapped
		// through the same yMax and yMin as the bars, and its x comes from m_vX, which is indexed
		// by position within the window.
		double val				= m_historyData.getDoubleValue(m_iIdxL + index, valueField);
		String strVal			= m_historyData.getItemValue(m_iIdxL + index, valueField);
		float location2			= TaIdctUtil.getTransLoc (viewTop, viewBottom, yMax, yMin, val);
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
		
		drawXScale(canvas, true, false, false, yMax, yMin, DEF_PRICE_CNT);
	}

	@Override
	public void setData(HistoryData historyData, DividendData dividendData)
	{
		super.setData(historyData, dividendData);
		
		// The flag and cached results are reset before the checks, so an earlier disable or stale
		// series never carries over to new data. maData stays null until calHistoryData runs,
		// which keeps drawChart from drawing.
		m_bIsDisable = false;
		maData		 = null;		
		
		yMax		 = 0;
		yMin		 = 0;
		
		if (historyData != null)
		{
			int serviceID = historyData.getServiceId();
			// For non-null data, the chart stays enabled only for service ID -128 or -112 combined
			// with a data type of at most 2.
			if (serviceID != -128 && serviceID != -112)
			{
				m_bIsDisable = true;
				return;
			}
			
			if (historyData.getDataType() > 2)
				m_bIsDisable = true;
		}
	}
}

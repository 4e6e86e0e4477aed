/*
 * Draws day-trading data for one symbol in one of two modes chosen by the id given to the
 * constructor. Mode 0 draws bars of a basic-analysis value (set 1719) aligned to the history
 * records, and mode 1 draws a line of that value divided by history column 2. setData decides
 * whether the chart is disabled and clears the aligned values. calHistoryData then syncs them
 * once, rebuilds both series with calcData and sets the scale through updateScale. The draw
 * methods skip when the chart is disabled or there is no data.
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

public class TaIdctOFSChart extends TaIdctBase
{
	protected	int DEF_PRICE_CNT = 5;
	
	private		TaIdctDataObj	values	= new TaIdctDataObj();
	private		TaIdctDataObj	ratios	= new TaIdctDataObj();	
	
	private		double		scaleMax 	= 0;					// 作圖Max
	private		double		scaleMin 	= 0;					// 作圖Min	

	/**
	 * The ratio divisor: the same history column that drawTrackingData prints as the total.
	 */
	private		int			priceColumn	   = 2;	
	/**
	 * 0 selects bars of values, and any other value selects a line of ratios; both the scale and
	 * the drawing branch on it.
	 */
	private		int			chartMode	   = 0;
	private		int			decimalDigits;
	/**
	 * Basic-analysis values aligned to history records. This stays null until calHistoryData fills
	 * it, and setData resets it to null.
	 */
	private		ArrayList<Double> 	basicValues = null;
	
	// 更新圖表的最大跟最小值
	private	void updateScale()
	{
		int iCnt = m_historyData.getRecordSize();
		// If either visible index falls outside the records, the previous scale is kept.
		if (m_iIdxL	> iCnt-1 || m_iIdxL < 0 || m_iIdxR > iCnt-1 || m_iIdxR < 0)	// 沒有足夠的K棒時直接返回
		{
			return;
		}
		
		if (chartMode == 0)
		{
			double dMax = TaIdctUtil.getDoubleMax(this.values, m_iIdxL, m_iIdxR);
			// Adds headroom above the largest visible value: a max under 1, such as 0.4, becomes
			// 0.5, and a max of 50 becomes 55. The floor is always 0.
			if (dMax < 1)
			{
				dMax += 0.1;
			}
			else
			{
				dMax *= 1.1;
			}
			
			this.scaleMax = dMax*1.0;
			this.scaleMin = 0;
		}
		else
		{
			double dMax = TaIdctUtil.getDoubleMax(this.ratios, m_iIdxL, m_iIdxR);
			// Ratios get 5% headroom: a max of 0.8 gives a top of 0.84.
			this.scaleMax = dMax*1.05*1.0;
			this.scaleMin = 0;
		}
	}
	
	// 計算相關的資料
	private void calcData()
	{
		values.clear();
		ratios.clear();

		int dataSize = m_historyData.getRecordSize();
		for (int i = 0; i < dataSize; i++)
		{
			// Assumes basicValues has at least as many entries as there are history records; both
			// series end up with one entry per record.
			double val1 = basicValues.get(i);
			values.add(val1);

			double data = m_historyData.getDoubleValue(i, priceColumn);
			// A zero divisor gives a ratio of 0 rather than dividing by zero.
			if (data != 0.0)
			{
				ratios.add(val1/data);
			}
			else
			{
				ratios.add(0.0);
			}
		}
	}
	
	// 計算所需的數據
	@Override
	protected void	calHistoryData()
	{
		if (m_bIsDisable)
		{
			return;
		}
		if (m_historyData.getRecordSize() == 0)
		{
			return;
		}
		
		if (m_basicAnData.getSize(1719) == 0)	// 基本分析資料根據時間同步的
		{
			return;
		}

		if (m_vX == null || m_vX.size() == 0)
		{
			return;	
		}
		
		// The sync runs only once after each setData, and later recalculations reuse the aligned
		// list.
		if (basicValues == null) 
		{ 
			// 設定基本分析的數值
			basicValues = syncBasicANAndHistoryData(1719, true);
		} 

		calcData(); 	
		updateScale();
	}

	// 單點數據
	@Override
	protected void calHistoryDataByIdx(int idx)
	{
		if (m_bIsDisable)
		{
			return;
		}
		// Only the scale is refreshed; the series are not rebuilt here.
		updateScale();
	}
		
	@Override
	protected void calIdxChange()
	{	
		if (m_historyData == null)
		{
			return;
		}	
		
		if (m_bIsDisable)
		{
			return;
		}		
		
		updateScale();
	}	
	
	@Override
	public void drawChart(Canvas canvas) 
	{
		if (m_bIsDisable)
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

		Rect rect = getViewRect();

		// Mode 0 passes the history data along with the bar values, and mode 1 draws the ratio
		// line.
		if (chartMode == 0)
		{
			TaIdctDrawer.drawBarChart(canvas, m_paint, this.m_vX, m_iIdxL, m_iIdxR, rect, this.scaleMax, this.scaleMin, this.values, m_historyData);
		}
		else
		{
			TaIdctDrawer.drawLine_adjust(canvas, m_paint, TaDefine.IDCT_COLOR_PARAM1, rect, m_vX, m_iIdxL, m_iIdxR,   this.scaleMax, this.scaleMin,this.ratios, 2.6f);
		}
		
	}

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
		
		if (ratios.getDataSize()==0)
		{
			return;
		}
        float fWdith = 10f;

        float fX		= getTrackingDataXLoc() + fWdith;
        float fY		= getTrackingDataYLoc();
        StringBuffer sb = new StringBuffer();

        this.m_paint.reset();
    	this.m_paint.setAntiAlias(true);
    	this.m_paint.setTextSize(GetTaTextSize(11.0));

    	double dMarginVol	= this.values.getDataByIdx(m_iIdxL+idx);

    	// The value is printed rounded to a whole number and the ratio to 3 decimals, whatever the
    	// mode.
    	BigDecimal price = new BigDecimal(dMarginVol).setScale(0, BigDecimal.ROUND_HALF_UP);
    	sb.setLength(0);
        sb.append("當沖:");
    	this.m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
    	canvas.drawText(sb.toString(), fX, fY+GetTaTextSize(11.0), this.m_paint);
		fX+=this.m_paint.measureText(sb.toString());
		
		sb.setLength(0);
    	sb.append(price.toString());
    	this.m_paint.setColor(Color.WHITE);
    	canvas.drawText(sb.toString(), fX, fY+GetTaTextSize(11.0), this.m_paint);
		fX+=this.m_paint.measureText(sb.toString());
		
        sb.setLength(0);
        sb.append("比:");
    	this.m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
    	canvas.drawText(sb.toString(), fX, fY+GetTaTextSize(11.0), this.m_paint);
		fX+=this.m_paint.measureText(sb.toString());
		  	
    	double data	= this.ratios.getDataByIdx(m_iIdxL+idx);
    	price = new BigDecimal(data).setScale(3, BigDecimal.ROUND_HALF_UP); 
    	sb.setLength(0);	
    	sb.append(price.toString());
    	this.m_paint.setColor(Color.WHITE);
    	canvas.drawText(sb.toString(), fX, fY+GetTaTextSize(11.0), this.m_paint);
		fX+=this.m_paint.measureText(sb.toString());
		
		sb.setLength(0);
        sb.append("總量:");
    	this.m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
    	canvas.drawText(sb.toString(), fX, fY+GetTaTextSize(11.0), this.m_paint);
		fX+=this.m_paint.measureText(sb.toString());
		  	
    	// The raw text of history column 2 for the record under the cursor, printed as it is
    	// stored.
    	String sBidAsir	= m_historyData.getItemValue(m_iIdxL+idx, 2);
    	sb.setLength(0);	
    	sb.append(sBidAsir);
    	this.m_paint.setColor(Color.WHITE);
    	canvas.drawText(sb.toString(), fX, fY+GetTaTextSize(11.0), this.m_paint);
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
		
		if (ratios.getDataSize()==0)
		{
			return;
		}

		int topY	= getTop();
		int bottomY = getBottom();
		
		double dData = 0.0;		
		// The label follows whichever series the current mode draws, rounded to decimalDigits.
		if (chartMode == 0)
		{
			dData = this.values.getDataByIdx(m_iIdxL+idx);
		}
		else
		{
			dData = this.ratios.getDataByIdx(m_iIdxL+idx);
		}

		String sVal = new BigDecimal(dData).setScale(decimalDigits, BigDecimal.ROUND_HALF_UP).toString();
		float fYloc = TaIdctUtil.getTransLoc(topY, bottomY, this.scaleMax, this.scaleMin, dData);
		drawTrackingYLabel(canvas, m_vX.elementAt(idx).floatValue(), fYloc, sVal);
	}

	@Override
	public void drawXScale(Canvas canvas) 
	{
		if (m_historyData.getRecordSize() == 0)
		{
			return;	
		}
			
		if (m_vX == null || m_vX.size() == 0 )
		{
			return;	
		}
		drawXScale(canvas, false, false, false, this.scaleMax, this.scaleMin, DEF_PRICE_CNT);		
	}

	@Override
	public void setData(HistoryData himData, DividendData divi) 
	{
		super.setData(himData, divi);
		
		// Dropping the aligned list makes the next calHistoryData re-sync it against the new
		// history.
		if (basicValues != null) 
		{
			basicValues.clear();
			basicValues = null;
		}

		values.clear();
		ratios.clear();
		
		m_bIsDisable = false;
		// The chart is disabled for index symbols and for any service id other than -126. In that
		// case the basic-analysis data is not fetched, and every calculation and chart drawing
		// skips.
		if (m_bIsIndex || m_byServiceID.byteValue() != -126)
		{
			m_bIsDisable = true;
			return;
		}
		
		m_basicAnData = m_iTaViewInterface.getBasicAN(1719);
	}
	
	public TaIdctOFSChart(Context context, String taId, ITaViewInterface ta) 
	{
		super(context, "", "",  ta);
		
		String taName = "";
		// Only this exact id gives bar mode with 0 decimals; any other id gives ratio mode with 3
		// decimals.
		if (taId.equals("TA_IDCT_OFS_CHART"))
		{
			decimalDigits = 0;
			chartMode = 0;
			taName = "當沖張數";
		}
		else
		{
			decimalDigits = 3;
			chartMode = 1;
			taName = "當沖比";
		}
		
		setDecimal(decimalDigits);
		setIDAndName(taId, taName);
	}
	
	/**
	 * This constructor does not call setDecimal, and the fields keep their initial values: mode 0
	 * and decimalDigits 0.
	 */
	public TaIdctOFSChart(Context context, ITaViewInterface ta) 
	{
		super(context, "TA_IDCT_OFS_CHART", "當沖張數",  ta);
	}
}

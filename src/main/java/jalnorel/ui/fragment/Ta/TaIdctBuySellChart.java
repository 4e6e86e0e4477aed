/*
 * Draws a buy/sell indicator from two basic-analysis series whose ids are picked by the chart id.
 * calHistoryData aligns both series to the history records and caches them in buyList and sellList
 * until setData resets them. fillData then derives the daily net (buy minus sell) and its running
 * total, and updateRange sets separate symmetric ranges over the visible window m_iIdxL..m_iIdxR.
 * drawChart draws net bars around the middle with the cumulative line on its own scale, and the
 * tracking methods show buy, sell and net at the cursor.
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

public class TaIdctBuySellChart extends TaIdctBase
{
	protected int DEF_PRICE_CNT = 3;
	/**
	 * Range for the net bars, set by updateRange to plus and minus the padded largest absolute net
	 * in view.
	 */
	protected double m_dMax = 0;
	protected double m_dMin = 0;
	/**
	 * Range for the cumulative line, derived the same way from cumulativeData; the 1 and 0
	 * defaults hold until data arrives.
	 */
	protected double m_dStockMax = 1;
	protected double m_dStockMin = 0;
	private int buyAnId ;
	private int sellAnId ;
	private TaIdctDataObj netData = new TaIdctDataObj();				
	private TaIdctDataObj buyData = new TaIdctDataObj();				
	private TaIdctDataObj sellData = new TaIdctDataObj();				
	private TaIdctDataObj cumulativeData = new TaIdctDataObj();	
	
	/**
	 * Buy and sell series aligned to the history records; null means not yet synced, and setData
	 * resets them so the next calHistoryData syncs again.
	 */
	private ArrayList<Double> buyList = null;
	private ArrayList<Double> sellList = null;
	
	public TaIdctBuySellChart(Context context,ITaViewInterface iTaViewInterface)
	{
		super(context, "TA_IDCT_FOREIGN_BUY_SELL_CHART", "外資買賣", iTaViewInterface);
		buyAnId = 1769;
		sellAnId = 1770;
	}
	public TaIdctBuySellChart(Context context, String strID, ITaViewInterface iTaViewInterface)	
	{
		super(context, "", "", iTaViewInterface);
		setDecimal(0);
		String strName = "";
		// Basic analysis ids of the buy and sell volumes for each chart type
		if ( strID.equals("TA_IDCT_FOREIGN_BUY_SELL_CHART") )
		{
			buyAnId = 1769;
			sellAnId = 1770;
			strName = "外資買賣";
		}
		else if ( strID.equals("TA_IDCT_INVESTMENT_BUY_SELL_CHART") )
		{
			buyAnId = 1784;
			sellAnId = 1785;
			strName = "投信買賣";
		}
		else if ( strID.equals("TA_IDCT_DEALER_BUY_SELL_CHART") )
		{
			buyAnId = 1780;
			sellAnId = 1781;
			strName = "自營商買賣";
		}
		else if ( strID.equals("TA_IDCT_FINANCE_BUY_SELL_CHART") )
		{
			buyAnId = 1728;
			sellAnId = 1729;
			strName = "融資買賣";
		}		
		else
		{
			// Any id not matched above, including an empty one, gets this last pair.
			buyAnId = 1733;
			sellAnId = 1734;
			strName = "融券買賣";
		}
		
		setIDAndName(strID, strName);
	}
	
	/**
	 * Requires both lists to hold at least getRecordSize entries, which calHistoryData checks
	 * first. Example: buys 10, 5 and sells 4, 8 give net 6, -3 and cumulative 6, 3.
	 */
	private void fillData()
	{
		netData.clear();
		cumulativeData.clear();
		buyData.clear();
		sellData.clear();

		int nDateCnt = m_historyData.getRecordSize();
		double dBuy = 0;
		double dSell = 0;
		double dNet = 0;
		double dCumulative = 0;
		for( int i = 0; i < nDateCnt; i++ )
		{
			dBuy = buyList.get(i);
			dSell = sellList.get(i);
			dNet = dBuy - dSell;			
			netData.add(dNet);
			// The running sum starts at the first loaded record, not at the visible window, so
			// cumulative values depend on how much history is loaded.
			dCumulative = dCumulative + dNet;
			cumulativeData.add(dCumulative);			
			buyData.add(dBuy);
			sellData.add(dSell);			
		}
	}
	private void updateRange()
	{
		if(m_bIsDisable) return;
		
		if ( netData.getDataSize() == 0 ) return;

		
		// Both window ends must be valid record indexes; otherwise the previous range is kept.
		if ( m_iIdxL > m_historyData.getRecordSize() - 1 || m_iIdxL < 0  ) return;
		if ( m_iIdxR > m_historyData.getRecordSize() - 1 || m_iIdxR < 0  ) return;
		
		double dNetMax = TaIdctUtil.getDoubleMax(netData, m_iIdxL, m_iIdxR);		
		double dNetMin = TaIdctUtil.getDoubleMin(netData, m_iIdxL, m_iIdxR);
		// Using the larger absolute extreme keeps zero centred. Example: net min -50 and max 30
		// give 50, padded by 10% to 55, so bars span -55 to 55; a max of 0.4 pads to 0.5, and
		// all-zero data to 0.1, so the range is never empty.
		if ( Math.abs(dNetMin) > dNetMax )
			dNetMax = Math.abs(dNetMin);
		if ( dNetMax  < 1 )
			dNetMax = dNetMax + 0.1;
		else
			dNetMax = dNetMax * 1.1;
		
		m_dMax = dNetMax * 1;
		m_dMin = dNetMax * (-1);
		
		double dCumulativeMax = TaIdctUtil.getDoubleMax(cumulativeData, m_iIdxL, m_iIdxR);		
		double dCumulativeMin = TaIdctUtil.getDoubleMin(cumulativeData, m_iIdxL, m_iIdxR);		
		if ( Math.abs(dCumulativeMin) > dCumulativeMax )
			dCumulativeMax = Math.abs(dCumulativeMin);
		if ( dCumulativeMax  < 1 )
			dCumulativeMax = dCumulativeMax + 0.1;
		else
			dCumulativeMax = dCumulativeMax * 1.1;
		
		m_dStockMax = dCumulativeMax * 1;
		m_dStockMin = dCumulativeMax * (-1);
	}
	
	@Override
	protected void calHistoryData()
	{
		if(m_bIsDisable) return;
		
		if ( m_historyData.getRecordSize() == 0 ) return;
		if ( m_basicAnData.getSize(buyAnId) == 0 || m_basicAnData.getSize(sellAnId) == 0 ) return;
		if ( m_vX == null || m_vX.size() == 0 ) return;
		
		if ( buyList == null )
			buyList = syncBasicANAndHistoryData(buyAnId,true);
		if ( sellList == null )
			sellList = syncBasicANAndHistoryData(sellAnId,true);
		
		if ( buyList == null || sellList == null ) return;
		
		int nSize = m_historyData.getRecordSize();
		// Lengths that differ from the record count mean the series do not line up with the dates,
		// so nothing is derived.
		if ( nSize != buyList.size() || nSize != sellList.size() ) return;
						
		fillData();
		updateRange();		
	}
	@Override
	protected void calIdxChange()
	{
		if ( m_historyData == null ) return;

		// Only the range depends on the visible window; the net and cumulative series stay as they
		// are.
		updateRange();
	}
	@Override
	public void drawChart(Canvas canvas)
	{
		if(m_bIsDisable) return;
		
		if ( netData.getDataSize() == 0 ) return;
		if ( m_vX == null || m_vX.size() == 0 ) return;

		Rect rect = getViewRect();
		// Bars and line share the rect but use separate ranges, so their heights are not
		// comparable.
		TaIdctDrawer.drawMidBarChart(canvas, m_paint, 0, rect, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, netData);	
		TaIdctDrawer.drawLine(canvas, m_paint, TaDefine.IDCT_COLOR_PARAM1, rect, m_vX, m_iIdxL, m_iIdxR, m_dStockMax, m_dStockMin, cumulativeData, 1.8f);
	}
	@Override
	public void drawTrackingData(Canvas canvas, int nX)
	{
		if ( m_historyData.getRecordSize() == 0 ) return;
		if ( m_vX == null || m_vX.size() == 0 ) return;
		if ( netData.getDataSize() == 0 ) return;

		float fX = getTrackingDataXLoc() + 10;
		float fY = getTrackingDataYLoc();
		
		StringBuffer strText = new StringBuffer();
		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(GetTaTextSize(11.0));
		
		// nX is an offset from m_iIdxL; an index past the data reads 0. Values round to whole
		// numbers half up, so 12.5 shows as 13.
		double fVal = buyData.getDataByIdx(m_iIdxL+nX);		
		BigDecimal bdValue = new BigDecimal(fVal).setScale(0, BigDecimal.ROUND_HALF_UP);
						
		strText.setLength(0);
		strText.append("買進:");
		m_paint.setColor(Color.RED);
		canvas.drawText(strText.toString(), fX, fY +GetTaTextSize(11.0), m_paint);
		fX = fX +m_paint.measureText(strText.toString());

		strText.setLength(0);
		strText.append(bdValue.toString());	
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strText.toString(), fX, fY +GetTaTextSize(11.0), m_paint);
		fX = fX + m_paint.measureText(strText.toString());
		
		fVal = sellData.getDataByIdx(m_iIdxL+nX);		
		bdValue = new BigDecimal(fVal).setScale(0, BigDecimal.ROUND_HALF_UP);		
		
		strText.setLength(0);		
		strText.append("賣出:");	
		m_paint.setColor(Color.GREEN);
		canvas.drawText(strText.toString(), fX, fY +GetTaTextSize(11.0), m_paint);
		fX = fX + m_paint.measureText(strText.toString());

		strText.setLength(0);		
		strText.append(bdValue.toString());		
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strText.toString(), fX, fY +GetTaTextSize(11.0), m_paint);
	}
	@Override
	public void drawTrackingYLine(Canvas canvas, int nPos, float fX)
	{
		if ( m_historyData.getRecordSize() == 0 ) return;
		if ( m_vX == null || m_vX.size() == 0 ) return;
		if ( netData.getDataSize() == 0 ) return;

		int nTop = this.getTop();
		int nBottom = this.getBottom();
		double dValue = netData.getDataByIdx(m_iIdxL+nPos);
		
		BigDecimal bdValue = new BigDecimal(dValue).setScale(0, BigDecimal.ROUND_HALF_UP);		
		String strValue = bdValue.toString();
		
		// The label sits at the net value's height on the bar scale, not on the cumulative scale.
		float fY = TaIdctUtil.getTransLoc(nTop, nBottom, m_dMax, m_dMin, dValue);		
		drawTrackingYLabel(canvas, m_vX.elementAt(nPos), fY, strValue);
	}
	@Override
	public void drawXScale(Canvas canvas)
	{
		if ( m_historyData.getRecordSize() == 0 ) return;		
		if ( m_vX == null || m_vX.size() == 0 ) return;
		
		drawXScale(canvas, true, true, true, m_dMax, m_dMin, DEF_PRICE_CNT);
	}
	@Override
	public void setData(HistoryData historyData, DividendData dividendData)
	{
		super.setData(historyData, dividendData);
		
		// New history invalidates every derived series, so all are cleared before the enable
		// check.
		if ( buyList != null )
		{
			buyList.clear();
			buyList = null;
		}
		if ( sellList != null )
		{
			sellList.clear();
			sellList = null;
		}
		netData.clear();
		cumulativeData.clear();
		buyData.clear();
		sellData.clear();
		
		// The chart stays enabled only for non-index symbols with service id -126; every other
		// path falls through and disables it.
		m_bIsDisable = false;
		if(!m_bIsIndex)
		{
			if ( m_byServiceID == -126 ) 
			{
				m_basicAnData = m_iTaViewInterface.getBasicAN(buyAnId);
				m_basicAnData = m_iTaViewInterface.getBasicAN(sellAnId);
				return;
			}
		}
		m_bIsDisable = true;
	}
};

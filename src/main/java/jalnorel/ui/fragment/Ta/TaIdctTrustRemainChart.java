/*
 * Plots a balance series taken from basic-analysis data as a line, with a bar chart of each bar's
 * change from the previous bar. The constructor picks the series (1736, 1741 or 1790) and the
 * rounding digits. setData decides, from the service ID, whether the symbol is an index and the
 * indicator ID, whether the chart is enabled. calHistoryData syncs the series, builds remainData
 * and diffData, and computes two separate Y ranges. The bars use m_dMax/m_dMin and the line uses
 * m_dStockMax/m_dStockMin.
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

public class TaIdctTrustRemainChart extends TaIdctBase 
{
	protected int DEF_PRICE_CNT = 3;
	// Range Y軸最大、最小值
	protected double m_dMax = 0;
	protected double m_dMin = 0;

	protected double m_dStockMax = 1.0;
	protected double m_dStockMin = 0.0;

	private TaIdctDataObj diffData = new TaIdctDataObj();
	private TaIdctDataObj remainData = new TaIdctDataObj();

	private ArrayList<Double> remainSeries = null;

	/**
	 * This selects which basic-analysis series is synced and drawn.
	 */
	private int basicAnIndex;
	/**
	 * This sets the rounding scale of every tracking label. The two-argument constructor leaves it
	 * at 0 and does not call setDecimal.
	 */
	private int decimalDigits;

	/**
	 * basicAnIndex is set for the finance balance chart, and decimalDigits keeps its default 0
	 * here. The three-argument constructor sets them from the ID.
	 */
	public TaIdctTrustRemainChart(Context context, ITaViewInterface iTaViewInterface) {
		super(context, "TA_IDCT_FINANCE_REMAIN_CHART", "融資餘額", iTaViewInterface);
		basicAnIndex = 1736;
	}
	
	/**
	 * This is true only for service ID -126 index symbols "#001" or "#026".
	 */
	private boolean isTargetIndex()
	{
		if(m_byServiceID.byteValue() != -126)
			return false;
		if(!m_bIsIndex)
			return false;
		if(m_strSymbolID.equals("#001") || m_strSymbolID.equals("#026"))
		{		
			return true;
		}
		return false;
	}

	private void fillData()
	{
		remainData.clear();
		diffData.clear();

		int iDataSize = m_historyData.getRecordSize();
		double currVal = 0;
		double preVal = 0;
		for(int i=0;i<iDataSize;i++)
		{
			currVal = remainSeries.get(i);
			remainData.add(currVal);

			// The first bar has no predecessor, so its change is 0. Balances 100, 120, 90 give
			// changes 0, 20, -30.
			if(i==0)
				diffData.add(0.0);
			else
			{
				diffData.add(currVal-preVal);
			}
			preVal = currVal;
		}			
	}
	
	/**
	 * Neither range is checked against m_bIsDisable. While the chart is disabled, diffData stays
	 * empty, so this returns at the first check.
	 */
	private void updateRange()
	{
		if(diffData.getDataSize() == 0)
			return;

		int iHistLength = m_historyData.getRecordSize();
		if(m_iIdxL > (iHistLength-1) || m_iIdxL < 0)
			return;
		if(m_iIdxR > (iHistLength-1) || m_iIdxR < 0)
			return;

		double dRangeMax = TaIdctUtil.getDoubleMax(diffData, m_iIdxL, m_iIdxR);
		double dRangeMin = TaIdctUtil.getDoubleMin(diffData, m_iIdxL, m_iIdxR);
		// The bar range is symmetric around zero so that rises and falls share a midline. A span
		// under 1 is padded by 0.1 and a larger one by 10%. Changes -30..20 give ±33.
		double dRange = (Math.abs(dRangeMin) > dRangeMax)?Math.abs(dRangeMin):dRangeMax;
		if(dRange < 1.0)
			dRange = dRange + 0.1;
		else
			dRange = dRange*1.1; 

		m_dMax = 1.0*dRange;
		m_dMin = -1.0*dRange;


		dRangeMax = TaIdctUtil.getDoubleMax(remainData, m_iIdxL, m_iIdxR);
		dRangeMin = TaIdctUtil.getDoubleMin(remainData, m_iIdxL, m_iIdxR);
		// The line range is grown the same way, but its bottom sits 10% of the span below the
		// minimum. Balances 90..120 give top 132 and bottom 90 - 13.2 = 76.8.
		dRange = (Math.abs(dRangeMin) > dRangeMax)?Math.abs(dRangeMin):dRangeMax;
		if(dRange < 1.0)
			dRange = dRange + 0.1;
		else
			dRange = dRange*1.1; 

		m_dStockMax = 1.0*dRange;
		m_dStockMin = dRangeMin-dRange*0.1;
	
	}

	@Override
	protected void calHistoryData() 
	{
		if(m_bIsDisable)
			return;
		if(m_historyData.getRecordSize() == 0)
			return;
		if(m_basicAnData.getSize(basicAnIndex) == 0)
			return;
		if(m_vX == null || m_vX.size() == 0)
			return;
		
		if(remainSeries == null)
			remainSeries = syncBasicANAndHistoryData(basicAnIndex, false);

		if(remainSeries == null)
			return;

		// When the lengths differ, diffData stays empty, so nothing is drawn.
		if(m_historyData.getRecordSize() != remainSeries.size())
			return;
	
		fillData();
		updateRange();
	}

	@Override
	protected void calIdxChange() 
	{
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
		if(diffData.getDataSize() == 0)
			return;
		if(m_vX == null || m_vX.size() == 0)
			return;
		
		Rect r = getViewRect();
		// The bars are drawn on the symmetric change scale.
		TaIdctDrawer.drawMidBarChart(canvas, m_paint, 
									 0,
								     r, m_vX, 
								     m_iIdxL, m_iIdxR, 
									 m_dMax, m_dMin, diffData);
		
		
		
		// The balance line uses its own scale, drawn over the bars, so the two series do not share
		// Y values.
		TaIdctDrawer.drawLine(canvas, m_paint, 
				 TaDefine.IDCT_COLOR_PARAM1, r, m_vX, 
				 m_iIdxL, m_iIdxR, 
				 m_dStockMax, m_dStockMin, remainData,
				 1.8f);
	}

	@Override
	public void drawTrackingData(Canvas canvas, int lTrackingIndex) 
	{
		if(m_historyData.getRecordSize() == 0)
			return;
		if(m_vX == null || m_vX.size() == 0)
			return;
		if(diffData.getDataSize() == 0)
			return;
		
		float fX = getTrackingDataXLoc() + 10.0f;
        float fY = getTrackingDataYLoc();
        
        StringBuffer strBuf = new StringBuffer();
        BigDecimal bigD;
        
        m_paint.reset();
        m_paint.setAntiAlias(true);
        m_paint.setTextSize(GetTaTextSize(11.0));
        
        double value = diffData.getDataByIdx(m_iIdxL + lTrackingIndex);
        bigD = new BigDecimal(value);
		// The change and the balance are both rounded to decimalDigits.
		bigD = bigD.setScale(decimalDigits, BigDecimal.ROUND_HALF_UP);
        

        strBuf.setLength(0);
        strBuf.append("前日差額:");
        m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1); 
        canvas.drawText(strBuf.toString(), fX, fY + GetTaTextSize(11.0) , m_paint);
        fX = fX + m_paint.measureText(strBuf.toString());
        
        strBuf.setLength(0);
        strBuf.append(bigD.toString());
        // Rises are red, falls are green and an unchanged value is white.
        if(value > 0 )
        	m_paint.setColor(Color.RED); // 設定顏色
        else if(value < 0)
        	m_paint.setColor(Color.GREEN);
        else
        	m_paint.setColor(Color.WHITE); 
        canvas.drawText(strBuf.toString(), fX, fY + 
                		GetTaTextSize(11.0), m_paint);
        fX = fX + m_paint.measureText(strBuf.toString());
        
        strBuf.setLength(0);
        strBuf.append("餘額:");
        m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1); 
        canvas.drawText(strBuf.toString(), fX, GetTaTextSize(11.0) + fY, m_paint);
        fX = fX + m_paint.measureText(strBuf.toString());
        
        value = remainData.getDataByIdx(m_iIdxL + lTrackingIndex);
        bigD = new BigDecimal(value);
		bigD = bigD.setScale(decimalDigits, BigDecimal.ROUND_HALF_UP);
		
        strBuf.setLength(0);
        strBuf.append(bigD.toString());
        m_paint.setColor(Color.WHITE); // 設定顏色
        canvas.drawText(strBuf.toString(), fX, GetTaTextSize(11.0) + fY, m_paint);
	}

	@Override
	public void drawTrackingYLine(Canvas canvas, int iYLine, float pX) 
	{
		if(m_historyData.getRecordSize() == 0)
			return;
		if(m_vX == null || m_vX.size() == 0)
			return;
		if(diffData.getDataSize() == 0)
			return;
		
		int iYBase = getTop();
		int iYSize = getBottom(); 

		// The label follows the change series and its scale, not the balance line.
		double value = diffData.getDataByIdx(m_iIdxL + iYLine); 
		BigDecimal bigD = new BigDecimal(value);
		bigD = bigD.setScale(decimalDigits, BigDecimal.ROUND_HALF_UP);

		String strDateVal = bigD.toString(); 

		float fY = TaIdctUtil.getTransLoc(iYBase, iYSize, m_dMax, m_dMin, value);
		drawTrackingYLabel(canvas,  m_vX.elementAt(iYLine),  fY, strDateVal);
	}

	@Override
	public void drawXScale(Canvas canvas) 
	{
		if(m_historyData.getRecordSize() == 0)
			return;
		if(m_vX == null || m_vX.size() == 0)
			return;
		// The axis is labeled from the change range, not the balance range.
		drawXScale(canvas ,
				   true, 
				   true, 
				   true, 
				   m_dMax,
				   m_dMin,
				   DEF_PRICE_CNT);
	}

	@Override
	public void setData(HistoryData historyData , DividendData dividendData )
	{
		super.setData(historyData, dividendData);

		if(remainSeries != null)
		{
			remainSeries.clear();
			remainSeries = null;
		}

		diffData.clear();
		remainData.clear();
		
		m_bIsDisable = false;
		
		// The service ID is checked first. Index symbols pass only as a target index under the ID
		// "TA_IDCT_INDEX_MARGIN_REMAIN_CHART", and other symbols are rejected under that ID. Each
		// early return leaves m_basicAnData unfetched.
		if(m_byServiceID.byteValue() != -126)
		{
			m_bIsDisable = true;
			return;
		}
		
		if(m_bIsIndex)
		{
			// 大盤 只有#001 / #026 報價才要顯示
			if(!isTargetIndex())
			{
				m_bIsDisable = true;	
				return;
			}
			
			if(!m_strIdctID.equals("TA_IDCT_INDEX_MARGIN_REMAIN_CHART"))
			{
				m_bIsDisable = true;	
				return;
			}
		}
		else
		{
			if(m_strIdctID.equals("TA_IDCT_INDEX_MARGIN_REMAIN_CHART"))
			{
				m_bIsDisable = true;	
				return;
			}
		}
	
		//基本分析資料
		if ((m_basicAnData = m_iTaViewInterface.getBasicAN(basicAnIndex)) == null)
		{
			m_bIsDisable = true;	
		}
	}
	/**
	 * The base class is built with an empty ID and name, and setIDAndName fills them in
	 * afterwards. Any ID other than the two named ones falls to series 1790 with 2 decimals.
	 */
	public TaIdctTrustRemainChart(Context context, String strIdctID, ITaViewInterface iTaViewInterface) 
	{
		super(context, "", "", iTaViewInterface);
		 
		String IdctName = "";
		if(strIdctID.equals("TA_IDCT_FINANCE_REMAIN_CHART"))
		{
			IdctName = "融資餘額";
			basicAnIndex = 1736;	
			decimalDigits = 0;
		}
		else if(strIdctID.equals("TA_IDCT_FINANCEBILL_REMAIN_CHART"))
		{
			IdctName = "融券餘額";
			basicAnIndex = 1741;	
			decimalDigits = 0;
		}
		else
		{
			IdctName = "大盤融資餘額";
			basicAnIndex = 1790;	
			decimalDigits = 2;
		}
		setDecimal(decimalDigits);
		setIDAndName(strIdctID, IdctName);
	}
}

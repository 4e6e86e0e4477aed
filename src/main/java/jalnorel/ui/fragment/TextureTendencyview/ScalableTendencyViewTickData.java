/*
 * Holds one tick's index, time view index, open, high, low, close and volume, each with a float
 * degree field. It can also report the largest and smallest of its four prices.
 */
package jalnorel.ui.fragment.TextureTendencyview;

public class ScalableTendencyViewTickData
{
	//Tick Index, 時間序號, 每一筆成交
	public int														m_iTickIndex							= 0;

	//Time View Index, 時間視圖序號
	public int														m_iTimeViewIndex						= 0;
	
	//Open Price
	public double													m_dOpen									= 0;
	public float													m_fOpenDegree							= 0;
	//High Price
	public double													m_dHigh									= 0;
	public float													m_fHighDegree							= 0;
	//Low Price
	public double													m_dLow									= 0;
	public float													m_fLowDegree							= 0;
	//Close Price
	public double													m_dClose								= 0;
	public float													m_fCloseDegree							= 0;
	//Volume
	public double													m_dVol									= 0;
	public float													m_fVolDegree							= 0;
	
	//------ uiGetMaxHighPrice --------------------------------------------------------------
	public double uiGetMaxHighPrice( )
	{
		// Starts from high but also checks the other three prices, so the result holds even when
		// high is below another price: high 10 with close 12 gives 12.
		double maxPrice = m_dHigh;

		if (m_dOpen > maxPrice)
		{
			maxPrice = m_dOpen;
		}

		if (m_dLow > maxPrice)
		{
			maxPrice = m_dLow;
		}
		
		if (m_dClose > maxPrice)
		{
			maxPrice = m_dClose;
		}

		return maxPrice;
	}
	
	//------ uiGetMinLowPrice --------------------------------------------------------------
	public double uiGetMinLowPrice( )
	{
		// Mirror of uiGetMaxHighPrice: low 5 with open 4 gives 4.
		double minPrice = m_dLow;

		if (m_dOpen < minPrice)
		{
			minPrice = m_dOpen;
		}

		if (m_dHigh < minPrice)
		{
			minPrice = m_dHigh;
		}
		
		if (m_dClose < minPrice)
		{
			minPrice = m_dClose;
		}

		return minPrice;
	}
}

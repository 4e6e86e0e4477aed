/*
 * A single price bar holding raw open, high, low, close and volume, indices that tie it to its
 * data slot and time axis, and per-field ratio values. Two helpers scan the four prices and return
 * the largest or smallest, along with a code for its source field: 1 open, 2 close, 3 high, 4 low.
 */
package jalnorel.ui.fragment.ScalableTendencyView;

public class ScalableTendencyViewTickData {
    //TickData
    public int m_iTickIndex = 0;
    /**
     * ScalableTendencyView shows a tick only when this index lies within its visible start..end
     * range.
     */
    public int m_iTimeViewIndex = 0;

    //高
    public double m_dHigh = 0;

    //低
    public double m_dLow = 0;

    //開盤
    public double m_dOpen = 0;

    //收盤
    public double m_dClose = 0;

    //成交量
    public double m_dVol = 0;

    public float m_fHighDegree = 0;	// 高度比例
    public float m_fLowDegree = 0;		// 低度比例
    public float m_fOpenDegree = 0;		// 開盤比例
    public float m_fCloseDegree = 0;	// 收盤比例
    public float m_fVolDegree = 0;		// 成交量比例
	
	// 最高價
    public ScalableTendencyPriceItem uiGetMaxHighPrice()
    {
    	ScalableTendencyPriceItem item = new ScalableTendencyPriceItem();
    	
    	//高
    	double dTopData = this.m_dHigh;
        // Comparisons are strict, so on a tie the field checked first wins; for example, with high
        // and open both 10, the result stays 10 with type 3.
        int iType = 3;
    	
        //開盤
      	if(this.m_dOpen > dTopData)
      	{
      		dTopData = this.m_dOpen;
      		iType = 1;
      	}
      	
      	//低
      	if(this.m_dLow > dTopData)
      	{
      		dTopData = this.m_dLow;
      		iType = 4;
      	}
      	
      	//收盤
      	if(this.m_dClose > dTopData)
      	{
      		dTopData = this.m_dClose;
      		iType = 2;
      	}
      	
      	item.m_dPrice = dTopData;
      	item.m_iItemNo = iType;
      	
    	return item;
    }
    
	
	// 最低價
    public ScalableTendencyPriceItem uiGetMinLowPrice()
    {
    	ScalableTendencyPriceItem item = new ScalableTendencyPriceItem();
    	
    	//低
    	double dMinData = this.m_dLow;
        // Example: low 5, open 6, high 9 and close 4 give price 4 with type 2.
        int iType = 4;
    	
    	//開盤
    	if(this.m_dOpen < dMinData)
      	{
    		dMinData = this.m_dOpen;
    		iType = 1;
      	}
    	
    	//高
      	if(this.m_dHigh < dMinData)
      	{
      		dMinData = this.m_dHigh;
      		iType = 3;
      	}
      	
      	//收盤
      	if(this.m_dClose < dMinData)
      	{
      		dMinData = this.m_dClose;
      		iType = 2;
      	}

      	item.m_dPrice = dMinData;
      	item.m_iItemNo = iType;
      	
    	return item;
    }
}

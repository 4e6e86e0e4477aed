/*
 * Serializable quote snapshot for one symbol. Its display strings start as "-" until filled,
 * alongside identity fields such as service id, symbol id, type, name and icon ids. Equality and
 * hashing follow the symbol id, ignoring case.
 */
package jalnorel.object.yahooApi.item;

import java.io.Serializable;

public class YIntFinaceItem  implements Serializable {
    public String  m_strPrice;
    public String  m_strChange;
    public String  m_strPercentChange;
    public double m_dPercentChange;	
    public String m_strOpen;
    public String m_strDayHigh;
    public String m_strDayLow;
    public String m_strBidPrice;
    public String  m_strAskPrice;
    public String  m_strPrevClose;
    public String  m_strVolume;
    public String m_strYearLow;
    public String m_strYearHigh;
    public String m_strPeRatio;
    public String m_strMarketCap;
    public String m_strEpsCurrYear;
    public String m_strTime;  
    public String m_strCurrency;  
    public String m_strExchange;
    public String m_strName;

    public byte m_byServiceId;
    public String m_strSymbolId;
	public String m_strSymbolType;
    public int m_iIcon;
    public int m_iContrastIcon;
	public long m_lTime;	

    public YIntFinaceItem() {
		m_strPrice = "-";
		m_strChange ="-";
		m_strPercentChange = "-";
		m_dPercentChange = 0.0;
 		m_strOpen = "-";
		m_strDayHigh = "-";
		m_strDayLow = "-";
		m_strBidPrice = "-";
		m_strAskPrice = "-";
		m_strPrevClose = "-";
		m_strVolume = "-";
		m_strYearLow = "-";
		m_strYearHigh = "-";
		m_strPeRatio = "-";
		m_strMarketCap = "-";
		m_strEpsCurrYear = "-";
		m_strTime = "-";
		m_strCurrency = "-";
		m_strExchange = "";
	    m_strName = "";
	    m_byServiceId = -116;
	    m_strSymbolId = "";
		m_strSymbolType = "";
	    m_iIcon = 0;
	    m_iContrastIcon = 0;
		m_lTime = 0;		    
    }

	/**
	 * Items whose symbol ids match ignoring case are equal; otherwise the result falls back to
	 * identity. A null argument casts without error, and super.equals then returns false.
	 */
	@Override
	public boolean equals(Object o){
		boolean bret = true;

		YIntFinaceItem item = (YIntFinaceItem) o;
		if((item==null)){
			return super.equals(o);
		}	
		if( !(m_strSymbolId.equalsIgnoreCase(item.m_strSymbolId)) ){
				bret = super.equals(o);
		}
		return bret;	
	}

	/**
	 * Consistent with equals: derived from the symbol id ignoring case.
	 */
	@Override
	public int hashCode(){
		// Each character is case-folded before the base-31 sum, so ids that differ only in case
		// hash alike, as equals requires. Example: "Ab" and "aB" both give 31*97+98 = 3105. A null
		// id hashes to 0.
		if(m_strSymbolId == null){
			return 0;
		}
		int h = 0;
		for(int i = 0; i < m_strSymbolId.length(); i++){
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(m_strSymbolId.charAt(i)));
		}
		return h;
	}
	/**
	 * Copies the seventeen quote value fields, from price through time, from another
	 * YIntFinaceItem. Currency, exchange, name, icons, symbol id, type and service id stay
	 * unchanged.
	 */
	public void vCopyItem(Object o){
		YIntFinaceItem item = (YIntFinaceItem) o;
		m_strPrice = item.m_strPrice;
		m_strChange =item.m_strChange;
		m_strPercentChange = item.m_strPercentChange;
		m_dPercentChange = item.m_dPercentChange;
 		m_strOpen = item.m_strOpen;
		m_strDayHigh = item.m_strDayHigh;
		m_strDayLow = item.m_strDayLow;
		m_strBidPrice = item.m_strBidPrice;
		m_strAskPrice = item.m_strAskPrice;
		m_strPrevClose = item.m_strPrevClose;
		m_strVolume = item.m_strVolume;
		m_strYearLow = item.m_strYearLow;
		m_strYearHigh = item.m_strYearHigh;
		m_strPeRatio = item.m_strPeRatio;
		m_strMarketCap = item.m_strMarketCap;
		m_strEpsCurrYear = item.m_strEpsCurrYear;
		m_strTime = item.m_strTime;  			
	}

	/**
	 * Identity fields come from the caller, while quote strings start at "-", m_strExchange starts
	 * empty and m_lTime starts at zero, as in the no-argument constructor.
	 */
	public YIntFinaceItem(byte byServiceId,String strSymbolId,String strName,String strSymbolType,int iIcon,int iContrastIcon){
		m_strPrice = "-";
		m_strChange ="-";
		m_strPercentChange = "-";
		m_dPercentChange = 0.0;
 		m_strOpen = "-";
		m_strDayHigh = "-";
		m_strDayLow = "-";
		m_strBidPrice = "-";
		m_strAskPrice = "-";
		m_strPrevClose = "-";
		m_strVolume = "-";
		m_strYearLow = "-";
		m_strYearHigh = "-";
		m_strPeRatio = "-";
		m_strMarketCap = "-";
		m_strEpsCurrYear = "-";
		m_strTime = "-";        
		m_strCurrency = "-";
	    m_byServiceId = byServiceId;
	    m_strSymbolId = strSymbolId;
		m_strSymbolType =strSymbolType;
	    m_strName = strName;
	    m_iIcon = iIcon;
	    m_iContrastIcon = iContrastIcon;  
		m_strExchange = "";
		m_lTime = 0;		
    }
}

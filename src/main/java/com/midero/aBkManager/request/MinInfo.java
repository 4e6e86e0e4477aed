/*
 * Minute-data request parameters: a trade date and an index flag.
 */
package com.midero.aBkManager.request;

public class MinInfo extends BaseInfo {
	
	public int m_iTradeDate = 0;
	public boolean m_bIsIndex = false;
	
	public MinInfo(int iInfoType) {
		super(iInfoType);
		
	}

}

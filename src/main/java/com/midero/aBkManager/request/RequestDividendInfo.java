/*
 * Request record for dividend data, whose trade date starts at zero.
 */
package com.midero.aBkManager.request;

public class RequestDividendInfo extends BaseInfo{
	public int m_Tradedate;
	
	public RequestDividendInfo(int id) 
	{
		super(id);
		m_Tradedate = 0;		
	}
}

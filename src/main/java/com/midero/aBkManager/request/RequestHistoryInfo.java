/*
 * Request record for history data: a history type, which starts at 0, and a list of item codes,
 * which starts empty.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

public class RequestHistoryInfo extends BaseInfo{
	
	public int m_iHistoryType;
	public ArrayList<Integer> m_itemArray;

	
	public RequestHistoryInfo(int sid) 
	{
		super(sid);
		
		m_iHistoryType= 0;
		m_itemArray= new ArrayList<Integer>();
	}
}

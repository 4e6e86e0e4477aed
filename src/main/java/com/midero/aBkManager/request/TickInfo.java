/*
 * Request record for tick data, with an item code list that starts null and a trade date that
 * starts at zero.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

public class TickInfo extends BaseInfo{
	public ArrayList<Integer> m_alItemArray;
	public int m_iTradeDate;
	public TickInfo(int sid) 
	{
		super(sid);
		m_alItemArray = null;
		m_iTradeDate = 0;
	}
}

/*
 * A tick result holding item units, which stay null until set, together with record and item
 * counts, the record size and a trade date.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.ItemUnit;

import java.util.ArrayList;

public class RecoveryTickInfo extends BaseInfo {
	public ArrayList<ItemUnit> m_alItemArray = null;

	public int m_iRecordCount = 0;

	public int m_iTradeDate = 0;
	
	public int m_iRecordSize = 0;
	public int m_iItemCount = 0;
	
	public RecoveryTickInfo(int iInfoType) {
		super(iInfoType);

	}

}

/*
 * A minute-data result holding an item array, which is null until set, together with its record
 * count and trade date.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.ItemUnit;

public class RecoveryMinInfo extends BaseInfo {
	
	public ItemUnit[] m_ItemArray = null;

	public int m_iRecordCount = 0;

	public int m_iTradeDate = 0;
	
	public RecoveryMinInfo(int iInfoType) {
		super(iInfoType);

	}

}

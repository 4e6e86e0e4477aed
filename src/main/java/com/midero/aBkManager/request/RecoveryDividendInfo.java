/*
 * A dividend result holding a map from integer keys to ItemUnit values. The map is null until it
 * is assigned.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.ItemUnit;

import java.util.HashMap;

public class RecoveryDividendInfo extends BaseInfo {

	public HashMap<Integer, ItemUnit> m_mapDataMap = null;
	
	public RecoveryDividendInfo(int iInfoType) {
		super(iInfoType);
		
	}

}

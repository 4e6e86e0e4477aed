/*
 * A history result holding its type, item units, record count and size, and section numbers. Both
 * lists stay null until assigned.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.ItemUnit;

import java.util.ArrayList;

public class RecoveryHistoryInfo extends BaseInfo {

	public int m_ihistoryType = 0;
	public ArrayList<ItemUnit> m_alItemArray = null;

	public int m_iRecordCount = 0;
	public int m_iRecordSize = 0;

	public ArrayList<Integer> m_alSectionArray = null;

	public RecoveryHistoryInfo(int iInfoType) {
		super(iInfoType);

	}

}

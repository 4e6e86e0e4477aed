/*
 * Carries a list of item numbers, plus a mode flag and a near ID.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

public class MemoryInfo extends BaseInfo {
	public ArrayList<Integer> m_alItemNo = new ArrayList<Integer>();
	public int m_iBKUse = 0;// 0:bkc5_88_ItemNo
	public String m_strNearID = null;

	public MemoryInfo(int iInfoType) {
		super(iInfoType);

	}

	public void AddItemNo(int iItemNo) {
		m_alItemNo.add(iItemNo);
	}

	/**
	 * Unboxes the stored Integer. An index outside 0 to ItemSize()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public int ItemAt(int iIndex) {
		return m_alItemNo.get(iIndex);
	}

	/**
	 * The list field is public and can be set to null, so this check returns 0 instead of
	 * throwing.
	 */
	public int ItemSize() {
		if (m_alItemNo == null)
			return 0;
		else
			return m_alItemNo.size();
	}
}

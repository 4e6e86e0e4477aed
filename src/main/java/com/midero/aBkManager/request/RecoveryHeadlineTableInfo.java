/*
 * A headline table search result holding a search type, an operation type, optional keywords and
 * the matching tables, which are appended in order.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.symbol.HeadlineTable;

import java.util.ArrayList;

public class RecoveryHeadlineTableInfo extends BaseInfo {

	public byte bySearchType;
	public byte byOpType;
	public String[] keywordArray = null;
	public ArrayList<HeadlineTable> htArrayList = new ArrayList<HeadlineTable>();

	public RecoveryHeadlineTableInfo(int iInfoType) {
		super(iInfoType);
		

	}

	public void AddHeadlineTable(HeadlineTable ht) {
		htArrayList.add(ht);
	}

}

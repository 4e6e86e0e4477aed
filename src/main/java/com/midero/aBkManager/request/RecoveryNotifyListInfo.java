/*
 * Carries a list of NotifyItem entries, which is null until it is assigned.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

public class RecoveryNotifyListInfo extends BaseInfo {

	
	public ArrayList<NotifyItem> m_listNotifyItems = null;
	
	public RecoveryNotifyListInfo(int iInfoType) {
		super(iInfoType);
		
	}

}

/*
 * Request record that sends a client's notification items; the item list starts null and must be
 * assigned before use.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

public class RequestNotifyUpdateInfo extends BaseInfo {
	public int m_ClientID;
	public ArrayList<NotifyItem> m_listNotifyItems;
	
	public RequestNotifyUpdateInfo(int sid) {
		super(sid);
		m_ClientID=0;
		m_listNotifyItems=null;
	}

}

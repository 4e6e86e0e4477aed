/*
 * Request record for fetching the notification list of one client ID, which starts at 0.
 */
package com.midero.aBkManager.request;

public class RequestNotifyListInfo extends BaseInfo{
	
	
	public int m_ClientID;
	
	public RequestNotifyListInfo(int sid) {
		super(sid);
		m_ClientID=0;
	}
}

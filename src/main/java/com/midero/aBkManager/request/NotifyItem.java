/*
 * One notification entry: service, symbol, a compared value and the comparison code.
 */
package com.midero.aBkManager.request;

public class NotifyItem {
	public byte m_ServiceID;	//群組編號
	public String m_SymbolID;	//代碼編號
	public short m_NotifyID;	//警示編號	
	public float m_CompareValue;
	public byte m_Comparsion;
	
	public String m_SymbolName;
}

/*
 * Mutable holder for one decoded message, filled by PacketHandler.retrievePacket; m_byMsgData is
 * preallocated at MAX_DATA_SIZE and reused, and m_nMsgSize counts its valid bytes, with 0 meaning
 * nothing usable.
 */
package com.midero.aF1NetApi.ShareLib;

public class MsgData
{
	public String m_szSymbolID;
	public String m_szNodeName;
	public byte[] m_byMsgData;
	public int m_nEntitlement;
	public int m_nServiceID;
	public int m_nMode;
	public int m_nMsgSize;
	public int m_nMsgDataSize;
	public int m_nMsgType;

	public MsgData()
	{
		m_szSymbolID = new String();
		m_szNodeName = new String();
		m_byMsgData = new byte[aF1Define.MAX_DATA_SIZE];
		m_nEntitlement = 0;
		m_nServiceID = 0;
		m_nMode = 0;
		m_nMsgSize = 0;
		m_nMsgDataSize = aF1Define.MAX_DATA_SIZE;
		m_nMsgType = aF1Define.eBroadcastDataMsg;
	}
}

/*
 * Request record for an SQL-style query, with type, version, identifier, an extra table name, and
 * key and position arrays that all start null.
 */
package com.midero.aBkManager.request;

public class RequestSQLInfo extends BaseInfo{
	public byte m_byType, m_byVersion;
	public int m_iIdentify;
	public String m_strExTableName;
	public String[] m_KeyArray;
	public int[] m_PosArray;
	
	public  RequestSQLInfo(int sid) 
	{
		super(sid);
		m_byType = 0;
		m_byVersion = 0;
		m_iIdentify = 0;
		m_strExTableName = null;
		m_KeyArray = null;
		m_PosArray = null;
	}
}

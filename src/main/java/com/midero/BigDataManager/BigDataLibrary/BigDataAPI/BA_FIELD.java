/*
 * Holds one tag number and its text value: one field of a record.
 */
package com.midero.BigDataManager.BigDataLibrary.BigDataAPI;

public class BA_FIELD
{
	public int	m_iTag;
	public String m_strTagData;
	public BA_FIELD(int iTag,String strTagData)
	{
		m_iTag = iTag;
		m_strTagData = strTagData;
	}
}

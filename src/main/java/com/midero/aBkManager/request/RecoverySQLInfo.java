/*
 * A SQL result holding item names, data objects and two raw byte buffers. Each buffer has its own
 * length field.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.DataObject;

import java.util.ArrayList;

public class RecoverySQLInfo extends BaseInfo {
    public byte m_byType = 0;
    public int m_iIdentify = 0;
    public int m_iItemCount = 0;
    public ArrayList<String> m_ItemArray = null;
    public ArrayList<DataObject> m_DataArray = null;
    
    public byte[] m_byBuf = null;
    public int m_iBufLen = 0;

    public byte[] m_byConfigBuf = null;
    public int m_iConfigBufLen = 0;
    public RecoverySQLInfo(int iInfoType) {
        super(iInfoType);

    }
    /**
     * Keeps the array reference itself, with iSize as the valid length, so the array may be longer
     * than the data it holds.
     */
    public void SetBuffer(byte[] buff, int iSize)
    {
         m_byBuf = buff;
         m_iBufLen = iSize;
    }
    
    /**
     * Works like SetBuffer, but for the configuration buffer.
     */
    public void SetConfigBuffer(byte[] buff, int iSize)
    {
    	m_byConfigBuf = buff;
    	m_iConfigBufLen = iSize;
    } 
    
}

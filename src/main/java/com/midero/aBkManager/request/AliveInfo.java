/*
 * Describes a keep-alive message and turns its command type and command code into an error flag
 * and a bracketed text such as "[82,9]", where each number is swapped for a fixed label when it is
 * one of the handled values.
 */
package com.midero.aBkManager.request;

public class AliveInfo extends BaseInfo
{
	public short m_sSeqID = 0;
	public byte m_byCommandCode = 0;
	public byte m_byCommandType = 0; 
	public AliveInfo(int iInfoType) {
		super(iInfoType);
	}
	/**
	 * True when the command type is 0x52 or the command code is 1, 2 or 3; every other combination
	 * counts as no error.
	 */
	public boolean bAliveError()
	{
		if(m_byCommandType == 0x52)
			return true;
	
		if(m_byCommandCode == 0x01)
    		return true;
		else if(m_byCommandCode == 0x02)
    		return true;
		else if(m_byCommandCode == 0x03)
    		return true;
		
		return false;
	}
	/**
	 * The byte prints as signed decimal, so type 0x41 with code 5 gives "[65,5]".
	 */
	public String getAliveErrorCode() {
		String strTypeName =String.valueOf(m_byCommandType);
		
		
		if(m_byCommandType == 0x52)
			strTypeName = "強迫斷線";
				
		String strCode = String.valueOf(m_byCommandCode);
		
		if(m_byCommandCode == 0x01)
    		strCode = "帳號到期";
		else if(m_byCommandCode == 0x02)
    		strCode = "強制斷線";
		else if(m_byCommandCode == 0x03)
    		strCode = "重複登入";

		return "["+strTypeName +"," + strCode+"]";
	}

}

package com.midero.aBkManager.request;

import java.util.ArrayList;

/**
 * Request record for a sorted keyword search, with packet version 1 and a term list that starts
 * null.
 */
public class RequestSortedKeywordSearchInfo extends BaseInfo{
    public byte m_iPacketVersion;
    public ArrayList<String> m_Terms;

	public RequestSortedKeywordSearchInfo(int sid) {
		super(sid);
        m_iPacketVersion = 1;
        m_Terms = null;
	}
}

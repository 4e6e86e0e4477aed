/*
 * Request record for a hot-rank symbol-name lookup, with a keyword and a group key, and a symbol
 * list that callers must assign before use.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

public class RequestHotRankSymbolNameRequest extends BaseInfo{
	public String m_strKeyword;
	public int m_iGroupKey;
	public ArrayList<SymbolObj> m_symbolArray;
	
	public RequestHotRankSymbolNameRequest(int sid) {
		super(sid);
		m_strKeyword = null;
		m_iGroupKey = 0;
		// Starts null rather than empty, so code that reads it must check for null.
		m_symbolArray = null;
	}

}

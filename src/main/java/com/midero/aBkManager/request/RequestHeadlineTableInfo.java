/*
 * Request record for a headline-table lookup, with operation type, search type and a keyword array
 * that starts null.
 */
package com.midero.aBkManager.request;

public class RequestHeadlineTableInfo extends BaseInfo{
	
	public byte byOpType;
	public byte bySearchType;
	public String[] keywordArray;
	
	public RequestHeadlineTableInfo(int sid) 
	{
		super(sid);
		keywordArray = null;
	}
}

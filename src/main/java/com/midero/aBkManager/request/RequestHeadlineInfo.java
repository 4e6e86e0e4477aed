/*
 * Request record that carries a growing list of headline tables; each call to AddHeadlineTable
 * appends one more.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.symbol.HeadlineTable;

import java.util.ArrayList;

public class RequestHeadlineInfo extends BaseInfo{

	public ArrayList<HeadlineTable> htArrayList;
	
	public RequestHeadlineInfo(int sid) 
	{
		super(sid);
		// The list is created here, so AddHeadlineTable can be called right after construction.
		htArrayList= new ArrayList<HeadlineTable>();
	}
	
	public void AddHeadlineTable(HeadlineTable obj)
	{
		htArrayList.add(obj);
	}
}

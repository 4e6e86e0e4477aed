/*
 * Collects the headlines that make up one result. AddHeadline appends each item to a list that is
 * created with the object.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.symbol.Headline;

import java.util.ArrayList;

public class RecoveryHeadlineInfo extends BaseInfo {

	public ArrayList<Headline> hlArrayList = new ArrayList<Headline>();
	
	public RecoveryHeadlineInfo(int iInfoType) {
		super(iInfoType);
	}

	public void AddHeadline(Headline hl) {
		 hlArrayList.add(hl);
	}
}

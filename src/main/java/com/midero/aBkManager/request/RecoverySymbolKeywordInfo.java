/*
 * A keyword search result that holds the keyword and an ordered list of the matching symbols,
 * which is created with the object.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

public class RecoverySymbolKeywordInfo extends BaseInfo {
	private String keyword = null;

	private ArrayList<SymbolObj> symbolArrayList = new ArrayList<SymbolObj>();

	public RecoverySymbolKeywordInfo(int iInfoType) {
		super(iInfoType);

	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void addSymbolToList(SymbolObj symbol) {
		this.symbolArrayList.add(symbol);
	}

	/**
	 * Returns the live list, so callers can change its contents.
	 */
	public ArrayList<SymbolObj> getSymbolArrayList() {
		return symbolArrayList;
	}
}

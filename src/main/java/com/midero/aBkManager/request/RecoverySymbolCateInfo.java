/*
 * Builds a category result in one of two modes, group or symbol. It gathers SymbolObj entries in
 * an ordered list and per-symbol item units in a map keyed by symbol ID. Callers add symbols one
 * at a time or in bulk, and can call transAllSymbolObj to run each symbol's ID and name
 * conversion. The list and the map getters return the live collections, so changes made through
 * them show up here.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;
import java.util.HashMap;

public class RecoverySymbolCateInfo extends BaseInfo {
	final static public int SYMBOL_CATE_TYPE_GROUP = 0;// 類別
	final static public int SYMBOL_CATE_TYPE_SYMBOL = 1;// 代號

	private String categoryId = null;
	/**
	 * Defaults to the group mode.
	 */
	private int type = SYMBOL_CATE_TYPE_GROUP;

	private ArrayList<SymbolObj> symbolArrayList = new ArrayList<SymbolObj>();
	private HashMap<String, SymbolMemData> x1Items = new HashMap<String, SymbolMemData>();

	public RecoverySymbolCateInfo(int iInfoType) {
		super(iInfoType);

	}

	public String getCategoryId() {
		return categoryId;
	}

	public int getType() {
		return type;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void addSymbolToList(SymbolObj symbol) {
		this.symbolArrayList.add(symbol);
	}

	public void addAllSymbolToList(ArrayList<SymbolObj> symbols) {
		this.symbolArrayList.addAll(symbols);
	}

	/**
	 * Inserts at the given position and shifts later symbols. An index below 0 or above the list
	 * size throws IndexOutOfBoundsException.
	 */
	public void addSymbolToList(int index, SymbolObj symbol) {
		this.symbolArrayList.add(index, symbol);
	}

	public ArrayList<SymbolObj> getSymbolArrayList() {
		return symbolArrayList;
	}

	/**
	 * Replaces the list outright. A null passed here makes the later add, array and conversion
	 * calls throw.
	 */
	public void setSymbolArrayList(ArrayList<SymbolObj> symbolArrayList) {
		this.symbolArrayList = symbolArrayList;
	}

	/**
	 * Copies the symbols into a new array of exactly the list size, in list order.
	 */
	public SymbolObj[] getSymbolArray() {
		SymbolObj[] symbols = new SymbolObj[symbolArrayList.size()];
		symbolArrayList.toArray(symbols);
		return symbols;
	}

	/**
	 * Creates the SymbolMemData entry for a symbol ID on first use, so repeated calls for the same
	 * ID all put their units into one shared entry.
	 */
	public void setX1Data(String symbolId, int recordType, ItemUnit itemUnit) {
		if (!x1Items.containsKey(symbolId)) {
			x1Items.put(symbolId, new SymbolMemData(symbolId));
		}
		x1Items.get(symbolId).putItemUnit(recordType, itemUnit);
	}

	public HashMap<String, SymbolMemData> getX1Items() {
		return x1Items;
	}

	/**
	 * Entries with an existing key are replaced, not merged with the current data.
	 */
	public void putAllX1Items(HashMap<String, SymbolMemData> anotherMap) {
		x1Items.putAll(anotherMap);
	}

	/**
	 * Calls both conversions on each symbol in list order. A null element throws
	 * NullPointerException.
	 */
	public void transAllSymbolObj() {
		for (SymbolObj symbol : symbolArrayList) {
			symbol.transSymbolIdToString();
			symbol.transSymbolNameToString();
		}
	}
}

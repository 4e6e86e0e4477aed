/*
 * Keeps a two-way mapping between real symbols and their corrected symbols in two Hashtables that
 * are updated together, so either symbol can be looked up from the other.
 */
package com.midero.aBkManager;

import java.util.Hashtable;

public class NearSymbolManager {
	private static NearSymbolManager instance = null;
	
	private Hashtable<String, String> corrSymbols = new Hashtable<String, String>();	//correctSymbol -> realSymbol
	private Hashtable<String, String> realSymbols = new Hashtable<String, String>();	//realSymbol -> correctSymbol
	
	public static void Init() {		
		if (instance == null) {
			instance = new NearSymbolManager();
		}
	}
	
	public static void UnInit() {		
		if (instance != null) {
			instance = null;
		}
	}
	
	private void removeEntry(String symbol) {
		// Removal goes through the real symbol's partner so both directions disappear; an unknown
		// symbol is ignored.
		if (true == realSymbols.containsKey(symbol))
		{
			String strCorrSymbol = realSymbols.get(symbol);
			corrSymbols.remove(strCorrSymbol);
			realSymbols.remove(symbol);
		}
	}
	
	public static NearSymbolManager getInstance() {
		NearSymbolManager returnObj = null;
		returnObj = instance;
	                
		return returnObj;
	}
	
	public void AddCorrSymbol(String symbol, String correctSymbol) {		
		corrSymbols.put(correctSymbol, symbol);
		realSymbols.put(symbol, correctSymbol);		
	}
	
	public void ClearAll(String strSymbol) {
		// Clears the two real symbols formed by suffixing & and @, e.g. 2330 clears 2330& and
		// 2330@.
		removeEntry(strSymbol + "&");
		removeEntry(strSymbol + "@");
	}
	
	public String GetCorrSymbol(String symbol) {		
		return corrSymbols.get(symbol);
	}
	
	public String GetRealSymbol(String symbol) {		
		return realSymbols.get(symbol);
	}
	
	public void RemoveCorrSymbol(String symbol, String correctSymbol) {
		// The two keys are removed independently, without checking that they were paired.
		corrSymbols.remove(correctSymbol);
		realSymbols.remove(symbol);
	}	
}

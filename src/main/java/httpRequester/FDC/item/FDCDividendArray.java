/*
 * Holds a list of dividend rows for one symbol together with symbol and title strings; only the
 * list and the symbol id can be read back through getters.
 */
package httpRequester.FDC.item;

import java.util.ArrayList;

public class FDCDividendArray
{
	/**
	 * Null until setDividendData; the getter returns this same list reference, so changes made
	 * through it are seen here too.
	 */
	private ArrayList<FDCDividendItem> dividendData = null;
	private String symbolP 							= "";
	private String symbolS 							= "";
	private String titleN 							= "";
	private String title 							= "";
	private String titleS 							= "";
    private String symbolId 						= "";

	public ArrayList<FDCDividendItem> getDividendData()
	{
		return dividendData;
	}

	public String getSymbolId()
	{
		return symbolId;
	}

	public void setDividendData(ArrayList<FDCDividendItem> aDividendData)
	{
		dividendData = aDividendData;
	}

	public void setSymbolId(String aSymbolId)
	{
		symbolId = aSymbolId;
	}
	
	public void setSymbolP(String aSymbolP)
	{
		symbolP = aSymbolP;
	}
	
	public void setSymbolS(String aSymbolS)
	{
		symbolS = aSymbolS;
	}
	
	public void setTitle(String aTitle)
	{
		title = aTitle;
	}
	
	public void setTitleN(String aTitleN)
	{
		titleN = aTitleN;
	}
	
	public void setTitleS(String aTitleS)
	{
		titleS = aTitleS;
	}	
}

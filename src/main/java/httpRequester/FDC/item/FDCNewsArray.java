/*
 * Wraps a news item list and the symbol id it belongs to.
 */
package httpRequester.FDC.item;

import java.util.List;

public class FDCNewsArray
{
	private List<FDCNewsItem> newsItems = null;
	private String symbolId = null;

	/**
	 * Returns 0 while no list has been set, so callers can count before SetNewsItem runs.
	 */
	public int GetCount()
	{
		if (newsItems != null)
		{
			return newsItems.size();
		}
		return 0;
	}

	public String GetSymbolID()
	{
		return symbolId;
	}

	public void SetNewsItem(List<FDCNewsItem> alNewsArray)
	{
		newsItems = alNewsArray;
	}

	public void SetSymbolID(String aSymbolID)
	{
		symbolId = aSymbolID;
	}
}

/*
 * Holds four string fields and turns the comma separated entries in strV2 into symbol, service and
 * name records.
 */
package httpRequester.FDC.item;

import java.util.ArrayList;

public class StockFocusIngredientItem
{
	public String strV, strS, strV2, strV1;

	/**
	 * Inner class, so each instance is tied to an enclosing StockFocusIngredientItem;
	 * alGetStockQuoteData creates them through this.
	 */
	public class V2StockQuoteData
	{
		public String m_strSymbolID 	= null;
		public String m_strSymbolName 	= null;
		public String m_strServiceID 	= "";
	}

	/**
	 * Parses the comma separated entries of strV2. Each entry is read as
	 * SymbolID + "." + ServiceID + "|" + SymbolName; entries without a "." or "|",
	 * or with an empty SymbolID or ServiceID, are skipped.
	 */
	public ArrayList<V2StockQuoteData> alGetStockQuoteData()
	{
		ArrayList<V2StockQuoteData> alStockQuoteEXT = new ArrayList<V2StockQuoteData>();

		// strV2 must be set before the call, since it starts null. An empty strV2 gives one empty
		// entry, which has no "." and is skipped, and split drops trailing empty entries.
		String[] astrStockListEXT = this.strV2.split(",");

		for (int i = 0; i < astrStockListEXT.length; i++)
		{
			V2StockQuoteData stStockData = new V2StockQuoteData();
			if (astrStockListEXT[i].indexOf(".") != -1)
			{
				// Example: "ABC.X|Name" gives SymbolID "ABC", ServiceID "X" and SymbolName "Name";
				// only the first "." and first "|" count, so later ones stay in the name.
				stStockData.m_strSymbolID 	= astrStockListEXT[i].substring(0, astrStockListEXT[i].indexOf("."));
				if (astrStockListEXT[i].indexOf("|") > astrStockListEXT[i].indexOf("."))
				{
					if (!astrStockListEXT[i].substring(astrStockListEXT[i].indexOf(".") + 1, astrStockListEXT[i].indexOf("|")).isEmpty())
					{
						if (stStockData.m_strSymbolID != null && !stStockData.m_strSymbolID.isEmpty())
						{
							stStockData.m_strServiceID 	= astrStockListEXT[i].substring(astrStockListEXT[i].indexOf(".") + 1, astrStockListEXT[i].indexOf("|"));
							stStockData.m_strSymbolName = astrStockListEXT[i].substring(astrStockListEXT[i].indexOf("|") + 1,
																						astrStockListEXT[i].length());
							alStockQuoteEXT.add(stStockData);
						}
					}
				}
			}
		}

		return alStockQuoteEXT;
	}
}

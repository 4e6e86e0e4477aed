/*
 * Parses a JSON quote payload into an FDCSBQuoteItem: "P" and "S" from "result", then "v1" and a
 * comma-separated list in "v2" from the first "d1" row. Each list entry of the form code|name is
 * split and its code is cut at the dot. Each accepted entry goes to the item as a SymbolObj tagged
 * with the caller's Market. A JSONException after the item is created returns the partly filled
 * item rather than null.
 */
package httpRequester.FDC.decode;

import com.midero.aBkManager.dataobj.SymbolObj;

import httpRequester.FDC.item.FDCSBQuoteItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import midero.LogManager.aLog;

public class StockSBQuoteParser 
{
	
	static private String extractCode(String str)
	{
		////////////////////////
		// 說明：
		// 取出代碼 "." 之前的部分，非"美股"代碼會記錄下來
		////////////////////////

		if(!str.endsWith(".US"))
		{
			aLog.d("RDLog"," 抓到意料之外的代碼：" + str);
		}

		// split takes a regex, hence the escaped dot. "ABC.US" gives "ABC", while "ABC" or
		// "A.B.US" give null; codes without ".US" are still accepted.
		String[] arrStr	= str.split("\\.");
		if(2 == arrStr.length)
			return arrStr[0];
		else
			return null;
	}

	private static SymbolObj parseSymbol(String strSymbolInfo, byte Market)
	{
		// "ABC.US|Name" becomes a SymbolObj for "ABC". "ABC.US|" splits into one part because
		// split drops trailing empty strings, so it is logged as invalid.
		String[] arrStr	= strSymbolInfo.split("\\|");
		if(arrStr.length ==2)
		{
			String strSymbol= extractCode(arrStr[0]);
			String strName	= arrStr[1];

			// An empty code, as in ".US|Name", is rejected without the invalid-code log.
			if((null != strSymbol)&&(!strSymbol.isEmpty()))
			{
				return new SymbolObj(strSymbol, strName,	Market);
			}
		}
		else
		{
			aLog.d("RDLog", "抓到無效代碼" );
		}
		return null;
	}
	public static FDCSBQuoteItem parserStockSBQuote(String s, byte Market)
	{
		FDCSBQuoteItem fdcsbquoteitem = null;
		try
		{
			JSONObject rootObject = new JSONObject(s);
			JSONObject resultObject = rootObject.getJSONObject("result");
			if(resultObject!=null)
			{
				fdcsbquoteitem = new FDCSBQuoteItem();
				fdcsbquoteitem.m_strP = resultObject.getString("P");
				fdcsbquoteitem.m_strS = resultObject.getString("S");

				String[] arrcodeinfo	= null;
				JSONArray jsonarry	= resultObject.getJSONArray("d1");
				// An empty d1 returns the item with only P and S set.
				if(jsonarry==null || jsonarry.length()==0)	return fdcsbquoteitem;

				JSONObject dataObject = (JSONObject)jsonarry.get(0);
				fdcsbquoteitem.m_strv1	= dataObject.getString("v1");

				String strMultiSymbolInfo	= dataObject.getString("v2");
				arrcodeinfo	= strMultiSymbolInfo.split(",");

				for (int idx = 0; idx < arrcodeinfo.length; idx++) 
				{
					SymbolObj symbolobj = parseSymbol	(arrcodeinfo[idx], Market);
					// The second argument is true only for the final position in the v2 list.
					if (null != symbolobj)
						fdcsbquoteitem.vSetData(
								symbolobj,
								(idx==(arrcodeinfo.length-1))
						);
				}
			}
		} catch (JSONException jsonexception)
		{
			aLog.printException("RDLog", jsonexception);
		}
		return fdcsbquoteitem;
	}
}

/*
 * Parses a JSON payload into a StockFocusIngredientItem, copying "S" and "V" from "result" and
 * "v1" and "v2" from the first "d1" row as raw text with no formatting. Malformed JSON, a missing
 * key or an empty "d1" is logged and gives null.
 */
package httpRequester.FDC.decode;

import httpRequester.FDC.item.StockFocusIngredientItem;

import org.json.JSONObject;

import midero.LogManager.aLog;

public class StockFocusIngredientParser
{

	public StockFocusIngredientParser()
	{
	}

	public static StockFocusIngredientItem parserStockFocusIngredient(String json)
	{
		StockFocusIngredientItem stockfocusingredientitem;
		try
		{
			// The whole raw payload is written to the debug log on every call.
			aLog.d("RDTest", json);
			JSONObject rootObject = new JSONObject(json);
			JSONObject resultObject = rootObject.getJSONObject("result");
			stockfocusingredientitem = new StockFocusIngredientItem();
			stockfocusingredientitem.strS = resultObject.getString("S");
			stockfocusingredientitem.strV = resultObject.getString("V");
			JSONObject dataObject = resultObject.getJSONArray("d1").getJSONObject(0);
			stockfocusingredientitem.strV1 = dataObject.getString("v1");
			stockfocusingredientitem.strV2 = dataObject.getString("v2");
		} catch (Exception exception)
		{
			aLog.e("RDTest", (new StringBuilder("[StockFocusIngredientParser][parserStockFocusIngredient]=")).append(exception).toString());
			return null;
		}
		return stockfocusingredientitem;
	}
}

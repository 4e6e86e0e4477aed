/*
 * Turns a chart JSON response into a YFinanceMinData series. It walks chart.result[0] and takes
 * the symbol and tradingPeriods from meta, the timestamp array, and the first entry of
 * indicators.quote. It then passes these to the series, which builds its bars and trading windows
 * from them.
 */
package jalnorel.object.yahooApi.Decode;

import org.json.JSONArray;
import org.json.JSONObject;

import jalnorel.object.yahooApi.item.YFinanceMinData;

public class YApiIntFinaceParse{


	/**
	 * Returns null when the response is null, the symbol is missing, the range is empty, or any
	 * exception occurs while reading; a null strRang also ends up as null through the catch.
	 */
	public static YFinanceMinData parseItemStockOverViewTick(JSONObject jsonData,String strRang){
		
		YFinanceMinData YFinanceMinDataItem = null;	
		if(jsonData==null){
			return  YFinanceMinDataItem;
		}		
		try{



			String strYSymbol = "";
			JSONObject jsonMeta = null;
			JSONArray jsonTimestamp = null;
			JSONArray jsonTradingPeriods = null;

			JSONObject jsonIndicators = null;
			JSONArray jsonQuote = null;
			JSONObject jsonQuoteData = null;

			if(jsonData.has("chart")==true)
			{
				JSONObject obj = jsonData.getJSONObject("chart");  
				if(obj.has("result")==true){
					JSONArray arrResults = obj.optJSONArray("result");

					int iLen = arrResults.length();
					if(iLen>0){
						// Only the first result is read.
						obj = arrResults.optJSONObject(0); 

						if(obj.has("meta")==true){
							jsonMeta = obj.optJSONObject("meta");
							if(jsonMeta.has("symbol")==true)
							{
								strYSymbol = jsonMeta.optString("symbol");	
							}
							if(jsonMeta.has("tradingPeriods")==true)
							{
								jsonTradingPeriods = jsonMeta.optJSONArray("tradingPeriods");
							}
						}

						if(obj.has("timestamp")==true){

							jsonTimestamp = obj.optJSONArray("timestamp");

						}

						if(obj.has("indicators")==true)
						{
							jsonIndicators = obj.optJSONObject("indicators");
							if(jsonIndicators.has("quote")==true)
							{
								jsonQuote = jsonIndicators.optJSONArray("quote");	

								if(jsonQuote.length()>0){
									jsonQuoteData = jsonQuote.optJSONObject(0);
								}								
							}
						}										
					}	
				}			
			}


			if(strYSymbol.isEmpty()==true){
				return YFinanceMinDataItem;
			}
			if(strRang.isEmpty()==true){
				return YFinanceMinDataItem;
			}



			YFinanceMinDataItem = new YFinanceMinData(strYSymbol,strRang);
			// Bars are filled before trading periods because, when there are no periods, the
			// windows are built from the first and last bar times.
			YFinanceMinDataItem.vSetTime("-");			
			YFinanceMinDataItem.RecoveryFinanceMin(jsonTimestamp,jsonQuoteData);
			YFinanceMinDataItem.RecoveryTradingPeriods(jsonTradingPeriods);

		}catch(Exception exp){
			YFinanceMinDataItem = null;
		}

		return YFinanceMinDataItem;

	}







}

/*
 * Lazily created singleton that maps a range code to the bar interval requested with it, using the
 * constants in YFinanceMinData.
 */
package jalnorel.object.yahooApi.define;

import jalnorel.object.yahooApi.item.YFinanceMinData;

public class InternFinanceSymbol {
	private static InternFinanceSymbol instance = null;
	private static  byte lock[] = new byte[1];

	/**
	 * Creation is guarded by the lock array, so concurrent first calls build only one instance.
	 */
	public static InternFinanceSymbol GetInstance(){
		synchronized(lock){
			if(instance==null){
				instance = new InternFinanceSymbol();
			}   
		} 
		return instance;
	}

	/**
	 * Example: "5d" yields "15m" and "6mo" yields "1d"; an unlisted range yields an empty string,
	 * and a null range throws.
	 */
	public String getInterval(String strRang){
		String strInterval = "";
		if(strRang.equals(YFinanceMinData.RANGE_1D)==true){
			strInterval = YFinanceMinData.Interval_1m;
		}else
		if(strRang.equals(YFinanceMinData.RANGE_5D)==true){
			strInterval = YFinanceMinData.Interval_15m;
		}else
		if(strRang.equals(YFinanceMinData.RANGE_3M)==true){
			strInterval = YFinanceMinData.Interval_1d;
		}else
		if(strRang.equals(YFinanceMinData.RANGE_6M)==true){
			strInterval = YFinanceMinData.Interval_1d;
		}else
		if(strRang.equals(YFinanceMinData.RANGE_1Y)==true){
			strInterval = YFinanceMinData.Interval_1wk;
		}else
		if(strRang.equals(YFinanceMinData.RANGE_5Y)==true){
			strInterval = YFinanceMinData.Interval_1mo;
		}else
		if(strRang.equals(YFinanceMinData.RANGE_MAX)==true){
			strInterval = YFinanceMinData.Interval_1mo;
		}		
		
		return strInterval;
	}



	
}

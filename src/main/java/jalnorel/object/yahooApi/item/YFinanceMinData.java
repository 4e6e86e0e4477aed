/*
 * Holds one symbol's price series for one range: OHLCV bars, the trading windows they fall in, and
 * start-time labels for those windows. The chart parser calls the two-argument RecoveryFinanceMin
 * first and RecoveryTradingPeriods second, because the second falls back on the first and last
 * bars when no periods are given. Other Recovery methods read arrays of objects keyed by "ref",
 * "id", "min" or "max", where a time may be a yyyyMMdd string or a plain number; parseDate and
 * isValidDate decide which.
 */
package jalnorel.object.yahooApi.item;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YFinanceMinData {

	/**
	 * Range codes passed with a request; InternFinanceSymbol pairs each one with an interval code
	 * below.
	 */
	public static final String RANGE_1D = "1d"; 
	public static final String RANGE_5D = "5d"; 
	public static final String RANGE_6M = "6mo"; 
	public static final String RANGE_3M = "3mo"; 
	public static final String RANGE_1Y = "1y"; 
	public static final String RANGE_5Y = "5y"; 
	public static final String RANGE_MAX = "max"; 

	public static final String Interval_1m = "1m"; 
	public static final String Interval_15m = "15m"; 
	public static final String Interval_1d = "1d"; 
	public static final String Interval_1wk = "1wk"; 
	public static final String Interval_1mo = "1mo"; 

	/**
	 * Trading windows; RecoveryTradingPeriods and RecoveryFinanceTimeRanges clear this list before
	 * refilling it.
	 */
	public ArrayList<YFinanceTimeRange> m_alTimeRanges = new ArrayList<YFinanceTimeRange>();
	/**
	 * Window start times used as labels; RecoveryTradingPeriods adds one per window.
	 */
	public ArrayList<Long> m_alTimeLabels = new ArrayList<Long>();
	/**
	 * Bars in timestamp-array order, holding only indexes where all six values were present.
	 */
	public ArrayList<YFinanceMinObject> m_alFinanceMinData = new ArrayList<YFinanceMinObject>();	


	private String symbolId;
	private String range;
	/**
	 * Summary values kept as the raw strings read by RecoveryFinanceHighLowVol; each stays "0"
	 * until a matching entry is found.
	 */
	private String high = "0";
	private String low = "0";
	private String volume = "0";
	private String time = "-";


	public YFinanceMinData(String strSymbolId,String strRang) {

		symbolId = strSymbolId;		
		range = strRang;

	}

	public String strGetRange(){
		return range;
	}

	public String strGetSymbolID(){
		return symbolId;		
	}

	public String strGetTime()
	{
		return time;
	}
	public void vSetTime(String strT)
	{
		time = strT;
	}

	// Parses a yyyyMMdd date into epoch seconds, or -1 if it is not a valid date
	private long parseDate(String strTime)
	{
		// SimpleDateFormat uses the default time zone, so the result is local midnight of that
		// date, converted from milliseconds to seconds by dividing by 1000.
		SimpleDateFormat StockFormat = new SimpleDateFormat("yyyyMMdd");
		long timestamp = -1;
		// Only a string that passes isValidDate is parsed; anything else, such as a raw epoch
		// number, gives -1, and callers then use the number itself.
		if(isValidDate(strTime)==true){

			try {
				Date dt = StockFormat.parse(strTime);			
				timestamp = (dt.getTime()/1000L);
			} catch (ParseException e) {
				timestamp = -1;
			}		

		}

		return timestamp;
	}
	/**
	 * Matches objects by "id": "high" takes "max", "low" takes "min" and "volume" takes "max";
	 * other ids and missing or null values leave the field as it was. A JSON error ends the scan
	 * but keeps any fields already set.
	 */
	public void RecoveryFinanceHighLowVol(JSONArray k){


		try {
			if(k!=null){
				int iK = k.length();
				JSONObject item;
				for(int i=0;i<iK;i++)
				{
					item = k.getJSONObject(i);

					if(item.has("id")==true && item.isNull("id")!=true)
					{
						String strId = item.getString("id");
						if(strId.equals("high")==true){

							if(item.has("max")==true && item.isNull("max")!=true)				
							{
								high = item.getString("max");
							}	

						}else
						if(strId.equals("low")==true){

							if(item.has("min")==true && item.isNull("min")!=true)				
							{
								low = item.getString("min");
							}	

						}else
						if(strId.equals("volume")==true){
							if(item.has("max")==true && item.isNull("max")!=true)				
							{
								volume = item.getString("max");
							}	

						}

					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Empties m_alFinanceMinData; each non-null "ref" is read as a yyyyMMdd date, or else as a
	 * long.
	 */
	public void RecoveryFinanceMin(JSONArray kmin){
		long timestamp;
		long lDate;
		SimpleDateFormat StockFormat = null;
		StockFormat = new SimpleDateFormat("yyyyMMdd");
		m_alFinanceMinData.clear();

		try {
			if(kmin!=null){
				int iK = kmin.length();
				JSONObject item;
				for(int i=0;i<iK;i++)
				{
					item = kmin.getJSONObject(i);

					if(item.has("ref")==true && item.isNull("ref")!=true)
					{
						timestamp = parseDate(item.getString("ref"));
						if(timestamp==-1){

							timestamp = item.getLong("ref");
						}
						lDate = timestamp;


						if(item.has("v")==true && item.isNull("v")!=true)
						{
							JSONArray vs = item.getJSONArray("v");
							if(vs!=null){

								int ivs = vs.length();
								for(int j=0;j<ivs;j++)
								{
									if(j==0){
									
										String ac = vs.getString(j);

									}else
									if(j==1){
										String ao = vs.getString(j);										
									}else
									if(j==2){
										String ah = vs.getString(j);										
									}else	
									if(j==3){
										String al = vs.getString(j);										
									}else
									if(j==4){	
										long aav = vs.getLong(j);										
									}
								}							

							}
						}

					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}
	/**
	 * Rebuilds m_alTimeLabels with one entry for each object that has a non-null "ref": epoch
	 * seconds when the ref is a valid yyyyMMdd string, otherwise the ref read as a long. A ref
	 * that is neither throws JSONException, which ends the loop and keeps the labels already
	 * added.
	 */
	public void RecoveryFinanceTime(JSONArray kmin){
		long timestamp;
		long lDate;
		SimpleDateFormat StockFormat = null;
		StockFormat = new SimpleDateFormat("yyyyMMdd");
		m_alTimeLabels.clear();

		try {
			if(kmin!=null){
				int iK = kmin.length();
				JSONObject item;
				for(int i=0;i<iK;i++)
				{
					item = kmin.getJSONObject(i);

					if(item.has("ref")==true && item.isNull("ref")!=true)
					{
						timestamp = parseDate(item.getString("ref"));
						if(timestamp==-1){
							timestamp = item.getLong("ref");
							m_alTimeLabels.add(timestamp);
						}else{
							lDate = timestamp;	
							m_alTimeLabels.add(timestamp);
						}
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	/**
	 * With marketTimes, each object becomes a window from "min" to "max", and a missing or null
	 * bound counts as zero. Without it, one window spans lstart to lend; each bound becomes epoch
	 * seconds when its digits form a valid yyyyMMdd date and is kept as is otherwise.
	 */
	public void RecoveryFinanceTimeRanges(long lstart,long lend,JSONArray marketTimes){
		long lmax = 0;
		long lmin = 0;
		YFinanceTimeRange TimeRanges;
		m_alTimeRanges.clear();
		try {
			if(marketTimes!=null){
				int iK = marketTimes.length();
				JSONObject item;
				for(int i=0;i<iK;i++)
				{

					item = marketTimes.getJSONObject(i);

					lmax = 0;
					if(item.has("max")==true && item.isNull("max")!=true)
					{
						lmax = item.getLong("max");
					}
					lmin = 0;
					if(item.has("min")==true && item.isNull("min")!=true)
					{
						lmin = item.getLong("min");
					}
					TimeRanges = new YFinanceTimeRange(lmin,lmax);
					m_alTimeRanges.add(TimeRanges);

				}
			}else{
				long lDateA = 0;
				long lDateB = 0;
				lDateA = parseDate(Long.toString(lstart));
				if(lDateA==-1){
					lDateA = lstart;
				}	

				lDateB = parseDate(Long.toString(lend));
				if(lDateB==-1){
					lDateB = lend;
				}				

				TimeRanges = new YFinanceTimeRange(lDateA,lDateB);
				m_alTimeRanges.add(TimeRanges);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Replaces the windows and labels. With no periods, it adds one window from the first bar's
	 * time to the last bar's time, labelled with the first, or adds nothing when there are no
	 * bars. Otherwise arraySources holds arrays of objects with "start" and "end"; each object
	 * adds a window and its start as a label, and a missing or null bound counts as zero. A JSON
	 * error stops the loop and keeps what was already added.
	 */
	public void RecoveryTradingPeriods(JSONArray arraySources){
		m_alTimeRanges.clear();
		m_alTimeLabels.clear();
		if(arraySources == null){
			if(m_alFinanceMinData.size()>0){

				long lStart = 0;
				YFinanceMinObject curItem = m_alFinanceMinData.get(0);
				lStart = curItem.lGetTime();
				long lEnd = 0;
				curItem = m_alFinanceMinData.get(m_alFinanceMinData.size()-1);
				lEnd = curItem.lGetTime();

				YFinanceTimeRange TimeRangeItem = new YFinanceTimeRange(lStart,lEnd);
				m_alTimeRanges.add(TimeRangeItem);

				m_alTimeLabels.add(lStart);

			}

			return;
		}
		try {

			long lStart = 0;
			long lEnd = 0;

			int iArraySources = arraySources.length();
			JSONArray arrayPeriods = null;
			JSONObject jsonObjPeriods = null;
			for(int i=0;i<iArraySources;i++)
			{
				arrayPeriods = arraySources.optJSONArray(i);
				if(arrayPeriods.length()>0){

					int iArraySub = arrayPeriods.length();
					for(int j=0;j<iArraySub;j++){
						jsonObjPeriods = arrayPeriods.getJSONObject(j);

						lStart = 0;
						if(jsonObjPeriods.has("start")==true && jsonObjPeriods.isNull("start")!=true)
						{
							lStart = jsonObjPeriods.getLong("start");
						}
						lEnd = 0;
						if(jsonObjPeriods.has("end")==true && jsonObjPeriods.isNull("end")!=true)
						{
							lEnd = jsonObjPeriods.getLong("end");
						}
						YFinanceTimeRange TimeRangesItem = new YFinanceTimeRange(lStart,lEnd);
						m_alTimeRanges.add(TimeRangesItem);

						m_alTimeLabels.add(lStart);
					}

				}


			}



		} catch (JSONException e) {
			e.printStackTrace();
		}

	}



	/**
	 * Accepts only eight characters in yyyyMMdd form, with a year from 1900 to 2200, a month from
	 * 01 to 12 and a day from 01 to 31. February is capped at 28 days, or 29 in a leap year.
	 * Non-numeric parts throw NumberFormatException, which is caught and gives false.
	 */
	public boolean isValidDate(String date){
		try{
			if(date==null || date.equals("")){
				return false;	
			}

			if(date.length()==8){

				String year = date.substring(0, 4);
				String month = date.substring(4, 6);
				String day = date.substring(6, 8);
				boolean isLeapYear = false;
				int check = Integer.parseInt(year);
				if(check >=1900 && check <=2200){

					// Gregorian rule: 2000 is a leap year because it is divisible by 400, and 1900
					// is not because it is divisible by 100 but not by 400.
					if(check %4 == 0 && check % 100 != 0 || check % 400==0){
						isLeapYear = true;
					}	

					if(month.startsWith("0")){
						check = Integer.parseInt(month.substring(1, 2));
						if(check == 0){
							return false;
						}
						if(check == 2){
							check = Integer.parseInt(day);
							if(isLeapYear == true){
								if(check >29){
									return false;
								}
							}else{
								if(check >28){
									return false;
								}
							}
						}
					}else{
						check = Integer.parseInt(month);
						if(check == 10 || check ==11 || check == 12){
							
						}else{
							return false;
						}
					}

					if(day.startsWith("0")){
						check = Integer.parseInt(day.substring(1, 2));
						if(check == 0){
							return false;
						}
					}else{
						check = Integer.parseInt(day);
						if(check >=10&&check<=31){
							
						}else{
							return false;
						}
					}

					return true;		
				}else{
					return false;
				}	

			}else{
				return false;
			}

		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}		

	}

	/**
	 * Appends bars without clearing the list, reading timestamp, open, high, low, close and volume
	 * as parallel arrays by index. If the timestamps or any of the five value arrays is missing,
	 * nothing is added.
	 */
	public void RecoveryFinanceMin(JSONArray arrayTimestamp,JSONObject objIndicators){
		long lTime;
		double dOpen;
		double dClose;
		double dHigh;
		double dLow;
		long lVolume;


		JSONArray arrayClose = null;
		JSONArray arrayHigh = null;
		JSONArray arrayLow = null;
		JSONArray arrayOpen = null;
		JSONArray arrayVolume = null;

		if(objIndicators!=null){

			if(objIndicators .has("close")==true)
			{
				arrayClose = objIndicators.optJSONArray("close");
			}
			if(objIndicators.has("high")==true)
			{
				arrayHigh = objIndicators.optJSONArray("high");
			}
			if(objIndicators.has("low")==true)
			{
				arrayLow = objIndicators.optJSONArray("low");
			}
			if(objIndicators.has("open")==true)
			{
				arrayOpen = objIndicators.optJSONArray("open");
			}
			if(objIndicators.has("volume")==true)
			{
				arrayVolume = objIndicators.optJSONArray("volume");
			}			

		}

		  if(arrayTimestamp==null || arrayClose==null || arrayHigh==null || arrayLow==null || arrayOpen==null || arrayVolume==null){
			return;  

		  }
		  
		  	int iTime = arrayTimestamp.length();
		    for(int i=0;i<iTime;i++){
		    	// A bar is added only when all six values at index i are non-null. For example, a
		    	// null close at index 3 skips that timestamp. isNull is also true past an array's
		    	// end, so a shorter value array drops the trailing timestamps.
		    	if(true !=arrayTimestamp.isNull(i)){
			    	lTime = arrayTimestamp.optLong(i);
			    	if(true !=arrayClose.isNull(i)){
				    	dClose = arrayClose.optDouble(i,0);

				    	if(true !=arrayHigh.isNull(i)){
				    		dHigh = arrayHigh.optDouble(i,0);

					    	if(true !=arrayLow.isNull(i)){
					    		dLow = arrayLow.optDouble(i,0);

						    	if(true !=arrayOpen.isNull(i)){
						    		dOpen = arrayOpen.optDouble(i,0);

							    	if(true !=arrayVolume.isNull(i)){
							    		lVolume = arrayVolume.optLong(i,0);

								    	YFinanceMinObject FinanceMinItem  = new YFinanceMinObject(lTime,dOpen, dClose, dHigh, dLow, lVolume);
								    	m_alFinanceMinData.add(FinanceMinItem);								    		

							    	}
						    	


						    	}	
					    	}
				    	}



			    	}	


		    	}	

		    }
	


	}



}

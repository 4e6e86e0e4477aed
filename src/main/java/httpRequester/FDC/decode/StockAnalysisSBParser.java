/*
 * Turns two JSON payloads into display-ready item objects, each with a "result" object whose "S"
 * code, when it ends in ".HK", selects a wider field mapping. parserStockAnalysisSB copies one
 * title row from "f1" and one value row from "d1". parserStockAnalysisSBSSRQ reads title rows from
 * "f1", "f2" and "f3" and takes the current period from row 0 of "d1", "d2" and "d3". It then
 * looks in "d1" for a row about a year older and reads that same row index from all three arrays
 * as the prior period. The private helpers turn raw values into text, with "-" for missing or
 * unparseable ones, and any exception makes a parser log it and return null.
 */
package httpRequester.FDC.decode;

import httpRequester.FDC.item.StockAnalysisSBItem;
import httpRequester.FDC.item.StockAnalysisSBSSRQItem;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import midero.LogManager.aLog;

public class StockAnalysisSBParser
{

	private static String addHttpPrefix(String value)
	{
		if (value == null || value.equals("null"))
			return "-";
		else
			return "http://" + value;
	}

	// True when the first timestamp (in seconds) lies roughly one year after the second one
	private static boolean isLastYear(String thisTime, String otherTime)
	{
		boolean result;
		// A "-" on either side counts as no match, before any parsing is tried.
		if (thisTime.equals("-") || otherTime.equals("-"))
		{
			result = false;
		} else
		{
			long thisSeconds = 0L;
			long otherSeconds = 0L;
			// Parse failures are logged here and not passed on to the caller.
			try
			{
				thisSeconds = Long.parseLong(thisTime);
				otherSeconds = Long.parseLong(otherTime);
			} catch (Exception exception)
			{
				aLog.e("RDTest", (new StringBuilder("[StockAnalysisSBParser][checkIsLastYear]=")).append(exception).toString());
			}
			long diff = thisSeconds - otherSeconds;
			result = false;
			// The window runs from exactly 365 days (31536000 s) up to just under 32000000 s,
			// about 370.4 days. With thisTime 1688083200 and otherTime 1656547200 the difference
			// is 31536000 and they match; swapped, the difference is negative and they do not.
			if (diff >= 31536000L && diff < 32000000L)
				result = true;
		}
		return result;
	}

	/**
	 * Only the exact text "null" maps to "-". Any other non-numeric text throws, and the calling
	 * parser then returns null. Rounding is half-up, so "1.235" becomes "1.24" and "7"
	 * becomes "7.00".
	 */
	private static String formatScale2(String value)
	{
		String result;
		if (value.equals("null"))
			result = "-";
		else
			result = (new BigDecimal(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		return result;
	}

	private static String formatDate(String value)
	{
		// Formatting uses the JVM's default time zone, so the same seconds value can give a
		// different day on devices set to different zones.
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
		long seconds;
		try
		{
			// The input is seconds since the epoch, multiplied by 1000 below because Date takes
			// milliseconds, so "86400" gives 1970/01/02 in UTC. Text that is not a whole number,
			// including "null", gives "-" without logging.
			seconds = Long.parseLong(value);
		} catch (Exception exception)
		{
			return "-";
		}
		return simpledateformat.format(new Date(1000L * seconds));
	}

	/**
	 * formatDate without the century: "2023/06/30" becomes "23/06/30". Unparseable input gives "-".
	 */
	private static String formatShortDate(String value)
	{
		String date = formatDate(value);
		return date.equals("-") ? date : date.substring(2, date.length());
	}

	private static String formatNumber(String value)
	{
		// Groups thousands with commas and keeps up to six fraction digits with no trailing zeros,
		// so "1234567.50" prints as 1,234,567.5. Separators follow the default locale.
		DecimalFormat decimalformat = new DecimalFormat("###,###,###.######");
		String result;
		try
		{
			result = decimalformat.format(Double.valueOf(value).doubleValue());
		} catch (Exception exception)
		{
			aLog.e("RDTest", (new StringBuilder("[StockSBAnalysisParser][getDecimalFormat]=")).append(exception).toString());
			return "-";
		}
		return result;
	}

	private static String nonEmptyOrDash(String value)
	{
		String result;
		// Only null and the empty string become "-"; the literal text "null" passes through
		// unchanged, unlike in addHttpPrefix and formatScale2.
		if (value == null || value.equals(""))
			result = "-";
		else
			result = value;
		return result;
	}

	/**
	 * Builds the prior-period fallback. It clears lastydeadline and all thirteen last_item fields
	 * to "-", and the caller assigns the return value to last_yq. The returned date is one year
	 * earlier, so "2023/06/30" becomes "2022/06/30". The first four characters must be the year,
	 * as formatDate writes them; a shorter value such as "-" makes substring throw, and
	 * parserStockAnalysisSBSSRQ then returns null.
	 */
	private static String shiftToPriorYear(StockAnalysisSBSSRQItem stockanalysissbssrqitem, String date)
	{
		String year = date.substring(0, 4);
		stockanalysissbssrqitem.lastydeadline = "-";
		stockanalysissbssrqitem.last_item1 = "-";
		stockanalysissbssrqitem.last_item2 = "-";
		stockanalysissbssrqitem.last_item3 = "-";
		stockanalysissbssrqitem.last_item4 = "-";
		stockanalysissbssrqitem.last_item5 = "-";
		stockanalysissbssrqitem.last_item6 = "-";
		stockanalysissbssrqitem.last_item7 = "-";
		stockanalysissbssrqitem.last_item8 = "-";
		stockanalysissbssrqitem.last_item9 = "-";
		stockanalysissbssrqitem.last_item10 = "-";
		stockanalysissbssrqitem.last_item11 = "-";
		stockanalysissbssrqitem.last_item12 = "-";
		stockanalysissbssrqitem.last_item13 = "-";
		return String.valueOf(-1 + Integer.parseInt(year)).concat(date.substring(4, date.length()));
	}

	/**
	 * Each title and its value are read from the same key, with v5 from "v5On" in both. For ".HK"
	 * codes all sixteen pairs are set; otherwise only the first eleven are, and v12 to v16 and
	 * their titles are left as the new item holds them. A missing key, an empty "f1" or "d1", or
	 * malformed JSON logs the exception and returns null, never a partly filled item.
	 */
	public static StockAnalysisSBItem parserStockAnalysisSB(String json)
	{
		StockAnalysisSBItem stockanalysissbitem;
		try
		{
			JSONObject resultObject = (new JSONObject(json)).getJSONObject("result");
			stockanalysissbitem = new StockAnalysisSBItem();
			stockanalysissbitem.bService = resultObject.getString("S").endsWith(".HK");
			JSONObject titleObject = resultObject.getJSONArray("f1").getJSONObject(0);
			if (stockanalysissbitem.bService)
			{
				stockanalysissbitem.strTitleV1 = titleObject.getString("v1");
				stockanalysissbitem.strTitleV2 = titleObject.getString("v2");
				stockanalysissbitem.strTitleV3 = titleObject.getString("v3");
				stockanalysissbitem.strTitleV4 = titleObject.getString("v4");
				stockanalysissbitem.strTitleV5 = titleObject.getString("v5On");
				stockanalysissbitem.strTitleV6 = titleObject.getString("v6");
				stockanalysissbitem.strTitleV7 = titleObject.getString("v7");
				stockanalysissbitem.strTitleV8 = titleObject.getString("v8");
				stockanalysissbitem.strTitleV9 = titleObject.getString("v9");
				stockanalysissbitem.strTitleV10 = titleObject.getString("v10");
				stockanalysissbitem.strTitleV11 = titleObject.getString("v11");
				stockanalysissbitem.strTitleV12 = titleObject.getString("v12");
				stockanalysissbitem.strTitleV13 = titleObject.getString("v13");
				stockanalysissbitem.strTitleV14 = titleObject.getString("v14");
				stockanalysissbitem.strTitleV15 = titleObject.getString("v15");
				stockanalysissbitem.strTitleV16 = titleObject.getString("v16");
			} else
			{
				stockanalysissbitem.strTitleV1 = titleObject.getString("v1");
				stockanalysissbitem.strTitleV2 = titleObject.getString("v2");
				stockanalysissbitem.strTitleV3 = titleObject.getString("v3");
				stockanalysissbitem.strTitleV4 = titleObject.getString("v4");
				stockanalysissbitem.strTitleV5 = titleObject.getString("v5On");
				stockanalysissbitem.strTitleV6 = titleObject.getString("v6");
				stockanalysissbitem.strTitleV7 = titleObject.getString("v7");
				stockanalysissbitem.strTitleV8 = titleObject.getString("v8");
				stockanalysissbitem.strTitleV9 = titleObject.getString("v9");
				stockanalysissbitem.strTitleV10 = titleObject.getString("v10");
				stockanalysissbitem.strTitleV11 = titleObject.getString("v11");
			}
			JSONObject dataObject = resultObject.getJSONArray("d1").getJSONObject(0);
			if (stockanalysissbitem.bService)
			{
				// In the ".HK" mapping, v4 and v6 go through formatNumber to get thousands
				// separators, while the other mapping keeps them as raw text. v5 is epoch seconds
				// turned into a date in both mappings.
				stockanalysissbitem.v1 = nonEmptyOrDash(dataObject.getString("v1"));
				stockanalysissbitem.v2 = nonEmptyOrDash(dataObject.getString("v2"));
				stockanalysissbitem.v3 = nonEmptyOrDash(dataObject.getString("v3"));
				stockanalysissbitem.v4 = formatNumber(dataObject.getString("v4"));
				stockanalysissbitem.v5 = formatDate(dataObject.getString("v5On"));
				stockanalysissbitem.v6 = formatNumber(dataObject.getString("v6"));
				stockanalysissbitem.v7 = nonEmptyOrDash(dataObject.getString("v7"));
				stockanalysissbitem.v8 = nonEmptyOrDash(dataObject.getString("v8"));
				stockanalysissbitem.v9 = nonEmptyOrDash(dataObject.getString("v9"));
				stockanalysissbitem.v10 = nonEmptyOrDash(dataObject.getString("v10"));
				stockanalysissbitem.v11 = addHttpPrefix(dataObject.getString("v11"));
				stockanalysissbitem.v12 = nonEmptyOrDash(dataObject.getString("v12"));
				stockanalysissbitem.v13 = nonEmptyOrDash(dataObject.getString("v13"));
				stockanalysissbitem.v14 = nonEmptyOrDash(dataObject.getString("v14"));
				stockanalysissbitem.v15 = nonEmptyOrDash(dataObject.getString("v15"));
				stockanalysissbitem.v16 = nonEmptyOrDash(dataObject.getString("v16"));
			} else
			{
				stockanalysissbitem.v1 = nonEmptyOrDash(dataObject.getString("v1"));
				stockanalysissbitem.v2 = nonEmptyOrDash(dataObject.getString("v2"));
				stockanalysissbitem.v3 = nonEmptyOrDash(dataObject.getString("v3"));
				stockanalysissbitem.v4 = nonEmptyOrDash(dataObject.getString("v4"));
				stockanalysissbitem.v5 = formatDate(dataObject.getString("v5On"));
				stockanalysissbitem.v6 = nonEmptyOrDash(dataObject.getString("v6"));
				stockanalysissbitem.v7 = nonEmptyOrDash(dataObject.getString("v7"));
				stockanalysissbitem.v8 = nonEmptyOrDash(dataObject.getString("v8"));
				stockanalysissbitem.v9 = nonEmptyOrDash(dataObject.getString("v9"));
				stockanalysissbitem.v10 = nonEmptyOrDash(dataObject.getString("v10"));
				stockanalysissbitem.v11 = addHttpPrefix(dataObject.getString("v11"));
			}
		} catch (Exception exception)
		{
			aLog.e("RDTest", (new StringBuilder("[StockSBAnalysisParser][parserStockAnalysisSB]=")).append(exception).toString());
			return null;
		}
		return stockanalysissbitem;
	}

	/**
	 * Fills titles, a current period (this_*) and a prior period (last_*). The ".HK" layout has a
	 * deadline and thirteen items, the other layout a deadline and eleven. It returns early with
	 * only titles when the first d1 row has no timestamp, and it returns as soon as a prior-year
	 * row is found. Otherwise it ends with the last_* fields at "-" and last_yq one year before
	 * this_yq. A non-numeric value in formatScale2 or a d2 or d3 array with no row at the matched
	 * index logs and returns null.
	 */
	public static StockAnalysisSBSSRQItem parserStockAnalysisSBSSRQ(String json)
	{
		StockAnalysisSBSSRQItem stockanalysissbssrqitem;
		try
		{
			stockanalysissbssrqitem = new StockAnalysisSBSSRQItem();
			JSONObject resultObject = (new JSONObject(json)).getJSONObject("result");
			boolean isHK = resultObject.getString("S").endsWith(".HK");
			JSONObject titleObject1 = resultObject.getJSONArray("f1").getJSONObject(0);
			if (isHK)
			{
				// service is 0 for ".HK" codes and 1 otherwise, the reverse of bService being true
				// for ".HK" in parserStockAnalysisSB.
				stockanalysissbssrqitem.service = 0;
				// The ".HK" columns are not in item order: item3 comes from "v16" and item7 from
				// "v8". The same column-to-item map is repeated for the title, current and prior
				// rows, so a change here must be mirrored in all three.
				stockanalysissbssrqitem.strTitle_deadline = titleObject1.getString("v3");
				stockanalysissbssrqitem.strTitle_item1 = titleObject1.getString("v5");
				stockanalysissbssrqitem.strTitle_item2 = titleObject1.getString("v7");
				stockanalysissbssrqitem.strTitle_item3 = titleObject1.getString("v16");
				stockanalysissbssrqitem.strTitle_item4 = titleObject1.getString("v12");
				stockanalysissbssrqitem.strTitle_item5 = titleObject1.getString("v13");
				stockanalysissbssrqitem.strTitle_item6 = titleObject1.getString("v14");
				stockanalysissbssrqitem.strTitle_item7 = titleObject1.getString("v8");
			} else
			{
				stockanalysissbssrqitem.service = 1;
				// The other layout takes the deadline and items 1 to 6 from f1, items 7 to 9 from
				// f2 and items 10 and 11 from f3. The data blocks below use the same columns.
				stockanalysissbssrqitem.strTitle_deadline = titleObject1.getString("v2");
				stockanalysissbssrqitem.strTitle_item1 = titleObject1.getString("v4");
				stockanalysissbssrqitem.strTitle_item2 = titleObject1.getString("v6");
				stockanalysissbssrqitem.strTitle_item3 = titleObject1.getString("v8");
				stockanalysissbssrqitem.strTitle_item4 = titleObject1.getString("v9");
				stockanalysissbssrqitem.strTitle_item5 = titleObject1.getString("v10");
				stockanalysissbssrqitem.strTitle_item6 = titleObject1.getString("v11");
			}
			JSONObject titleObject2 = resultObject.getJSONArray("f2").getJSONObject(0);
			if (isHK)
			{
				stockanalysissbssrqitem.strTitle_item8 = titleObject2.getString("v9");
				stockanalysissbssrqitem.strTitle_item9 = titleObject2.getString("v10");
				stockanalysissbssrqitem.strTitle_item10 = titleObject2.getString("v11");
			} else
			{
				stockanalysissbssrqitem.strTitle_item7 = titleObject2.getString("v3");
				stockanalysissbssrqitem.strTitle_item8 = titleObject2.getString("v5");
				stockanalysissbssrqitem.strTitle_item9 = titleObject2.getString("v6");
			}
			JSONObject titleObject3 = resultObject.getJSONArray("f3").getJSONObject(0);
			if (isHK)
			{
				stockanalysissbssrqitem.strTitle_item11 = titleObject3.getString("v10");
				stockanalysissbssrqitem.strTitle_item12 = titleObject3.getString("v11");
				stockanalysissbssrqitem.strTitle_item13 = titleObject3.getString("v13");
			} else
			{
				stockanalysissbssrqitem.strTitle_item10 = titleObject3.getString("v3");
				stockanalysissbssrqitem.strTitle_item11 = titleObject3.getString("v4");
			}
			JSONObject dataObject1 = resultObject.getJSONArray("d1").getJSONObject(0);
			// A literal "null" timestamp in the first d1 row means there is no current period, so
			// the else branch keeps only the titles and sets this_yq to "-".
			if (!dataObject1.getString("v1").equals("null"))
			{
				// isLastYear compares this raw seconds text, not the formatted date, against each
				// d1 row.
				String thisTime = dataObject1.getString("v1");
				if (isHK)
				{
					stockanalysissbssrqitem.this_yq = formatDate(dataObject1.getString("v1"));
					// The deadline comes out as yy/MM/dd through formatShortDate, while this_yq
					// keeps the four-digit year that shiftToPriorYear needs.
					stockanalysissbssrqitem.thisydeadline = formatShortDate(dataObject1.getString("v3"));
					stockanalysissbssrqitem.this_item1 = formatScale2(dataObject1.getString("v5"));
					stockanalysissbssrqitem.this_item2 = formatScale2(dataObject1.getString("v7"));
					stockanalysissbssrqitem.this_item3 = formatScale2(dataObject1.getString("v16"));
					stockanalysissbssrqitem.this_item4 = formatScale2(dataObject1.getString("v12"));
					stockanalysissbssrqitem.this_item5 = formatScale2(dataObject1.getString("v13"));
					stockanalysissbssrqitem.this_item6 = formatScale2(dataObject1.getString("v14"));
					stockanalysissbssrqitem.this_item7 = formatScale2(dataObject1.getString("v8"));
				} else
				{
					stockanalysissbssrqitem.this_yq = formatDate(dataObject1.getString("v1"));
					stockanalysissbssrqitem.thisydeadline = formatShortDate(dataObject1.getString("v2"));
					stockanalysissbssrqitem.this_item1 = formatScale2(dataObject1.getString("v4"));
					stockanalysissbssrqitem.this_item2 = formatScale2(dataObject1.getString("v6"));
					stockanalysissbssrqitem.this_item3 = formatScale2(dataObject1.getString("v8"));
					stockanalysissbssrqitem.this_item4 = formatScale2(dataObject1.getString("v9"));
					stockanalysissbssrqitem.this_item5 = formatScale2(dataObject1.getString("v10"));
					stockanalysissbssrqitem.this_item6 = formatScale2(dataObject1.getString("v11"));
				}
				// Row 0 of d2 and d3 is taken as the same period as row 0 of d1; the arrays are
				// matched only by position.
				JSONObject dataObject2 = resultObject.getJSONArray("d2").getJSONObject(0);
				if (isHK)
				{
					stockanalysissbssrqitem.this_item8 = formatScale2(dataObject2.getString("v9"));
					stockanalysissbssrqitem.this_item9 = formatScale2(dataObject2.getString("v10"));
					stockanalysissbssrqitem.this_item10 = formatScale2(dataObject2.getString("v11"));
				} else
				{
					stockanalysissbssrqitem.this_item7 = formatScale2(dataObject2.getString("v3"));
					stockanalysissbssrqitem.this_item8 = formatScale2(dataObject2.getString("v5"));
					stockanalysissbssrqitem.this_item9 = formatScale2(dataObject2.getString("v6"));
				}
				JSONObject dataObject3 = resultObject.getJSONArray("d3").getJSONObject(0);
				if (isHK)
				{
					stockanalysissbssrqitem.this_item11 = formatScale2(dataObject3.getString("v10"));
					stockanalysissbssrqitem.this_item12 = formatScale2(dataObject3.getString("v11"));
					stockanalysissbssrqitem.this_item13 = formatScale2(dataObject3.getString("v13"));
				} else
				{
					stockanalysissbssrqitem.this_item10 = formatScale2(dataObject3.getString("v3"));
					stockanalysissbssrqitem.this_item11 = formatScale2(dataObject3.getString("v4"));
				}
				JSONArray dataArray1 = resultObject.getJSONArray("d1");
				int i = 0;
				// The scan starts at row 0, which never matches because its difference from
				// thisTime is zero. So the fallback at the bottom of the loop always runs at least
				// once before any match.
				for (; i < resultObject.getJSONArray("d1").length(); i++)
				{
					// The first row whose timestamp is 365 to about 370 days earlier wins, and no
					// later rows are checked because both branches below return.
					if (isLastYear(thisTime, dataArray1.getJSONObject(i).getString("v1")))
					{
						JSONObject lastObject1 = dataArray1.getJSONObject(i);
						if (isHK)
						{
							stockanalysissbssrqitem.last_yq = formatDate(lastObject1.getString("v1"));
							stockanalysissbssrqitem.lastydeadline = formatShortDate(lastObject1.getString("v3"));
							stockanalysissbssrqitem.last_item1 = formatScale2(lastObject1.getString("v5"));
							stockanalysissbssrqitem.last_item2 = formatScale2(lastObject1.getString("v7"));
							stockanalysissbssrqitem.last_item3 = formatScale2(lastObject1.getString("v16"));
							stockanalysissbssrqitem.last_item4 = formatScale2(lastObject1.getString("v12"));
							stockanalysissbssrqitem.last_item5 = formatScale2(lastObject1.getString("v13"));
							stockanalysissbssrqitem.last_item6 = formatScale2(lastObject1.getString("v14"));
							stockanalysissbssrqitem.last_item7 = formatScale2(lastObject1.getString("v8"));
						} else
						{
							stockanalysissbssrqitem.last_yq = formatDate(lastObject1.getString("v1"));
							stockanalysissbssrqitem.lastydeadline = formatShortDate(lastObject1.getString("v2"));
							stockanalysissbssrqitem.last_item1 = formatScale2(lastObject1.getString("v4"));
							stockanalysissbssrqitem.last_item2 = formatScale2(lastObject1.getString("v6"));
							stockanalysissbssrqitem.last_item3 = formatScale2(lastObject1.getString("v8"));
							stockanalysissbssrqitem.last_item4 = formatScale2(lastObject1.getString("v9"));
							stockanalysissbssrqitem.last_item5 = formatScale2(lastObject1.getString("v10"));
							stockanalysissbssrqitem.last_item6 = formatScale2(lastObject1.getString("v11"));
						}
						// The same index i is used in d2 and d3, so those arrays must stay
						// row-aligned with d1.
						JSONObject lastObject2 = resultObject.getJSONArray("d2").getJSONObject(i);
						if (isHK)
						{
							stockanalysissbssrqitem.last_item8 = formatScale2(lastObject2.getString("v9"));
							stockanalysissbssrqitem.last_item9 = formatScale2(lastObject2.getString("v10"));
							stockanalysissbssrqitem.last_item10 = formatScale2(lastObject2.getString("v11"));
						} else
						{
							stockanalysissbssrqitem.last_item7 = formatScale2(lastObject2.getString("v3"));
							stockanalysissbssrqitem.last_item8 = formatScale2(lastObject2.getString("v5"));
							stockanalysissbssrqitem.last_item9 = formatScale2(lastObject2.getString("v6"));
						}
						JSONObject lastObject3 = resultObject.getJSONArray("d3").getJSONObject(i);
						if (isHK)
						{
							stockanalysissbssrqitem.last_item11 = formatScale2(lastObject3.getString("v10"));
							stockanalysissbssrqitem.last_item12 = formatScale2(lastObject3.getString("v11"));
							stockanalysissbssrqitem.last_item13 = formatScale2(lastObject3.getString("v13"));
							return stockanalysissbssrqitem;
						}
						// For the other layout only last_item10 and last_item11 come from d3;
						// last_item12 and last_item13 keep the "-" set by the fallback.
						stockanalysissbssrqitem.last_item10 = formatScale2(lastObject3.getString("v3"));
						stockanalysissbssrqitem.last_item11 = formatScale2(lastObject3.getString("v4"));
						return stockanalysissbssrqitem;
					}
					// Each non-matching row resets the prior period to "-" placeholders and
					// derives last_yq from this_yq. Repeating this for every row gives the same
					// result, and a later match overwrites all of it.
					stockanalysissbssrqitem.last_yq = shiftToPriorYear(stockanalysissbssrqitem, stockanalysissbssrqitem.this_yq);
				}
			} else
			{
				stockanalysissbssrqitem.this_yq = "-";
				return stockanalysissbssrqitem;
			}
		} catch (Exception exception)
		{
			aLog.e("RDTest", (new StringBuilder("[StockAnalysisSBParser][parserStockAnalysisSBSSRQ]=")).append(exception).toString());
			return null;
		}
		return stockanalysissbssrqitem;
	}
}

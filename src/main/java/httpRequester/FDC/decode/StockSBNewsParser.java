/*
 * Turns the "d1" array of a JSON news payload into FDCSBNewsItem objects, keeping the headline and
 * the story with its line breaks removed, and adding a slash-separated date built from ymd. A
 * missing key in any entry drops the whole list and returns null.
 */
package httpRequester.FDC.decode;

import httpRequester.FDC.item.FDCSBNewsItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import midero.LogManager.aLog;

public class StockSBNewsParser
{

	public StockSBNewsParser()
	{
	}

	public static List<FDCSBNewsItem> parserStockSBNews(String json)
	{
		List<FDCSBNewsItem> list;
		try
		{
			JSONArray jsonarray = (new JSONObject(json)).getJSONObject("result").getJSONArray("d1");
			list = new ArrayList<FDCSBNewsItem>();
			for (int i = 0; i < jsonarray.length(); i++)
			{
				// The three date parts are handed to String.format as its varargs array.
				Object dateParts[] = new Object[3];
				JSONObject jsonobject = jsonarray.getJSONObject(i);
				String sn = jsonobject.getString("sn");
				String src = jsonobject.getString("src");
				String ymd = jsonobject.getString("ymd");
				String headline = jsonobject.getString("headline");
				String story = jsonobject.getString("story");
				FDCSBNewsItem fdcsbnewsitem = new FDCSBNewsItem();
				fdcsbnewsitem.sn = sn;
				fdcsbnewsitem.src = src;
				fdcsbnewsitem.ymd = ymd;
				fdcsbnewsitem.headline = headline;
				fdcsbnewsitem.date = "";
				// Every carriage return and line feed is removed, not replaced, so "a\r\nb"
				// becomes "ab".
				fdcsbnewsitem.story = story.replaceAll("(\r|\n|\r\n|\n\r)", "");
				try
				{
					dateParts[0] = ymd.substring(0, 4);
					dateParts[1] = ymd.substring(4, 6);
					dateParts[2] = ymd.substring(6, 8);
					// A ymd of "20230630" gives "2023/06/30". A ymd shorter than eight characters
					// is logged and leaves date as the empty string set above.
					fdcsbnewsitem.date = String.format("%s/%s/%s", dateParts);
				} catch (Exception exception)
				{
					aLog.e("[StockSBNewsParser]", (new StringBuilder("[parserStockSBNews][date]=")).append(exception).toString());
				}
				list.add(fdcsbnewsitem);
			}
		} catch (JSONException jsonexception)
		{
			aLog.printException("RDLog:", jsonexception);
			return null;
		}
		return list;
	}
}

/*
 * Parses a JSON news payload: each element of result.d1 becomes one FDCDailyNewsItem, added in
 * payload order, and any parse failure is logged and returns null rather than a partial list.
 */
package httpRequester.moneyLink.decode;

import httpRequester.moneyLink.item.FDCDailyNewsArray;
import httpRequester.moneyLink.item.FDCDailyNewsItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import midero.LogManager.aLog;

public class DailyNewsParser {

    /**
     * Every key is read with a throwing getter, so one missing field in any element aborts the
     * whole parse; an empty d1 yields an empty list.
     */
    public static FDCDailyNewsArray parserDailyNews(String strPackage){
        FDCDailyNewsArray news = new FDCDailyNewsArray();

        news.m_DailyNewsList = new ArrayList<>();
        news.m_DailyNewsList.clear();

        try {
            JSONObject jsonObject = new JSONObject(strPackage);
            JSONArray jsonResultArray = jsonObject.getJSONObject("result").getJSONArray("d1");

            int count = jsonResultArray.length();
            for (int i = 0; i < count; i++) {
                FDCDailyNewsItem item = new FDCDailyNewsItem();
                JSONObject itemJson = jsonResultArray.getJSONObject(i);
                item.strDate = itemJson.getString("ymd");
                item.strSrc = itemJson.getString("src");
                item.nSeqId = itemJson.getInt("sn");
                item.lDatetime = itemJson.getLong("datetime");
                item.strHeadLine = itemJson.getString("headline");
                item.strStory = itemJson.getString("story");

                String stockCode = itemJson.getString("stockcode");
                if(stockCode !=null && stockCode.length()>0 ){
                    // Symbol is the text before the first dot, so "2330.TW" gives "2330"; without
                    // a dot strSymbol stays unset. Separately, any "TW" in the code sets byServId
                    // to 130.
                    int head = stockCode.indexOf(".");
                    if( head != -1) {
                        item.strSymbol = stockCode.substring(0,head);
                    }
                    if( stockCode.contains("TW") ) {
                        item.byServId = (byte)130;
                    }
                }

                item.nVersion = itemJson.getInt("ver");
                // Overwritten for every item, so the array keeps the last item's tv, or its
                // default when d1 is empty.
                news.m_nCategoryId = item.nCateId = itemJson.getInt("tv");
                news.m_DailyNewsList.add(item);
            }

            return news;

        }catch(Exception e){
            aLog.printException("RDLog:",e);
            return null;
        }
    }
}

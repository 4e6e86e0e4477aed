/*
 * Parses a news JSON response into an FDCDailyNewsArray, with one FDCDailyNewsItem per element of
 * result.d1. isNewFormat only checks whether the first element carries a mainstock key, and its
 * answer picks nothing but a log message. The parsing loop handles both layouts item by item. Each
 * item takes its stock code from mainstock when that is present and non-empty, otherwise from
 * stockcode, then derives a symbol id and a service id from it. Any exception drops the whole
 * result and returns null.
 */
package httpRequester.FDC.decode;

import httpRequester.FDC.item.FDCDailyNewsArray;
import httpRequester.FDC.item.FDCDailyNewsItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import midero.LogManager.aLog;

public class DailyNewsParser {
    /**
     * Returns false for the old layout, and also when the JSON is malformed, when result or d1 is
     * missing, or when d1 is empty, since getJSONObject(0) then throws.
     */
    private static boolean isNewFormat(String rawData) {
        try {
            //直接解析 result > d1 > 取得內容
            JSONObject jsonObj = new JSONObject(rawData);
            JSONObject result = jsonObj.getJSONObject("result");

            //取出 '>d1' 的內容並且建立一個Array，包含所有的內容
            JSONArray jsonArray = result.getJSONArray("d1");
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            return jsonObject.has("mainstock");
        } catch (JSONException e) {
            aLog.e("RDTest", e.toString());
            aLog.printException("RDLog:", e);
        }
        return false;
    }

    public static FDCDailyNewsArray parserDailyNews(String rawData) {
        String test = isNewFormat(rawData) ? "新版多關聯股測試" : "舊版財訊新聞格式";
        aLog.i("RDTest", test);

        FDCDailyNewsArray D = new FDCDailyNewsArray();
        D.m_DailyNewsList = new ArrayList<>();
        D.m_DailyNewsList.clear();

        try {
            //直接解析 result > d1 > 取得內容
            JSONObject jsonObj = new JSONObject(rawData);
            JSONObject result = jsonObj.getJSONObject("result");

            //取出 '>d1' 的內容並且建立一個Array，包含所有的內容
            JSONArray jsonArray = result.getJSONArray("d1");
            int nLength = jsonArray.length();

            for (int ii = 0; ii < nLength; ii++) {
                FDCDailyNewsItem dailyNewsItem = new FDCDailyNewsItem();
                JSONObject jItem = jsonArray.getJSONObject(ii);
                //取出目標內容，儲存至DailyNewsItem中
                dailyNewsItem.setDate(jItem.getString("ymd"));
                dailyNewsItem.setSrc(jItem.getString("src"));
                dailyNewsItem.setSeqId(jItem.getInt("sn"));
                dailyNewsItem.setDatetime(jItem.getLong("datetime"));
                dailyNewsItem.setHeadLine(jItem.getString("headline"));
                dailyNewsItem.setStory(jItem.getString("story"));

                // Starts empty so that an absent or empty mainstock falls through to stockcode; if
                // stockcode is also absent, getString throws and the whole parse returns null.
                String stockCode = "";
                if (jItem.has("mainstock") == true) {
                    //新版context
                    stockCode = jItem.getString("mainstock");
                    aLog.d("RDLog", "use tag mainstock :" + stockCode);
                }

                //如果mainstock沒有值。檢查是否有stockcode（舊版）
                if(stockCode.isEmpty())
                {
                    stockCode = jItem.getString("stockcode");
                    aLog.d("RDLog", "use tag stockcode :" + stockCode);
                }

                //過濾多個股的處理
                if (stockCode.length() > 0) {
                    // Only the first code of a comma list is kept, so "2330.TW,2317.TW" becomes
                    // "2330.TW".
                    if (stockCode.contains(",")) {
                        String[] items = stockCode.split(",");
                        ArrayList<String> listItem = new ArrayList<>(Arrays.asList(items));
                        if (listItem.size() > 0) {
                            stockCode = listItem.get(0);
                            aLog.d("RDLog", "stock list size:" + listItem.size());
                        }
                    }
                    aLog.d("RDLog", "stock :" + stockCode);
                    int nDotIndex = stockCode.indexOf(".");
                    // A code without a dot leaves the symbol id and service id unset. With a dot,
                    // the part before the first dot becomes the symbol, so "2330.TW" gives "2330",
                    // and because it contains "TW" the service id is -126.
                    if (nDotIndex != -1) {
                        dailyNewsItem.setSymbolId(stockCode.substring(0, nDotIndex));

                        if (stockCode.contains("TW")) {
                            dailyNewsItem.setServiceId((byte) -126);
                        }

                        // This check runs after the TW check, so a matching headline replaces -126
                        // with -111.
                        if (dailyNewsItem.getHeadLine().contains("興櫃")) {
                            dailyNewsItem.setServiceId((byte) -111);
                        }
                    }
                }


                dailyNewsItem.setVersion(jItem.getInt("ver"));
                dailyNewsItem.setCateId(jItem.getInt("tv"));

                // Overwritten on each pass, so the array ends up with the category id of the last
                // item.
                D.m_nCategoryId = dailyNewsItem.getCateId();
                D.m_DailyNewsList.add(dailyNewsItem);
            }

            return D;
        } catch (Exception e) {
            aLog.printException("RDLog:", e);
            return null;
        }
    }
}

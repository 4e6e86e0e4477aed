/*
 * Fills one FDCETFInfoItem from an ETF info response: five header strings from "result" and
 * thirty-five row fields from the elements of result.d1. Header keys and the d1 array are read
 * strictly, so a missing one throws JSONException. Row fields use getStringOrEmpty and never stop
 * the parse. The exception is logged with the raw data, and the partly filled item is returned
 * instead of null.
 */
package httpRequester.FDC.decode;

import httpRequester.FDC.item.ETF.FDCETFInfoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import midero.LogManager.aLog;

public class ETFInfoParser {
    /**
     * Returns "" when the key is absent, holds JSON null or an empty string, or when reading it
     * throws JSONException; otherwise it returns the stored string.
     */
    private static String getStringOrEmpty(JSONObject json,String key){
        //不含key
        if(!json.has(key)){
            return "";
        }

        //包含key
        if(true == json.isNull(key)){
            return "";
        }
        try {
            return (true == json.getString(key).isEmpty())?"":json.getString(key);
        } catch (JSONException e) {
            aLog.printException("RDLog:", e);
            return "";
        }
    }

    public static FDCETFInfoItem parserETFSymbolInfo(String rawData) {
        FDCETFInfoItem ETFInfo = new FDCETFInfoItem();
        try {
            JSONObject root = new JSONObject(rawData);
            JSONObject result = root.getJSONObject("result");

            ETFInfo.P = result.getString("P");
            ETFInfo.S = result.getString("S");
            ETFInfo.titleN = result.getString("titleN");
            ETFInfo.title = result.getString("title");
            ETFInfo.titleS = result.getString("titleS");

            // The d1 array is fetched only after all header strings succeed, so a missing title
            // key stops the parse before any row field is read.
            JSONArray d1Array = result.getJSONArray("d1");
            int d1Len = d1Array.length();
            // Every element writes the same fields of one item, so with several elements the last
            // one's values remain. An empty d1 leaves all row fields as the item was constructed.
            for (int i = 0; i < d1Len; i++) {
                JSONObject itemJObj = d1Array.getJSONObject(i);
                ETFInfo.v1On = getStringOrEmpty(itemJObj,"v1On");
                ETFInfo.v2 = getStringOrEmpty(itemJObj,"v2");
                ETFInfo.v3 = getStringOrEmpty(itemJObj,"v3");
                ETFInfo.v4 = getStringOrEmpty(itemJObj,"v4");
                ETFInfo.v5 = getStringOrEmpty(itemJObj,"v5");
                ETFInfo.v6 = getStringOrEmpty(itemJObj,"v6");
                ETFInfo.v7On = getStringOrEmpty(itemJObj,"v7On");
                ETFInfo.v8 = getStringOrEmpty(itemJObj,"v8");
                ETFInfo.v9 = getStringOrEmpty(itemJObj,"v9");
                ETFInfo.v10 = getStringOrEmpty(itemJObj,"v10");
                ETFInfo.v11 = getStringOrEmpty(itemJObj,"v11");
                ETFInfo.v12 = getStringOrEmpty(itemJObj,"v12");
                ETFInfo.v13 = getStringOrEmpty(itemJObj,"v13");
                ETFInfo.v14 = getStringOrEmpty(itemJObj,"v14");
                ETFInfo.v15 = getStringOrEmpty(itemJObj,"v15");
                ETFInfo.v16 = getStringOrEmpty(itemJObj,"v16");
                ETFInfo.v17 = getStringOrEmpty(itemJObj,"v17");
                ETFInfo.v18 = getStringOrEmpty(itemJObj,"v18");
                ETFInfo.v19 = getStringOrEmpty(itemJObj,"v19");
                ETFInfo.v20 = getStringOrEmpty(itemJObj,"v20");
                ETFInfo.v21 = getStringOrEmpty(itemJObj,"v21");
                ETFInfo.v22 = getStringOrEmpty(itemJObj,"v22");
                ETFInfo.v23 = getStringOrEmpty(itemJObj,"v23");
                ETFInfo.v24On = getStringOrEmpty(itemJObj,"v24On");
                ETFInfo.v25 = getStringOrEmpty(itemJObj,"v25");
                ETFInfo.v26On = getStringOrEmpty(itemJObj,"v26On");
                ETFInfo.v27On = getStringOrEmpty(itemJObj,"v27On");
                ETFInfo.v28 = getStringOrEmpty(itemJObj,"v28");
                ETFInfo.v29 = getStringOrEmpty(itemJObj,"v29");
                ETFInfo.v30On = getStringOrEmpty(itemJObj,"v30On");
                ETFInfo.v31 = getStringOrEmpty(itemJObj,"v31");
                ETFInfo.v32 = getStringOrEmpty(itemJObj,"v32");
                ETFInfo.v33 = getStringOrEmpty(itemJObj,"v33");
                ETFInfo.v34 = getStringOrEmpty(itemJObj,"v34");
                ETFInfo.v35 = getStringOrEmpty(itemJObj,"v35");
            }
        } catch (JSONException e) {
            aLog.printException("RDLog:", e);
            aLog.e("RDLOG", "異常狀況，收到內容：" + rawData);
        }

        // Returned even after a JSONException; it may then have header fields set while the row
        // fields are untouched, since the headers are read first.
        return ETFInfo;
    }
}

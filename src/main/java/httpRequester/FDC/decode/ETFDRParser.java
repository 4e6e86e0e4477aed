/*
 * Parses an ETF response into an FDCETFDRArray with header strings and two lists built from
 * result.d1 and result.d3. Both lists hold FDCETFDRItem, but d1 rows fill only the nine d1_ fields
 * and d3 rows only the three d3_ fields. Row fields go through getStringOrEmpty, so missing or
 * null values become empty strings. A missing header key or array instead raises JSONException,
 * which is logged with the raw data, and the object is still returned, not null.
 */
package httpRequester.FDC.decode;

import httpRequester.FDC.item.ETF.FDCETFDRArray;
import httpRequester.FDC.item.ETF.FDCETFDRItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import midero.LogManager.aLog;

public class ETFDRParser {
    /**
     * Yields "" when the key is absent, holds JSON null, holds an empty string, or throws
     * JSONException on reading; otherwise it returns the stored string.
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

    public static FDCETFDRArray parserETFDR(String rawData) {
        FDCETFDRArray ETFDRA = new FDCETFDRArray();
        try {
            JSONObject root = new JSONObject(rawData);
            JSONObject result = root.getJSONObject("result");

            ETFDRA.P = result.getString("P");
            ETFDRA.S = result.getString("S");
            ETFDRA.titleN = result.getString("titleN");
            ETFDRA.title = result.getString("title");
            ETFDRA.titleS = result.getString("titleS");

            JSONArray d1Array = result.getJSONArray("d1");
            JSONArray d3Array = result.getJSONArray("d3");
            JSONObject itemJObj;
            ArrayList<FDCETFDRItem> d1l = (d1Array != null) ? new ArrayList<>() : null;
            for (int i = 0; i < d1Array.length(); i++) {
                itemJObj = d1Array.getJSONObject(i);
                FDCETFDRItem ei = new FDCETFDRItem();
                ei.d1_v1On = getStringOrEmpty(itemJObj, "v1On");
                ei.d1_v2 = getStringOrEmpty(itemJObj, "v2");
                ei.d1_v3 = getStringOrEmpty(itemJObj, "v3");
                ei.d1_v4 = getStringOrEmpty(itemJObj, "v4");
                ei.d1_v5 = getStringOrEmpty(itemJObj, "v5");
                ei.d1_v6 = getStringOrEmpty(itemJObj, "v6");
                ei.d1_v7 = getStringOrEmpty(itemJObj, "v7");
                ei.d1_v8 = getStringOrEmpty(itemJObj, "v8");
                ei.d1_v9 = getStringOrEmpty(itemJObj, "v9");
                d1l.add(ei);
            }
            ArrayList<FDCETFDRItem> d3l = (d3Array != null) ? new ArrayList<>() : null;
            for (int j = 0; j < d3Array.length(); j++) {
                FDCETFDRItem ei = new FDCETFDRItem();
                itemJObj = d3Array.getJSONObject(j);
                ei.d3_v1On = getStringOrEmpty(itemJObj, "v1On");
                ei.d3_v2 = getStringOrEmpty(itemJObj, "v2");
                ei.d3_v3 = getStringOrEmpty(itemJObj, "v3");
                d3l.add(ei);
            }

            // Both lists are assigned only after both loops finish, so a failure in either array
            // leaves neither list set by this method.
            ETFDRA.m_alD1 = d1l;
            ETFDRA.m_alD3 = d3l;
        } catch (JSONException e) {
            aLog.printException("RDLog:", e);
            aLog.e("RDLOG", "異常狀況，收到內容：" + rawData);
        }

        // Callers cannot tell a failed parse from a successful one by the return value alone.
        return ETFDRA;
    }
}

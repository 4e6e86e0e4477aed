/*
 * Parses a region response into an FDCETFRegionArray. It reads header strings, a list of
 * three-field items from result.d1, and three more fields copied onto the array itself from
 * result.f1. Keys are read strictly; a JSONException is logged with the raw data and the object is
 * returned anyway.
 */
package httpRequester.FDC.decode;

import httpRequester.FDC.item.ETF.FDCETFRegionArray;
import httpRequester.FDC.item.ETF.FDCETFRegionItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import midero.LogManager.aLog;

public class ETFRegionParser {
    public static FDCETFRegionArray parserETFRegion(String rawData) {
        FDCETFRegionArray A = new FDCETFRegionArray();
        try {
            JSONObject root = new JSONObject(rawData);
            JSONObject result = root.getJSONObject("result");
            ArrayList<FDCETFRegionItem> al = new ArrayList<>();
            A.P = result.getString("P");
            A.S = result.getString("S");
            A.name = result.getString("name");
            JSONArray d1Array = result.getJSONArray("d1");
            int d1Len = d1Array.length();
            for (int i = 0; i < d1Len; i++) {
                JSONObject itemJObj = d1Array.getJSONObject(i);
                FDCETFRegionItem Ei = new FDCETFRegionItem();
                Ei.v1 = itemJObj.getString("v1");
                Ei.v2 = itemJObj.getString("v2");
                Ei.v3 = itemJObj.getString("v3");
                al.add(Ei);
            }
            // Set before f1 is read, so a failure in f1 still leaves the d1 list in place.
            A.m_AreaList = al;
            JSONArray f1Array = result.getJSONArray("f1");
            int f1Len = f1Array.length();
            // Each f1 element overwrites v1 to v3, so the last element wins; an empty f1 leaves
            // them unset.
            for (int j = 0; j < f1Len; j++) {
                JSONObject itemF1JObj = f1Array.getJSONObject(j);
                A.v1 = itemF1JObj.getString("v1");
                A.v2 = itemF1JObj.getString("v2");
                A.v3 = itemF1JObj.getString("v3");
            }
        } catch (JSONException e) {
            aLog.printException("RDLog:", e);
            aLog.e("RDLOG", "異常狀況，收到內容：" + rawData);
        }

        return A;
    }
}

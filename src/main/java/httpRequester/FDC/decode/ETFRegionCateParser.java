/*
 * Parses a region-category response into an FDCETFRegionCateArray: P, S and name from "result",
 * plus one two-field item per element of result.d1. All keys are read strictly, and a
 * JSONException is logged with the raw data while the object is still returned.
 */
package httpRequester.FDC.decode;

import httpRequester.FDC.item.ETF.FDCETFRegionCateArray;
import httpRequester.FDC.item.ETF.FDCETFRegionCateItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import midero.LogManager.aLog;

public class ETFRegionCateParser {
    public static FDCETFRegionCateArray parserRegionCate(String rawData) {
        FDCETFRegionCateArray rca = new FDCETFRegionCateArray();
        try {
            JSONObject root = new JSONObject(rawData);
            JSONObject result = root.getJSONObject("result");

            rca.P = result.getString("P");
            rca.S = result.getString("S");
            rca.name = result.getString("name");
            ArrayList<FDCETFRegionCateItem> al = new ArrayList<>();
            JSONArray d1Array = result.getJSONArray("d1");
            int d1Len = d1Array.length();
            for (int i = 0; i < d1Len; i++) {
                JSONObject itemJObj = d1Array.getJSONObject(i);
                FDCETFRegionCateItem ei = new FDCETFRegionCateItem();
                ei.v1 = itemJObj.getString("v1");
                ei.v2 = itemJObj.getString("v2");
                al.add(ei);
            }
            // Assigned only after the loop, so a bad row leaves m_RegionCateList as the array was
            // constructed.
            rca.m_RegionCateList = al;
        } catch (JSONException e) {
            aLog.printException("RDLog:", e);
            aLog.e("RDLOG", "異常狀況，收到內容：" + rawData);
        }

        return rca;
    }
}

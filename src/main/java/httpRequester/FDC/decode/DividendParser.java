/*
 * Converts a dividend JSON response into an FDCDividendArray tagged with the caller's symbol id.
 * Header fields under "result" are read leniently. Each d1 element must carry all twelve item
 * keys, which map in order to release year, dividend year, the cash and stock figures, the totals
 * and the rate. Any failure logs the error together with the partly built array and returns null.
 */
package httpRequester.FDC.decode;

import httpRequester.FDC.item.FDCDividendArray;
import httpRequester.FDC.item.FDCDividendItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import midero.LogManager.aLog;

public class DividendParser {
    public static FDCDividendArray parserDividend(String rawData, String symbolId) {
        FDCDividendArray dR = new FDCDividendArray();
        dR.setSymbolId(symbolId);
        ArrayList<FDCDividendItem> alDividend = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(rawData);
            JSONObject target = jsonObject.getJSONObject("result");

            // optString gives an empty string when a header key is missing, so these lines never
            // stop the parse.
            dR.setSymbolP(target.optString("P"));
            dR.setSymbolS(target.optString("S"));
            dR.setTitleN(target.optString("titleN"));
            dR.setTitle(target.optString("title"));
            dR.setTitleS(target.optString("titleS"));

            JSONArray d1JsonArray = target.getJSONArray("d1");
            JSONObject d1JsonObect;
            FDCDividendItem dividendItem;
            int d1Length = d1JsonArray.length();

            for (int i = 0; i < d1Length; ++i) {
                dividendItem = new FDCDividendItem();
                d1JsonObect = d1JsonArray.getJSONObject(i);

                // getString throws on any missing key here, which drops the whole result rather
                // than just one row.
                dividendItem.setReleaseYear(d1JsonObect.getString("v1On"));
                dividendItem.setDivYear(d1JsonObect.getString("v2On"));
                dividendItem.setCashExDivDate(d1JsonObect.getString("v3On"));
                dividendItem.setCashSurplus(d1JsonObect.getString("v4"));
                dividendItem.setCashCapital(d1JsonObect.getString("v5"));
                dividendItem.setCashTotal(d1JsonObect.getString("v6"));
                dividendItem.setStockExRightDate(d1JsonObect.getString("v7On"));
                dividendItem.setStockSurplus(d1JsonObect.getString("v8"));
                dividendItem.setStockCapital(d1JsonObect.getString("v9"));
                dividendItem.setStockTotal(d1JsonObect.getString("v10"));
                dividendItem.setDivTotal(d1JsonObect.getString("v11"));
                dividendItem.setDividendRate(d1JsonObect.getString("v12"));

                alDividend.add(dividendItem);
            }
            // The list is attached only after every row has parsed; an empty d1 gives an empty
            // list.
            dR.setDividendData(alDividend);
        } catch (Exception e) {
            aLog.printException("RDLog:", e);
            aLog.e("RDLOG", String.format("[%s]ERR=%s", dR, e.toString()));
            return null;
        }
        return dR;
    }

}

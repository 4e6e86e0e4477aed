/*
 * Turns a JSON response into an FDCBrokerOverBSRankArray holding two item lists for a day count
 * chosen by the caller. The day count picks which pair of arrays under "result" is read, and which
 * date key; P and S always come from the same keys. Each array element becomes one item with four
 * string fields. Any parse failure is logged and yields null, so callers get either a full result
 * or nothing.
 */
package httpRequester.FDC.decode;

import httpRequester.FDC.item.FDCBrokerOverBSRankArray;
import httpRequester.FDC.item.FDCBrokerOverBSRankItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import midero.LogManager.aLog;

public class BrokerOverBSRankParser {
    /**
     * type is stored as iDays and also selects the keys; for example, type 30 reads d5 into
     * m_List_OB, d6 into m_List_OS and ymd30On into ymdOn.
     */
    public static FDCBrokerOverBSRankArray parserBrokerOverBSRank(String rawData, int type){
        FDCBrokerOverBSRankArray brokerOverBSRankArray = new FDCBrokerOverBSRankArray();
        brokerOverBSRankArray.m_List_OB = new ArrayList<>();
        brokerOverBSRankArray.m_List_OB.clear();
        brokerOverBSRankArray.m_List_OS = new ArrayList<>();
        brokerOverBSRankArray.m_List_OS.clear();
        brokerOverBSRankArray.iDays = type;
        try {
            JSONObject jsonObject;
            String strOB;
            String strOS;
            String strYMD;

            if(20 == type){
                strOB = "d7";
                strOS = "d8";
                strYMD = "ymd20On";
            }
            else if(30 == type){
                strOB = "d5";
                strOS = "d6";
                strYMD = "ymd30On";
            }
            else if(5 == type){
                strOB = "d3";
                strOS = "d4";
                strYMD = "ymd5On";
            }
            else
            {
                // Any type other than 20, 30 or 5, including 0 or a negative value, falls back to
                // d1, d2 and ymdOn.
                strOB = "d1";
                strOS = "d2";
                strYMD = "ymdOn";
            }

            jsonObject = new JSONObject(rawData).getJSONObject("result");

            brokerOverBSRankArray.P = jsonObject.getString("P");
            brokerOverBSRankArray.S = jsonObject.getString("S");

            brokerOverBSRankArray.ymdOn = jsonObject.getString(strYMD);


            JSONArray jsonOB = jsonObject.getJSONArray(strOB);
            int itemLength = jsonOB.length();
            for (int ii = 0; ii < itemLength; ii++) {
                FDCBrokerOverBSRankItem data = new FDCBrokerOverBSRankItem();
                JSONObject jsonItem = jsonOB.getJSONObject(ii);

                data.v1 = jsonItem.getString("v1");
                data.v2 = jsonItem.getString("v2");
                data.v3 = jsonItem.getString("v3");
                data.v4 = jsonItem.getString("v4");

                brokerOverBSRankArray.m_List_OB.add(data);
            }

            JSONArray jsonOS = jsonObject.getJSONArray(strOS);
            itemLength = jsonOS.length();
            for (int ii = 0; ii < itemLength; ii++) {
                FDCBrokerOverBSRankItem data = new FDCBrokerOverBSRankItem();
                JSONObject jsonItem = jsonOS.getJSONObject(ii);

                data.v1 = jsonItem.getString("v1");
                data.v2 = jsonItem.getString("v2");
                data.v3 = jsonItem.getString("v3");
                data.v4 = jsonItem.getString("v4");

                brokerOverBSRankArray.m_List_OS.add(data);
            }

            return brokerOverBSRankArray;

        } catch (Exception e) {
            // Malformed JSON, a missing key or a non-object element all land here, and the partly
            // filled result is dropped.
            aLog.printException("RDLog:", e);
            aLog.e("RDLOG", "ERR=" + e.toString());
            return null;
        }

    }
}

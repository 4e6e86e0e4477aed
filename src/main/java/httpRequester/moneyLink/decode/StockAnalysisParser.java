/*
 * Decodes four JSON stock-analysis payloads into their item objects, with each method parsing the
 * whole string on its own and sharing no state. Three of them return null on any JSON error; the
 * relation parser instead swallows errors and returns whatever it had collected. The
 * company-profile and institutional-trading parsers copy each element of items onto one result
 * object, so later elements overwrite earlier ones and the last one wins. The ratio parser indexes
 * every element by quarter plus ratio code and then reads out two quarters from that index.
 */
package httpRequester.moneyLink.decode;

import httpRequester.moneyLink.item.ListItem;
import httpRequester.moneyLink.item.StockAnalysisCBItem;
import httpRequester.moneyLink.item.StockAnalysisFRNItem;
import httpRequester.moneyLink.item.StockAnalysisRelationItem;
import httpRequester.moneyLink.item.StockAnalysisSSRQItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockAnalysisParser {

    /**
     * Turns null or empty into "0" and passes anything else through unchanged, so the FRN setters
     * never receive an empty value.
     */
    private static String getData(String sData){
        if( sData != null ){
            if( sData.length() > 0 ) return sData;
        }
        return "0";
    }

    /**
     * Requires GT, items and counts at the top level. Items is read before counts is checked, so a
     * payload with counts "0" but no items array still ends in the catch and returns null, the
     * same result as the explicit empty check.
     */
    public static StockAnalysisCBItem parserStockAnalysisCB (String strPackage) {

        StockAnalysisCBItem result = new StockAnalysisCBItem();

        try {
            JSONObject jsonObject = new JSONObject(strPackage);
            String updatetime = jsonObject.getString("GT");

            JSONArray jsonResultArray = jsonObject.getJSONArray("items");
            result.setCounts(jsonObject.getString("counts"));
            // Counts is compared as text, so only the exact string "0" stops parsing here.
            if( result.getCounts().equals("0")) return null;
            int count = jsonResultArray.length();
            // All fields are set on the single result object, so with several elements the last
            // element's values remain; every key is required, and one missing key makes the method
            // return null.
            for (int i=0; i< count; i++) {
                JSONObject itemJson = jsonResultArray.getJSONObject(i);
                result.setUpdatetime(updatetime);
                result.setSymbolId(itemJson.getString("X_Symbol").toString());
                result.setFullCorp(itemJson.getString("X_FULL_CORP").toString());
                result.setEngShortName(itemJson.getString("X_NM_E_SHORT"));
                result.setGroupCorpName(itemJson.getString("X_GROUP_NM_C"));
                result.setProductType(itemJson.getString("X_NM_C"));
                result.setMarket(itemJson.getString("X_MARKET"));
                result.setPresident(itemJson.getString("X_PRESIDENT_NM_C"));//董事长
                result.setTEL(itemJson.getString("X_TEL"));//电话
                result.setGeneralManager(itemJson.getString("X_GM_NM_C"));//总经理
                result.setFAX(itemJson.getString("X_FAX"));//传真
                result.setSpokesman(itemJson.getString("X_SPOKE_NM_C"));//发言人
                result.setSpokeTitle(itemJson.getString("X_SPOKE_TITLE"));//发言人职称
                result.setSpokeTel(itemJson.getString("X_SPOKE_TEL"));//发言人电话
                result.setAgentSpokesman(itemJson.getString("X_SPOKE1_NM_C"));//代言人
                result.setAgentSpokeTitle(itemJson.getString("X_SPOKE1_TITLE"));//代言人职称
                result.setTaxIDNumber(itemJson.getString("X_CORP_ID"));//統一號碼
                result.setCreateYMD(itemJson.getString("X_CREATE_YMD"));//設立日期
                result.setEmail(itemJson.getString("X_EMAIL"));//Email
                result.setAccCapital(itemJson.getString("X_ACC_CAPITAL"));//實收資本額(NT$)
                result.setCorpUrl(itemJson.getString("X_CORP_URL"));//公司網址
                result.setListYMD(itemJson.getString("X_LIST_YMD"));//上市日期
                result.setPostalCode(itemJson.getString("X_ZIP"));//郵遞區號
                result.setAddress(itemJson.getString("X_ADD_C_FULL"));//地址
                result.setAgentName(itemJson.getString("X_AGENT_NAME"));//股务代理机构
                result.setAccountant(itemJson.getString("X_OFFICE_NAME"));//会计师事务所
                result.setFullAddr(itemJson.getString("X_FULL_ADDR"));
                result.setCpaName(itemJson.getString("X_CPA_NAME"));
            }
            return result;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * No counts field is consulted, so an empty items array yields a result with no fields set
     * rather than null.
     */
    public static StockAnalysisFRNItem parserStockAnalysisFRN (String strPackage) {

        StockAnalysisFRNItem result = new StockAnalysisFRNItem();

        try {
            JSONObject jsonObject = new JSONObject(strPackage);
            JSONArray jsonResultArray = jsonObject.getJSONArray("items");

            int count = jsonResultArray.length();
            for (int i=0; i< count; i++) {
                JSONObject itemJson = jsonResultArray.getJSONObject(i);
                // Only X_LIST_CODE and X_YMD are mandatory per element; the buy, sell and balance
                // fields below are set only when present, and a present but empty value is stored
                // as "0" via getData.
                result.setSymbolId(itemJson.getString("X_LIST_CODE").toString());
                result.setYMD(itemJson.getString("X_YMD").toString());

                if (itemJson.has("X_FRN_BUY"))
                    result.setFrnBuy(getData(itemJson.getString("X_FRN_BUY")));
                if (itemJson.has("X_FRN_SELL"))
                    result.setFrnSell(getData(itemJson.getString("X_FRN_SELL")));
                if (itemJson.has("X_FRN_BAL_VOL"))
                    result.setFrnBalVol(getData(itemJson.getString("X_FRN_BAL_VOL")));
                if (itemJson.has("X_FRN_HOLD_RECNO"))
                    result.setFrnHoldRecno(getData(itemJson.getString("X_FRN_HOLD_RECNO")));
                if (itemJson.has("X_FRN_HOLD_RATIO"))
                    result.setFrnHoldRatio(getData(itemJson.getString("X_FRN_HOLD_RATIO")));
                if (itemJson.has("X_FRN_AVAIL_RATIO"))
                    result.setFrnAvailRatio(getData(itemJson.getString("X_FRN_AVAIL_RATIO")));

                if (itemJson.has("X_ITH_BUY"))
                    result.setIthBuy(getData(itemJson.getString("X_ITH_BUY")));
                if (itemJson.has("X_ITH_SELL"))
                    result.setIthSell(getData(itemJson.getString("X_ITH_SELL")));
                if (itemJson.has("X_ITH_BAL_VOL"))
                    result.setIthBalVol(getData(itemJson.getString("X_ITH_BAL_VOL")));

                if (itemJson.has("X_DLR_BUY"))
                    result.setDlrBuy(getData(itemJson.getString("X_DLR_BUY")));
                if (itemJson.has("X_DLR_SELL"))
                    result.setDlrSell(getData(itemJson.getString("X_DLR_SELL")));
                if (itemJson.has("X_DLR_BAL_VOL"))
                    result.setDlrBalVol(getData(itemJson.getString("X_DLR_BAL_VOL")));

                if (itemJson.has("X_TOT_BUY"))
                    result.setTotBuy(getData(itemJson.getString("X_TOT_BUY")));
                if (itemJson.has("X_TOT_SELL"))
                    result.setTotSell(getData(itemJson.getString("X_TOT_SELL")));
                if (itemJson.has("X_TOT_BAL_VOL"))
                    result.setTotBalVol(getData(itemJson.getString("X_TOT_BAL_VOL")));

            }

        } catch (Exception e) {
            // The catch also covers the getData and setter calls, so a failure in any element
            // discards the values already set from earlier elements.
            return null;
        }
        return result;

    }

    /**
     * Sorts related companies into three lists by their X_LAYER label, and an element whose label
     * matches none of the three is read but dropped. Errors are swallowed, so a failure midway
     * returns the items added before it rather than null.
     */
    public static StockAnalysisRelationItem parserStockAnalysisRelation (String strPackage){

        StockAnalysisRelationItem result = new StockAnalysisRelationItem();
        try {
            JSONObject jsonObject = new JSONObject(strPackage);
            JSONArray jsonResultArray = jsonObject.getJSONArray("items");
            ListItem item;
            int count = jsonResultArray.length();
            String layer = new String();
            for (int i=0; i< count; i++) {
                JSONObject itemJson = jsonResultArray.getJSONObject(i);
                layer = itemJson.getString("X_LAYER");
                item = new ListItem();

                item.setSymbolName(itemJson.getString("X_ITEM_NAME"));
                item.setSymbolId(itemJson.getString("X_ITEM_CODE"));
                // Only a market value equal to "TW" assigns service id 130; other markets leave
                // the ListItem's service id at its default.
                if(itemJson.get("X_ITEM_MARKET").equals("TW"))
                    item.setServiceId(130);

                // Labels are compared exactly, so any other spelling of a label falls through all
                // three branches and the item is not stored.
                if(layer.equals("上游供應商"))
                    result.addUpSupply(item);
                else if(layer.equals("下游供應商"))
                    result.addDnSupply(item);
                else if(layer.equals("競爭者"))
                    result.addCompetition(item);
            }
        }catch (Exception e) {

        }
        return result;

    }

    /**
     * The symbolId is passed in rather than read from the payload, and the result is null both
     * when counts is "0" and when any step throws.
     */
    public static StockAnalysisSSRQItem parserStockAnalysisSSRQ (String strPackage, String symbolId) {

        StockAnalysisSSRQItem result = new StockAnalysisSSRQItem();
        try {
            JSONObject jsonObject = new JSONObject(strPackage);
            String updatetime = jsonObject.getString("GT");
            JSONArray jsonResultArray = jsonObject.getJSONArray("items");
            String counts = jsonObject.getString("counts");
            // A map lets each of the two quarters be read by key, whatever the order of the
            // elements within items.
            HashMap<String, String> res = new HashMap<>();

            // key: quarter + ratio code, value: ratio value
            for (int i=0; i<jsonResultArray.length(); i++) {
                // For example, X_YQ "Q1" with X_RATIO_CODE "MKT001" gives the key "Q1MKT001". A
                // repeated pair overwrites the earlier value, so the last element for that pair
                // wins.
                res.put(   jsonResultArray.getJSONObject(i).getString("X_YQ")+
                           jsonResultArray.getJSONObject(i).getString("X_RATIO_CODE"),
                           jsonResultArray.getJSONObject(i).getString("X_RATIO_VALUE")
                );
            }

            // These are set before the counts check, but a "0" count returns null, so they are
            // discarded along with the object.
            result.setUpdatetime(updatetime);
            result.setSymbolId(symbolId);
            if( counts.equals("0")) return null;

            // The current quarter is taken from the first element, so the payload must list that
            // quarter first; an empty items array with a non-zero counts throws here and returns
            // null.
            String yq = jsonResultArray.getJSONObject(0).getString("X_YQ");
            result.setYQ(yq);

            // Each ratio is looked up by quarter plus code and set only when present, so codes
            // absent for this quarter leave the matching field at its default.
            if(res.get( String.format("%sSRF008",yq) )!=null){ result.setReceiveTurnoverRatio( res.get( String.format("%sSRF008",yq) ).toString() ); }                           //應收帳款週轉率
            if(res.get( String.format("%sSRF010",yq) )!=null){ result.setIventoryTurnoverRatio( res.get( String.format("%sSRF010",yq) ).toString() ); }                          //平均存貨週轉率
            if(res.get( String.format("%sACT009",yq) )!=null){ result.setAssetTurnover( res.get( String.format("%sACT009",yq) ).toString() ); }                                   //總資產週轉率
            if(res.get( String.format("%sACT010",yq) )!=null){ result.setNetassetTurnover( res.get( String.format("%sACT010",yq) ).toString() ); }                                  //淨值週轉率
            if(res.get( String.format("%sACT014",yq) )!=null){ result.setRevenueGrowth( res.get( String.format("%sACT014",yq) ).toString() ); }                                     //營收年增率
            if(res.get( String.format("%sYLD001",yq) )!=null){ result.setProfitMargin( res.get( String.format("%sYLD001",yq) ).toString() ); }                                   //稅前純益率
            if(res.get( String.format("%sYLD002",yq) )!=null){ result.setOperationMargin( res.get( String.format("%sYLD002",yq) ).toString() ); }                                 //營業利益率
            if(res.get( String.format("%sYLD008",yq) )!=null){ result.setBarrowingCost( res.get( String.format("%sYLD008",yq) ).toString() ); }                                 //營收成本率
            if(res.get( String.format("%sYLD011",yq) )!=null){ result.setProfitRatio( res.get( String.format("%sYLD011",yq) ).toString() ); }                                   //稅後純益率
            if(res.get( String.format("%sYLD015",yq) )!=null){ result.setReturnOnEquilty( res.get( String.format("%sYLD015",yq) ).toString() ); }                                 //股東權益報酬率
            if(res.get( String.format("%sYLD016",yq) )!=null){ result.setReturnOnAsset( res.get( String.format("%sYLD016",yq) ).toString() ); }                                  //總資產報酬率
            if(res.get( String.format("%sMKT001",yq) )!=null){ result.setEarningPerShare( res.get( String.format("%sMKT001",yq) ).toString() ); }                                //每股盈餘
            if(res.get( String.format("%sMKT009",yq) )!=null){ result.setRevenuePerShare( res.get( String.format("%sMKT009",yq) ).toString() ); }                                //每股營收

            // The comparison quarter comes from element index 13, so fewer than 14 elements makes
            // getJSONObject throw and the whole result is lost as null, even though the
            // current-quarter fields were already filled.
            String lastYQ = jsonResultArray.getJSONObject(13).getString("X_YQ");
            result.setLastYQ(lastYQ);
            // These are the same thirteen codes as for the current quarter, read with lastYQ so
            // that each field pairs with its counterpart above.
            if(res.get( String.format("%sSRF008",lastYQ) )!=null){ result.setLastReceiveTurnoverRatio( res.get( String.format("%sSRF008",lastYQ) ).toString() ); }                        //應收帳款週轉率
            if(res.get( String.format("%sSRF010",lastYQ) )!=null){ result.setLastIventoryTurnoverRatio( res.get( String.format("%sSRF010",lastYQ) ).toString() ); }                //平均存貨週轉率
            if(res.get( String.format("%sACT009",lastYQ) )!=null){ result.setLastAssetTurnover( res.get( String.format("%sACT009",lastYQ) ).toString() ); }   				//總資產週轉率
            if(res.get( String.format("%sACT010",lastYQ) )!=null){ result.setLastNetassetTurnover( res.get( String.format("%sACT010",lastYQ) ).toString() ); }   		    //淨值週轉率
            if(res.get( String.format("%sACT014",lastYQ) )!=null){ result.setLastRevenueGrowth( res.get( String.format("%sACT014",lastYQ) ).toString() ); }   			//營收年增率
            if(res.get( String.format("%sYLD001",lastYQ) )!=null){ result.setLastProfitMargin( res.get( String.format("%sYLD001",lastYQ) ).toString() ); }   			//稅前純益率
            if(res.get( String.format("%sYLD002",lastYQ) )!=null){ result.setLastOperationMargin( res.get( String.format("%sYLD002",lastYQ) ).toString() ); }   		    //營業利益率
            if(res.get( String.format("%sYLD008",lastYQ) )!=null){ result.setLastBarrowingCost( res.get( String.format("%sYLD008",lastYQ) ).toString() ); }   			//營收成本率
            if(res.get( String.format("%sYLD011",lastYQ) )!=null){ result.setLastProfitRatio( res.get( String.format("%sYLD011",lastYQ) ).toString() ); }   				//稅後純益率
            if(res.get( String.format("%sYLD015",lastYQ) )!=null){ result.setLastReturnOnEquilty( res.get( String.format("%sYLD015",lastYQ) ).toString() ); }   			//股東權益報酬率
            if(res.get( String.format("%sYLD016",lastYQ) )!=null){ result.setLastReturnOnAsset( res.get( String.format("%sYLD016",lastYQ) ).toString() ); }   			//總資產報酬率
            if(res.get( String.format("%sMKT001",lastYQ) )!=null){ result.setLastEarningPerShare( res.get( String.format("%sMKT001",lastYQ) ).toString() ); }   			//每股盈餘
            if(res.get( String.format("%sMKT009",lastYQ) )!=null){ result.setLastRevenuePerShare( res.get( String.format("%sMKT009",lastYQ) ).toString() ); }   			//每股營收

        }catch (Exception e) {
            return null;
        }
        return result;
    }
}

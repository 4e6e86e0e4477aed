/*
 * Builds one text command from the alert conditions of symbols whose notification is switched on,
 * and sends it through FCM_Manager. getNotifiedGroupItems crosses two groups held by TheAppInfo:
 * symbol IDs marked for notification in the all-symbol group pick out the matching condition
 * items. buildAlertText turns one item into bracketed clauses, and sendMsg joins the items' texts
 * after the header. getConditionCont counts the same selected items. The six static flags are
 * shared by every call and are rewritten from each item at the start of buildAlertText.
 */
package jalnorel.object.symbolAlertFile;

import android.content.Context;

import com.yahoo.mobile.client.android.twstock.notification.FCM_Manager;

import java.util.ArrayList;

import jalnorel.object.TheAppInfo;

/**
 * 處理個股警示之訊息格式
 */
public class SymbolAlertManager {

    /**
     * Every message starts with this header; sendMsg adds a space after it only when items were
     * selected.
     */
    private static String qppHeader = "QPP SET";
    /**
     * Put before each symbol ID, so ID 1234 appears as TW.1234.
     */
    private static String symbolPrefix = "TW.";

    private static String upLimitTag = "UPLIMIT";//漲停
    private static String downLimitTag = "DOWNLIMIT";//跌停
    private static String priceUpTag = "PRICE >= ";//漲超過
    private static String priceDownTag = "PRICE <= ";//跌過
    private static String upRatioTag = "UPDOWNRATIO >= ";//漲幅大於
    private static String downRatioTag = "UPDOWNRATIO <= ";//跌幅大於

    /**
     * Hold the current item's flags; each buildAlertText call overwrites all six before building
     * text.
     */
    private static boolean upLimitFlag = false;
    private static boolean downLimitFlag = false;
    private static boolean priceUpFlag = false;
    private static boolean priceDownFlag = false;
    private static boolean upRatioFlag = false;
    private static boolean downRatioFlag = false;

    /**
     * Clauses come in a fixed order (up limit, down limit, price up, price down, up ratio, down
     * ratio), one for each set flag. Example: ID 1234 with only the up and down limit flags gives
     * [TW.1234 (UPLIMIT)],[TW.1234 (DOWNLIMIT)]. With no flags set, the result is empty.
     */
    private static String buildAlertText(SymAlertGroupItem iItem) {
        String rlt = "";
        upLimitFlag = iItem.uiGetUpLimit();
        downLimitFlag = iItem.uiGetDownLimit();
        priceUpFlag = iItem.uiGetPriceUp();
        priceDownFlag = iItem.uiGetPriceDown();
        upRatioFlag = iItem.uiGetUpRatio();
        downRatioFlag = iItem.uiGetDownRatio();

        //build text
        String upLimitText = "";
        String downLimitText = "";
        String priceUpText = "";
        String priceDownText = "";
        String upRatioText = "";
        String downRatioText = "";

        if (upLimitFlag) {
            upLimitText = String.format("[%s%s (%s)]", symbolPrefix, iItem.uiGetSymbolID(), upLimitTag);
        }

        if (downLimitFlag) {
            downLimitText = String.format("[%s%s (%s)]", symbolPrefix, iItem.uiGetSymbolID(), downLimitTag);
        }

        if (priceUpFlag) {
            priceUpText = String.format("[%s%s (%s%s)]", symbolPrefix, iItem.uiGetSymbolID(), priceUpTag, iItem.uiGetPriceUpCondition());
        }

        if (priceDownFlag) {
            priceDownText = String.format("[%s%s (%s%s)]", symbolPrefix, iItem.uiGetSymbolID(), priceDownTag, iItem.uiGetPriceDownCondition());
        }

        if (upRatioFlag) {
            upRatioText = String.format("[%s%s (%s%s)]", symbolPrefix, iItem.uiGetSymbolID(), upRatioTag, iItem.uiGetUpRatioCondition());
        }

        if (downRatioFlag) {
            // The down ratio condition is printed negated, so a stored 5 gives UPDOWNRATIO <=
            // -5.0.
            downRatioText = String.format("[%s%s (%s%s)]", symbolPrefix, iItem.uiGetSymbolID(), downRatioTag, 0.0 - iItem.uiGetDownRatioCondition());
        }

        // A comma follows a clause only when some later flag is set, so the text never ends with a
        // comma.
        if (upLimitFlag) {
            if (downLimitFlag || priceUpFlag || priceDownFlag || upRatioFlag || downRatioFlag) {
                rlt = rlt + upLimitText + ",";
            } else {
                rlt = rlt + upLimitText;
            }
        }

        if (downLimitFlag) {
            if (priceUpFlag || priceDownFlag || upRatioFlag || downRatioFlag) {
                rlt = rlt + downLimitText + ",";
            } else {
                rlt = rlt + downLimitText;
            }
        }

        if (priceUpFlag) {
            if (priceDownFlag || upRatioFlag || downRatioFlag) {
                rlt = rlt + priceUpText + ",";
            } else {
                rlt = rlt + priceUpText;
            }
        }

        if (priceDownFlag) {
            if (upRatioFlag || downRatioFlag) {
                rlt = rlt + priceDownText + ",";
            } else {
                rlt = rlt + priceDownText;
            }
        }

        if (upRatioFlag) {
            if (downRatioFlag) {
                rlt = rlt + upRatioText + ",";
            } else {
                rlt = rlt + upRatioText;
            }
        }
        // This is the last clause in the order, so no comma is ever added after it.
        if (downRatioFlag) {
            rlt = rlt + downRatioText;
        }
        return rlt;
    }

    /**
     * 取得開啟通知的 SymAlertGroupItem
     *
     * @param iContext Context
     * @return ArrayList&lt;SymAlertGroupItem&gt;
     */
    private static ArrayList<SymAlertGroupItem> getNotifiedGroupItems(Context iContext) {

        ArrayList<SymAlertGroupItem> rltItems = new ArrayList<SymAlertGroupItem>();

        ArrayList<String> openNotifySymIDs = new ArrayList<String>();

        // Supplies the notification switch for each symbol ID.
        AllSymAlertGroup allSymGroup = TheAppInfo.getInstance(iContext).uiGetSymAlertGroupInfo().uiGetAllSymAlertNotifyGroup();

        // Supplies the alert conditions that are actually sent.
        SymAlertGroup symGroup = TheAppInfo.getInstance(iContext).uiGetSymAlertGroupInfo().uiGetSymAlertNotifyGroup();

        ArrayList<AllSymAlertGroupItem> arySymAlertGroupItem = allSymGroup.uiGetSymbolGroupItems();

        ArrayList<SymAlertGroupItem> qppSymItem = symGroup.uiGetSymbolGroupItems();

        //取得 開啟通知之 symbolID
        for (AllSymAlertGroupItem item : arySymAlertGroupItem) {

            // Only symbol IDs with the switch on are kept.
            if (item.uiGetNotifycation()) {
                openNotifySymIDs.add(item.uiGetSymbolID());
            }
        }

        //filter qppSymItem
        for (SymAlertGroupItem item : qppSymItem) {
            // Keeps the condition group's order; duplicate items with a switched-on ID are each
            // kept.
            if (openNotifySymIDs.contains(item.uiGetSymbolID())) {
                rltItems.add(item);
            }
        }

        return rltItems;
    }

    /**
     * 取得有效的條件個數 (SymbolID && Notify Enable)
     *
     * @param iContext Context
     * @return 有效的條件個數
     */
    public static int getConditionCont(Context iContext) {

        ArrayList<SymAlertGroupItem> rltItems = getNotifiedGroupItems(iContext);

        // Counts selected items even when none of their flags is set, so it can exceed the number
        // of texts sendMsg emits.
        return rltItems.size();
    }

    public static void sendMsg(Context iContext) {

        ArrayList<SymAlertGroupItem> rltItems = getNotifiedGroupItems(iContext);

        String msg = "";
        msg += qppHeader;

        int length = rltItems.size();

        if (length > 0) {
            msg += " ";
        }

        //build content text
        int index = 0;
        for (SymAlertGroupItem item : rltItems) {
            String text = buildAlertText(item);
            // Items with no flag give empty text and are skipped. index counts only emitted texts,
            // so commas fall only between them. Example: texts A, empty, B give QPP SET A,B.
            if (text.isEmpty()) {
                continue;
            }
            if (index > 0) {
                msg += ",";
            }
            msg += text;
            index++;
        }
        // Items whose texts are all empty send the header alone, as an empty list does.
        if (index == 0) {
            // This also drops the space added above when items existed.
            msg = qppHeader;
        }

        FCM_Manager fcm_m = FCM_Manager.GetInStance(iContext);

        // The message is sent even when it holds only the header.
        fcm_m.RequestSendMsgOnly(1, msg);
    }
}

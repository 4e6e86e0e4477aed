/*
 * Turns MemoryData items into display strings for stock info: volume, amount, price change, change
 * percent and status labels. It uses "-", "--" or "" when data is null or unusable. getInstance
 * lazily creates one shared instance and overwrites a static Context on every call.
 * strGetSuspendStatus reads that Context, so getInstance must have been called with a live Context
 * first.
 */
package jalnorel.base;

import android.content.Context;

import com.midero.aBkManager.market.MarketStatusObj;
import com.midero.aBkManager.symbol.MemoryData;
import com.yahoo.mobile.client.android.TWStock.R;

import java.math.BigDecimal;

/** Description:
 *   use to format stock info in UI
 */
public class MemoryUITool {

	private static MemoryUITool instance = null;
    /**
     * getSearchService returns this same array, not a copy, so any change by a caller is seen by
     * all later callers.
     */
    private static final byte[] searchServiceIds = { -126, -128, -112, -111 };
    private static Context context;

	public static MemoryUITool getInstance(Context c){
        if(null == instance) {
        	instance = new MemoryUITool();
        }
        // Replaced on every call, so the most recent caller's Context is the one in use.
        context = c;
        return instance;
    }

    public String getDoubleAsStringByVolItem(MemoryData memoryData) {
    	String strBullet = "-";
    	if(memoryData == null)
    		return strBullet;

    	// item 1: volume
    	double dVol = memoryData.getDoubleValue(1);
        boolean bItemValid = memoryData.isValidItem(1);
        // Zero volume and an invalid item both show the "-" placeholder.
        if(0 == dVol || false == bItemValid)
            return strBullet;

        // At one million or more the value is shown in thousands, for example 2345678 gives
        // "2346K". Smaller values are shown whole, so 999999 stays "999999".
        if(dVol >= 1000000)
            strBullet = String.format("%.0fK", dVol / 1000);
        else
            strBullet = String.format("%.0f", dVol);
        return strBullet;
    }

    public String getDoubleAsStringByAmtItem(MemoryData memoryData, int divisor, String unit) {
    	String strBullet = "-";
    	if(memoryData == null)
    		return strBullet;
    	
        // item 33: amount
        double dAmount = memoryData.getDoubleValue(33);
        boolean bItemValid = memoryData.isValidItem(33);
        if(0 == dAmount || false == bItemValid)
            return strBullet;

        // 1 when the amount has a fractional part; it then forces two decimals below, even for a
        // small divisor.
        int swScaling = dAmount == Math.round(dAmount) ? 0 : 1;

        // divisor must be nonzero, because a zero divisor gives an infinite double, which
        // BigDecimal.valueOf rejects with NumberFormatException.
        BigDecimal decimalAmount = BigDecimal.valueOf(dAmount/divisor);
        // For example, 12345 with divisor 1000 gives 12.345, truncated to "12.34". 7 with divisor
        // 1 is rounded to "7", but 7.5 with divisor 1 becomes "7.50".
        if(divisor >= 10 || swScaling == 1)
            decimalAmount = decimalAmount.setScale(2, BigDecimal.ROUND_DOWN);
        else
            decimalAmount = decimalAmount.setScale(0, BigDecimal.ROUND_HALF_UP);
        strBullet = decimalAmount.toString()+unit;
        return strBullet;
    }

    public byte[] getSearchService() {
        return searchServiceIds;
    }

    public String strGetVCMStatus(MemoryData memoryData) {
        String strStatus = "";
        if (memoryData == null)
            return strStatus;

        if (true == memoryData.isVCMStatus()) {
            String strVCMSTime = memoryData.getItemValue(111);
            String strVCMETime = memoryData.getItemValue(112);
            // Item 111 is the start and item 112 the end; a label of the form "start~end" plus a
            // fixed text appears only when neither is "-".
            if (false == strVCMSTime.equals("-") && false == strVCMETime.equals("-"))
                strStatus = String.format("%s~%s %s", strVCMSTime, strVCMETime, "市調冷靜");
        }

        return strStatus;
    }

    public String strGetSuspendStatus(MemoryData memoryData) {
        String strStatus = "";
        if (memoryData == null)
            return strStatus;

        String strST = "";
        // The pause state takes precedence over the have-paused state, and both label texts come
        // from string resources.
        if (true == memoryData.isPauseStatus())
            strST = context.getString(R.string.yahoo_string_bullet_info_status_Pause);
        else if (true == memoryData.isHavePauseStatus())
            strST = context.getString(R.string.yahoo_string_bullet_info_status_HavePause);

        if (false == strST.isEmpty()) {
                String strBH = memoryData.getItemValue(44);
            String strSH = memoryData.getItemValue(45);
            // Item 44 shown alone gives "44 status"; both items give "44~45 status"; neither gives
            // just the status. If 44 is "-" but 45 is not, the result stays "".
            if (false == strBH.equals("-") && true == strSH.equals("-"))
                strStatus = String.format("%s %s",strBH,strST);
            else if (false == strBH.equals("-") && false == strSH.equals("-"))
                strStatus = String.format("%s~%s %s", strBH , strSH, strST);
            else if (true == strBH.equals("-") && true == strSH.equals("-"))
                strStatus = strST;
        }
        return strStatus;
    }

    public String getPriceFluctuation(MemoryData memoryData) {
        String strBullet = "--";
        if(memoryData == null)
        	return strBullet;
        strBullet = memoryData.getItemValue(6);
        double dClosePrice = memoryData.getDoubleValue(6);
        // The sign comes from the numeric value, and a negative string loses its first character,
        // assumed to be the minus sign. For example, "-0.50" becomes "▼0.50", "0.50" becomes
        // "▲0.50", and zero gets a leading space.
        if(dClosePrice > 0)
            strBullet = "▲" + strBullet;
        else if(dClosePrice < 0)
            strBullet = "▼" + strBullet.substring(1, strBullet.length());
        else
            strBullet = " " + strBullet;

        return strBullet;
    }

    public String getNetChangePercentage(MemoryData memoryData) {
        String strBullet = "--";
        if(memoryData == null)
        	return strBullet;
        strBullet = memoryData.getItemValue(7);
        double dNetChangeP = memoryData.getDoubleValue(7);
        // Only negative values are changed, by dropping the leading character, so "-1.23" becomes
        // "1.23"; others are returned unchanged.
        if(dNetChangeP < 0)
            strBullet = strBullet.substring(1, strBullet.length());
        return strBullet;
    }

    public String strGetSimMatchStatus(
            MemoryData memoryData,
            MarketStatusObj marketStatusObj){

        String strBullet = "";
        if(null == memoryData || null == marketStatusObj)
            return strBullet;

        int nServicId = memoryData.getServiceId();
        // For this service id, delayed close, delayed open and match status are checked in that
        // order, and the first match picks the label.
        if(-126 == nServicId){
            if(true == memoryData.isDelayCloseStatus(marketStatusObj)) {
                strBullet = "盤後延續撮合";
            } else if(true == memoryData.isDelayOpenStatus(marketStatusObj)) {
                strBullet = "延後開盤";
            } else if(memoryData.isMatchStatus(marketStatusObj)) {
                strBullet = "試撮合";
            }

        } else if(-128 == nServicId || -112 == nServicId) {
            byte bStatus = marketStatusObj.getMarketTradStatus();
            switch(bStatus) {
                case 1:
                    strBullet = "試撮合";
                    break;
                case 2:
                    strBullet = "禁刪改";
                    break;
                case 4:
                    strBullet = "暫停交易";
                    break;
            }
        }
        return strBullet;
    }
}

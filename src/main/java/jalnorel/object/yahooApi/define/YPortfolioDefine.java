/*
 * Holds the two portfolio type codes and converts an app symbol id into the quote service's symbol
 * form.
 */
package jalnorel.object.yahooApi.define;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.twstock.quote.QuoteManagerKt;

public class YPortfolioDefine {
	public static final String REQ_PORTFOLIO_TYPE_tw = "TW";
	public static final String REQ_PORTFOLIO_TYPE_global = "GLOBAL";

	public static String strSymbolIdToYqlSybol(Context context,String strSymbolId){

		if(TextUtils.isEmpty(strSymbolId)) {
			return "";
		}

		// An empty input returns an empty string; when the conversion yields nothing, the input id
		// is returned unchanged.
		String strYahooId = QuoteManagerKt.toYahooSymbolId(strSymbolId);

		if(TextUtils.isEmpty(strYahooId)) {
			return strSymbolId;
		}
		return strYahooId;

	}


}

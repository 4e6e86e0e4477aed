/*
 * Callback pair for a tick series request: one method receives the parsed series, the other is
 * called on failure.
 */
package jalnorel.object.yahooApi.Listener;

import jalnorel.object.yahooApi.item.YFinanceMinData;

public interface OnYahooApiListener {

	public void onRequestInterFinanceStockOverViewTickRecovery(YFinanceMinData HisQuoteData);
	public void onRequestInterFinanceStockOverViewTickError(YFinanceMinData HisQuoteData);	
}

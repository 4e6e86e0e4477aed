/*
 * Builds an after-market buy/sell query that parses a raw InputStream, not a decoded String, into
 * a Vector of AfterMarketBuySellItem via AfterMarketBuySellParser.parseData. The message ids and
 * listener go to the IWowQuery constructor.
 */
package httpRequester.iWow.query;

import httpRequester.iWow.IWowRequester;
import httpRequester.iWow.decode.AfterMarketBuySellParser;
import httpRequester.iWow.item.AfterMarketBuySellItem;
import java.io.InputStream;
import java.util.Vector;

/**
 * After-market buy/sell totals of a market.
 */
public class AfterMarketBuySellQuery extends IWowQuery<Vector<AfterMarketBuySellItem>> {
	private AfterMarketBuySellQuery(int succMsgId, int failMsgId, IWowRequester.OnIWowRequesterListener listener) {
		super(succMsgId, failMsgId, listener);
	}

	@Override
	Vector<AfterMarketBuySellItem> parse(InputStream stream) {
		return AfterMarketBuySellParser.parseData(stream);
	}

	public static AfterMarketBuySellQuery cancelQuery(AfterMarketBuySellQuery query) {
		return cancel(query);
	}

	/**
	 * Hands the previous query, a fresh one and the URL to start, and returns its result
	 * unchanged.
	 */
	public static AfterMarketBuySellQuery executeQuery(AfterMarketBuySellQuery query, String strUrl, int succMsgId, int failMsgId,
			IWowRequester.OnIWowRequesterListener listener) {
		return start(query, new AfterMarketBuySellQuery(succMsgId, failMsgId, listener), strUrl);
	}
}

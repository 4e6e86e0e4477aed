/*
 * Loads the after-market margin deficit list in the background; AfterMarketDeficitParser builds
 * the rows, and a null parse result makes IWowQuery send the failure message id instead of the
 * success one.
 */
package httpRequester.iWow.query;

import httpRequester.iWow.IWowRequester;
import httpRequester.iWow.decode.AfterMarketDeficitParser;
import httpRequester.iWow.item.AfterMarketDeficitItem;
import java.io.InputStream;
import java.util.Vector;

/**
 * After-market margin deficit list of a market.
 */
public class AfterMarketDeficitQuery extends IWowQuery<Vector<AfterMarketDeficitItem>> {
	private AfterMarketDeficitQuery(int succMsgId, int failMsgId, IWowRequester.OnIWowRequesterListener listener) {
		super(succMsgId, failMsgId, listener);
	}

	@Override
	Vector<AfterMarketDeficitItem> parse(InputStream stream) {
		return AfterMarketDeficitParser.parseData(stream);
	}

	public static AfterMarketDeficitQuery cancelQuery(AfterMarketDeficitQuery query) {
		return cancel(query);
	}

	/**
	 * Keep the returned query and pass it back next time, since start ignores a new request while
	 * that one is neither finished nor cancelled.
	 */
	public static AfterMarketDeficitQuery executeQuery(AfterMarketDeficitQuery query, String strUrl, int succMsgId, int failMsgId,
			IWowRequester.OnIWowRequesterListener listener) {
		return start(query, new AfterMarketDeficitQuery(succMsgId, failMsgId, listener), strUrl);
	}
}

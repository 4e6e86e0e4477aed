/*
 * Fetches the after-market buyer ranking in the background and parses the response with
 * AfterMarketBuyerRankParser into a Vector of rows, which IWowQuery passes to the listener under
 * the success message id.
 */
package httpRequester.iWow.query;

import httpRequester.iWow.IWowRequester;
import httpRequester.iWow.decode.AfterMarketBuyerRankParser;
import httpRequester.iWow.item.AfterMarketBuyerRankItem;
import java.io.InputStream;
import java.util.Vector;

/**
 * After-market buyer ranking of one investor type.
 */
public class AfterMarketBuyerRankQuery extends IWowQuery<Vector<AfterMarketBuyerRankItem>> {
	private AfterMarketBuyerRankQuery(int succMsgId, int failMsgId, IWowRequester.OnIWowRequesterListener listener) {
		super(succMsgId, failMsgId, listener);
	}

	@Override
	Vector<AfterMarketBuyerRankItem> parse(InputStream stream) {
		return AfterMarketBuyerRankParser.parseData(stream);
	}

	public static AfterMarketBuyerRankQuery cancelQuery(AfterMarketBuyerRankQuery query) {
		return cancel(query);
	}

	/**
	 * While the previous query is pending or running it is returned and no request starts; a
	 * malformed URL yields null.
	 */
	public static AfterMarketBuyerRankQuery executeQuery(AfterMarketBuyerRankQuery query, String strUrl, int succMsgId, int failMsgId,
			IWowRequester.OnIWowRequesterListener listener) {
		return start(query, new AfterMarketBuyerRankQuery(succMsgId, failMsgId, listener), strUrl);
	}
}

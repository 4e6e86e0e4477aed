/*
 * Runs one background request for a symbol's financial figures and parses the response with
 * StockFinancialParser, which also receives the symbol id this query was created with.
 */
package httpRequester.iWow.query;

import httpRequester.iWow.IWowRequester;
import httpRequester.iWow.decode.StockFinancialParser;
import httpRequester.iWow.item.StockFinancialItem;
import java.io.InputStream;

/**
 * Financial figures of one symbol.
 */
public class StockFinancialQuery extends IWowQuery<StockFinancialItem> {
	/**
	 * Fixed at creation and read in parse on the background thread, so each query parses for its
	 * own symbol.
	 */
	private final String symbolID;

	private StockFinancialQuery(String symbolID, int succMsgId, int failMsgId, IWowRequester.OnIWowRequesterListener listener) {
		super(succMsgId, failMsgId, listener);
		this.symbolID = symbolID;
	}

	@Override
	StockFinancialItem parse(InputStream stream) {
		return StockFinancialParser.parseData(stream, symbolID);
	}

	public static StockFinancialQuery cancelQuery(StockFinancialQuery query) {
		return cancel(query);
	}

	public static StockFinancialQuery executeQuery(StockFinancialQuery query, String symbolID, String strUrl, int succMsgId, int failMsgId,
			IWowRequester.OnIWowRequesterListener listener) {
		return start(query, new StockFinancialQuery(symbolID, succMsgId, failMsgId, listener), strUrl);
	}
}

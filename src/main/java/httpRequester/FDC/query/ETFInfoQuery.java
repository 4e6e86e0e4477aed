/*
 * Requests an ETF profile and parses it into one item with ETFInfoParser; the listener gets the
 * success message with the item, or the failure message with null data.
 */
package httpRequester.FDC.query;

import httpRequester.FDC.FDCRequester;
import httpRequester.FDC.decode.ETFInfoParser;
import httpRequester.FDC.item.ETF.FDCETFInfoItem;

/**
 * Profile of one ETF.
 */
public class ETFInfoQuery extends FDCQuery<FDCETFInfoItem> {
    private ETFInfoQuery(int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        super(successMessage, failureMessage, null, listener);
    }

    @Override
    FDCETFInfoItem parse(String body) {
        return ETFInfoParser.parserETFSymbolInfo(body);
    }

    /**
     * Cancels only a running query; the returned reference, now cancelled, no longer blocks the
     * next executeQuery.
     */
    public static ETFInfoQuery cancelQuery(ETFInfoQuery lastQuery) {
        return cancel(lastQuery);
    }

    public static ETFInfoQuery executeQuery(ETFInfoQuery lastQuery, String url,
            int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        return start(lastQuery, new ETFInfoQuery(successMessage, failureMessage, listener), url);
    }
}

/*
 * Requests an ETF's distribution records and hands the body to ETFDRParser; a null parse result or
 * a malformed URL sends the failure message with no payload.
 */
package httpRequester.FDC.query;

import httpRequester.FDC.FDCRequester;
import httpRequester.FDC.decode.ETFDRParser;
import httpRequester.FDC.item.ETF.FDCETFDRArray;

/**
 * Distribution records of one ETF.
 */
public class ETFDRQuery extends FDCQuery<FDCETFDRArray> {
    private ETFDRQuery(int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        super(successMessage, failureMessage, null, listener);
    }

    @Override
    FDCETFDRArray parse(String body) {
        return ETFDRParser.parserETFDR(body);
    }

    public static ETFDRQuery cancelQuery(ETFDRQuery lastQuery) {
        return cancel(lastQuery);
    }

    /**
     * Returns lastQuery itself while it is still pending or running, the new query if it started,
     * or null for a malformed URL.
     */
    public static ETFDRQuery executeQuery(ETFDRQuery lastQuery, String url,
            int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        return start(lastQuery, new ETFDRQuery(successMessage, failureMessage, listener), url);
    }
}

/*
 * Downloads the ETFs of one region category and parses them with ETFRegionParser; the query keeps
 * no parameters, so the URL alone selects the category.
 */
package httpRequester.FDC.query;

import httpRequester.FDC.FDCRequester;
import httpRequester.FDC.decode.ETFRegionParser;
import httpRequester.FDC.item.ETF.FDCETFRegionArray;

/**
 * ETFs of one region category.
 */
public class ETFRegionQuery extends FDCQuery<FDCETFRegionArray> {
    private ETFRegionQuery(int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        super(successMessage, failureMessage, null, listener);
    }

    @Override
    FDCETFRegionArray parse(String body) {
        return ETFRegionParser.parserETFRegion(body);
    }

    public static ETFRegionQuery cancelQuery(ETFRegionQuery lastQuery) {
        return cancel(lastQuery);
    }

    /**
     * A second call before the first request finishes returns the first query and sends nothing
     * new; a malformed URL reports failure at once and returns null.
     */
    public static ETFRegionQuery executeQuery(ETFRegionQuery lastQuery, String url,
            int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        return start(lastQuery, new ETFRegionQuery(successMessage, failureMessage, listener), url);
    }
}

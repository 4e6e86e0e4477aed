/*
 * Downloads the list of ETF region categories and parses it with ETFRegionCateParser. FDCQuery
 * reads the whole body as UTF-8 before parsing, and a null parse result is reported with the
 * failure message and null data.
 */
package httpRequester.FDC.query;

import httpRequester.FDC.FDCRequester;
import httpRequester.FDC.decode.ETFRegionCateParser;
import httpRequester.FDC.item.ETF.FDCETFRegionCateArray;

/**
 * ETF region categories.
 */
public class ETFRegionCateQuery extends FDCQuery<FDCETFRegionCateArray> {
    private ETFRegionCateQuery(int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        super(successMessage, failureMessage, null, listener);
    }

    @Override
    FDCETFRegionCateArray parse(String body) {
        return ETFRegionCateParser.parserRegionCate(body);
    }

    public static ETFRegionCateQuery cancelQuery(ETFRegionCateQuery lastQuery) {
        return cancel(lastQuery);
    }

    /**
     * A finished or cancelled lastQuery lets a new one start.
     */
    public static ETFRegionCateQuery executeQuery(ETFRegionCateQuery lastQuery, String url,
            int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        return start(lastQuery, new ETFRegionCateQuery(successMessage, failureMessage, listener), url);
    }
}

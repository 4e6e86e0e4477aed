/*
 * Fetches margin and short-sale figures of one symbol. They are parsed by the same
 * StockAnalysisSBParser as the summary query, but through its SSRQ method. The listener gets the
 * success message with the item, or the failure message with null data.
 */
package httpRequester.FDC.query;

import httpRequester.FDC.FDCRequester;
import httpRequester.FDC.decode.StockAnalysisSBParser;
import httpRequester.FDC.item.StockAnalysisSBSSRQItem;

/**
 * Margin and short-sale figures of one symbol.
 */
public class StockAnalysisSBSSRQQuery extends FDCQuery<StockAnalysisSBSSRQItem> {
    private StockAnalysisSBSSRQQuery(int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        super(successMessage, failureMessage, null, listener);
    }

    @Override
    StockAnalysisSBSSRQItem parse(String body) {
        return StockAnalysisSBParser.parserStockAnalysisSBSSRQ(body);
    }

    public static StockAnalysisSBSSRQQuery cancelQuery(StockAnalysisSBSSRQQuery lastQuery) {
        return cancel(lastQuery);
    }

    /**
     * Returns the still-active lastQuery unchanged, the new query once started, or null for a bad
     * URL.
     */
    public static StockAnalysisSBSSRQQuery executeQuery(StockAnalysisSBSSRQQuery lastQuery, String url,
            int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        return start(lastQuery, new StockAnalysisSBSSRQQuery(successMessage, failureMessage, listener), url);
    }
}

/*
 * Fetches a stock analysis summary and parses it into one StockAnalysisSBItem holding up to
 * sixteen titled rows. A null item from the parser, or an I/O error while reading, makes the
 * listener get the failure message with null data.
 */
package httpRequester.FDC.query;

import httpRequester.FDC.FDCRequester;
import httpRequester.FDC.decode.StockAnalysisSBParser;
import httpRequester.FDC.item.StockAnalysisSBItem;

/**
 * Stock analysis summary of one symbol.
 */
public class StockAnalysisSBQuery extends FDCQuery<StockAnalysisSBItem> {
    private StockAnalysisSBQuery(int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        super(successMessage, failureMessage, null, listener);
    }

    @Override
    StockAnalysisSBItem parse(String body) {
        return StockAnalysisSBParser.parserStockAnalysisSB(body);
    }

    /**
     * Has an effect only while the query is running.
     */
    public static StockAnalysisSBQuery cancelQuery(StockAnalysisSBQuery lastQuery) {
        return cancel(lastQuery);
    }

    public static StockAnalysisSBQuery executeQuery(StockAnalysisSBQuery lastQuery, String url,
            int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        return start(lastQuery, new StockAnalysisSBQuery(successMessage, failureMessage, listener), url);
    }
}

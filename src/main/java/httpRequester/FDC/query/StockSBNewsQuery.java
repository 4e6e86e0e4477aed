/*
 * Fetches a symbol's news list from the second source and parses it with StockSBNewsParser into
 * FDCSBNewsItem entries; a null list becomes the failure message with null data.
 */
package httpRequester.FDC.query;

import httpRequester.FDC.FDCRequester;
import httpRequester.FDC.decode.StockSBNewsParser;
import httpRequester.FDC.item.FDCSBNewsItem;
import java.util.List;

/**
 * News list of one symbol from the second news source.
 */
public class StockSBNewsQuery extends FDCQuery<List<FDCSBNewsItem>> {
    private StockSBNewsQuery(int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        super(successMessage, failureMessage, null, listener);
    }

    @Override
    List<FDCSBNewsItem> parse(String body) {
        return StockSBNewsParser.parserStockSBNews(body);
    }

    public static StockSBNewsQuery cancelQuery(StockSBNewsQuery lastQuery) {
        return cancel(lastQuery);
    }

    /**
     * If the previous query is still pending or running, that query is returned and this call
     * sends nothing; otherwise a new download starts.
     */
    public static StockSBNewsQuery executeQuery(StockSBNewsQuery lastQuery, String url,
            int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        return start(lastQuery, new StockSBNewsQuery(successMessage, failureMessage, listener), url);
    }
}

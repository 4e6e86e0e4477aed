/*
 * Fetches the latest news of one symbol as FDCSBNewsItem entries via StockSBNewsParser, the same
 * parser StockSBNewsQuery uses. A null list sends the failure message with null data, while an
 * empty list is still a success.
 */
package httpRequester.FDC.query;

import httpRequester.FDC.FDCRequester;
import httpRequester.FDC.decode.StockSBNewsParser;
import httpRequester.FDC.item.FDCSBNewsItem;
import java.util.List;

/**
 * Latest news of one symbol from the second news source.
 */
public class StockLastSBNewsQuery extends FDCQuery<List<FDCSBNewsItem>> {
    private StockLastSBNewsQuery(int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        super(successMessage, failureMessage, null, listener);
    }

    @Override
    List<FDCSBNewsItem> parse(String body) {
        return StockSBNewsParser.parserStockSBNews(body);
    }

    public static StockLastSBNewsQuery cancelQuery(StockLastSBNewsQuery lastQuery) {
        return cancel(lastQuery);
    }

    /**
     * The new query is built before start checks lastQuery, and is discarded when lastQuery is
     * still pending or running.
     */
    public static StockLastSBNewsQuery executeQuery(StockLastSBNewsQuery lastQuery, String symbol, String url,
            int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        return start(lastQuery, new StockLastSBNewsQuery(successMessage, failureMessage, listener), url);
    }
}

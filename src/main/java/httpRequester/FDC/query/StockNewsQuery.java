/*
 * Fetches the news list of one symbol and parses it with StockNewsParser.parserStockNews into
 * FDCNewsItem entries. A non-null list, even an empty one, goes out with the success message; null
 * goes out as the failure message with null data.
 */
package httpRequester.FDC.query;

import android.content.Context;
import httpRequester.FDC.FDCRequester;
import httpRequester.FDC.decode.StockNewsParser;
import httpRequester.FDC.item.FDCNewsItem;
import java.util.List;

/**
 * News list of one symbol.
 */
public class StockNewsQuery extends FDCQuery<List<FDCNewsItem>> {
    private StockNewsQuery(int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        super(successMessage, failureMessage, null, listener);
    }

    @Override
    List<FDCNewsItem> parse(String body) {
        return StockNewsParser.parserStockNews(body);
    }

    /**
     * Cancels, with interruption, only while the query is running.
     */
    public static StockNewsQuery cancelQuery(StockNewsQuery lastQuery) {
        return cancel(lastQuery);
    }

    public static StockNewsQuery executeQuery(Context ctx, StockNewsQuery lastQuery, String url,
            int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        return start(lastQuery, new StockNewsQuery(successMessage, failureMessage, listener), url);
    }
}

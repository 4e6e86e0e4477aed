/*
 * Fetches the latest news of one symbol as a list of FDCNewsItem, using the same StockNewsParser
 * method as StockNewsQuery. A null list means failure, while an empty list still counts as
 * success.
 */
package httpRequester.FDC.query;

import android.content.Context;
import httpRequester.FDC.FDCRequester;
import httpRequester.FDC.decode.StockNewsParser;
import httpRequester.FDC.item.FDCNewsItem;
import java.util.List;

/**
 * Latest news of one symbol.
 */
public class StockLastNewsQuery extends FDCQuery<List<FDCNewsItem>> {
    private StockLastNewsQuery(int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        super(successMessage, failureMessage, null, listener);
    }

    @Override
    List<FDCNewsItem> parse(String body) {
        return StockNewsParser.parserStockNews(body);
    }

    /**
     * The cancelled query is returned so it can be kept; the next executeQuery then starts a fresh
     * one.
     */
    public static StockLastNewsQuery cancelQuery(StockLastNewsQuery lastQuery) {
        return cancel(lastQuery);
    }

    public static StockLastNewsQuery executeQuery(Context ctx, StockLastNewsQuery lastQuery, String symbol, String url,
            int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        return start(lastQuery, new StockLastNewsQuery(successMessage, failureMessage, listener), url);
    }
}

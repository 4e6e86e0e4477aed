/*
 * Downloads one news story and reduces the body to its text with
 * StockNewsParser.ParserStockNewsContent. The String result goes to the listener with the success
 * message; null from the parser or an I/O error sends the failure message with null data.
 */
package httpRequester.FDC.query;

import android.content.Context;
import httpRequester.FDC.FDCRequester;
import httpRequester.FDC.decode.StockNewsParser;

/**
 * Text of one news story.
 */
public class StockNewsContentQuery extends FDCQuery<String> {
    private StockNewsContentQuery(int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        super(successMessage, failureMessage, null, listener);
    }

    @Override
    String parse(String body) {
        return StockNewsParser.ParserStockNewsContent(body);
    }

    public static StockNewsContentQuery cancelQuery(StockNewsContentQuery lastQuery) {
        return cancel(lastQuery);
    }

    /**
     * Returns null only when url is not a valid URI.
     */
    public static StockNewsContentQuery executeQuery(Context ctx, StockNewsContentQuery lastQuery, String url,
            int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        return start(lastQuery, new StockNewsContentQuery(successMessage, failureMessage, listener), url);
    }
}

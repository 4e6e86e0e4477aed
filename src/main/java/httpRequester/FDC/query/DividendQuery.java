/*
 * Fetches dividend history and parses it with the symbol id given to executeQuery. failureData is
 * null, so a failure message carries no payload; a non-null parsed array is sent with the success
 * message.
 */
package httpRequester.FDC.query;

import android.content.Context;
import httpRequester.FDC.FDCRequester;
import httpRequester.FDC.decode.DividendParser;
import httpRequester.FDC.item.FDCDividendArray;

/**
 * Dividend history of one symbol.
 */
public class DividendQuery extends FDCQuery<FDCDividendArray> {
    private final String symbolId;

    private DividendQuery(String symbolId, int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        super(successMessage, failureMessage, null, listener);
        this.symbolId = symbolId;
    }

    @Override
    FDCDividendArray parse(String body) {
        return DividendParser.parserDividend(body, symbolId);
    }

    public static DividendQuery cancelQuery(DividendQuery lastQuery) {
        return cancel(lastQuery);
    }

    /**
     * symbolId comes before url here, and both are Strings, so arguments passed in the wrong order
     * still compile.
     */
    public static DividendQuery executeQuery(Context ctx, DividendQuery lastQuery, String symbolId, String url,
            int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        return start(lastQuery, new DividendQuery(symbolId, successMessage, failureMessage, listener), url);
    }
}

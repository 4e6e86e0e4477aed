/*
 * Requests the focus ingredients of one symbol and parses the UTF-8 body with
 * StockFocusIngredientParser. Connect and read each time out after 15 seconds in FDCQuery, after
 * which the failure message is sent with null data.
 */
package httpRequester.FDC.query;

import httpRequester.FDC.FDCRequester;
import httpRequester.FDC.decode.StockFocusIngredientParser;
import httpRequester.FDC.item.StockFocusIngredientItem;

/**
 * Focus ingredients of one symbol.
 */
public class StockFocusIngredientQuery extends FDCQuery<StockFocusIngredientItem> {
    private StockFocusIngredientQuery(int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        super(successMessage, failureMessage, null, listener);
    }

    @Override
    StockFocusIngredientItem parse(String body) {
        return StockFocusIngredientParser.parserStockFocusIngredient(body);
    }

    /**
     * Passing null is allowed and returns null; a pending query is left as it is.
     */
    public static StockFocusIngredientQuery cancelQuery(StockFocusIngredientQuery lastQuery) {
        return cancel(lastQuery);
    }

    public static StockFocusIngredientQuery executeQuery(StockFocusIngredientQuery lastQuery, String url,
            int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        return start(lastQuery, new StockFocusIngredientQuery(successMessage, failureMessage, listener), url);
    }
}

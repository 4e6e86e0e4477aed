/*
 * Fetches the quotes of one market board and parses them with the market code given to
 * executeQuery. Unlike BrokerOverBSRankQuery, the code is not sent with a failure: failureData
 * stays null.
 */
package httpRequester.FDC.query;

import httpRequester.FDC.FDCRequester;
import httpRequester.FDC.decode.StockSBQuoteParser;
import httpRequester.FDC.item.FDCSBQuoteItem;

/**
 * Quote list of one market board.
 */
public class StockSBQuoteQuery extends FDCQuery<FDCSBQuoteItem> {
    /**
     * Byte code handed to the parser with every body.
     */
    private final byte marketCode;

    private StockSBQuoteQuery(byte marketCode, int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        super(successMessage, failureMessage, null, listener);
        this.marketCode = marketCode;
    }

    @Override
    FDCSBQuoteItem parse(String body) {
        return StockSBQuoteParser.parserStockSBQuote(body, marketCode);
    }

    public static StockSBQuoteQuery cancelQuery(StockSBQuoteQuery lastQuery) {
        return cancel(lastQuery);
    }

    /**
     * marketCode comes last here, after the listener.
     */
    public static StockSBQuoteQuery executeQuery(StockSBQuoteQuery lastQuery, String url,
            int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener, byte marketCode) {
        return start(lastQuery, new StockSBQuoteQuery(marketCode, successMessage, failureMessage, listener), url);
    }
}

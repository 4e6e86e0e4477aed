/*
 * Builds and runs one ranking request, parsing the body with the category code given to
 * executeQuery. The code is also boxed as failureData. A null parse result or an unparseable URL
 * therefore delivers the failure message with that Integer, while a non-null array goes out with
 * the success message.
 */
package httpRequester.FDC.query;

import android.content.Context;
import httpRequester.FDC.FDCRequester;
import httpRequester.FDC.decode.BrokerOverBSRankParser;
import httpRequester.FDC.item.FDCBrokerOverBSRankArray;

/**
 * Broker over-buy/over-sell ranking of one symbol for a day range; the range code is reported with a failure.
 */
public class BrokerOverBSRankQuery extends FDCQuery<FDCBrokerOverBSRankArray> {
    private final int brokerCatCode;

    private BrokerOverBSRankQuery(int brokerCatCode, int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        super(successMessage, failureMessage, Integer.valueOf(brokerCatCode), listener);
        this.brokerCatCode = brokerCatCode;
    }

    @Override
    FDCBrokerOverBSRankArray parse(String body) {
        return BrokerOverBSRankParser.parserBrokerOverBSRank(body, brokerCatCode);
    }

    public static BrokerOverBSRankQuery cancelQuery(BrokerOverBSRankQuery lastQuery) {
        return cancel(lastQuery);
    }

    public static BrokerOverBSRankQuery executeQuery(Context ctx, BrokerOverBSRankQuery lastQuery, String url, int brokerCatCode,
            int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        // While lastQuery is pending or running it is returned and this request is dropped; null
        // means the URL was malformed.
        return start(lastQuery, new BrokerOverBSRankQuery(brokerCatCode, successMessage, failureMessage, listener), url);
    }
}

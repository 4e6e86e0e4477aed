/*
 * Downloads and parses the news list of one category, then stamps the category code into the
 * result's m_nCategoryId. The same code, boxed, travels with the failure message when parsing
 * yields null or the URL is malformed.
 */
package httpRequester.FDC.query;

import android.content.Context;
import httpRequester.FDC.FDCRequester;
import httpRequester.FDC.decode.DailyNewsParser;
import httpRequester.FDC.item.FDCDailyNewsArray;

/**
 * Daily news list of one category; the category code goes with the result and with a failure.
 */
public class DailyNewsQuery extends FDCQuery<FDCDailyNewsArray> {
    private final int categoryId;

    private DailyNewsQuery(int categoryId, int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        super(successMessage, failureMessage, Integer.valueOf(categoryId), listener);
        this.categoryId = categoryId;
    }

    @Override
    FDCDailyNewsArray parse(String body) {
        FDCDailyNewsArray result = DailyNewsParser.parserDailyNews(body);
        // A null result stays null so FDCQuery reports failure; only a parsed array gets the
        // category code.
        if (result != null)
            result.m_nCategoryId = categoryId;
        return result;
    }

    public static DailyNewsQuery cancelQuery(DailyNewsQuery lastQuery) {
        return cancel(lastQuery);
    }

    public static DailyNewsQuery executeQuery(Context ctx, DailyNewsQuery lastQuery, String url, int categoryId,
            int successMessage, int failureMessage, FDCRequester.OnFDCRequesterListener listener) {
        return start(lastQuery, new DailyNewsQuery(categoryId, successMessage, failureMessage, listener), url);
    }
}

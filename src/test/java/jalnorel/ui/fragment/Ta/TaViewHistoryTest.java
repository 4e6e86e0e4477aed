package jalnorel.ui.fragment.Ta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static renvaTra.QuoteServiceTestSupport.await;
import static renvaTra.QuoteServiceTestSupport.listener;
import static renvaTra.QuoteServiceTestSupport.quoteService;

import android.content.Context;

import com.midero.aBkManager.market.MarketStatusObj;
import com.midero.aBkManager.symbol.HistoryData;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalreLin.MBKQuoteServiceTask;
import renvaTra.serviceListener.OnMBkServiceListener;

/**
 * The technical-analysis view, as its fragment builds it (K chart over volume), asks the quote
 * service for the daily history of a listed symbol and draws from it: the served days end at the
 * previous close and the service adds today's bar from the live quote.
 */
@RunWith(RobolectricTestRunner.class)
public class TaViewHistoryTest {

    private static final byte LISTED = (byte) 0x82;

    private static int tradeDate(MBKQuoteServiceTask quotes) {
        MarketStatusObj status = quotes.getMarketStatus(LISTED, "2330");
        return status == null ? -1 : status.m_iTradeDate;
    }

    @Test
    public void dailyChartsDrawFromServedHistory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MBKQuoteServiceTask quotes = new MBKQuoteServiceTask(quoteService(listener(OnMBkServiceListener.class, (name, args) -> { })));
        quotes.RegSymbol(LISTED, "2330");
        await(() -> tradeDate(quotes) > 0 && quotes.getMemoryData(LISTED, "2330").isValidItem(1) ? true : null); // the quote page is up

        Vector<TaIdctLayout> layouts = new Vector<>();
        layouts.add(new TaIdctLayout("TA_IDCT_K_CHART", 2));
        layouts.add(new TaIdctLayout("TA_IDCT_VOL_CHART", 1));
        AtomicReference<HistoryData> drawn = new AtomicReference<>();
        TaView view = new TaView(context, layouts, quotes, context.getSharedPreferences("ta", Context.MODE_PRIVATE));
        view.uiSetOnParameterAndListener(null, listener(TaView.OnTaViewListener.class, (name, args) -> {
            if (name.equals("setHistoryData")) {
                drawn.set((HistoryData) args[0]);
            }
        }));
        view.initLayout();
        view.setSymbolData(LISTED, "2330");
        view.startTask();

        HistoryData history = await(() -> {
            HistoryData shown = drawn.get();
            if (shown != null && shown.isDataReady() && shown.getRecordSize() >= 2
                    && shown.getDoubleValue(shown.getRecordSize() - 1, 32) == tradeDate(quotes)) {
                return shown;
            }
            view.regetData();
            return null;
        });
        view.stopTask();

        int size = history.getRecordSize();
        assertTrue(size > 100);
        assertEquals(1050.0, history.getDoubleValue(size - 2, 3), 0.001);     // the last served day closed at the previous close
        double open = quotes.getMemoryData(LISTED, "2330").getDoubleValue(9);
        assertEquals(open, history.getDoubleValue(size - 1, 9), 0.001);      // today's bar starts from the live quote
        for (int i = 1; i < size; i++) {
            assertTrue(history.getDoubleValue(i, 32) > history.getDoubleValue(i - 1, 32));
            assertTrue(history.getDoubleValue(i, 10) >= Math.max(history.getDoubleValue(i, 9), history.getDoubleValue(i, 3)));
            assertTrue(history.getDoubleValue(i, 11) <= Math.min(history.getDoubleValue(i, 9), history.getDoubleValue(i, 3)));
        }
    }
}

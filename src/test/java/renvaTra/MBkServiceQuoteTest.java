package renvaTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static renvaTra.QuoteServiceTestSupport.await;
import static renvaTra.QuoteServiceTestSupport.listener;
import static renvaTra.QuoteServiceTestSupport.quoteService;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.RecoverySymbolKeywordInfo;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.TickData;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dalreLin.MBKQuoteServiceTask;
import quoteserver.QuoteServer;
import renvaTra.serviceInterface.OnMBkServiceInterface;
import renvaTra.serviceListener.OnMBkServiceListener;

/**
 * The quote service connects through the name server to the publish server named by the
 * twstock.quote setting, logs in, and serves quotes with the best five, ticks, the minute chart and
 * keyword search for a listed symbol; after a dropped line it connects again and the quote keeps
 * moving.
 */
@RunWith(RobolectricTestRunner.class)
public class MBkServiceQuoteTest {

    private static final byte LISTED = (byte) 0x82;

    @Test
    public void quoteTicksSearchAndReconnect() throws Exception {
        AtomicReference<RecoverySymbolKeywordInfo> search = new AtomicReference<>();
        OnMBkServiceInterface quotes = quoteService(listener(OnMBkServiceListener.class, (name, args) -> {
            if (name.equals("onSymbolKeywordRecovery")) {
                search.set((RecoverySymbolKeywordInfo) args[0]);
            }
        }));

        assertTrue(quotes.RegSymbol(LISTED, "2330"));
        MemoryData quote = await(() -> {
            MemoryData data = quotes.getMemoryData(LISTED, "2330");
            return data != null && data.isValidItem(0) && data.isValidItem(3) && data.isValidItem(31) ? data : null;
        });
        assertEquals(1050.0, quote.getDoubleValue(3), 0.001);                // previous close: the back end's data price
        double last = quote.getDoubleValue(0);
        assertTrue(last >= 945 && last <= 1155);                              // within the day's limits
        assertEquals(last - 1050.0, quote.getDoubleValue(6), 0.001);          // change against the close
        for (int level = 0; level < 5; level++) {                              // best five: bid (12 + 4n) and ask (14 + 4n) with volumes
            assertTrue(quote.getDoubleValue(12 + 4 * level) < quote.getDoubleValue(14 + 4 * level));
            assertTrue(quote.getDoubleValue(13 + 4 * level) > 0 && quote.getDoubleValue(15 + 4 * level) > 0);
        }
        assertTrue(quote.getDoubleValue(16) < quote.getDoubleValue(12) && quote.getDoubleValue(18) > quote.getDoubleValue(14));

        TickData ticks = await(() -> {
            TickData data = quotes.getTick(LISTED, "2330");
            return data != null && data.isDataReady() && !data.Clone().isEmpty() ? data : null;
        });
        assertTrue(ticks.Clone().size() > 0);

        MinData minutes = await(() -> {                                        // the minute chart
            MinData data = new MBKQuoteServiceTask(quotes).getMin(LISTED, "2330");
            return data != null && data.isDataReady() && data.getRecordSize() > 0 ? data : null;  // recovered, not only pushed
        });
        assertEquals(90000, minutes.getDoubleValue(0, 32), 0);                 // the first minute, 09:00
        assertTrue(minutes.getDoubleValue(0, 10) >= minutes.getDoubleValue(0, 11));
        assertTrue(minutes.getDoubleValue(0, 2) > 0);                         // its own volume

        quotes.SymbolKeywordSearch("233", new byte[] { LISTED });
        RecoverySymbolKeywordInfo found = await(search::get);
        assertEquals(1, found.getSymbolArrayList().size());
        SymbolObj symbol = found.getSymbolArrayList().get(0);
        assertEquals("2330", symbol.getSymbolId());
        assertEquals(LISTED, symbol.getServiceId());                           // found under the service it is quoted in

        double timeBefore = await(() -> quotes.getMemoryData(LISTED, "2330").isValidItem(32)
                ? quotes.getMemoryData(LISTED, "2330").getDoubleValue(32) : null);
        QuoteServer.dropConnections();
        await(() -> {
            double time = quotes.getMemoryData(LISTED, "2330").getDoubleValue(32);
            return time > timeBefore + 30 ? time : null;                     // pushes resumed
        });
    }
}

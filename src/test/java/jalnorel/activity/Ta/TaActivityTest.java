package jalnorel.activity.Ta;

import static org.junit.Assert.assertEquals;
import static renvaTra.QuoteServiceTestSupport.await;
import static renvaTra.QuoteServiceTestSupport.listener;
import static renvaTra.QuoteServiceTestSupport.quoteService;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.midero.aBkManager.symbol.HistoryData;
import com.yahoo.mobile.client.android.TWStock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalreLin.MBKQuoteServiceTask;
import renvaTra.serviceListener.OnMBkServiceListener;

/**
 * The technical-analysis screen, opened as the quote page opens it, draws the listed symbol's daily
 * bars from the quote service: the task bar's tracking values are those of the served history.
 */
@RunWith(RobolectricTestRunner.class)
public class TaActivityTest {

    private static final byte LISTED = (byte) 0x82;

    @Test
    public void chartScreenTracksTheServedDailyBars() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(application, TaActivity.class)
                .putExtra(TaActivity.BUNDLE_Byte_ServiceID, LISTED)
                .putExtra(TaActivity.BUNDLE_String_SymbolID, "2330")
                .putExtra(TaActivity.BUNDLE_String_SymbolName, "台積電");
        TaActivity activity = Robolectric.buildActivity(TaActivity.class, intent).setup().get();
        assertEquals("2330", ((TextView) activity.findViewById(R.id.tv_symbol_id)).getText().toString());

        MBKQuoteServiceTask quotes = new MBKQuoteServiceTask(quoteService(listener(OnMBkServiceListener.class, (name, args) -> { })));
        TextView close = activity.findViewById(R.id.tv_close);
        await(() -> {
            HistoryData history = quotes.getHistory(LISTED, "2330", 0);
            if (history != null && history.isDataReady() && history.getRecordSize() > 0
                    && close.getText().toString().equals(history.getItemValue(0, 3))) {
                return history;
            }
            activity.ShowTracking(0);                     // as the chart reports a touch on its first bar
            return null;
        });
        activity.finish();
    }
}

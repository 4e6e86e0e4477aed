package jalnorel.activity.Ta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import com.midero.aBkManager.symbol.HistoryData;
import com.yahoo.mobile.client.android.TWStock.R;

import java.lang.reflect.Proxy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalreLin.MBKQuoteServiceTask;
import quoteserver.QuoteServer;
import renvaTra.MBkService;
import renvaTra.MBkServiceBinder;
import renvaTra.serviceListener.OnMBkServiceListener;

/**
 * The technical-analysis screen, opened as the quote page opens it, draws the listed symbol's daily
 * bars from the quote service: the task bar's tracking values are those of the served history.
 */
@RunWith(RobolectricTestRunner.class)
public class TaActivityTest {

    private static final byte LISTED = (byte) 0x82;

    @BeforeClass
    public static void startServer() {
        System.setProperty("twstock.quote", QuoteServer.start());
    }

    @AfterClass
    public static void stopServer() {
        QuoteServer.stop();
        System.clearProperty("twstock.quote");
    }

    @Test
    public void chartScreenTracksTheServedDailyBars() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        MBkService service = Robolectric.buildService(MBkService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        Intent intent = new Intent(application, TaActivity.class)
                .putExtra(TaActivity.BUNDLE_Byte_ServiceID, LISTED)
                .putExtra(TaActivity.BUNDLE_String_SymbolID, "2330")
                .putExtra(TaActivity.BUNDLE_String_SymbolName, "台積電");
        TaActivity activity = Robolectric.buildActivity(TaActivity.class, intent).setup().get();
        assertEquals("2330", ((TextView) activity.findViewById(R.id.tv_symbol_id)).getText().toString());

        MBKQuoteServiceTask quotes = new MBKQuoteServiceTask(((MBkServiceBinder) binder).registerMBkServiceListener(
                (OnMBkServiceListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { OnMBkServiceListener.class },
                        (self, method, args) -> method.getName().equals("hashCode") ? 1 : method.getName().equals("equals") ? self == args[0] : null)));
        TextView close = activity.findViewById(R.id.tv_close);
        long end = System.currentTimeMillis() + 30000;
        HistoryData history = null;
        while (history == null || !history.isDataReady() || history.getRecordSize() == 0
                || !close.getText().toString().equals(history.getItemValue(0, 3))) {
            assertTrue("the chart screen shows no served bar", System.currentTimeMillis() < end);
            activity.ShowTracking(0);                     // as the chart reports a touch on its first bar
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
            history = quotes.getHistory(LISTED, "2330", 0);
        }
        assertTrue(Double.parseDouble(close.getText().toString().replace(",", "")) > 0);
        activity.finish();
        service.onDestroy();
    }
}

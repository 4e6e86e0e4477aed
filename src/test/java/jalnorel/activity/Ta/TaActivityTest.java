package jalnorel.activity.Ta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renvaTra.QuoteServiceTestSupport.await;
import static renvaTra.QuoteServiceTestSupport.listener;
import static renvaTra.QuoteServiceTestSupport.quoteService;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.aBkManager.symbol.HistoryData;
import com.yahoo.mobile.client.android.TWStock.R;
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment;
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import dalreLin.MBKQuoteServiceTask;
import jalnorel.ui.fragment.Ta.TaView;
import renvaTra.serviceListener.OnMBkServiceListener;

/**
 * The technical-analysis screen, opened from the quote page, draws the listed symbol's daily bars
 * from the quote service, and the task bar's tracking values are those of the served history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaActivityTest {

    private static final byte LISTED = (byte) 0x82;

    @Test
    public void chartScreenDrawsAndTracksTheServedDailyBars() throws Exception {
        // The user opens the chart from the quote page (its technical-analysis link lands there).
        Application application = RuntimeEnvironment.getApplication();
        QspTabsTest.Companion.openQuotePage(QspTabsTest.Companion.getTSMC(),
                new QspFragment.Landing.Overview(QspFragment.Landing.Overview.Detail.TechnicalAnalysis));
        Intent intent = await(() -> {
            Intent next = shadowOf(application).getNextStartedActivity();
            return next != null && TaActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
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

        // Once laid out, the system reports the chart's surface and the chart draws the bars: rising
        // days in red and falling days in green (the lower half, below the title's coloured price).
        TaView chart = (TaView) ((ViewGroup) activity.findViewById(R.id.taParent)).getChildAt(0);
        shadowOf(chart).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, chart.getWidth(), chart.getHeight());
        Bitmap drawn = chart.getBitmap("");
        int half = drawn.getHeight() / 2;
        int[] pixels = new int[drawn.getWidth() * half];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, drawn.getHeight() - half, drawn.getWidth(), half);
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> Color.red(pixel) > 150 && Color.green(pixel) < 100));
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> Color.green(pixel) > 150 && Color.red(pixel) < 100));
        activity.finish();
    }
}

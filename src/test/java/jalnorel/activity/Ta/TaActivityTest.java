package jalnorel.activity.Ta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renvaTra.QuoteServiceTestSupport.await;
import static renvaTra.QuoteServiceTestSupport.listener;
import static renvaTra.QuoteServiceTestSupport.quoteService;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.aBkManager.symbol.HistoryData;
import com.valsatec.android.podcast.service.media.server.PodcastService;
import com.yahoo.mobile.client.android.TWStock.R;
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment;
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.LongSupplier;

import dalreLin.MBKQuoteServiceTask;
import jalnorel.ui.fragment.Ta.TaView;
import renvaTra.MBkService;
import renvaTra.serviceListener.OnMBkServiceListener;

/**
 * The technical-analysis screen, opened from the quote page, draws the listed symbol's daily bars
 * from the quote service, and the task bar's tracking values are those of the served history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaActivityTest {

    private static final byte LISTED = (byte) 0x82;

    /** The intent with which the quote page's technical-analysis link starts the chart screen. */
    private static Intent chartScreenIntent(Application application) throws Exception {
        QspTabsTest.Companion.openQuotePage(QspTabsTest.Companion.getTSMC(),
                new QspFragment.Landing.Overview(QspFragment.Landing.Overview.Detail.TechnicalAnalysis));
        return await(() -> {
            Intent next = shadowOf(application).getNextStartedActivity();
            return next != null && TaActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    @Test
    public void chartScreenDrawsAndTracksTheServedDailyBars() throws Exception {
        // The user opens the chart from the quote page (its technical-analysis link lands there).
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = chartScreenIntent(application);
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

    @Test
    @Config(qualifiers = "w400dp-h400dp")
    public void chartScreenOpensInASquareWindow() throws Exception {
        // A square window, as split screen gives: the configuration is portrait while the display
        // is not taller than wide, and the task bar gets the portrait layout.
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = chartScreenIntent(application);
        TaActivity activity = Robolectric.buildActivity(TaActivity.class, intent).setup().get();
        assertEquals("2330", ((TextView) activity.findViewById(R.id.tv_symbol_id)).getText().toString());
        assertTrue(activity.findViewById(R.id.layout_ta_tracking) != null);
        activity.finish();
    }

    @Test
    public void chartScreenRestartsTheQuoteServiceTheSystemEnded() throws Exception {
        // The system reports the app's quote and podcast services running.
        Application application = RuntimeEnvironment.getApplication();
        ComponentName quoteService = new ComponentName(application, MBkService.class);
        ActivityManager.RunningServiceInfo quote = new ActivityManager.RunningServiceInfo();
        quote.service = quoteService;
        ActivityManager.RunningServiceInfo podcast = new ActivityManager.RunningServiceInfo();
        podcast.service = new ComponentName(application, PodcastService.class);
        ShadowActivityManager activityManager = shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.setServices(Arrays.asList(quote, podcast));
        Intent intent = chartScreenIntent(application);
        ActivityController<TaActivity> chart = Robolectric.buildActivity(TaActivity.class, intent).setup();
        // The quote service's intents that the screen hands the system (the host records binds with them).
        LongSupplier quoteServiceIntents = () -> shadowOf(application).getAllStartedServices().stream()
                .filter(started -> quoteService.equals(started.getComponent())).count();

        // The user leaves the chart and comes back while the quote service runs: the chart binds it.
        chart.pause().stop();
        shadowOf(application).clearStartedServices();
        chart.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        long whileRunning = quoteServiceIntents.getAsLong();

        // The system ends the quote service while the user is away; on the return the chart also
        // starts it again.
        chart.pause().stop();
        activityManager.setServices(Collections.singletonList(podcast));
        shadowOf(application).clearStartedServices();
        chart.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(whileRunning + 1, quoteServiceIntents.getAsLong());
        chart.get().finish();
    }
}

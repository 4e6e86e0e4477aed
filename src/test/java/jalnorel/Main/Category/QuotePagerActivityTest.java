package jalnorel.Main.Category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renvaTra.QuoteServiceTestSupport.await;
import static renvaTra.QuoteServiceTestSupport.listShowing;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.TWStock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The category quote pager that the futures pager opens for a product of its index futures page:
 * its pages are the page's products from the quote service, the chosen product's page shows that
 * product's contracts with their served quotes, one row each.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotePagerActivityTest {

    /**
     * Whether the list shows, laid out on screen, rows that are contracts of the product, each with
     * its last price in, on the line of its name and within the list.
     */
    private static boolean quotesOf(ListView list, String product) {
        int rows = list.getChildCount();
        for (int row = 0; row < rows; row++) {
            View shownRow = list.getChildAt(row);
            TextView id = shownRow.findViewById(R.id.tvID);
            if (id == null || !id.getText().toString().startsWith(product) || Double.isNaN(lastPrice(shownRow))
                    || shownRow.getBottom() > list.getHeight() || top(shownRow.findViewById(R.id.tvLastPrice)) >= bottom(shownRow.findViewById(R.id.tvName))) {
                return false;
            }
        }
        return rows > 0;
    }

    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    private static int bottom(View view) {
        return top(view) + view.getHeight();
    }

    private static double lastPrice(View row) {
        try {
            return Double.parseDouble(((TextView) row.findViewById(R.id.tvLastPrice)).getText().toString().replace(",", ""));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The extras the futures pager gives when a product of its index futures page is chosen. */
    private static Intent futuresProductIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), QuotePagerActivity.class)
                .putExtra(QuotePagerActivity.BUNDLE_Byte_CategoryRootServiceId, (byte) -128)
                .putExtra(QuotePagerActivity.BUNDLE_String_CategoryRootKeyword, "01_S1_3")
                .putExtra(QuotePagerActivity.BUNDLE_String_CategoryRootName, "指數期貨")
                .putExtra(QuotePagerActivity.BUNDLE_String_CategoryKeyword, "01_S1_3_TXF")
                .putExtra(QuotePagerActivity.BUNDLE_String_CategoryName, "臺股期貨");
    }

    @Test
    public void futuresProductShowsItsContractsQuotes() throws Exception {
        Intent intent = futuresProductIntent();
        QuotePagerActivity screen = Robolectric.buildActivity(QuotePagerActivity.class, intent).setup().get();

        ListView contracts = await(() -> listShowing(screen.getWindow().getDecorView(), list -> quotesOf(list, "TXF")));
        ViewPager products = screen.findViewById(R.id.viewPager);
        assertEquals(2, products.getAdapter().getCount());
        assertEquals("臺股期貨", products.getAdapter().getPageTitle(products.getCurrentItem()).toString());
        assertEquals(3, contracts.getChildCount());
        // The title bar names the page that the product was chosen on, above the quotes.
        TextView title = screen.findViewById(R.id.toolbar_title);
        assertEquals("指數期貨", title.getText().toString());
        assertTrue(title.isShown() && bottom(title) <= top(contracts) && title.getLayout().getEllipsisCount(0) == 0);
        screen.finish();
    }

    @Test
    public void pagesShowWhenTheUserReturnsBeforeTheyWereDrawn() throws Exception {
        Intent intent = futuresProductIntent();
        ActivityController<QuotePagerActivity> first = Robolectric.buildActivity(QuotePagerActivity.class, intent).setup();
        await(() -> listShowing(first.get().getWindow().getDecorView(), list -> quotesOf(list, "TXF")));
        first.pause().stop().destroy();

        // Opened again, the screen is left while its pages, already known, are still to be drawn.
        ActivityController<QuotePagerActivity> screen = Robolectric.buildActivity(QuotePagerActivity.class, intent)
                .create().start().postCreate(null).resume();
        Field rebind = SymbolCatePagerFragment.class.getDeclaredField("handler");
        rebind.setAccessible(true);
        boolean drawPending = false;
        for (int task = 0; !drawPending && task < 1000; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Object pager = screen.get().getSupportFragmentManager().findFragmentById(R.id.frameLayout);
            drawPending = pager != null && ((Handler) rebind.get(pager)).hasMessages(6005);
        }
        assertTrue(drawPending);
        screen.pause().stop();
        screen.restart().start().resume().visible();

        ListView contracts = await(() -> listShowing(screen.get().getWindow().getDecorView(), list -> quotesOf(list, "TXF")));
        ViewPager products = screen.get().findViewById(R.id.viewPager);
        assertEquals(2, products.getAdapter().getCount());
        assertEquals(3, contracts.getChildCount());
        screen.get().finish();
    }
}

package jalnorel.Main.FuturesOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renvaTra.QuoteServiceTestSupport.await;
import static renvaTra.QuoteServiceTestSupport.listShowing;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.yahoo.mobile.client.android.TWStock.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import jalnorel.object.symbolGroupFile.SymbolGroupItem;

/**
 * The futures and options pager that More opens: its pages are the futures tree's categories, the
 * options page lists the option products the quote service serves, and choosing one opens the
 * call/put quote screen with that product's contract months as its tabs and, for the first month,
 * the T-quote: each strike on one line with its call's and its put's served prices, in the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real text metrics, so that rows of unequal height show
public class FuturesOptionScreensTest {

    private static boolean lists(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (name.equals(((SymbolObj) list.getAdapter().getItem(i)).getSymbolName())) {
                return true;
            }
        }
        return false;
    }

    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = textOf(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * The number that the laid-out row at this position of a T-quote list shows in the given cell,
     * when that cell is shown whole inside the window; NaN otherwise.
     */
    private static double shown(ListView list, int position, int cellId) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        TextView cell = row == null ? null : row.findViewById(cellId);
        Rect onScreen = new Rect();
        Rect window = new Rect();
        if (cell == null || !cell.isShown() || !cell.getGlobalVisibleRect(onScreen)
                || !cell.getRootView().getGlobalVisibleRect(window) || !window.contains(onScreen)
                || onScreen.width() != cell.getWidth() || onScreen.height() != cell.getHeight() || onScreen.isEmpty()) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(cell.getText().toString().replace(",", ""));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The vertical middle of the cell of the row at this position, in the window. */
    private static int middle(ListView list, int position, int cellId) {
        View cell = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(cellId);
        int[] location = new int[2];
        cell.getLocationInWindow(location);
        return location[1] + cell.getHeight() / 2;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void optionProductOpensTheCallPutQuoteOfItsFirstMonth() throws Exception {
        ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = hostController.get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FuturesOptionFragment.newInstance()).commitNow();

        ViewPager pager = await(() -> {
            ViewPager found = host.findViewById(R.id.viewPager);
            return found != null && found.getAdapter() != null && found.getAdapter().getCount() > 0 ? found : null;
        });
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("國內選擇權", pager.getAdapter().getPageTitle(0).toString());

        ListView products = await(() -> listShowing(host.getWindow().getDecorView(), list -> lists(list, "臺指選擇權")));
        int position = 0;
        while (!"TXO".equals(((SymbolObj) products.getAdapter().getItem(position)).getSymbolId())) {
            position++;
        }
        products.performItemClick(products.getChildAt(position), position, position);
        Intent callPut = await(() -> shadowOf(host).getNextStartedActivity());
        assertEquals(OptionCallPutQuoteActivity.class.getName(), callPut.getComponent().getClassName());
        assertEquals("TXO", callPut.getStringExtra(OptionCallPutQuoteActivity.BUNDLE_String_CategoryKeyword));
        ArrayList<SymbolGroupItem> months = (ArrayList<SymbolGroupItem>)
                callPut.getParcelableArrayListExtra(OptionCallPutQuoteActivity.BUNDLE_ParcelableArrayList).get(0);
        assertEquals(3, months.size());

        hostController.pause().stop();
        OptionCallPutQuoteActivity screen = Robolectric.buildActivity(OptionCallPutQuoteActivity.class, callPut).setup().get();
        ListView strikes = screen.findViewById(R.id.listView_optionview_optiontview_symbol);
        ListView calls = screen.findViewById(R.id.listView_optionview_optiontview_call);
        ListView puts = screen.findViewById(R.id.listView_optionview_optiontview_put);
        int strike = R.id.textView_optionview_optiontview_listformat_symbol;
        int callLast = R.id.textView_optionview_optiontview_listformat_price6;   // the put side mirrors the call side
        int putLast = R.id.textView_optionview_optiontview_listformat_price1;
        // Each strike is shown with its call's and its put's last price, in the window, on its line.
        await(() -> {
            if (strikes.getAdapter().getCount() != 5) {
                return null;
            }
            for (int row = 0; row < 5; row++) {
                if (Double.isNaN(shown(strikes, row, strike)) || Double.isNaN(shown(calls, row, callLast))
                        || Double.isNaN(shown(puts, row, putLast))) {
                    return null;
                }
            }
            return true;
        });
        for (int row = 0; row < 5; row++) {
            assertEquals(middle(strikes, row, strike), middle(calls, row, callLast), 2);
            assertEquals(middle(strikes, row, strike), middle(puts, row, putLast), 2);
        }
        assertTrue(shown(calls, 0, callLast) > shown(calls, 4, callLast));       // a lower strike's call costs more
        assertTrue(shown(puts, 0, putLast) < shown(puts, 4, putLast));           // and its put less
        String name = months.get(0).uiGetSymbolName();
        String month = name.substring(name.lastIndexOf("年") + 1);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.pagerSlidingTabStrip)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals(" " + month.replace("月", " 月") + " ", textOf(tabs.getChildAt(0)));
        // The title bar names the product above its prices, whole, and its up arrow closes the screen.
        TextView title = screen.findViewById(R.id.toolbar_title);
        Rect titleShown = new Rect();
        assertEquals("臺指選擇權", title.getText().toString());
        assertTrue(title.isShown() && title.getGlobalVisibleRect(titleShown) && titleShown.width() == title.getWidth());
        assertEquals(0, title.getLayout().getEllipsisCount(0));
        int[] list = new int[2];
        strikes.getLocationInWindow(list);
        assertTrue(titleShown.bottom <= list[1]);
        Toolbar bar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }
}

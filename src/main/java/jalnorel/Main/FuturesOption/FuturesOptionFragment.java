/*
 * Supplies the futures and options category screen for a pager-based category base class, which
 * receives a root keyword, a localized root name and a service id of 0. Back presses are left
 * unconsumed, and the toolbar shows an icon-style title.
 */
package jalnorel.Main.FuturesOption;

import android.content.Context;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.TWStock.R;
import com.yahoo.mobile.client.android.twstock.navigation.NavigationFragmentConfigProvider;
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig;

import jalnorel.Main.Category.BasePagerCategoryFragment;

public class FuturesOptionFragment extends BasePagerCategoryFragment implements NavigationFragmentConfigProvider {

    public static FuturesOptionFragment newInstance() {
        return new FuturesOptionFragment();
    }

    @Override
    protected String getCategoryRootKeyword() {
        return "Yahoo_Futures";
    }

    @Override
    protected String getCategoryRootName() {
        return getString(R.string.jalnorel_string_main_menu_futures_option);
    }

    @Override
    public byte getSymbolCategoryRootServiceId() {
        return 0;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public ToolbarConfig getToolbarConfig() {
        // Without an attached context no string can be resolved, so the toolbar config stays null
        // until the fragment is attached.
        Context context = getContext();
        return context != null ? new ToolbarConfig.IconToolbar(context.getString(R.string.navigation_title_futures_option), null) : null;
    }
}

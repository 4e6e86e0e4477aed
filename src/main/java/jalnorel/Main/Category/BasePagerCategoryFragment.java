/*
 * Hosts a SymbolCatePagerFragment as the base for category-root screens. Subclasses supply the
 * root keyword and name, the pager reads them back through the parameter interface, and its
 * listener callbacks come back here. Tapping a symbol stores the shown list in the shared app info
 * and, when the host activity is a Navigator, pushes a quote fragment built from that symbol and
 * list. Drilling into a category opens QuotePagerActivity with five category extras, except for
 * the "6D_C1" root, which opens the option call/put screen with the symbols converted to
 * SymbolGroupItem entries. registerFragmentAndMBkView uses the pager created in
 * initialLayoutComponent, so that must run first.
 */
package jalnorel.Main.Category;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.yahoo.mobile.client.android.TWStock.R;
import com.yahoo.mobile.client.android.twstock.model.YSSymbol;
import com.yahoo.mobile.client.android.twstock.navigation.Navigator;
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory;
import com.yahoo.mobile.client.android.twstock.tracking.ScreenTracker;

import java.util.ArrayList;

import jalnorel.Main.FuturesOption.OptionCallPutQuoteActivity;
import jalnorel.base.MBkUIFragment;
import jalnorel.define.MBkUIDefine;
import jalnorel.object.TheAppInfo;
import jalnorel.object.symbolGroupFile.SymbolGroupItem;

public abstract class BasePagerCategoryFragment extends MBkUIFragment implements SymbolCatePagerFragment.OnSymbolCatePagerFragmentParameter
        , SymbolCatePagerFragment.OnSymbolCatePagerFragmentListener
        , ScreenTracker {
    /**
     * Created in initialLayoutComponent and placed into the layout's frame by
     * registerFragmentAndMBkView; it calls back into this fragment through the two implemented
     * interfaces.
     */
    private SymbolCatePagerFragment pagerFragment;
    /**
     * Starts true, so onResume logs the screen; setShouldLogScreen lets the owner turn that off,
     * and logScreen itself does nothing here.
     */
    private boolean shouldLogScreen = true;

    @Override
    protected void InitializeScreenNameAndSpaceId() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.cathay_layout_activity_main_category_pager;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        pagerFragment = new SymbolCatePagerFragment();

    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, MBkUIDefine define) {

    }

    @Override
    protected void registerFragmentAndMBkView(FragmentManager fragmentManager, View view) {
        // The pager's toString() is used as the fragment tag, and replace() removes whatever
        // frameLayout held before.
        fragmentManager.beginTransaction().replace(R.id.frameLayout, pagerFragment, pagerFragment.toString()).commit();
    }

    @Override
    protected void setOnParameterAndListener(View view) {

    }

    @Override
    protected void onMBkServiceResume() {

    }

    @Override
    protected void onMBkServicePause() {

    }

    @Override
    public void onF1NetServerIsConnected_UI() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so logging follows the flag's latest value and is not limited
        // to the first show.
        if (shouldLogScreen) logScreen();
    }

    /*
     * Codes below implements methods defined in SymbolCatePagerFragment.
     */
    @Override
    public void selectSymbol(byte serviceId, String categoryRootKeyword, String categoryRootName, String categoryKeyword, String categoryName, ArrayList<SymbolObj> symbolList) {
        // Saves the list first, so the quote screen opened below can read the same symbols from
        // the shared app info under this category name.
        TheAppInfo.getInstance(getActivity()).uiGetSymbolGroupInfo().uiSetCurrentSymnbolList(categoryName, symbolList);

        // The symbol is built from the root keyword, not from the tapped category keyword.
        YSSymbol ysSymbol = YSSymbol.Companion.createUsingLegacyData(serviceId, categoryRootKeyword);
        // Outside a Navigator host nothing is pushed, although the list above has already been
        // stored.
        if (getActivity() instanceof Navigator) {
            ((Navigator) getActivity()).execute(new Navigator.Command.PushFragment.Builder(
                    QspFactory.INSTANCE.createFragment(ysSymbol, QspFactory.INSTANCE.symbolObjToYsSymbolList(symbolList))
            ).build());
        }

    }

    /**
     * Subclasses name their category root; the pager receives it through
     * getSymbolCategoryRootKeyword.
     */
    protected abstract String getCategoryRootKeyword();

    /**
     * Also returned as the entrance value by getEntrance.
     */
    protected abstract String getCategoryRootName();

    @Override
    public String getSymbolCategoryRootKeyword() {
        return getCategoryRootKeyword();
    }

    @Override
    public void symbolListAtLastLevel(byte serviceId, String categoryRootKeyword, String categoryRootName, String categoryKeyword, String categoryName, ArrayList<SymbolObj> symbolList) {
        // Starts a QuotePagerActivity one level deeper. That activity reads these five keys and
        // falls back to its hot-symbol defaults for any key that is missing. The symbol list is
        // not passed along.
        Intent intent = new Intent();
        intent.putExtra(QuotePagerActivity.BUNDLE_Byte_CategoryRootServiceId, serviceId);
        intent.putExtra(QuotePagerActivity.BUNDLE_String_CategoryRootKeyword, categoryRootKeyword);
        intent.putExtra(QuotePagerActivity.BUNDLE_String_CategoryRootName, categoryRootName);
        intent.putExtra(QuotePagerActivity.BUNDLE_String_CategoryKeyword, categoryKeyword);
        intent.putExtra(QuotePagerActivity.BUNDLE_String_CategoryName, categoryName);
        intent.setClass(getActivity(), QuotePagerActivity.class);
        startActivity(intent);
    }

    @Override
    public void symbolListAtNextLevel(byte serviceId, String categoryRootKeyword, String categoryRootName, String categoryKeyword, String categoryName, ArrayList<SymbolObj> symbolList) {
        // Only this one root keyword goes to the option call/put screen; every other root takes
        // the else branch to QuotePagerActivity, the same as the last-level case.
        if ("6D_C1".equals(categoryRootKeyword)) {
            Intent intent = new Intent(getActivity(), OptionCallPutQuoteActivity.class);
            intent.putExtra("類股分類盤別", serviceId);
            intent.putExtra("選擇權商品代碼", categoryKeyword);
            intent.putExtra("選擇權商品名稱", categoryName);

            // The option screen takes a list of lists, and here it always holds exactly one inner
            // list: the whole symbolList in order. For example, three SymbolObj give one inner
            // list of three SymbolGroupItem.
            ArrayList List = new ArrayList<ArrayList<SymbolGroupItem>>();
            {
                ArrayList<SymbolGroupItem> pushSymbolList = new ArrayList<SymbolGroupItem>();
                for (SymbolObj obj : symbolList) {
                    pushSymbolList.add(new SymbolGroupItem(obj.getServiceId(), obj.getSymbolId(), obj.getSymbolName()));
                }

                List.add(pushSymbolList);
            }
            intent.putParcelableArrayListExtra("商品List", List);

            startActivity(intent);
        } else {
            // Sends the same five extras as symbolListAtLastLevel, but sets the target class in
            // the constructor rather than with setClass.
            Intent intent = new Intent(getActivity(), QuotePagerActivity.class);
            intent.putExtra(QuotePagerActivity.BUNDLE_Byte_CategoryRootServiceId, serviceId);
            intent.putExtra(QuotePagerActivity.BUNDLE_String_CategoryRootKeyword, categoryRootKeyword);
            intent.putExtra(QuotePagerActivity.BUNDLE_String_CategoryRootName, categoryRootName);
            intent.putExtra(QuotePagerActivity.BUNDLE_String_CategoryKeyword, categoryKeyword);
            intent.putExtra(QuotePagerActivity.BUNDLE_String_CategoryName, categoryName);
            startActivity(intent);
        }

    }

    @Override
    public String getSymbolCategoryKeyword() {
        // Keyword and name both return empty strings in this host; only the root keyword comes
        // from the subclass.
        return "";
    }

    @Override
    public String getSymbolCategoryName() {
        return "";
    }

    @Override
    public String getEntrance() {
        // The entrance the pager reads is the subclass's root name.
        return getCategoryRootName();
    }

    @Override
    public boolean getShouldLogScreen() {
        return shouldLogScreen;
    }

    @Override
    public void setShouldLogScreen(boolean shouldLogScreen) {
        this.shouldLogScreen = shouldLogScreen;
    }

    @Override
    public void logScreen() {

    }
}

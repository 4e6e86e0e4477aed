/*
 * Shows one level of a category tree in a SymbolCatePagerFragment. It takes the root service id,
 * root keyword and name, and the category keyword and name from the launching intent, and the
 * hot-symbol defaults fill any key that is missing. The pager reads these values back through the
 * parameter getters. Its listener callbacks either open the quote screen for a chosen symbol or
 * start another QuotePagerActivity for a deeper category. Message 6005 on the base handler asks
 * the pager to rebind, and removeOtherHandleMessage clears any queued ones. initialLayoutComponent
 * fills the fields the getters return and creates the pager, so it must run before either is used.
 */
package jalnorel.Main.Category;

import android.content.Intent;
import android.os.Message;

import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.yahoo.mobile.client.android.twstock.model.YSSymbol;
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory;

import java.util.ArrayList;

import jalnorel.activity.BaseActivity;
import jalnorel.define.MBkUIDefine;
import jalnorel.object.TheAppInfo;

public class QuotePagerActivity extends BaseActivity implements SymbolCatePagerFragment.OnSymbolCatePagerFragmentParameter,
        SymbolCatePagerFragment.OnSymbolCatePagerFragmentListener {
    //region >>> 類股資訊盤別、代碼、名稱：
    private SymbolCatePagerFragment pagerFragment;

    /**
     * Extra keys shared with BasePagerCategoryFragment, which fills them when it opens this
     * activity; the DEFAULT constants are used when a key is absent.
     */
    public static final String BUNDLE_Byte_CategoryRootServiceId = "類股根分類盤別";
    public static final String BUNDLE_String_CategoryRootKeyword = "類股根分類代碼";
    public static final String BUNDLE_String_CategoryRootName = "類股根分類名稱";
    public static final String BUNDLE_String_CategoryKeyword = "類股分類代碼";
    public static final String BUNDLE_String_CategoryName = "類股分類名稱";
    // Default values - hot symbols.
    public static final byte DEFAULT_Byte_CategoryRootServiceId = 0;//"類股根分類盤別"
    public static final String DEFAULT_String_CategoryRootKeyword = "Systex_TopRank";//"類股根分類代碼"
    public static final String DEFAULT_String_CategoryRootName = "熱門排行";//"類股根分類名稱"
    public static final String DEFAULT_String_CategoryKeyword = "Systex_TopRank_Hot";//"類股分類代碼"
    public static final String DEFAULT_String_CategoryName = "熱門商品類";//"類股分類名稱"

    /**
     * Set from the intent in initialLayoutComponent; until then they are null, and that is what
     * the getters return if called earlier.
     */
    private String rootKeyword ;
    private String rootName;
    private String categoryKeyword ;
    private String categoryName ;
    // Values returned by interface methods.
    private byte rootServiceId = DEFAULT_Byte_CategoryRootServiceId;

    //endregion <<<

    //region >>> 基本：
    @Override
    protected boolean bOtherHandleMessage(Message message) {
        // Returning true marks 6005 as handled here; any other code returns false, so this
        // override leaves it unhandled.
        switch (message.what) {
            case 6005:
                // Asks the pager to rebind to the MBk service; pagerFragment is set in
                // initialLayoutComponent, so this relies on that method having run.
                pagerFragment.uiRebindMBkService();
                return true;
            default:
                return false;
        }
    }
    //endregion <<<

    @Override
    protected void InitializeScreenNameAndSpaceId() {

    }

    @Override
    protected int getLayoutResourceId() {
        return com.yahoo.mobile.client.android.TWStock.R.layout.jalnorel_layout_activity_category_quote;
    }

    @Override
    protected void initialLayoutComponent() {
        // The base setup runs first, and then the pager is created before
        // registerFragmentAndMBkView needs it.
        super.initialLayoutComponent();
        pagerFragment = new SymbolCatePagerFragment();
        // getExtras() is dereferenced directly, so the launching intent must carry extras. Each
        // read passes a default, so an intent holding only a root keyword still gets the default
        // category keyword and name.
        rootServiceId = getIntent().getExtras().getByte(BUNDLE_Byte_CategoryRootServiceId, DEFAULT_Byte_CategoryRootServiceId);
        rootKeyword = getIntent().getExtras().getString(BUNDLE_String_CategoryRootKeyword, DEFAULT_String_CategoryRootKeyword);
        rootName = getIntent().getExtras().getString(BUNDLE_String_CategoryRootName, DEFAULT_String_CategoryRootName);

        categoryKeyword = getIntent().getExtras().getString(BUNDLE_String_CategoryKeyword, DEFAULT_String_CategoryKeyword);
        categoryName = getIntent().getExtras().getString(BUNDLE_String_CategoryName, DEFAULT_String_CategoryName);

        // The toolbar shows the root name, not the category name.
        vSetToolBarTitle(rootName);
    }

    @Override
    protected void setTextSizeAndLayoutParams(MBkUIDefine define) {
        super.setTextSizeAndLayoutParams(define);
    }

    @Override
    protected void setOnParameterAndListener() {

    }

    @Override
    protected void registerFragmentAndMBkView(FragmentManager fragmentManager) {
        // Replaces the frame's content with the pager, tagged with its toString().
        fragmentManager.beginTransaction().replace(com.yahoo.mobile.client.android.TWStock.R.id.frameLayout, pagerFragment, pagerFragment.toString()).commit();
    }

    @Override
    protected void removeOtherHandleMessage() {
        // Clears queued 6005 messages, so a pending rebind request does not reach the pager
        // afterwards.
        m_baseHandler.removeMessages(6005);
    }

    /*
     * Codes below implements methods defined in SymbolCatePagerFragment.
     */

    @Override
    public void selectSymbol(byte serviceId, String categoryRootKeyword, String categoryRootName, String categoryKeyword, String categoryName, ArrayList<SymbolObj> symbolList) {
        // Stores the list under the category name before opening the quote screen, so both read
        // the same symbols.
        TheAppInfo.getInstance(this).uiGetSymbolGroupInfo().uiSetCurrentSymnbolList(categoryName, symbolList);

        YSSymbol ysSymbol = YSSymbol.Companion.createUsingLegacyData(serviceId, categoryRootKeyword);
        // Unlike the fragment host, this starts a new activity from the factory's intent instead
        // of pushing a fragment; the last argument is passed as null.
        startActivity(QspFactory.INSTANCE.createIntent(ysSymbol, QspFactory.INSTANCE.symbolObjToYsSymbolList(symbolList), null));
    }

    @Override
    public byte getSymbolCategoryRootServiceId() {
        // BasePagerCategoryFragment does not override this getter; here the value comes from the
        // intent, or is 0 by default.
        return rootServiceId;
    }

    @Override
    public String getSymbolCategoryRootKeyword() {
        return rootKeyword;
    }

    @Override
    public String getSymbolCategoryKeyword() {
        return categoryKeyword;
    }

    @Override
    public String getSymbolCategoryName() {
        return categoryName;
    }

    @Override
    public String getEntrance() {
        // Returns an empty entrance, whereas the fragment host returns its root name.
        return "";
    }

    @Override
    public void symbolListAtLastLevel(byte serviceId, String categoryRootKeyword, String categoryRootName, String categoryKeyword, String categoryName, ArrayList<SymbolObj> symbolList) {
        // Opens a new instance of this same activity for the chosen level; the symbol list is not
        // passed on.
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_Byte_CategoryRootServiceId, serviceId);
        intent.putExtra(BUNDLE_String_CategoryRootKeyword, categoryRootKeyword);
        intent.putExtra(BUNDLE_String_CategoryRootName, categoryRootName);
        intent.putExtra(BUNDLE_String_CategoryKeyword, categoryKeyword);
        intent.putExtra(BUNDLE_String_CategoryName, categoryName);
        intent.setClass(this, QuotePagerActivity.class);
        startActivity(intent);
    }

    @Override
    public void symbolListAtNextLevel(byte serviceId, String categoryRootKeyword, String categoryRootName, String categoryKeyword, String categoryName, ArrayList<SymbolObj> symbolList) {
        // Identical to symbolListAtLastLevel: both depths open another QuotePagerActivity, and no
        // root keyword gets a special case here.
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_Byte_CategoryRootServiceId, serviceId);
        intent.putExtra(BUNDLE_String_CategoryRootKeyword, categoryRootKeyword);
        intent.putExtra(BUNDLE_String_CategoryRootName, categoryRootName);
        intent.putExtra(BUNDLE_String_CategoryKeyword, categoryKeyword);
        intent.putExtra(BUNDLE_String_CategoryName, categoryName);
        intent.setClass(this, QuotePagerActivity.class);
        startActivity(intent);
    }
}

/*
 * Shows one page of the category pager. It asks its parent fragment or activity for the keyword
 * and service id at its page index, loads that category's info from the quote service task, and
 * puts either a SymbolCateChildMenuFragment (type 0) or a CategoryQuoteListFragment into its
 * frame. Info arrives either directly or through recovery callbacks. dispatchCateInfo filters it
 * by category keyword and posts it as message 6005 to CateInfoHandler, which applies it. While
 * waiting, pendingRecovery is set and the loading bar is shown. Applying info hides the bar and,
 * once per instance, tells the listener that recovery is done. Requests from child fragments are
 * forwarded upward with the page index added.
 */
package jalnorel.Main.Category;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.yahoo.mobile.client.android.TWStock.R;

import java.util.ArrayList;

import jalnorel.StockQuoteData;
import jalnorel.base.MBkUIFragment;
import jalnorel.define.MBkUIDefine;
import jalnorel.ui.fragment.Quote.CategoryQuoteListFragment;

//選擇商品主分類之商品子分類頁
public class SymbolCateChildFragment extends MBkUIFragment implements SymbolCateChildMenuFragment.OnSymbolCateChildMenuFragmentParameter
        , SymbolCateChildMenuFragment.OnSymbolCateChildMenuFragmentListener
        , CategoryQuoteListFragment.OnCategoryQuoteListFragmentParameter
        , CategoryQuoteListFragment.OnCategoryQuoteListFragmentListener {
    /**
     * Set when the service has no info yet; it forces the next apply with a non-zero type to
     * replace the list fragment even if one with the same tag already exists.
     */
    private boolean pendingRecovery = false;
    /**
     * Copied from the arguments in onAttach; loadCategoryList uses it to ask the parent for this
     * page's category.
     */
    private int pageIndex = 0;
    /**
     * Also serves as the tag of the child fragment placed in the frame, and as the filter
     * dispatchCateInfo applies to incoming info.
     */
    private String categoryKeyword; //類股主分類代碼
    private String rootKeyword=""; //類股根分類代碼
    /**
     * The part of categoryKeyword that follows the root keyword plus underscore; it is compared
     * with category ids in future-status recovery.
     */
    private String childKeyword="";
    private byte serviceId=0; //類股主分類子盤別

    private RecoverySymbolCateInfo cateInfo;
    private OnSymbolCateChildFragmentParameter parameterListener;
    private OnSymbolCateChildFragmentListener listener;

    /**
     * Created with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that creates the fragment.
     */
    private CateInfoHandler cateInfoHandler = new CateInfoHandler();
    private MBkUIDefine mbkUIDefine = null;

    @Override
    public void onF1NetServerIsConnected_UI() {
        //F1Net已經連線：
        loadCategoryList();
    }

    /**
     * Returns Boolean rather than boolean: null means no info has been applied yet; otherwise any
     * type other than 0 counts as the last level.
     */
    public Boolean isLastLevel() {
        if (null != this.cateInfo)
            return this.cateInfo.getType() != 0;

        return null;
    }

    /**
     * Does nothing until the parent listener is attached and the quote service task exists; it
     * runs when the server connects and when the service resumes.
     */
    private void loadCategoryList() {
        if (null == parameterListener)
            return;

        //宣告類股主分類代碼：
        String categoryKeyword_2;
        byte serviceId_2;

        if (null != m_mbkQuoteServiceTask) {
            rootKeyword = parameterListener.getSymbolCategoryRootKeyword();
            categoryKeyword_2 = parameterListener.getSymbolCategoryKeyword(pageIndex);
            serviceId_2 = parameterListener.getSymbolCategoryServiceId(pageIndex);

            categoryKeyword = categoryKeyword_2;
            serviceId = serviceId_2;

            String rootKeyword_1;
            String childKeyword_1;
            if(rootKeyword!=null && !rootKeyword.isEmpty()) {
                if (true == categoryKeyword.contains(rootKeyword)) {
                    rootKeyword_1 = rootKeyword = rootKeyword + "_";
                    if (categoryKeyword.indexOf(rootKeyword_1) == 0) {
                        childKeyword_1 = categoryKeyword.substring(rootKeyword.length(), categoryKeyword.length());
                        childKeyword = childKeyword_1;
                    }
                }
            }

            // If the result is null, the page waits for onCatalogListRecovery, which dispatches
            // through the same path as the else branch.
            RecoverySymbolCateInfo cateInfoTmp = m_mbkQuoteServiceTask.getSymbolCateList(serviceId_2, categoryKeyword_2); //必須提供主分類資訊
            if(cateInfoTmp == null) {
                //等待回報：
                pendingRecovery = true;
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                dispatchCateInfo(cateInfoTmp);
            }
        }
    }

    //編號6005類股資訊
    private class CateInfoHandler extends Handler {
        private void applyCateInfo(RecoverySymbolCateInfo data) {
            // Kept for isLastLevel, getStockQuoteDatas and selectSymbol, which all read the latest
            // applied info.
            cateInfo = data;

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();

            // Type 0 gets the submenu. For the two index category ids nothing is added, so the
            // frame keeps its current content. The menu is added only when no fragment with this
            // tag exists, so repeated info does not rebuild it.
            if (cateInfo.getType() == 0) {
                if(cateInfo.getCategoryId().equals("Yahoo_CateIndex_TWSE") || cateInfo.getCategoryId().equals("Yahoo_CateIndex_OTC")){ //判斷是否為大盤指數類
                }
                else {
                    if (getChildFragmentManager().findFragmentByTag(categoryKeyword) == null)
                        ft.replace(R.id.frameLayout, new SymbolCateChildMenuFragment(), categoryKeyword);
                }
            } else {
                    // A non-zero type shows the quote list. It is rebuilt when missing or when a
                    // recovery was pending, using the page's category name from the parent.
                    if (getChildFragmentManager().findFragmentByTag(categoryKeyword) == null || true==pendingRecovery) {
                        pendingRecovery = false;
                        ft.replace(R.id.frameLayout, CategoryQuoteListFragment.newInstance(categoryKeyword, parameterListener.getSymbolCategoryName(getPageIndex())), categoryKeyword);
                    }
            }

            // Committed even when nothing was replaced.
            ft.commit();

            loadingBar.setVisibility(View.INVISIBLE);

            // Notifies the listener only on the first apply for this instance; later updates do
            // not notify it.
            if(!recovered) {
                //通知上一層fragment完成恢復。
                listener.onRecoveryCateInfo();

                recovered = true;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 6005:
                    applyCateInfo((RecoverySymbolCateInfo) msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
        public void cancelPendingMessages(){
            // Called on service pause, so info queued before the pause is not applied afterwards.
            removeMessages(6005);

        }
    }

    // region >>> 恢復通知：
    @Override
    public void onCatalogListRecovery(RecoverySymbolCateInfo data) {
        // Recovery data goes through the same keyword filter as a direct load.
        dispatchCateInfo(data);
    }

    @Override
    public void onFutureStatusExpireRecovery(byte nServiceID,String sCateGoryID ) {
        // Reacts only when the expired category matches this page's child keyword; then, if the
        // service has no info, the page shows loading and waits for the next recovery.
        if (childKeyword.equals( sCateGoryID)) {
            RecoverySymbolCateInfo cateInfoTmp = m_mbkQuoteServiceTask.getSymbolCateList(serviceId, categoryKeyword); //必須提供主分類資訊
            if (cateInfoTmp == null) {
                //等待回報：
                pendingRecovery = true;
                loadingBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns true after the first applied info, so onRecoveryCateInfo fires once per fragment
     * instance.
     */
    boolean recovered = false;



    /**
     * Returns false and posts nothing when the info is for another category. Posting puts the
     * fragment transaction on the handler instead of running it inside the caller.
     */
    private boolean dispatchCateInfo(RecoverySymbolCateInfo data) {
        if (false == data.getCategoryId().equals(categoryKeyword))
            return false;

            cateInfoHandler.obtainMessage(6005, data).sendToTarget();

        return true;
    }
    // endregion <<<

    @Override
    protected int getLayoutResourceId() {
        return R.layout.mbkui_layout_fragment_symbol_category_child;
    }

    private TextView messageView = null;
    private ProgressBar loadingBar = null;

    @Override
    protected void InitializeScreenNameAndSpaceId() {

    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        // The loading bar must be found here before loadCategoryList or onMBkServicePause change
        // its visibility.
        loadingBar = (ProgressBar)view.findViewById(R.id.probar_loading);
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, MBkUIDefine define) {
        mbkUIDefine = define;

    }

    @Override
    protected void registerFragmentAndMBkView(FragmentManager manager, View view) {

    }

    @Override
    protected void setOnParameterAndListener(View view) {

    }

    @Override
    protected void onMBkServiceResume() {
        loadCategoryList();
    }

    @Override
    protected void onMBkServicePause() {
        // Cancels queued 6005 messages before hiding the bar, so a late apply cannot place a new
        // child fragment while the service is paused.
        cateInfoHandler.cancelPendingMessages();

        //隱藏loading bar。
        loadingBar.setVisibility(View.INVISIBLE);
    }

    public SymbolCateChildFragment() {

    }

    /**
     * The index goes into the arguments, so getPageIndex can still read it after the system
     * recreates the fragment.
     */
    public static SymbolCateChildFragment newInstance(int index) {
        SymbolCateChildFragment fragment = new SymbolCateChildFragment();
        Bundle args = new Bundle();
        args.putInt("PageIndex", index);
        fragment.setArguments(args);
        return fragment;
    }

    private int getPageIndex() {
        Bundle bundle = getArguments();
        // A page without arguments counts as index 0.
        if (null == bundle)
            return 0;
        else
            return bundle.getInt("PageIndex", 0);
    }

    // region >>> SymbolCateChildMenuFragment.OnSymbolCateChildMenuFragmentParameter：
    @Override
    public String getRootKeyword() {
        if (null == parameterListener)
            return "";
        else
            return parameterListener.getRootKeyword();
    }

    @Override
    public ArrayList<StockQuoteData> getStockQuoteDatas() {
        // Null until info has been applied; after that, each call builds a fresh list with one
        // StockQuoteData per symbol, in the same order.
        if (null == cateInfo) {
            return null;
        } else {
            ArrayList<StockQuoteData> rs = new ArrayList<>();

            ArrayList<SymbolObj> list = cateInfo.getSymbolArrayList();
            for(SymbolObj symbol : list)
                rs.add(new StockQuoteData(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName()));

            return rs;
        }
    }
    // endregion <<<

    // region >>> SymbolCateChildMenuFragment.OnSymbolCateChildMenuFragmentListener：
    @Override
    public void nextSymbolCategoryList(boolean isInExchangePage, String selectedCategoryKeyword, String selectedCategoryName, ArrayList<SymbolObj> symbolList) {
        // Adds this page's index, so the parent can tell which page sent the request.
        listener.nextSymbolCategoryList(getPageIndex(), isInExchangePage, selectedCategoryKeyword, selectedCategoryName, symbolList);
    }

    // endregion <<<

    @Override
    public String getSymbolCategoryKeyword() {
        // Uses parameterListener without a null check, so it needs the parent to still be
        // attached.
        return parameterListener.getSymbolCategoryKeyword(getPageIndex());
    }

    @Override
    public byte getSymbolCategoryServiceId() {
        return parameterListener.getSymbolCategoryServiceId(getPageIndex());
    }

    @Override
    public void selectSymbol(byte serviceId, String symbolId, String symbolName) {
        // Passes the whole current symbol list along with the choice; it reads cateInfo, so info
        // must have been applied first.
        if (null != listener)
            listener.selectSymbol(getPageIndex(), serviceId, symbolId, symbolName, cateInfo.getSymbolArrayList());
    }

    /**
     * Implemented by the parent fragment or the activity; every page-specific lookup takes the
     * page index.
     */
    public interface OnSymbolCateChildFragmentParameter {
        String getRootKeyword();

        byte getSymbolCategoryServiceId(int pageIndex);

        String getSymbolCategoryKeyword(int pageIndex);

        String getSymbolCategoryName(int pageIndex);

        String getSymbolCategoryRootKeyword();
    }

    public interface OnSymbolCateChildFragmentListener {
        void nextSymbolCategoryList(int pageIndex, boolean isInExchangePage, String selectedCategoryKeyword, String selectedCategoryName, ArrayList<SymbolObj> symbolList);

        void onRecoveryCateInfo();

        void selectSymbol(int pageIndex, byte symbolServiceId, String symbolId, String selectedSymbolName, ArrayList<SymbolObj> showSymbols);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the index here, so loadCategoryList has it before any later lifecycle step.
        pageIndex = getPageIndex();

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof OnSymbolCateChildFragmentParameter)
            parameterListener = (OnSymbolCateChildFragmentParameter) parentFragment;

        if (parentFragment instanceof OnSymbolCateChildFragmentListener)
            listener = (OnSymbolCateChildFragmentListener) parentFragment;

        // Checked after the parent fragment, so an activity that implements the interfaces wins
        // when both do.
        if (context instanceof OnSymbolCateChildFragmentParameter)
            parameterListener = (OnSymbolCateChildFragmentParameter) context;

        if (context instanceof OnSymbolCateChildFragmentListener)
            listener = (OnSymbolCateChildFragmentListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so a detached page stops calling its old parent; loadCategoryList then returns
        // early.
        parameterListener = null;
        listener = null;
    }
}

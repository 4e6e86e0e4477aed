/*
 * Shows a stock's related companies in three sections (competitors, upstream suppliers,
 * customers/channels) with live prices and a star for adding each one to the portfolio. Resuming
 * the quote service requests the relation data for the host's symbol. The response fills the
 * shared entries list with a blank header entry before each section, registers every stock row for
 * quotes and installs a new adapter over that same list. Quote callbacks then redraw only matching
 * on-screen rows. Star taps go through a login check to the portfolio helper, whose result is
 * cached in portfolioStates and applied on the next bind. Pausing unregisters the symbols.
 */
package jalnorel.ui.fragment.StockOverview.stockAnalysis;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.MemoryData;
import com.yahoo.mobile.client.android.TWStock.R;
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig;
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager;
import com.yahoo.mobile.client.android.twstock.model.YSSymbol;
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager;
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper;
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener;

import httpRequester.moneyLink.item.ListItem;
import httpRequester.moneyLink.item.StockAnalysisRelationItem;

import java.util.ArrayList;
import java.util.HashMap;

import renvaTra.define.MBkDefine;

import jalnorel.base.MBkUIFragment;
import jalnorel.base.MemoryUITool;
import jalnorel.define.MBkUIDefine;
import jalnorel.object.TheAppInfo;
import jalnorel.object.symbolGroupFile.SymbolGroupItem;
import jalnorel.object.yahooApi.define.YPortfolioDefine;
import jalnorel.ui.Dialog.CustomProgressDialog;
import jalnorel.ui.component.PriceTextView;

public class StockRelationFragment extends MBkUIFragment implements StarClickListener {

    /**
     * Host supplying the symbol; set in onAttach from the parent fragment or the context and
     * cleared in onDetach, so code that reads it needs the fragment attached to such a host.
     */
    private OnStockRelationFragmentParameter parameterHost;
    private OnStockRelationFragmentListener listener;
    /**
     * Defaults to 0x82 until registerQuoteSymbols or onMBkServiceResume copies the host's service
     * id.
     */
    private byte serviceId = (byte)0x82; // 服務別
    private String symbolId = ""; // 股票代碼
    private ListView listView; // 上下游供應鏈 ListView
    /**
     * Flat list of header and stock rows; the adapter keeps this same list object, so clearing or
     * adding here changes what the adapter reports before notifyDataSetChanged or a new adapter is
     * set.
     */
    private ArrayList<RelationEntry> entries = new ArrayList<>(); // 上下游供應鏈list
    private ListAdapter_StockAnalysis_Relation adapter; // ListAdapter
    private TextView failedMsgView = null;
    private ProgressBar loadingBar = null;
    private String lastQuery = "";
    private Handler handler = new Handler();
    private final int maxRetries = 2;
    /**
     * Counts down once per run of m_DismissProgressRunnable, starting from maxRetries.
     */
    private int retriesLeft = maxRetries;

    /**
     * Star-click results keyed by resolved id; getView consults this before asking
     * PortfolioManager, and it is cleared on pause and on every new response.
     */
    private HashMap<String, Boolean> portfolioStates = new HashMap<>();
    private CustomProgressDialog progressDialog = null;
    /**
     * Polls once a second: while retriesLeft is positive it reposts itself; once it is zero or
     * less it stops, dismisses the progress dialog and shows the portfolio error snackbar.
     * retriesLeft drops after every run, so with maxRetries 2 the runs see 2, 1, 0 and the error
     * appears on the third run, about two seconds after the first.
     */
    public Runnable m_DismissProgressRunnable = new Runnable() {
        final int delayMillis = 1 * 1000;

        @Override
        public void run() {
            if (retriesLeft <= 0) {
                // Drops any queued copy of this runnable so no further runs follow the error.
                handler.removeCallbacks(this);
                dismissProgressDialog();
                showSnackbarErrorMsg(getString(R.string.yahoo_string_snackbar_portfolio_error));
            } else {
                handler.postDelayed(this, delayMillis);
            }
            retriesLeft--;
        }
    };

    private void dismissProgressDialog() {
        // The dialog may never have been created; there is nothing to dismiss then.
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View layout) {
        listView = (ListView) layout.findViewById(R.id.ListView_industry_chain);
        // Clear rows and overrides so a recreated view does not show an earlier response before
        // the new one arrives.
        entries.clear(); // 清空上下游供應鏈list內容
        portfolioStates.clear();
        failedMsgView = (TextView) layout.findViewById(R.id.tv_failed_msg);
        loadingBar = (ProgressBar) layout.findViewById(R.id.probar_loading);
        // Start in loading state: spinner shown, error text hidden until a request fails.
        failedMsgView.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.VISIBLE);

        // Empty short snackbar anchored to this layout, used by the error-snackbar helper.
        m_snackbar = Snackbar.make(layout, "", Snackbar.LENGTH_SHORT);
    }

    @Override
    protected void InitializeScreenNameAndSpaceId() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.jalnorel_layout_fragment_stock_analysis_relation;
    }

    @Override
    protected void registerFragmentAndMBkView(FragmentManager fManager, View layout) {

    }

    @Override
    protected void setOnParameterAndListener(View layout) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The parent fragment is checked first and the context second, so if both implement an
        // interface the context wins.
        Fragment fragment = getParentFragment();
        if(fragment instanceof OnStockRelationFragmentParameter) {
            parameterHost = (OnStockRelationFragmentParameter) fragment;
        }
        if(fragment instanceof OnStockRelationFragmentListener) {
            listener = (OnStockRelationFragmentListener) fragment;
        }

        if(context instanceof OnStockRelationFragmentParameter) {
            parameterHost = (OnStockRelationFragmentParameter) context;
        }
        if(context instanceof OnStockRelationFragmentListener) {
            listener = (OnStockRelationFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the poller so it cannot reach getString or the dialog after detachment.
        handler.removeCallbacks(m_DismissProgressRunnable);
        parameterHost = null;
        listener = null;
    }

    @Override
    public void onF1NetServerIsConnected_UI() {
        registerQuoteSymbols();
    }

    private void registerQuoteSymbols() {
        // Re-reads the symbol from the host on every connect; requires parameterHost to be set.
        serviceId = parameterHost.getSymbolObj().getServiceId();
        symbolId = parameterHost.getSymbolObj().getSymbolId();
        m_mbkQuoteServiceTask.RegSymbol(serviceId, symbolId); // 註冊股票代碼跟服務別

        // 註冊各關聯個股並取得報價資料
        if(entries != null) {
            // Re-registers each stock row from an earlier response and re-fetches its MemoryData;
            // header entries fail the nonzero service id and non-null code check and are skipped.
            for(int i=0; i<entries.size(); i++) {
                RelationEntry entry = entries.get(i);
                if(entry.serviceId != 0 && entry.symbolId != null) {
                    m_mbkQuoteServiceTask.RegSymbol(entry.serviceId, entry.symbolId);
                    entry.memoryData = m_mbkQuoteServiceTask.getMemoryData(entry.serviceId, entry.symbolId);
                }
            }
        }
    }

    // 依 systexId 記錄自選股狀態並更新列表
    private void updatePortfolioState(@NonNull YSSymbol symbol, boolean isAdd) {
        // Prefers the symbol's systex id; when absent it resolves one from the other id the symbol
        // carries through TickerListManager, a blocking call on the calling thread.
        String systexId = symbol.getSystexId();
        if (systexId == null) {
            String yahooId = symbol.getYahooId();
            if (yahooId != null) {
                systexId = TickerListManager.INSTANCE.blockingGetSystexId(yahooId);
            }
        }
        // Without any id there is no key to record, so the star keeps whatever PortfolioManager
        // reports.
        if (systexId == null) {
            return;
        }
        // getView looks this map up by entry.symbolId, so the override only takes effect when the
        // resolved id equals that row's symbolId.
        portfolioStates.put(systexId, isAdd);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHoldingsUpdate(
            boolean isSuccess,
            @Nullable Boolean isAdd,
            @Nullable StockSnackbarConfig config,
            @NonNull YSSymbol... symbols
    ) {
        // Nothing to record without a symbol or when the add/remove direction is unknown; only the
        // first symbol is used.
        if (symbols.length == 0 || isAdd == null) {
            return;
        }
        YSSymbol symbol = symbols[0];
        updatePortfolioState(symbol, isAdd);

        // The snackbar needs an anchor view and a config; a missing config still records the
        // state, just without a message.
        if (listView != null && config != null) {
            StarClickHelper.INSTANCE.showSnackbar(
                    listView,
                    config,
                    getChildFragmentManager(),
                    symbol
            );
        }
    }

    private void toggleStar(RelationEntry entry) {
        // Both branches need a live activity, one for the star helper and one for the host's login
        // flow.
        if (getActivity() == null) return;
        if (true == TheAppInfo.getInstance(getContext()).uiGetIsLogin()){ // is login?
            // true:可更新自選股清單
            YSSymbol symbol = YSSymbol.Companion.createUsingLegacyData(entry.serviceId, entry.symbolId);
            // Builds the symbol from the row's service id and code and passes this fragment as the
            // StarClickListener.
            StarClickHelper.INSTANCE.onStarClick(
                    getActivity(),
                    symbol,
                    getChildFragmentManager(),
                    this
            );
        } else {
            // Logged out: asks the host to start login; without a listener the tap does nothing.
            if(listener != null) {
                listener.onSelectLogin();
            }
        }
    }

    @Override
    protected void onMBkServicePause() {
        // Pause drops cached star results and hides both status views.
        portfolioStates.clear();
        loadingBar.setVisibility(View.INVISIBLE);
        failedMsgView.setVisibility(View.INVISIBLE);

        // 解除註冊上下游供應鏈個股
        for(int i=0; i<entries.size(); i++) {
            // Every entry is walked with its stored service id and code, header placeholders
            // included.
            RelationEntry entry = entries.get(i);
            m_mbkQuoteServiceTask.UnRegSymbol(entry.serviceId, entry.symbolId);
        }

        // The main symbol came from the host, so it is unregistered only while the host is still
        // set.
        if(parameterHost != null) {
            m_mbkQuoteServiceTask.UnRegSymbol(serviceId, symbolId); // 解除註冊
        }
    }

    @Override
    protected void onMBkServiceResume() {
        if(parameterHost != null) {
            serviceId = parameterHost.getSymbolObj().getServiceId();
            symbolId = parameterHost.getSymbolObj().getSymbolId();
            // Starts the relation request; its reply arrives through
            // onRequestStockAnalysisRelationRecovery or onRequestStockAnalysisRelationError.
            m_onMBkHttpServiceInterface.executeRequestStockAnalysisRelation(symbolId);
            m_mbkQuoteServiceTask.RegSymbol(serviceId, symbolId); // 註冊股票代碼跟服務別
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(View rootView, MBkUIDefine oMBkUIDefine) {
        // Only the error message is sized here; row text sizes are set per bind in
        // applyLayoutSizes.
        oMBkUIDefine.setTextSize(13.0, failedMsgView);
    }

    @Override
    public void onMemoryRecovery(byte btMbkServiceID, String bstrMbkSymbol, ArrayList<Integer> iArrayCmd) {
        final String TAG = "MemoryRecovery";

        // Redraws every loaded row whose code matches the updated symbol; the service id argument
        // is not compared. Header entries fail the empty-name test first, which keeps their null
        // code from being dereferenced.
        try {
            int size = entries.size();
            for(int i=0; i<size; i++) {
                if(!entries.get(i).symbolName.equals("") && (entries.get(i).symbolId).equals(bstrMbkSymbol)) {
                    refreshPriceRow(i);
                }
            }
        } catch(NullPointerException e) {
            // A null name or code in a row throws; the exception is logged and the rest of this
            // update's rows are skipped.
            Log.e(TAG, "nullpointer exception!");
        }

    }

    @Override
    public void onNewMemory(byte btMbkServiceID, String bstrMbkSymbol, ArrayList<Integer> iArrayCmd) {
        final String TAG = "NewMemory";

        // Same row matching and redraw as onMemoryRecovery, for this callback.
        try {
            int size = entries.size();
            for(int i=0; i<size; i++) {
                if(!entries.get(i).symbolName.equals("") && (entries.get(i).symbolId).equals(bstrMbkSymbol)) {
                    refreshPriceRow(i);
                }
            }
        } catch(NullPointerException e) {
            Log.e(TAG, "nullpointer exception!");
        }

    }

    @Override
    public void onRequestStockAnalysisRelationError() {
        Log.d("[jalnoRel]", "[Request「Request上下游競爭失敗]");

        // Failure swaps the spinner for the error text; the list keeps whatever adapter it already
        // had.
        failedMsgView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRequestStockAnalysisRelationRecovery(StockAnalysisRelationItem mStockAnalysisRelationItem) {
        // Each response rebuilds from scratch; clearing the shared list leaves the old adapter
        // empty until the new one is set below.
        portfolioStates.clear();
        entries.clear();
        // 先加入空白Item(為了顯示分頁title)，再加入response的上下游供應鏈 title
        // int index 判別三階層
        int index = 0;
        RelationEntry entry;

        // Row counts for competition, upstream and downstream, filled in that order through index;
        // the adapter derives header positions from them.
        int[] arrCategory = new int[]{0,0,0};

        // A blank name marks a header row; the registration loop below and the quote callbacks use
        // it to skip the row.
        entry = new RelationEntry();
        entry.symbolName = "";
        entries.add(entry);
        // 同業競爭Item
        ArrayList<ListItem> arrListItem_Competition = mStockAnalysisRelationItem.getCompetition();
        for(int i=0; i<arrListItem_Competition.size(); i++) {
            entry = new RelationEntry();
            fillRelationEntry(arrListItem_Competition.get(i), entry);
            entries.add(entry);
        }
        // Example: 3 competitors, 2 suppliers and 4 customers give header 0, rows 1–3, header 4,
        // rows 5–6, header 7, rows 8–11, and arrCategory {3, 2, 4}.
        arrCategory[index++] = arrListItem_Competition.size();


        entry = new RelationEntry();
        entry.symbolName = "";
        entries.add(entry);
        // 上游供應商Item
        ArrayList<ListItem> arrListItem_UpSupply = mStockAnalysisRelationItem.getUpSupply();
        for(int i=0; i<arrListItem_UpSupply.size(); i++) {
            entry = new RelationEntry();
            fillRelationEntry(arrListItem_UpSupply.get(i), entry);
            entries.add(entry);
        }
        arrCategory[index++] = arrListItem_UpSupply.size();
        
        
        entry = new RelationEntry();
        entry.symbolName = "";
        entries.add(entry);
        // 客戶/通路商Item
        ArrayList<ListItem> arrListItem_DnSupply = mStockAnalysisRelationItem.getDnSupply();
        for(int i=0; i<arrListItem_DnSupply.size(); i++) {
            entry = new RelationEntry();
            fillRelationEntry(arrListItem_DnSupply.get(i), entry);
            entries.add(entry);
        }
        arrCategory[index++] = arrListItem_DnSupply.size();

        // Registers each stock row and re-fetches its MemoryData after registering, since
        // fillRelationEntry fetched it before registration.
        for(RelationEntry obj : entries) {
            if(!obj.symbolName.equals("") && obj.serviceId != 0 && obj.symbolId != null) {
                m_mbkQuoteServiceTask.RegSymbol(obj.serviceId, obj.symbolId);
                obj.memoryData = m_mbkQuoteServiceTask.getMemoryData(obj.serviceId, obj.symbolId);
            }
        }

        loadingBar.setVisibility(View.GONE);

        // A new adapter per response so its header positions match the new counts.
        adapter = new ListAdapter_StockAnalysis_Relation(entries, arrCategory);
        listView.setAdapter(adapter);
    }

    void refreshPriceRow(int index) {
        // ListView children exist only for visible rows, so the list index is shifted by the first
        // visible position: first visible 5 and index 7 give child 2. Off-screen rows get null and
        // are redrawn by getView when scrolled in.
        int iFirstVisiblePage = listView.getFirstVisiblePosition();
        RelationEntry entry;
        View v = listView.getChildAt(index - iFirstVisiblePage);
        if (v != null) {
            entry = entries.get(index);
            TextView textView_price = (TextView) v.findViewById(R.id.textView_stockanalysis_relation_price);
            TextView textView_priceinfo = (TextView) v.findViewById(R.id.textView_stockanalysis_relation_priceinfo);

            PriceTextView.showPriceWithBgColor(textView_price, entry.memoryData, 0, getContext());
            MemoryUITool oMemoryUI = MemoryUITool.getInstance(getContext());

            String strNetChanged = oMemoryUI.getPriceFluctuation(entry.memoryData);
            String strNetChangedRate = oMemoryUI.getNetChangePercentage(entry.memoryData);
            // Missing values show as "--"; splitting off the first character then renders "--" as
            // "- -(--)".
            strNetChanged = strNetChanged == null ? "--" : strNetChanged;
            strNetChangedRate = strNetChangedRate == null ? "--" : strNetChangedRate;
            String upDown = strNetChanged.substring(0,1);
            String oQuoteSymbolDataItem_strNetChanged = strNetChanged.substring(1,strNetChanged.length());
            // 更新漲跌與漲跌幅
            textView_priceinfo.setText(String.format("%s %s(%s)", upDown, oQuoteSymbolDataItem_strNetChanged, strNetChangedRate));
            // Uses the same flag query as getView, so a pushed update and a rebind colour the text
            // alike.
            textView_priceinfo.setTextColor(PriceTextView.getUpDownColor(entry.memoryData.getUpDownFlag(6)));
        }
    }

    /**
     * Implemented by the parent fragment or activity to supply the symbol whose relations are
     * shown.
     */
    public interface OnStockRelationFragmentParameter {
        SymbolObj getSymbolObj();
    }

    /**
     * Implemented by the host to start login when a logged-out user taps a star.
     */
    public interface OnStockRelationFragmentListener {
        void onSelectLogin();
    }

    /**
     * Copies name, code and service id (narrowed to byte) from a response item; MemoryData is
     * fetched only for rows with a nonzero service id and a code.
     */
    private void fillRelationEntry(ListItem src, RelationEntry obj) {
        obj.symbolName = src.getSymbolName();
        obj.serviceId = (byte) src.getServiceId();
        obj.symbolId = src.getSymbolId();
        if(obj.serviceId != 0 && obj.symbolId != null) {
            obj.memoryData = m_mbkQuoteServiceTask.getMemoryData((byte) src.getServiceId(), src.getSymbolId());
        }

    }

    // 關聯個股資料
    private class RelationEntry {
        /**
         * Header rows keep an empty name, zero service id, null code and null MemoryData.
         */
        byte serviceId; // 服務別
        String symbolId; // 股票代碼
        String symbolName; // 股票名稱
        MemoryData memoryData; // 股票資料
    }



    // industry chain ListView
    public class ListAdapter_StockAnalysis_Relation extends BaseAdapter {

        int competitionColor = Color.rgb(0x85, 0xf5, 0xff); // 同業競爭背景色
        int upSupplyColor = Color.rgb(0xd0, 0xcf, 0x74); // 上游供應商背景色

        private ArrayList<RelationEntry> items; // 上下游供應鏈list

        public class ViewHolder { // 上下游個股list view holder
            TextView nameText; // title 文字 / 股票名稱
            TextView idText; // 股票代號
            TextView priceText; // 股價
            TextView priceInfoText; // 漲跌與漲跌幅
            ImageView starImage; // 加到自選股按鈕
            View divider = null;
            LinearLayout itemLayout;
            LinearLayout nameLayout;
            LinearLayout priceLayout;
            LinearLayout addLayout;
        }

        public class ViewHolder_cate { // 上下游供應鏈Title list view holder
        }

        public int m_iCompetition_size = 0; // 同業競爭
        public int m_iUpSupply_size = 0; // 上游供應商
        public int m_iDnSupply_size = 0; // 客戶/通路商

        public int posCateUp = 0; // 上游供應商index位置
        public int posCateDown = 0; // 客戶/通路商index位置

        /**
         * Header positions follow from the counts: header 0, then one header after each earlier
         * section. With {3, 2, 4}, posCateUp is 3+1 = 4 and posCateDown is 3+1+2+1 = 7;
         * arrCategory needs three elements.
         */
        public ListAdapter_StockAnalysis_Relation(ArrayList<RelationEntry> items, int[] arrCategory) {
            this.items = items;
            posCateUp = arrCategory[0]+1;
            posCateDown = arrCategory[0]+1+arrCategory[1]+1;

            m_iCompetition_size = arrCategory[0];
            m_iUpSupply_size = arrCategory[1];
            m_iDnSupply_size = arrCategory[2];
        }

        // 是否為三階層分頁title
        boolean isSectionHeader(int position) {
            // Decided by position only, so these positions must match how the response handler
            // laid out the entries.
            return (position == 0 || position == posCateUp || position == posCateDown);
        }

        private boolean isInPortfolioSymbol(String bstrItem) {
            // The star image is shown when the conversion returns a nonempty string for the code;
            // whether it is filled is decided separately in getView.
            String bstrYql = YPortfolioDefine.strSymbolIdToYqlSybol(getContext(), bstrItem);
            return true == bstrYql.isEmpty() ? false : true;
        }

        @Override
        public int getCount() {
            // Null-safe count; getItem has no such guard.
            return ((items == null) ? 0 : items.size());
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across responses.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                // New rows are inflated and their views cached in a ViewHolder; the shared click
                // listener is attached once here since it finds its row through the tag.
                convertView = m_layoutInflater.inflate(R.layout.jalnorel_layout_fragment_stock_analysis_relation_child, null);
                viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_item);
                viewHolder.nameLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_name);
                viewHolder.priceLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_price);
                viewHolder.addLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_add);

                viewHolder.nameText = (TextView) convertView
                        .findViewById(R.id.textView_stockanalysis_relation_name);

                viewHolder.idText = (TextView) convertView
                        .findViewById(R.id.textView_stockanalysis_relation_id);

                viewHolder.priceText = (TextView) convertView
                        .findViewById(R.id.textView_stockanalysis_relation_price);

                viewHolder.priceInfoText = (TextView) convertView
                        .findViewById(R.id.textView_stockanalysis_relation_priceinfo);

                viewHolder.starImage = (ImageView) convertView
                        .findViewById(R.id.image_add_portfolio);

                viewHolder.addLayout.setOnClickListener(itemClickListener);

                viewHolder.divider = convertView.findViewById(R.id.vDiv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Rewritten on every bind because recycled views move between positions;
            // itemClickListener reads it back to find the entry.
            viewHolder.addLayout.setTag(position);

            MBkUIDefine oUIDefine = MBkUIDefine.getInstance(getActivity());

            Boolean isSectionHeader = isSectionHeader(position);

            // Recycled views alternate between header and stock rows, so each branch sets height,
            // background, colours and visibilities itself instead of relying on the previous bind.
            if (isSectionHeader) {
                // 3 階層分頁title
                viewHolder.nameText.setTextColor(ContextCompat.getColor(getActivity(), R.color.jalnorel_color_background_3));
                oUIDefine.setTextSize(9.75, viewHolder.nameText);

                // Any header position other than 0 and posCateUp is the customer section.
                if (position == 0) {
                    // 同業競爭item
                    viewHolder.nameText.setText("同業競爭 "+String.format("(%s)",m_iCompetition_size));
                } else if (position == posCateUp) {
                    // 上游供應商item
                    viewHolder.nameText.setText("上游供應商 "+String.format("(%s)",m_iUpSupply_size));
                } else {
                    // 客戶/通路商item
                    viewHolder.nameText.setText("客戶/通路商 "+String.format("(%s)",m_iDnSupply_size));
                }

                ((LinearLayout.LayoutParams)viewHolder.itemLayout.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

                // Header rows are 21.75 units high against 36 for stock rows, both scaled by
                // MBkUIDefine.
                viewHolder.itemLayout.getLayoutParams().height = oUIDefine.getLayoutHeight(21.75);
                viewHolder.itemLayout.setBackgroundResource(R.color.jalnorel_color_background_A);

                viewHolder.priceText.setText("");
                viewHolder.idText.setText("");
                viewHolder.priceInfoText.setText("");
                viewHolder.divider.setVisibility(View.GONE);
                viewHolder.priceLayout.setVisibility(View.GONE);
                viewHolder.addLayout.setVisibility(View.GONE);
            } else {
                RelationEntry entry = items.get(position);
                PriceTextView.showPriceWithBgColor(viewHolder.priceText, entry.memoryData, 0, getContext());

                viewHolder.nameText.setText(items.get(position).symbolName); // 股票名稱
                viewHolder.nameText.setTextColor(Color.WHITE);

                viewHolder.itemLayout.getLayoutParams().height = oUIDefine.getLayoutHeight(36);
                viewHolder.itemLayout.setBackgroundResource(R.drawable.jalnorel_color_background_B);

                viewHolder.idText.setText(items.get(position).symbolId); // 股票代碼
                oUIDefine.setTextSize((double)((float)9.75), viewHolder.idText);

                // Rows without MemoryData keep "--" for both values and use flag 2 for the colour.
                String strNetChanged = "--";
                String strNetChangedRate = "--";

                if(entry.memoryData != null) {
                    MemoryUITool oMemoryUI = MemoryUITool.getInstance(getContext());
                    strNetChanged = oMemoryUI.getPriceFluctuation(entry.memoryData);
                    strNetChangedRate = oMemoryUI.getNetChangePercentage(entry.memoryData);
                }

                strNetChanged = strNetChanged == null ? "--" : strNetChanged;
                strNetChangedRate = strNetChangedRate == null ? "--" : strNetChangedRate;

                // Splits off the first character as the direction mark and the rest as the amount;
                // "--" yields "-" and "-".
                String upDown = strNetChanged.substring(0,1);
                String oQuoteSymbolDataItem_strNetChanged = strNetChanged.substring(1,strNetChanged.length());
                // 更新漲跌與漲跌幅
                viewHolder.priceInfoText.setText(String.format("%s %s(%s)", upDown, oQuoteSymbolDataItem_strNetChanged, strNetChangedRate));
                int iUpDown = entry.memoryData != null ? entry.memoryData.getUpDownFlag(6) : 2;

                viewHolder.priceInfoText.setTextColor(PriceTextView.getUpDownColor(iUpDown));

                // mark星星
                if (true == isInPortfolioSymbol(entry.symbolId)) {
                    // 可加入自選股時顯示星號
                    viewHolder.starImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.starImage.setVisibility(View.INVISIBLE);
                }

                SymbolGroupItem obj = new SymbolGroupItem(entry.serviceId, entry.symbolId, entry.symbolName);

                boolean portfolioState;

                // A star result recorded in this session overrides PortfolioManager; otherwise the
                // manager is asked about the row's symbol.
                if (null != portfolioStates && true == portfolioStates.containsKey(entry.symbolId)) {
                    portfolioState = portfolioStates.get(entry.symbolId);
                } else {
                    YSSymbol symbol = YSSymbol.Companion.createUsingLegacyData(entry.serviceId, entry.symbolId);
                    portfolioState = PortfolioManager.INSTANCE.isInPortfolios(symbol);
                }

                if (portfolioState) {
                    viewHolder.starImage.setImageResource(R.drawable.ic_star_solid);
                } else {
                    viewHolder.starImage.setImageResource(R.drawable.ic_star_border);
                }

                // Divide line
                viewHolder.divider.setVisibility(View.VISIBLE);
                // Hides the divider under the last row of the first two sections: with counts 3
                // and 2 these are positions 3 and 6, just above headers 4 and 7.
                if (m_iCompetition_size == position || (m_iCompetition_size + m_iUpSupply_size + 1) == position) {
                    viewHolder.divider.setVisibility(View.GONE);
                }

                viewHolder.priceLayout.setVisibility(View.VISIBLE);

                // Only non-index stocks of this service id get the add button; every other row
                // hides it.
                if (entry.serviceId == (byte)0x82) {
                    if(!MBkDefine.bIsIndexSymbol(entry.serviceId, entry.symbolId)) {
                        // 非指數
                        viewHolder.addLayout.setVisibility(View.VISIBLE);
                    } else {
                        // 指數
                        viewHolder.addLayout.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.addLayout.setVisibility(View.GONE);
                }

            }

            // Runs after both branches, so its sizes win; the header name text set to 9.75 above
            // ends at 12. The name area is wider for headers (135 against 85) to fit the section
            // title.
            applyLayoutSizes(viewHolder, isSectionHeader);

            return convertView;
        }

        private void applyLayoutSizes(ViewHolder holder, Boolean isSectionHeader) {
            MBkUIDefine oUIDefine = MBkUIDefine.getInstance(getActivity());

            oUIDefine.setTextSize(12, holder.nameText);
            oUIDefine.setTextSize(12, holder.priceText);

            oUIDefine.setTextSize(9.75, holder.priceInfoText);
            oUIDefine.setTextSize(9.75, holder.idText);

            // 調整layout參數
            LinearLayout.LayoutParams viewLayoutParams = (LinearLayout.LayoutParams)holder.nameLayout.getLayoutParams();
            if(viewLayoutParams != null) {
                viewLayoutParams.setMargins(oUIDefine.getLayoutWidth(9), 0, 0, 0);
            }
            viewLayoutParams = (LinearLayout.LayoutParams)holder.priceLayout.getLayoutParams();
            if(viewLayoutParams != null) {
                viewLayoutParams.setMargins(oUIDefine.getLayoutWidth(45), 0, 0, 0);
            }
            viewLayoutParams = (LinearLayout.LayoutParams)holder.idText.getLayoutParams();
            if(viewLayoutParams != null) {
                viewLayoutParams.setMargins(oUIDefine.getLayoutWidth(3), 0, 0, 0);
            }
            viewLayoutParams = (LinearLayout.LayoutParams)holder.divider.getLayoutParams();
            if(viewLayoutParams != null) {
                viewLayoutParams.setMargins(oUIDefine.getLayoutWidth(9), 0, oUIDefine.getLayoutWidth(9), 0);
            }
            // SectionHeader模式與非SectionHeader模式layout參數有差異
            if(isSectionHeader) {
                holder.nameLayout.getLayoutParams().width = oUIDefine.getLayoutWidth(135);
            } else {
                holder.nameLayout.getLayoutParams().width = oUIDefine.getLayoutWidth(85);
            }
            holder.priceLayout.getLayoutParams().width = oUIDefine.getLayoutWidth(96);
            holder.starImage.getLayoutParams().width = oUIDefine.getLayoutWidth(18);
            holder.starImage.getLayoutParams().height = oUIDefine.getLayoutWidth(18);
            viewLayoutParams = (LinearLayout.LayoutParams)holder.addLayout.getLayoutParams();
            if(viewLayoutParams != null) {
                viewLayoutParams.setMargins(0, 0, oUIDefine.getLayoutWidth(9), 0);
            }

        }
    }

    // 上下游供應鏈list view 點擊事件
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the position stored by getView; it maps to the entry in the current
            // adapter, which exists whenever a row can be tapped.
            LinearLayout layout = (LinearLayout) v;
            int iPos = Integer.parseInt(layout.getTag().toString());
            RelationEntry entry = (RelationEntry) adapter.getItem(iPos);
            toggleStar(entry);
        }
    };

}

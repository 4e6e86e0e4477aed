/*
 * Lists the quotes of one category in a ListView and keeps each visible row current with live
 * updates from the quote service. The rows come from the host's
 * OnCategoryQuoteListFragmentParameter through loadStockQuoteDatas. On service resume,
 * registerSymbols subscribes each symbol, records its row in positionIndex under a
 * "serviceID_symbolID" key, and a background thread starts ticking. Service callbacks merge update
 * flags into pendingPositions under the fragment's lock, and on each tick uiHandler runs
 * updateView, which drains that map under the same lock and rebinds only the rows on screen.
 * Pausing stops the thread, drops pending updates and unsubscribes, and taps on rows go to the
 * OnCategoryQuoteListFragmentListener.
 */
package jalnorel.ui.fragment.Quote;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.yahoo.mobile.client.android.TWStock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import renvaTra.define.MBkDefine;

import jalnorel.StockQuoteData;
import jalnorel.base.MBkUIFragment;
import jalnorel.base.MemoryUITool;
import jalnorel.define.MBkUIDefine;
import jalnorel.ui.Dialog.CustomProgressDialog;
import jalnorel.ui.component.PriceTextView;
import jalnorel.ui.component.ThreeBarView;

// Shows the quotes of one category
public class CategoryQuoteListFragment extends MBkUIFragment {

    /**
     * Created in initialLayoutComponent; refreshRow uses its visible range to find the row view
     * for a data position.
     */
    private ListView listView;
    private QuoteListAdapter2 adapter;

    /**
     * The fragment's own copy of the provider's list, so positions in positionIndex and in the
     * adapter refer to the same order; stays null until the provider first returns a list.
     */
    private ArrayList<StockQuoteData> stockQuoteDatas;

    // Updates collected from the service and drained on the UI thread
    private volatile HashMap<String ,ArrayList<Integer>> pendingPositions = new HashMap<String ,ArrayList<Integer>>();
    /**
     * Maps "serviceID_symbolID" to the row's index in stockQuoteDatas. It is filled only by
     * registerSymbols, so updates for keys it lacks are dropped by updateView.
     */
    private HashMap<String ,Integer> positionIndex = new HashMap<String ,Integer>();
    /**
     * Message code shared by pollRunnable and uiHandler; other codes fall through to the default
     * handling.
     */
    private final int updateWhat = 100;
    /**
     * Cleared first on pause so the poll loop stops at its next check, even if it is woken by the
     * interrupt.
     */
    private volatile boolean isPolling = false;
    /**
     * Holds the current poll thread; the loop compares itself against this field so that a thread
     * left over from an earlier resume exits.
     */
    private volatile Thread pollThread = null;
    private HashMap<String, Boolean> refreshedFlags = new HashMap<>();
    
    private CustomProgressDialog progressDialog = null;
    /**
     * Number of one-second ticks m_DismissProgressRunnable waits before it gives up on the
     * progress dialog.
     */
    private final int defaultCount = 2; /* 設定n秒後讓progress dialog消失 */
    private int countdown = defaultCount;
    /**
     * Handler created on the thread that builds the fragment; it runs the countdown runnable and
     * is cleared in onDetach.
     */
    private Handler timerHandler = new Handler();

    /**
     * Set in onAttach and cleared in onDetach; while null, no list is loaded and
     * onMBkServiceResume starts no polling.
     */
    private OnCategoryQuoteListFragmentParameter parameterProvider;
    private OnCategoryQuoteListFragmentListener listener;

    // Forwards the tapped symbol to the listener
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // The position counts header views, so the header count is subtracted to get the adapter
        // index; getItem returns null past the end of the list and such taps are ignored. Note:
        // listener is used without a null check.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int nCount = listView.getHeaderViewsCount();
            StockQuoteData stockQuoteData = (StockQuoteData) adapter.getItem(position - nCount);
            if(stockQuoteData == null)
                return;

            listener.selectSymbol(stockQuoteData.m_byServiceID, stockQuoteData.m_strSymbolID, stockQuoteData.m_strSymbolName);
        }
    };

    // Calls updateView() for each update message
    Handler uiHandler = new Handler(){
        // Runs on the thread whose looper built this handler, so updateView touches views from
        // there rather than from the poll thread.
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case updateWhat:
                    updateView();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    // Sends an update message to uiHandler every 500 ms while polling
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Both conditions end the loop: isPolling after a pause, and the thread identity after
            // a newer resume has replaced pollThread.
            while (isPolling && Thread.currentThread() == pollThread) {
                Message msg = new Message();
                msg.what = updateWhat;
                uiHandler.sendMessage(msg);
                try {
                    // Re-checks the flag just before sleeping so a pause that lands between
                    // sending and sleeping does not cost a further 500 ms.
                    if(isPolling)
                        Thread.sleep(500);
                    else
                        break;
                } catch (InterruptedException e) {
                    // An interrupt from onMBkServicePause lands here; the loop condition then sees
                    // isPolling false and the thread ends.
                    e.printStackTrace();
                }
            }
        }
    };

    // Counts down once a second, then dismisses the progress dialog and shows an error
    public Runnable m_DismissProgressRunnable  = new Runnable() {

        // Gap between countdown ticks.
        final int delayMillis = 1000;

        @Override
        public void run() {

            // Trace with countdown at 2: the first run reposts and drops it to 1, the second
            // reposts and drops it to 0, and the third (about 2 s after the first) dismisses and
            // shows the error, leaving countdown at -1.
            if(countdown <= 0){
                timerHandler.removeCallbacks(this);
                dismissProgressDialog();
                showSnackbarErrorMsg(getString(R.string.yahoo_string_snackbar_portfolio_error));
            }
            else{
                timerHandler.postDelayed(this, delayMillis);
            }
            countdown--;
        }
    };

    /**
     * Does nothing when no dialog has been assigned.
     */
    private void dismissProgressDialog(){
        if (progressDialog == null) return;
        progressDialog.dismiss();
    }

    /**
     * Pulls the current list from the provider and copies it into stockQuoteDatas, notifying the
     * adapter only when the contents changed.
     */
    private void loadStockQuoteDatas(){

        ArrayList<StockQuoteData> stockQuoteDatas = null;

        if(parameterProvider != null)
            stockQuoteDatas = parameterProvider.getStockQuoteDatas();

        if (stockQuoteDatas == null) return;

        // First load: creates the list, so the adapter goes from zero rows to the provider's rows.
        if( this.stockQuoteDatas == null ){
            refreshedFlags.clear();
            this.stockQuoteDatas = new ArrayList<>();
            this.stockQuoteDatas.addAll( stockQuoteDatas );
        } else if( this.stockQuoteDatas.equals( stockQuoteDatas ) ){
            return;
        } else {
            refreshedFlags.clear();
            this.stockQuoteDatas.clear();
            this.stockQuoteDatas.addAll( stockQuoteDatas );
        }

        // The adapter may not exist yet if this runs before the layout is built; the data is still
        // kept for the first getView.
        if( this.stockQuoteDatas == null || adapter == null ) return;

        adapter.notifyDataSetChanged();
    }


    /**
     * Synchronized on the fragment, the same monitor updateView holds while draining, so an update
     * never slips in between a drain and the clear that follows it.
     */
    private synchronized void addPendingPosition(byte byServiceID, String strSymbolID, ArrayList<Integer> updateFlags){

        if(pendingPositions == null)
            return;

        // The byte is widened to its decimal value, matching the key registerSymbols builds; for
        // example, service 3 and symbol "2330" give "3_2330".
        String key = (int)byServiceID + "_" + strSymbolID;

        // A second update for the same key before the next drain appends its flags to the stored
        // list, so a flag from any update in that interval still counts in refreshRow.
        if(pendingPositions.get(key) == null){
            pendingPositions.put(key ,updateFlags);
        }
        else{
            ArrayList<Integer> combined = pendingPositions.get(key);
            combined.addAll( updateFlags );
            pendingPositions.put(key, combined);
        }
    }

    /**
     * Creates the fragment with the keyword and title stored in its arguments under
     * "categoryKeyword" and "categoryName".
     */
    public static CategoryQuoteListFragment newInstance(String strRootKeyword, String strBaseTitle){

        Bundle args = new Bundle();
        args.putString("categoryKeyword", strRootKeyword);
        args.putString("categoryName", strBaseTitle);

        CategoryQuoteListFragment fragment = new CategoryQuoteListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The only load of the row list in this class; after this, the list is replaced only by a
     * later call here.
     */
    @Override
    protected void registerFragmentAndMBkView(FragmentManager fragmentManager, View view) {

        loadStockQuoteDatas();
    }

    /**
     * Subscribes every row's symbol with the quote service and rebuilds the key-to-row mapping; it
     * runs on resume and again on each server reconnect.
     */
    private void registerSymbols(){

        // Needs both the row list and the service task; without either, nothing is subscribed and
        // positionIndex stays as it was.
        if( stockQuoteDatas == null || m_mbkQuoteServiceTask == null ) return;

        // Called before the loop, so the adapter must already exist here.
        adapter.notifyDataSetChanged();

        for (int index = 0; index < stockQuoteDatas.size(); index++) {

            StockQuoteData stockQuoteData = stockQuoteDatas.get(index);

            // Rows with service ID -15 are neither subscribed nor seeded with data, but they still
            // get an entry in positionIndex below.
            if( stockQuoteData.m_byServiceID != -15)
            {
                m_mbkQuoteServiceTask.RegSymbol(stockQuoteData.m_byServiceID, stockQuoteData.m_strSymbolID);
                // Seeds the row with the service's current data so that it shows values before the
                // first update arrives.
                stockQuoteData.uiSetMemoryData(m_mbkQuoteServiceTask.getMemoryData(stockQuoteData.m_byServiceID, stockQuoteData.m_strSymbolID));
            }

            // Same "serviceID_symbolID" format as addPendingPosition, so updates from the service
            // find this row.
            String key = stockQuoteData.m_byServiceID + "_" + stockQuoteData.m_strSymbolID;
            positionIndex.put(key, index);
        }
    }

    /**
     * Undoes registerSymbols for the same rows, with the same -15 exclusion.
     */
    private void unregisterSymbols(){

        if(stockQuoteDatas == null) return;

        for (StockQuoteData stockQuoteData : stockQuoteDatas) {
            if( stockQuoteData.m_byServiceID != -15)
            {
                m_mbkQuoteServiceTask.UnRegSymbol(stockQuoteData.m_byServiceID, stockQuoteData.m_strSymbolID);
            }
        }
    }

    // Redraws the row at position if it is visible
    private void refreshRow(int position, ArrayList<Integer> updateFlags) {

        // Absolute adapter positions of the first and last rows on screen, header views included.
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // The row's position among all list items, counting headers.
        int refresh = listView.getHeaderViewsCount() + position;

        // Rows scrolled off screen are skipped; getView binds them with current data when they
        // come back.
        if (refresh < first || refresh > last) return;

        // The child index is the absolute position minus the first visible one. Example: 1 header,
        // first visible 4, data position 5 gives child 5 - (4 - 1) = 2, that is 6 - 4.
        View view = listView.getChildAt(position - (first - listView.getHeaderViewsCount()));

        if (view == null) return;

        StockQuoteData stockQuoteData = stockQuoteDatas.get(position);

        // Rebinds the existing view in place instead of calling notifyDataSetChanged, so only this
        // row is redrawn.
        adapter.bindRow(stockQuoteData, view);

        // flag 1 flashes the row with the focus animation
        if (updateFlags.contains(Integer.valueOf(1))) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.jalnorel_anim_focus);
            animation.setAnimationListener(new FocusAnimationListener(view));
            view.startAnimation(animation);
        }
    }

    /**
     * Runs on each poll tick and redraws the rows that received updates since the last tick.
     */
    public void updateView() {

        if (stockQuoteDatas == null) return;

        // Same monitor as addPendingPosition, which keeps the service from adding to the map while
        // it is iterated.
        synchronized (this) {
            for (Map.Entry<String, ArrayList<Integer>> entry : pendingPositions.entrySet()) {
                String key = entry.getKey();
                ArrayList<Integer> updateFlags = pendingPositions.get(key);
                // Keys with no recorded row, such as updates for symbols from an earlier list, map
                // to -1 and are skipped.
                Integer index = positionIndex.get(key);
                int position = index != null ? index : -1;

                if (position != -1)
                    refreshRow(position, updateFlags);
            }

            // Clearing inside the lock drops exactly what was just drawn; updates arriving after
            // this start a fresh batch.
            pendingPositions.clear();
        }
    }

    /**
     * Sets the analytics screen fields only when the root keyword contains "01_"; with any other
     * keyword, or no provider (empty keyword), the base class values remain.
     */
    @Override
    protected void InitializeScreenNameAndSpaceId(){

        String strRootKeyword = "";

        if(parameterProvider != null)
            strRootKeyword = parameterProvider.getRootKeyword();

        if(strRootKeyword.contains("01_")){
            m_strScreenName = "Future_Quote";
            m_strEventName  = "Future_Quote_view";
            m_strSpaceId    = "964319021";

            m_bFlurryLog = true;
            m_hashMap.clear();
            m_hashMap.put("spaceid", m_strSpaceId);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.jalnorel_layout_ui_fragment_quote_list;
    }

    /**
     * Builds the list and adapter; the adapter reads stockQuoteDatas directly, so it shows
     * whatever was loaded before or after this point.
     */
    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {

        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new QuoteListAdapter2();
        listView.setAdapter(adapter);

        // Snackbar with empty text, anchored to this fragment's view.
        m_snackbar = Snackbar.make(view, "", Snackbar.LENGTH_SHORT);
    }

    @Override
    protected void setOnParameterAndListener(View view) {

        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, MBkUIDefine mbkUIDefine) {

    }

    /**
     * Order matters: the flag stops the loop, the interrupt wakes it from its sleep, and the
     * pending clear under the lock drops updates that were not yet drawn before the symbols are
     * unsubscribed.
     */
    @Override
    protected void onMBkServicePause() {

        isPolling = false;

        if (pollThread != null) {
            pollThread.interrupt();
        }

        refreshedFlags.clear();
        // Cleared under the lock because a service callback may still be adding to the map.
        synchronized (this) {
            pendingPositions.clear();
        }

        unregisterSymbols();
    }

    /**
     * Without a provider there is no list to show, so neither subscription nor polling starts.
     */
    @Override
    protected void onMBkServiceResume() {

        if(parameterProvider == null) return;

        // Set before the thread starts so its first loop check passes.
        isPolling = true;

        registerSymbols();
        // A new thread is started on each resume. The one from the previous pause exits once it
        // sees it is no longer the current poll thread.
        pollThread = new Thread(pollRunnable);
        pollThread.start();
    }

    /**
     * Beyond subscribing again, this reloads each row's memory data from the service and rewrites
     * positionIndex.
     */
    @Override
    public void onF1NetServerIsConnected_UI() {
        // register the symbols again once the server is connected
        registerSymbols();
    }

    /**
     * Queues the update like onNewMemory; it is drawn on the next poll tick, at most about 500 ms
     * later while polling.
     */
    @Override
    public void onMemoryRecovery(byte byServiceID, String strSymbolID, ArrayList<Integer> updateFlags) {

        addPendingPosition(byServiceID, strSymbolID, updateFlags);
    }

    /**
     * May be called on whichever thread the service uses, so it only records the update and leaves
     * drawing to updateView.
     */
    @Override
    public void onNewMemory(byte byServiceID, String strSymbolID, ArrayList<Integer> updateFlags) {
        
        addPendingPosition(byServiceID, strSymbolID, updateFlags);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The parent fragment is checked first and the activity second, so when both implement an
        // interface the activity's implementation is used.
        Fragment fragmentParent = getParentFragment();
        {
            if (fragmentParent instanceof OnCategoryQuoteListFragmentParameter)
                this.parameterProvider = (OnCategoryQuoteListFragmentParameter)fragmentParent;
        }
        {
            if (fragmentParent instanceof OnCategoryQuoteListFragmentListener)
                this.listener = (OnCategoryQuoteListFragmentListener)fragmentParent;
        }
        {
            if (context instanceof OnCategoryQuoteListFragmentParameter)
                this.parameterProvider = (OnCategoryQuoteListFragmentParameter)context;
        }
        {
            if (context instanceof OnCategoryQuoteListFragmentListener)
                this.listener = (OnCategoryQuoteListFragmentListener)context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Stops a countdown still in progress, since its final step calls getString, which needs
        // the fragment attached.
        timerHandler.removeCallbacks( m_DismissProgressRunnable );
        parameterProvider = null;
        listener = null;
    }

    /**
     * Implemented by the parent fragment or the activity to receive the tapped symbol.
     */
    public interface OnCategoryQuoteListFragmentListener {
        void selectSymbol(byte byServiceID ,String strSymbolID ,String strSymbolName);
    }

    /**
     * Implemented by the parent fragment or the activity to supply the category keyword and the
     * rows.
     */
    public interface OnCategoryQuoteListFragmentParameter {
        String getRootKeyword();
        ArrayList<StockQuoteData> getStockQuoteDatas();
    }

    // Adapter over stockQuoteDatas
    private class QuoteListAdapter2 extends BaseAdapter {

        /**
         * Zero rows until the first list is loaded.
         */
        @Override
        public int getCount() {
            if(stockQuoteDatas == null)
                return 0;
            else
                return stockQuoteDatas.size();
        }

        /**
         * Returns null instead of throwing for indices past the end, which the click handler
         * relies on.
         */
        @Override
        public Object getItem(int i) {

            if(stockQuoteDatas != null && stockQuoteDatas.size() > i)
                return stockQuoteDatas.get(i);
            else return null;
        }
        
        /**
         * The row index doubles as its ID, so IDs are not stable when the list is replaced.
         */
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Read before the size check below, so position must already be in range here.
            StockQuoteData stockQuoteData = stockQuoteDatas.get(position);

            View view = null;
            RowViewHolder holder = null;

            // New row: looks up each child view once, applies the scaled sizes, and caches the
            // views in a holder stored as the tag that bindRow reads.
            if (convertView == null) {
                holder = new RowViewHolder();
                view = m_layoutInflater.inflate(R.layout.jalnorel_layout_ui_fragment_cate_quote_list_child_fusa_twop, null);
                holder.rlContent = (RelativeLayout)view.findViewById(R.id.rlContent);
                holder.rlUpper = (RelativeLayout)view.findViewById(R.id.rlUpper);
                holder.vDiv = view.findViewById(R.id.vDiv);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                holder.rlPrice = (RelativeLayout)view.findViewById(R.id.rlPrice);
                holder.tvLastPrice = (TextView) view.findViewById(R.id.tvLastPrice);
                holder.rlUpDownRate = (RelativeLayout)view.findViewById(R.id.rlUpDownRate);
                holder.tvUpDownSign = (TextView) view.findViewById(R.id.tvUpDownSign);
                holder.tvUpDownPrice = (TextView) view.findViewById(R.id.tvUpDownPrice);
                holder.tvUpDownRate = (TextView) view.findViewById(R.id.tvUpDownRate);
                holder.tvId = (TextView) view.findViewById(R.id.tvID);
                holder.rlVolume = (RelativeLayout)view.findViewById(R.id.rlVolume);
                holder.tvVolumeCaption = (TextView) view.findViewById(R.id.tvVolume_Caption);
                holder.tvVolume = (TextView) view.findViewById(R.id.tvVolume);
                holder.rlVolinc = (RelativeLayout)view.findViewById(R.id.rlVolinc);
                holder.tvVolincCaption = (TextView) view.findViewById(R.id.tvVolinc_Caption);
                holder.tvVolinc = (TextView) view.findViewById(R.id.tvVolinc);
                holder.threeBarView = (ThreeBarView) view.findViewById(R.id.threeBarView);
                // The symbol ID is still filled in by bindRow but stays invisible in this layout.
                holder.tvId.setVisibility( View.INVISIBLE );

                applyLayoutParams(holder);

                view.setTag(holder);
            }
            else {
                // Recycled row: cleared to placeholders first, so a row whose quote has no data
                // yet does not show the previous symbol's numbers.
                view = convertView;
                holder = (RowViewHolder) view.getTag();

                resetViewHolder(holder);
            }

            // Also removes any tint left by a focus flash that was interrupted when the view was
            // recycled.
            view.setBackgroundColor(Color.TRANSPARENT);

            if(stockQuoteDatas != null && stockQuoteDatas.size() > position)
                bindRow(stockQuoteData, view);

            return view;
        }

        /**
         * Fills a row from its quote. Name and ID are always set when a holder exists; everything
         * else needs memory data and is left at the reset placeholders without it.
         */
        private void bindRow(StockQuoteData stockQuoteData, View view) {

            RowViewHolder holder = (RowViewHolder) view.getTag();

            if (stockQuoteData == null){
                Log.e("DevTest", "[PortfolioFragmentAdapter][drawViewHolder]stockQuoteData NULL");
                return;
            }

            if (holder == null) {
                Log.e("DevTest", "[PortfolioFragmentAdapter][drawViewHolder][" + stockQuoteData.m_strSymbolID + "]viewHolder NULL");
                return;
            }

            holder.tvId.setText( stockQuoteData.m_strSymbolID );
            holder.tvName.setText( stockQuoteData.m_strSymbolName );

            // No data from the service yet, so only the name and ID are shown.
            if (stockQuoteData.m_memoryData == null)
                return;

            Context context = CategoryQuoteListFragment.this.getContext();

            PriceTextView.showPriceWithBgColor(holder.tvLastPrice, stockQuoteData.m_memoryData, 0, context);

            MemoryUITool memoryUITool = MemoryUITool.getInstance(context);

            // The first character is shown as the sign and the rest as the amount; when no value
            // is available, "--" splits into "-" and "-".
            String strPriceFluctuation = memoryUITool.getPriceFluctuation( stockQuoteData.m_memoryData );
            strPriceFluctuation = strPriceFluctuation != null ? strPriceFluctuation : "--";
            holder.tvUpDownSign.setText(strPriceFluctuation.substring(0, 1));
            holder.tvUpDownPrice.setText(strPriceFluctuation.substring(1));

            // A missing value becomes "--", shown as "(--)".
            String strNetChangePercentage = memoryUITool.getNetChangePercentage( stockQuoteData.m_memoryData );
            strNetChangePercentage = strNetChangePercentage != null ? strNetChangePercentage : "--";
            holder.tvUpDownRate.setText( String.format("(%s)", strNetChangePercentage) );

            // One flag colors the sign, amount and rate the same way.
            int nUpDownFlag = (int) stockQuoteData.m_memoryData.getUpDownFlag(6);
            holder.tvUpDownSign.setTextColor(PriceTextView.getUpDownColor(nUpDownFlag));
            holder.tvUpDownPrice.setTextColor(PriceTextView.getUpDownColor(nUpDownFlag));
            holder.tvUpDownRate.setTextColor(PriceTextView.getUpDownColor(nUpDownFlag));

            String strVolume = MemoryUITool.getInstance(CategoryQuoteListFragment.this.getContext()).getDoubleAsStringByVolItem(stockQuoteData.m_memoryData);
            holder.tvVolume.setText(strVolume);
            holder.tvVolume.setTextColor(PriceTextView.QuoteWhiteColor);

            // Index symbols hide the second volume field and disable the bar, since their recycled
            // views may still show values from a stock row.
            if (MBkDefine.bIsIndexSymbol(stockQuoteData.m_byServiceID, stockQuoteData.m_strSymbolID)) {
                holder.rlVolinc.setVisibility( View.INVISIBLE );
                holder.tvVolinc.setVisibility( View.INVISIBLE );
                holder.threeBarView.setDisable(true);
            } else {
                // Shown and colored on every bind because a recycled view may have been hidden by
                // an index row.
                holder.tvVolinc.setText(stockQuoteData.m_memoryData.getItemValue(2));

                int nBidAskFlag = (int) stockQuoteData.m_memoryData.getDoubleValue(40);
                holder.tvVolinc.setTextColor(PriceTextView.uiGetBidAskStyleColor(nBidAskFlag));
                holder.rlVolinc.setVisibility( View.VISIBLE );
                holder.tvVolinc.setVisibility( View.VISIBLE );
                holder.threeBarView.setDisable(false);

                // The first two shares of the sum of fields 37, 38 and 39; for values 30, 50 and
                // 20 the weights are 0.3 and 0.5, leaving 0.2 for the third bar.
                holder.threeBarView.setWeight(
                        (float)stockQuoteData.m_memoryData.getDoubleValue(37) / ((float)(stockQuoteData.m_memoryData.getDoubleValue(37) + stockQuoteData.m_memoryData.getDoubleValue(38) + stockQuoteData.m_memoryData.getDoubleValue(39))) ,
                        (float)stockQuoteData.m_memoryData.getDoubleValue(38) / ((float)(stockQuoteData.m_memoryData.getDoubleValue(37) + stockQuoteData.m_memoryData.getDoubleValue(38) + stockQuoteData.m_memoryData.getDoubleValue(39)))
                );
                holder.threeBarView.invalidate();
            }
        }

        /**
         * Runs once per inflated row, scaling each container's layout and each text view's size
         * through MBkUIDefine.
         */
        private void applyLayoutParams(RowViewHolder holder)
        {
            MBkUIDefine mbkUiDefine = MBkUIDefine.getInstance(CategoryQuoteListFragment.this.getActivity());

            mbkUiDefine.setLayoutParams(holder.rlContent);

            mbkUiDefine.setLayoutParams(holder.rlUpper);
            mbkUiDefine.setTextSizeAndLayoutParams(holder.tvName);
            mbkUiDefine.setLayoutParams(holder.rlPrice);

            mbkUiDefine.setTextSizeAndLayoutParams(holder.tvLastPrice);
            mbkUiDefine.setLayoutParams(holder.rlUpDownRate);
            mbkUiDefine.setTextSizeAndLayoutParams(holder.tvUpDownSign);
            mbkUiDefine.setTextSizeAndLayoutParams(holder.tvUpDownPrice);
            mbkUiDefine.setTextSizeAndLayoutParams(holder.tvUpDownRate);
            mbkUiDefine.setTextSizeAndLayoutParams(holder.tvId);

            mbkUiDefine.setLayoutParams(holder.rlVolume);
            mbkUiDefine.setTextSizeAndLayoutParams(holder.tvVolumeCaption);
            mbkUiDefine.setTextSizeAndLayoutParams(holder.tvVolume);

            mbkUiDefine.setLayoutParams(holder.rlVolinc);
            mbkUiDefine.setTextSizeAndLayoutParams(holder.tvVolincCaption);
            mbkUiDefine.setTextSizeAndLayoutParams(holder.tvVolinc);

            mbkUiDefine.setLayoutParams(holder.threeBarView);

            // The cast assumes the divider sits in a LinearLayout; left and right margins get the
            // same scaled width.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.vDiv.getLayoutParams();
            if( lp != null ){
                lp.setMargins( mbkUiDefine.getLayoutWidth(9), 0, mbkUiDefine.getLayoutWidth(9), 0);
            }
            else{
                Log.e("DevTest", "[DevTest][PortfolioFragmentAdapter][setTextSizeAndLayoutParams]LP NULL4");
            }
        }

        /**
         * Placeholder state for a recycled row: dashes, white text, black price background and the
         * bar disabled.
         */
        private void resetViewHolder(RowViewHolder holder)
        {
            holder.tvName.setText("-");
            holder.tvLastPrice.setText("");
            holder.tvLastPrice.setBackgroundColor(Color.BLACK);
            holder.tvUpDownSign.setText("-");
            holder.tvUpDownSign.setTextColor(Color.WHITE);
            holder.tvUpDownPrice.setText("-");
            holder.tvUpDownPrice.setTextColor(Color.WHITE);
            holder.tvUpDownRate.setText("(-)");
            holder.tvUpDownRate.setTextColor(Color.WHITE);
            holder.tvId.setText( "" );
            holder.tvVolume.setText("-");
            holder.tvVolume.setTextColor(Color.WHITE);
            holder.tvVolinc.setText("-");
            holder.tvVolinc.setTextColor(Color.WHITE);
            holder.threeBarView.setDisable(true);
            holder.threeBarView.invalidate();
        }

        /**
         * Caches a row's child views so that findViewById runs only when a row is inflated.
         */
        class RowViewHolder
        {
            RelativeLayout rlContent;
            RelativeLayout rlUpper;
            View vDiv;
            TextView tvName;

            RelativeLayout rlPrice;
            TextView tvLastPrice;

            RelativeLayout rlUpDownRate;
            TextView tvUpDownSign;
            TextView tvUpDownPrice;
            TextView tvUpDownRate;

            TextView tvId;

            RelativeLayout rlVolume;
            TextView tvVolumeCaption;
            TextView tvVolume;

            RelativeLayout rlVolinc;
            TextView tvVolincCaption;
            TextView tvVolinc;

            ThreeBarView threeBarView;
        }
    }

    /**
     * Tints the row while the focus animation plays and clears the tint when it ends.
     */
    private class FocusAnimationListener implements Animation.AnimationListener {

        View targetView = null;

        public FocusAnimationListener(View v) {
            targetView = v;
        }
        @Override
        public void onAnimationStart(Animation animation) {
            // A white overlay at alpha 50 of 255, so the row content stays visible through the
            // tint.
            targetView.setBackgroundColor(Color.argb(50, 255, 255, 255));
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            targetView.setBackgroundColor(Color.TRANSPARENT);
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}

/*
 * Shows an options chain as three vertically synchronized lists: strike prices in the middle, call
 * quotes on one side and put quotes on the other. loadQuotes pulls an interleaved quote list from
 * the host, with even entries as calls and odd entries as puts for the same strike. It registers
 * every symbol with the quote service, builds strike labels from the call entries and refreshes
 * the three adapters; quote callbacks then redraw only the matching visible row. The related
 * symbol's price picks the nearest strike, which is highlighted and scrolled into view. Touch
 * listeners record which list or horizontal pane the user drives, so scroll listeners copy its
 * position onto the others without feeding back.
 */
package jalnorel.Main.FuturesOption;

import android.content.Context;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.MemoryData;
import com.yahoo.mobile.client.android.TWStock.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import renvaTra.define.MBkDefine;

import jalnorel.StockQuoteData;
import jalnorel.base.MBkUIFragment;
import jalnorel.base.MemoryUITool;
import jalnorel.define.MBkUIDefine;
import jalnorel.ui.component.PriceTextView;

/**
 * Fragment that owns the three lists and two horizontal panes; it listens to its own list touches
 * and clicks, and reports picked option symbols to the host through selectionListener.
 */
public class OptionTQuoteFragment extends MBkUIFragment implements View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Activity captured in initialLayoutComponent; the adapters built there take their inflaters
     * from it, and SymbolAdapter resolves its row colors with it.
     */
    private Context context = null;
    /**
     * Hidden while the layout is first built, and made visible only after the posted runnable in
     * setOnParameterAndListener has sized and scrolled the panes.
     */
    private View rootView;

    /**
     * One item per strike, built from the even (call) entries of stockQuoteList, so strike i pairs
     * with stockQuoteList entries 2i (call) and 2i+1 (put).
     */
    private ArrayList<StrikePriceItem> strikePrices = new ArrayList<StrikePriceItem>();  // 履約價

    /**
     * Horizontal panes around the call and put lists; scrolling one scrolls the other to the
     * mirrored offset.
     */
    private HorizontalScrollView callScroll = null;
    private HorizontalScrollView putScroll = null;

    private ListView symbolList = null;
    private ListView callList = null;
    private ListView putList = null;

    /**
     * List the user last touched; only this list's scroll events are copied to the other two, and
     * the sync timer sets it back to null after scrolling stops.
     */
    private View touchedView = null;
    /**
     * Pane under the user's finger, set by ScrollTouchListener; scrollTarget is always the
     * opposite pane and receives the mirrored offset.
     */
    private View scrollSource = null;
    private View scrollTarget = null;

    LinearLayout callLayout;
    LinearLayout putLayout;
    LinearLayout symbolLayout;

    /**
     * scrollTouchListener is attached to both panes and feeds gestureListener through
     * gestureDetector.
     */
    private ScrollTouchListener scrollTouchListener = new ScrollTouchListener();
    private ScrollGestureListener gestureListener = new ScrollGestureListener();

    private GestureDetector gestureDetector = null;

    private PriceAdapter callAdapter = null;
    private PriceAdapter putAdapter = null;
    private SymbolAdapter symbolAdapter = null;

    /**
     * Starting value only; the posted runnable in setOnParameterAndListener replaces it with
     * callList's measured width, the base of every mirrored pane offset.
     */
    private int viewportWidth = 350;
    /**
     * Width given to each horizontal pane; it stays 0 until setTextSizeAndLayoutParams computes it
     * from the screen scale.
     */
    private int scrollPaneWidth = 0;
    /**
     * Index into strikePrices of the strike closest to the related symbol's price, or -1 when that
     * price or strike list is unavailable; it drives both the row highlight and the automatic
     * scroll.
     */
    private int nearestIndex = -1;
    /**
     * Written with symbolList's first visible row on service pause.
     */
    private int savedScrollPosition = -1;

    private boolean initialized = false;

    /**
     * Timer of the latest scroll sync; its identity is compared in the posted task so a replaced
     * timer cannot clear touchedView.
     */
    private Timer scrollTimer = null;

    /**
     * Interleaved call/put quotes for the current month; null before the first load or when the
     * provider or quote service is missing.
     */
    private ArrayList<StockQuoteData> stockQuoteList;
    /**
     * Live quote of relatedSymbol, read by findNearestStrikeIndex.
     */
    private MemoryData memoryData = null;
    private String title = "";
    /**
     * Related symbol registered with the quote service while non-null; it is unregistered on every
     * reload and on service pause.
     */
    private SymbolObj relatedSymbol = null;
    /**
     * True after a load that found quotes; while false, resume and reconnect try loadQuotes again.
     */
    private boolean dataLoaded = false;
    /**
     * Shared by both scroll schedulers, so only the first scroll request goes through; only
     * onChangeMonth clears it again.
     */
    private boolean scrollScheduled = false;

    private MBkUIDefine uiDefine = null;

    /**
     * Defaults in unscaled units, replaced by setTextSizeAndLayoutParams with values scaled by
     * uiDefine.
     */
    private int symbolColumnWidth = 46;
    private int verticalMargin = 12;
    private int textSize = 0;

    private int priceColumnWidth = 40;
    private int wideColumnWidth = 50;
    private int horizontalMargin = 9;

    /**
     * Header cells, filled in order from priceCellIds; cell i is found by the id at the same
     * index.
     */
    TextView priceCells[] = new TextView[13];
    int priceCellIds[] = {
            R.id.textView1,
            com.quatador.mobile.analytics.applinks.R.id.textView2,
            R.id.textView3,
            R.id.textView4,
            R.id.textView5,
            R.id.textView6,
            R.id.textView7,
            R.id.textView8,
            R.id.textView9,
            R.id.textView10,
            R.id.textView11,
            R.id.textView12,
            R.id.textView13,
    };

    private TextView callLabel = null;
    private TextView putLabel = null;

    /**
     * Looks up all views and attaches the adapters; PriceAdapter(0) fills call rows and
     * PriceAdapter(1) put rows.
     */
    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View rootView) {
        context = getActivity();
        this.rootView = rootView;
        // Kept invisible so the panes are not shown before their widths and starting scroll are
        // set.
        rootView.setVisibility(View.INVISIBLE);

        callScroll = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView_optionview_optiontview_call);
        // scrollPaneWidth may still be 0 here; the same params are applied again once the list has
        // been measured.
        callScroll.setLayoutParams(
                new LinearLayout.LayoutParams(scrollPaneWidth, LinearLayout.LayoutParams.MATCH_PARENT)
        );
        putScroll = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView_optionview_optiontview_put);
        putScroll.setLayoutParams(
                new LinearLayout.LayoutParams(scrollPaneWidth, LinearLayout.LayoutParams.MATCH_PARENT)
        );

        symbolList = (ListView) rootView.findViewById(R.id.listView_optionview_optiontview_symbol);
        callList = (ListView) rootView.findViewById(R.id.listView_optionview_optiontview_call);
        putList = (ListView) rootView.findViewById(R.id.listView_optionview_optiontview_put);

        callAdapter = new PriceAdapter(0);
        putAdapter = new PriceAdapter(1);
        symbolAdapter = new SymbolAdapter();
        symbolList.setAdapter(symbolAdapter);
        callList.setAdapter(callAdapter);
        putList.setAdapter(putAdapter);

        callLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_optionview_optiontview_call);
        putLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_optionview_optiontview_put);
        symbolLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout7);

        // Lookup by id leaves a cell null when the layout lacks that id, which
        // setTextSizeAndLayoutParams checks for.
        for (int i = 0; i < priceCells.length; i++) {
            priceCells[i] = (TextView) rootView.findViewById(priceCellIds[i]);
        }

        callList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        putList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        symbolList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        callLabel = (TextView) rootView.findViewById(R.id.tv_call);
        putLabel = (TextView) rootView.findViewById(R.id.tv_put);
    }
    @Override
    protected void InitializeScreenNameAndSpaceId() {

    }
    @Override
    protected int getLayoutResourceId() {
        return R.layout.mbkui_optionview_optiont_fragment;
    }

    /**
     * Calls the host makes into this fragment, handed out by uiSetOnParameterAndListener.
     */
    public interface onOptionTQuoteFragmentInterface {
        void initalStrikePriceList(OptionTQuoteFragment parent);
        void onChangeMonth();
        void onObjectRelateSymbolRecovery(SymbolObj memoryData);
    }

    @Override
    protected void registerFragmentAndMBkView(FragmentManager fragmentManager, View rootView) {

    }

    /**
     * Host-facing callbacks; they share the fragment's state, so calling initalStrikePriceList
     * again reloads everything and resets the registrations.
     */
    onOptionTQuoteFragmentInterface interactionCallback = new onOptionTQuoteFragmentInterface() {
        @Override
        public void initalStrikePriceList(OptionTQuoteFragment parent) {
            // Without a provider nothing loads and dataLoaded keeps its value; otherwise it
            // follows loadQuotes, true only when the new list has entries.
            if (parameterProvider != null) {
                if (loadQuotes() == true) {
                    dataLoaded = true;
                } else {
                    dataLoaded = false;
                }
            }
        }

        @Override
        public void onChangeMonth() {
            // Re-enables the automatic scroll so that the next load can position the lists for the
            // new month.
            scrollScheduled = false;
        }

        @Override
        public void onObjectRelateSymbolRecovery(SymbolObj memoryData) {
            // Acts only while no related symbol is held, so a symbol already registered by
            // loadQuotes is not registered twice.
            if (relatedSymbol == null) {
                // With no related symbol there is no price to match, so nearestIndex is -1 and the
                // lists are scrolled toward the middle of the chain instead.
                if (memoryData == null) {
                    scheduleScrollToCenter();
                } else {
                    // Registers the recovered symbol, reads its quote, picks the nearest strike,
                    // schedules the scroll and redraws the strike list so the highlight moves.
                    if (parameterProvider != null && m_onMBkQuoteServiceInterface != null) {
                        relatedSymbol = memoryData;
                        m_onMBkQuoteServiceInterface.RegSymbol(relatedSymbol.getServiceId(), relatedSymbol.getSymbolId());
                        OptionTQuoteFragment.this.memoryData = m_onMBkQuoteServiceInterface.getMemoryData(relatedSymbol.getServiceId(), relatedSymbol.getSymbolId());

                        findNearestStrikeIndex();
                        scheduleScrollToSelected();
                        symbolAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Supplies the quote list and related symbol; set in onAttach and cleared in onDetach, so
     * loading is skipped while detached.
     */
    private onOptionTQuoteFragmentParameter parameterProvider = null;
    public interface onOptionTQuoteFragmentParameter {
        ArrayList<StockQuoteData> getStockQuoteDatas(OptionTQuoteFragment parent);
        SymbolObj getObjectRelateSymbol();
    }

    /**
     * Receives the service id, symbol id and name of a tapped call or put.
     */
    private onOptionTQuoteFragmentListener selectionListener = null;
    public interface onOptionTQuoteFragmentListener {
        void selectSymbol(OptionTQuoteFragment parent, byte byteServiceID, String strSymbolID, String strSymbolName);
    }

    /**
     * Returns the shared callback object; the host uses it to trigger loads and month changes.
     */
    public onOptionTQuoteFragmentInterface uiSetOnParameterAndListener() {
        return interactionCallback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked first and the hosting context afterwards, so when both
        // implement an interface the context wins.
        Fragment parent = getParentFragment();
        if (parent instanceof onOptionTQuoteFragmentParameter) {
            parameterProvider = (onOptionTQuoteFragmentParameter) parent;
        }
        if (parent instanceof onOptionTQuoteFragmentListener) {
            selectionListener = (onOptionTQuoteFragmentListener) parent;
        }
        if (context instanceof onOptionTQuoteFragmentParameter) {
            parameterProvider = (onOptionTQuoteFragmentParameter) context;
        }
        if (context instanceof onOptionTQuoteFragmentListener) {
            selectionListener = (onOptionTQuoteFragmentListener) context;
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping both references stops loads and selections from reaching a host that is no
        // longer attached.
        parameterProvider = null;
        selectionListener = null;
    }

    @Override
    public void onF1NetServerIsConnected_UI() {
        // Reloads only when nothing is loaded yet, so a reconnect after a good load keeps the
        // current lists.
        if (parameterProvider != null && dataLoaded == false) {
            dataLoaded = loadQuotes();
        }
    }
    @Override
    protected void onMBkServicePause() {
        // The first visible row is captured before the registrations are released.
        savedScrollPosition = symbolList.getFirstVisiblePosition();
        unregisterQuotes();

        // The related symbol is registered separately from the quote list, so it is released here
        // as well.
        if (relatedSymbol != null) {
            m_onMBkQuoteServiceInterface.UnRegSymbol(relatedSymbol.getServiceId(), relatedSymbol.getSymbolId());
        }
        relatedSymbol = null;

        // Stops the scroll sync timer so no posted task runs while paused.
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
        // Cleared so onMBkServiceResume or a reconnect reloads and re-registers everything.
        dataLoaded = false;
    }
    @Override
    protected void onMBkServiceResume() {
        // Same reload guard as onF1NetServerIsConnected_UI.
        if (parameterProvider != null && dataLoaded == false) {
            dataLoaded = loadQuotes();
        }
    }
    @Override
    public void onNewMemory(byte byServiceId, String strSymbolId, ArrayList<Integer> alModifiedItemFlag) {
        // Quote updates redraw only the row of the changed symbol if it is on screen.
        updateVisibleCell(byServiceId, strSymbolId, alModifiedItemFlag);
    }

    @Override
    public void onMemoryRecovery(byte byServiceId, String strSymbolId, ArrayList<Integer> alModifiedItemFlag) {
        updateVisibleCell(byServiceId, strSymbolId, alModifiedItemFlag);

        // When the related symbol itself is recovered, its price may have moved, so the nearest
        // strike, scroll and highlight are recomputed; the scroll requests do nothing once
        // scrollScheduled is set.
        if (relatedSymbol != null && byServiceId == relatedSymbol.getServiceId() && strSymbolId.equals(relatedSymbol.getSymbolId())) {
            findNearestStrikeIndex();
            scheduleScrollToSelected();
            scheduleScrollToCenter();
            symbolAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Records which list the user is dragging so ScrollSyncListener copies only that list's
        // scroll to the others.
        if (v == symbolList) {
            touchedView = symbolList;
        } else if (v == callList) {
            touchedView = callList;
        } else if (v == putList) {
            touchedView = putList;
        } else {
            touchedView = null;
        }
        // Returning false leaves the touch to the list's own scrolling and clicking.
        return false;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row p of the call list maps to stockQuoteList entry 2p and of the put list to 2p+1; for
        // example row 3 selects entry 6 or 7.
        int parentId = parent.getId();

        if (R.id.listView_optionview_optiontview_call == parentId) {
            StockQuoteData data = stockQuoteList.get(position * 2);

            selectionListener.selectSymbol(this, data.m_byServiceID, data.m_strSymbolID, data.m_strSymbolName);
        }
        else if (R.id.listView_optionview_optiontview_put == parentId) {
            StockQuoteData data = stockQuoteList.get(position * 2 + 1);

            selectionListener.selectSymbol(this, data.m_byServiceID, data.m_strSymbolID, data.m_strSymbolName);
        }
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int parentId = parent.getId();

        if (R.id.listView_optionview_optiontview_call == parentId) {
            StockQuoteData data = stockQuoteList.get(position * 2);

            selectionListener.selectSymbol(this, data.m_byServiceID, data.m_strSymbolID, data.m_strSymbolName);
        }
        else if (R.id.listView_optionview_optiontview_put == parentId) {
            StockQuoteData data = stockQuoteList.get(position * 2 + 1);

            selectionListener.selectSymbol(this, data.m_byServiceID, data.m_strSymbolID, data.m_strSymbolName);
        }
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }

    @Override
    protected void setOnParameterAndListener(View rootView) {
        putList.setOnItemClickListener(this);
        putList.setOnItemLongClickListener(this);

        callList.setOnItemClickListener(this);
        callList.setOnItemLongClickListener(this);

        // Both panes share one listener, which works out from the touched view which pane is
        // source and which is target.
        callScroll.setOnTouchListener(scrollTouchListener);
        putScroll.setOnTouchListener(scrollTouchListener);

        // Touch listeners on all three lists set touchedView before the scroll callbacks fire.
        symbolList.setOnTouchListener(this);
        callList.setOnTouchListener(this);
        putList.setOnTouchListener(this);

        // Each list gets its own sync listener, but each acts only when its list is touchedView.
        symbolList.setOnScrollListener(new ScrollSyncListener());
        callList.setOnScrollListener(new ScrollSyncListener());
        putList.setOnScrollListener(new ScrollSyncListener());

        // The detector reports drags and flings from the horizontal panes to gestureListener.
        gestureDetector = new GestureDetector(gestureListener);

        // Posted so that it runs after layout, when callList has a real width.
        callScroll.post(new Runnable() {
            @Override
            public void run() {
                // The call list's width becomes the base of every mirrored pane offset.
                viewportWidth = callList.getWidth();

                callScroll.setLayoutParams(
                        new LinearLayout.LayoutParams(scrollPaneWidth, LinearLayout.LayoutParams.MATCH_PARENT)
                );
                putScroll.setLayoutParams(
                        new LinearLayout.LayoutParams(scrollPaneWidth, LinearLayout.LayoutParams.MATCH_PARENT)
                );
                // Starts the call pane at the far offset used by the mirroring; for example with
                // viewportWidth 400 and scrollPaneWidth 224 it scrolls to 175, the same formula
                // ScrollGestureListener applies.
                callScroll.scrollTo(viewportWidth - scrollPaneWidth - 1 , 0);

                // Shown only now that the panes have their final width and starting scroll.
                OptionTQuoteFragment.this.rootView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void setTextSizeAndLayoutParams(View rootView, MBkUIDefine uiDefine) {
        // With a null uiDefine all sizes keep their defaults and textSize stays 0.
        if (uiDefine != null) {
            this.uiDefine = uiDefine;

            // 參數計算
            verticalMargin = uiDefine.getLayoutHeight(12);
            textSize = uiDefine.getTextSize(12);
            symbolColumnWidth = uiDefine.getLayoutWidth(46);
            wideColumnWidth = uiDefine.getLayoutWidth(50);
            priceColumnWidth = uiDefine.getLayoutWidth(40);
            // The two panes split the width left beside the strike column; for example if
            // getLayoutWidth(270) is 540 and symbolColumnWidth 92, each pane gets (540 - 92) / 2 =
            // 224.
            scrollPaneWidth = (uiDefine.getLayoutWidth(270) - symbolColumnWidth) / 2;

            // 設定寬度
            symbolLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    symbolColumnWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            );

            // 設定標題文字上下邊界
            int margin = uiDefine.getLayoutHeight(6);
            callLayout.setPadding(0, margin, 0, margin);
            putLayout.setPadding(0, margin, 0, margin);

            horizontalMargin = uiDefine.getLayoutWidth(9);

            // Header cells 4 and 8 get the wide column width, cell 6 the strike column width with
            // vertical margins, and every other cell the normal price column width.
            for (int i = 0; i < priceCells.length; i++) {
                if (priceCells[i] != null) {
                    if (4 == i || 8 == i) {
                        priceCells[i].setLayoutParams(new LinearLayout.LayoutParams(
                                wideColumnWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
                        );
                    } else if (6 == i) {
                        priceCells[i].setLayoutParams(new LinearLayout.LayoutParams(
                                symbolColumnWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
                        );
                        // Margins are set on the params the cell holds after the assignment above,
                        // then applied again.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) priceCells[i].getLayoutParams();
                        params.topMargin = margin;
                        params.bottomMargin = margin;
                        priceCells[i].setLayoutParams(params);
                    } else {
                        priceCells[i].setLayoutParams(new LinearLayout.LayoutParams(
                                priceColumnWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
                        );
                    }
                    // textSize is in pixels already scaled by uiDefine, hence COMPLEX_UNIT_PX.
                    priceCells[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                    // Every cell but 6 gets a right margin; cells 0 and 7 also get a left margin.
                    if (6 != i) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) priceCells[i].getLayoutParams();
                        params.rightMargin = horizontalMargin;
                        if (0 == i || 7 == i) {
                            params.leftMargin = horizontalMargin;
                        }
                        priceCells[i].setLayoutParams(params);
                    }
                }
            }
            // Call and put titles get a fixed scaled text size and the same vertical margins as
            // the header.
            uiDefine.setTextSize(9.75, callLabel);
            uiDefine.setTextSize(9.75, putLabel);

            LinearLayout.LayoutParams params;

            params = (LinearLayout.LayoutParams) callLabel.getLayoutParams();
            params.topMargin = uiDefine.getLayoutHeight(6);
            params.bottomMargin = uiDefine.getLayoutHeight(6);
            callLabel.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) putLabel.getLayoutParams();
            params.topMargin = uiDefine.getLayoutHeight(6);
            params.bottomMargin = uiDefine.getLayoutHeight(6);
            putLabel.setLayoutParams(params);

        }
    }

    /**
     * Picks the strike whose value lies closest to the related symbol's price, or leaves -1.
     */
    private void findNearestStrikeIndex() {
        nearestIndex = -1;

        // Without a ready quote there is no price, so no strike is highlighted.
        if (memoryData == null || memoryData.isDataReady() == false) {
            nearestIndex = -1;
        } else {
            // Field 0 is used, and field 3 only when field 0 is not positive; if both are not
            // positive the index stays -1.
            double centerValue = memoryData.getDoubleValue(0);
            if (centerValue <= 0) {
                centerValue = memoryData.getDoubleValue(3);
            }

            if (centerValue <= 0) {
                nearestIndex = -1;
            } else {
                // Starting bound 10000: a strike is chosen only if it lies less than 10000 from
                // the price.
                double minDiff = 10000;
                for (int i = 0; i < strikePrices.size(); i++) {
                    // Strict comparison keeps the first strike on a tie; with price 16050 and
                    // strikes 16000 and 16100 both differ by 50, so index 0 wins.
                    if (minDiff > Math.abs(centerValue - strikePrices.get(i).value)) {
                        minDiff = Math.abs(centerValue - strikePrices.get(i).value);
                        nearestIndex = i;
                    }
                }
            }
        }
    }

    /**
     * Replaces the whole chain: old registrations are dropped, the new list is registered entry by
     * entry, strikes are rebuilt and the adapters redrawn; returns true only when the new list has
     * entries.
     */
    private boolean loadQuotes() {
        // 取消註冊設定前的複選報價
        if (stockQuoteList != null) {
            // The previous list's symbols are released before the provider hands out a new list.
            unregisterQuotes();
        }
        // Cleared before the early return below too, so a failed load leaves an empty strike list.
        strikePrices.clear();
        if (relatedSymbol != null) {
            m_onMBkQuoteServiceInterface.UnRegSymbol(relatedSymbol.getServiceId(), relatedSymbol.getSymbolId());
            relatedSymbol = null;
        }
        // 取得複選報價資料，並由此取得履約價資訊
        stockQuoteList = parameterProvider.getStockQuoteDatas(this);

        // Both the list and the quote service are needed; otherwise the list is set to null and
        // the adapters report zero rows.
        if (stockQuoteList != null && m_onMBkQuoteServiceInterface != null) {
            int i = 0;
            boolean hasQuotes = false;
            // Each entry is registered and gets its memory data from the service, so adapters and
            // updateVisibleCell read live quotes through m_memoryData.
            for (StockQuoteData data : stockQuoteList) {
                // 註冊設定後的複選報價
                m_onMBkQuoteServiceInterface.RegSymbol(data.m_byServiceID, data.m_strSymbolID);

                // 取得設定後複選報價的quote
                data.uiSetMemoryData(
                        m_onMBkQuoteServiceInterface.getMemoryData(data.m_byServiceID, data.m_strSymbolID));

                // Only even entries (calls) make strike items, so each strike appears once and its
                // index matches the row index of the three lists.
                if (i % 2 == 0) {
                    // The strike text is the second ';'-separated part of the call's symbol id
                    // with its last character removed.
                    String[] symbolParts = data.m_strSymbolID.split(";");
                    String priceLabel = symbolParts[1];
                    priceLabel = priceLabel.substring(0, priceLabel.length()-1);

                    // 履約價項目儲存在strikePrices
                    StrikePriceItem strikePriceItem = new StrikePriceItem(priceLabel);
                    strikePrices.add(strikePriceItem);
                }
                i++;
                // Set by any entry, so an empty list returns false and leaves dataLoaded false.
                hasQuotes = true;
            }

            // The related symbol is fetched and registered after the chain so its price can pick
            // the nearest strike.
            relatedSymbol = parameterProvider.getObjectRelateSymbol();
            if (relatedSymbol != null) {
                m_onMBkQuoteServiceInterface.RegSymbol(relatedSymbol.getServiceId(), relatedSymbol.getSymbolId());

                memoryData = m_onMBkQuoteServiceInterface.getMemoryData(relatedSymbol.getServiceId(), relatedSymbol.getSymbolId());
            }

            // Uses the strikes just built; if the related quote is not ready the index is -1 and
            // onMemoryRecovery recomputes it later.
            findNearestStrikeIndex();
            scheduleScrollToSelected();

            // 重新繪製symbolList、callList、putList
            symbolAdapter.notifyDataSetChanged();
            callAdapter.notifyDataSetChanged();
            putAdapter.notifyDataSetChanged();

            // Adapters are notified before returning, so the lists show the new chain even when it
            // is empty.
            return hasQuotes;
        } else {
            stockQuoteList = null;
            return false;
        }
    }

    /**
     * Used when no nearest strike is known: moves all three lists toward the middle of the chain,
     * after a 500 ms delay so the new rows are in place.
     */
    private void scheduleScrollToCenter() {
        // Runs only once until onChangeMonth clears scrollScheduled, and only while nearestIndex
        // is -1.
        if (nearestIndex == -1 & scrollScheduled == false) {
            scrollScheduled = true;
            symbolList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // nearestIndex is read when the runnable runs; while it is -1 the row is
                    // size/2 - 4, for example 20 strikes give row 6.
                    symbolList.setSelection(nearestIndex + strikePrices.size()/2 - 3);
                }
            }, 500);
            callList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callList.setSelection(nearestIndex + strikePrices.size()/2 - 3);
                }
            }, 500);
            putList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    putList.setSelection(nearestIndex + strikePrices.size()/2 - 3);
                }
            }, 500);
        }
    }

    /**
     * Scrolls all three lists so the nearest strike is the fourth visible row; for example
     * nearestIndex 10 puts row 7 at the top.
     */
    private void scheduleScrollToSelected() {
        // Shares scrollScheduled with scheduleScrollToCenter, so whichever runs first blocks the
        // other.
        if (nearestIndex != -1 && scrollScheduled == false) {
            scrollScheduled = true;
            symbolList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    symbolList.setSelection(nearestIndex - 3);
                }
            }, 500);
            callList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callList.setSelection(nearestIndex - 3);
                }
            }, 500);
            putList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    putList.setSelection(nearestIndex - 3);
                }
            }, 500);
        }
    }

    // 解除對複數報價的註冊狀態
    private void unregisterQuotes() {
        // Nothing to release before the first load or without the quote service.
        if (stockQuoteList != null && m_onMBkQuoteServiceInterface != null) {
            for (StockQuoteData data : stockQuoteList) {
                m_onMBkQuoteServiceInterface.UnRegSymbol(data.m_byServiceID, data.m_strSymbolID);
            }
        }
    }

    // callback function onMemoryRecovery, onNewMemory
    private void updateVisibleCell(byte byServiceId, String strSymbolId, ArrayList<Integer> alModifiedItemFlag) {
        // 只處理serviceId為-112的報價更新
        if (byServiceId == -112 && stockQuoteList != null) {
            // Each symbolList row i stands for the call at entry 2i and the put at entry 2i+1; the
            // scan starts at the first visible row and walks down.
            int first = symbolList.getFirstVisiblePosition();
            int i;
            boolean call = false;

            // 在可見的列中找出對應的call或put，找不到時為-1
            for (i = symbolList.getFirstVisiblePosition(); ; i++) {
                // The scan ends with -1 once it passes the last shown row, or once row i has no
                // complete call/put pair.
                if (symbolList.getChildAt(i - first) == null || i * 2 + 1 >= stockQuoteList.size()) {
                    i = -1;
                    break;
                }
                // Matching the call entry marks the call side; otherwise the put entry of the same
                // row is checked.
                if (stockQuoteList.get(i * 2).m_strSymbolID.equals(strSymbolId)) {
                    call = true;
                    break;
                } else if (stockQuoteList.get(i * 2 + 1).m_strSymbolID.equals(strSymbolId)) {
                    call = false;
                    break;
                }
            }
            // A found row index is always below size/2, so this clamp never changes a row found by
            // the scan.
            if (i >= stockQuoteList.size()) i = stockQuoteList.size() - 1;

            if (i != -1) {
                // p1~p6為該列要更新的各欄位
                TextView p1, p2, p3, p4, p5, p6;

                // The call and put lists are kept aligned with symbolList by ScrollSyncListener,
                // so the same child offset (i - first) is read from them.
                if (call == true) {
                    View view = callList.getChildAt(i - first);
                    if (view != null) {
                        p1 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price1);
                        p2 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price2);
                        p3 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price3);
                        p4 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price4);
                        p5 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price5);
                        p6 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price6);
                        // Row index becomes the call entry index 2i, for example row 5 reads entry
                        // 10.
                        i *= 2;
                    } else {
                        p1 = p2 = p3 = p4 = p5 = p6 = null;
                    }
                } else {
                    // Put rows use the cell ids in reverse order, matching how PriceAdapter column
                    // 1 maps them, so p1..p6 hold the same fields on both sides.
                    View view = putList.getChildAt(i - first);
                    if (view != null) {
                        p1 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price6);
                        p2 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price5);
                        p3 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price4);
                        p4 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price3);
                        p5 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price2);
                        p6 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price1);
                        // Row index becomes the put entry index 2i+1, for example row 5 reads
                        // entry 11.
                        i = i * 2 + 1;
                    } else {
                        p1 = p2 = p3 = p4 = p5 = p6 = null;
                    }
                }

                // Each cell is filled with the same field that PriceAdapter.getView shows in it,
                // so a live update matches a full redraw.
                if (p1 != null) {
                    p1.setText(MemoryUITool.getInstance(getContext())
                            .getDoubleAsStringByVolItem(stockQuoteList.get(i).m_memoryData));
                    p1.setTextColor(MBkDefine.QuoteCyanColor);
                }
                if (p2 != null) {
                    PriceTextView.showPrice(p2, stockQuoteList.get(i).m_memoryData, 51, getContext());
                    p2.setTextColor(MBkDefine.QuoteCyanColor);
                }
                if (p3 != null) {
                    PriceTextView.showPrice(p3, stockQuoteList.get(i).m_memoryData, 14, getContext());
                }
                if (p4 != null) {
                    PriceTextView.showPrice(p4, stockQuoteList.get(i).m_memoryData, 12, getContext());
                }
                if (p5 != null) {
                    PriceTextView.showPrice(p5, stockQuoteList.get(i).m_memoryData, 6, getContext());
                }
                if (p6 != null) {
                    PriceTextView.showPrice(p6, stockQuoteList.get(i).m_memoryData, 0, getContext());
                }
            }
        }
    }

    /**
     * Strike label and its numeric value; the value is what findNearestStrikeIndex compares with
     * the price.
     */
    class StrikePriceItem {
        String label;
        double value;

        public StrikePriceItem(String label) {
            this.label = label;
            try {
                // A label that does not parse as a number gets value 0 instead of failing the
                // load.
                this.value = Double.valueOf(label);
            } catch (Exception e) {
                this.value = 0;
            }
        }
    }
    /**
     * Fills call rows (column 0) or put rows (column 1) of stockQuoteList; both sides use the same
     * row layout with the cells mirrored.
     */
    class PriceAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private int column;
        private PriceViewHolder holder = null;

        public PriceAdapter(int column) {
            this.column = column;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One row per call/put pair; integer division drops a trailing unpaired entry, for
            // example 21 entries give 10 rows.
            if (stockQuoteList == null) {
                return 0;
            } else {
                return stockQuoteList.size() / 2;
            }
        }

        @Override
        public Object getItem(int position) {
            // Rows are addressed only by position, which maps straight into stockQuoteList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            // New rows are inflated and sized once; recycled rows reuse the holder stored in their
            // tag.
            if (convertView == null) {
                holder = new PriceViewHolder();
                view = inflater.inflate(R.layout.mbkui_optionview_optiontview_listformat_price, null);

                // Call rows map priceCell1..6 to the layout's price1..6 cells in order.
                if (column == 0) {
                    holder.priceCell1 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price1);
                    holder.priceCell1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    holder.priceCell2 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price2);
                    holder.priceCell2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    holder.priceCell3 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price3);
                    holder.priceCell3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    holder.priceCell4 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price4);
                    holder.priceCell4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    holder.priceCell5 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price5);
                    holder.priceCell5.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    holder.priceCell6 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price6);
                    holder.priceCell6.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                    // Wrapper layouts around the cells take the column widths and margins.
                    holder.wrapperCell1 = view.findViewById(R.id.llayout_price1);
                    holder.wrapperCell2 = view.findViewById(R.id.llayout_price2);
                    holder.wrapperCell3 = view.findViewById(R.id.llayout_price3);
                    holder.wrapperCell4 = view.findViewById(R.id.llayout_price4);
                    holder.wrapperCell5 = view.findViewById(R.id.llayout_price5);
                    holder.wrapperCell6 = view.findViewById(R.id.llayout_price6);

                    // The layout's price6 wrapper gets margins on both sides and price1 only on
                    // the left; the put branch sets the same margins through its reversed mapping.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            priceColumnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = verticalMargin;
                    params.bottomMargin = verticalMargin;
                    params.leftMargin = horizontalMargin;
                    params.rightMargin = horizontalMargin;
                    holder.wrapperCell6.setLayoutParams(params);

                    params = new LinearLayout.LayoutParams(
                            priceColumnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = verticalMargin;
                    params.bottomMargin = verticalMargin;
                    params.leftMargin = horizontalMargin;
                    holder.wrapperCell1.setLayoutParams(params);

                } else if (column == 1) {
                    // Put rows map priceCell1..6 to price6..1, so each field sits mirrored around
                    // the strike column.
                    holder.priceCell1 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price6);
                    holder.priceCell1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    holder.priceCell2 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price5);
                    holder.priceCell2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    holder.priceCell3 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price4);
                    holder.priceCell3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    holder.priceCell4 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price3);
                    holder.priceCell4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    holder.priceCell5 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price2);
                    holder.priceCell5.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    holder.priceCell6 = view.findViewById(R.id.textView_optionview_optiontview_listformat_price1);
                    holder.priceCell6.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                    holder.wrapperCell1 = view.findViewById(R.id.llayout_price6);
                    holder.wrapperCell2 = view.findViewById(R.id.llayout_price5);
                    holder.wrapperCell3 = view.findViewById(R.id.llayout_price4);
                    holder.wrapperCell4 = view.findViewById(R.id.llayout_price3);
                    holder.wrapperCell5 = view.findViewById(R.id.llayout_price2);
                    holder.wrapperCell6 = view.findViewById(R.id.llayout_price1);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            priceColumnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = verticalMargin;
                    params.bottomMargin = verticalMargin;
                    params.leftMargin = horizontalMargin;
                    holder.wrapperCell6.setLayoutParams(params);

                    params = new LinearLayout.LayoutParams(
                            priceColumnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = verticalMargin;
                    params.bottomMargin = verticalMargin;
                    params.leftMargin = horizontalMargin;
                    params.rightMargin = horizontalMargin;
                    holder.wrapperCell1.setLayoutParams(params);
                }

                // One params object is shared by wrappers 2, 3 and 4; wrapper 5 gets the wide
                // column, which lands on price5 for calls and price2 for puts.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        priceColumnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = verticalMargin;
                params.bottomMargin = verticalMargin;
                params.leftMargin = horizontalMargin;
                holder.wrapperCell3.setLayoutParams(params);
                holder.wrapperCell4.setLayoutParams(params);
                holder.wrapperCell2.setLayoutParams(params);

                params = new LinearLayout.LayoutParams(
                        wideColumnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = verticalMargin;
                params.bottomMargin = verticalMargin;
                params.leftMargin = horizontalMargin;
                holder.wrapperCell5.setLayoutParams(params);

                // textSize is already in pixels from uiDefine, hence COMPLEX_UNIT_PX.
                holder.priceCell2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.priceCell3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.priceCell4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.priceCell1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.priceCell5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.priceCell6.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                // The holder is stored so recycled rows skip the lookups above.
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (PriceViewHolder) view.getTag();
            }


            StockQuoteData priceData = null;

            // The index check keeps a row without a matching entry from reading past the list; its
            // cells are then left as they are.
            if (column == 0) {
                if (position * 2 < stockQuoteList.size()) {
                    priceData = stockQuoteList.get(position * 2);
                }
            } else if (column == 1) {
                if (position * 2 + 1 < stockQuoteList.size()) {
                    priceData = stockQuoteList.get(position * 2 + 1);
                }
            }

            // Fields 51, 14, 12, 6 and 0 of the quote fill cells 2 to 6, and cell 1 shows the
            // volume text from MemoryUITool; updateVisibleCell fills the same cells the same way.
            if (priceData != null) {
                PriceTextView.showPrice(holder.priceCell2, priceData.m_memoryData, 51, getContext());
                holder.priceCell2.setTextColor(MBkDefine.QuoteCyanColor);

                PriceTextView.showPrice(holder.priceCell3, priceData.m_memoryData, 14, getContext());
                PriceTextView.showPrice(holder.priceCell4, priceData.m_memoryData, 12, getContext());

                holder.priceCell1.setText(MemoryUITool.getInstance(getContext()).getDoubleAsStringByVolItem(priceData.m_memoryData));
                holder.priceCell1.setTextColor(MBkDefine.QuoteCyanColor);

                PriceTextView.showPrice(holder.priceCell5, priceData.m_memoryData, 6, getContext());
                // Cell 5's color follows the up/down flag of field 6.
                holder.priceCell5.setTextColor(MBkDefine.getUpDownColor(priceData.m_memoryData.getUpDownFlag(6 )));

                PriceTextView.showPrice(holder.priceCell6, priceData.m_memoryData, 0, getContext());
            }
            return view;
        }

        /**
         * Cached cell and wrapper views of one row, named by logical field, not by layout
         * position.
         */
        private class PriceViewHolder {

            TextView priceCell6;
            TextView priceCell3;
            TextView priceCell4;
            TextView priceCell5;
            TextView priceCell1;
            TextView priceCell2;

            RelativeLayout wrapperCell6;
            RelativeLayout wrapperCell3;
            RelativeLayout wrapperCell4;
            RelativeLayout wrapperCell5;
            RelativeLayout wrapperCell1;
            RelativeLayout wrapperCell2;
        }
    }

    /**
     * Fills the middle list with strike labels and highlights the strike at nearestIndex.
     */
    class SymbolAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private SymbolViewHolder holder = null;

        public SymbolAdapter() {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One row per strike, so its count matches the price lists' count whenever
            // stockQuoteList has an even length.
            if (strikePrices == null) {
                return 0;
            } else {
                return strikePrices.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            // Rows are inflated once with scaled margins and text size; recycled rows reuse their
            // holder.
            if (convertView == null) {
                holder = new SymbolViewHolder();

                view = inflater.inflate(R.layout.mbkui_optionview_optiontview_listformat_symbol, null);
                holder.rowBackground = view.findViewById(R.id.llbg);
                holder.symbolText = view.findViewById(R.id.textView_optionview_optiontview_listformat_symbol);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = verticalMargin;
                params.bottomMargin = verticalMargin;
                holder.symbolText.setLayoutParams(params);

                holder.symbolText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (SymbolViewHolder) view.getTag();
            }

            // 最接近標的價格的履約價以不同背景色標示
            if (nearestIndex == position) {
                holder.rowBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.jalnorel_color_tquote_strike_price_bg));
            } else {
                holder.rowBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.jalnorel_color_background_A));
            }
            // The label is the strike text cut from the call symbol id in loadQuotes.
            holder.symbolText.setText(strikePrices.get(position).label);

            return view;
        }

        private class SymbolViewHolder {
            LinearLayout rowBackground;
            TextView symbolText;
        }
    }

    /**
     * Marks the touched pane as source and the other pane as target, then passes the event to
     * gestureDetector.
     */
    class ScrollTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == callScroll) {
                scrollSource = callScroll;
                scrollTarget = putScroll;
            } else if (v == putScroll) {
                scrollSource = putScroll;
                scrollTarget = callScroll;
            }
            // Every event, not just the first, goes through the detector so drags and flings are
            // recognized.
            gestureDetector.onTouchEvent(event);
            // Returning false lets the pane still scroll itself under the finger.
            return false;
        }
    }

    /**
     * Copies the source pane's horizontal scroll onto the target pane, mirrored about
     * viewportWidth - scrollPaneWidth.
     */
    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Uses the source's offset at the moment the fling is recognized.
            scrollTarget.scrollTo(viewportWidth - scrollPaneWidth - scrollSource.getScrollX() , 0);
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {
                // Mirrored offset; for example viewportWidth 400, scrollPaneWidth 224 and source
                // scrollX 100 give 400 - 224 - 100 - 1 = 75.
                scrollTarget.scrollTo(viewportWidth - scrollPaneWidth - scrollSource.getScrollX() - 1, 0);
            } catch (Exception e) {
            }
            return false;
        }
    }

    /**
     * Copies the vertical position of the touched list onto the other two lists.
     */
    class ScrollSyncListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        /**
         * Replaces any running timer with a new daemon timer, so touchedView is cleared only after
         * scrolling has stopped for 500 ms.
         */
        private void restartSyncTimer() {
            if (scrollTimer != null) {
                scrollTimer.cancel();
                scrollTimer = null;
            }
            final Timer timer = new Timer(true);
            scrollTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The Timer's thread posts the work to the UI thread. It clears touchedView
                    // once 500 ms pass without a new scroll event, because every onScroll restarts
                    // the timer.
                    symbolList.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the latest timer may clear touchedView; a task from a replaced
                            // timer finds a different scrollTimer and does nothing.
                            if (scrollTimer == timer && touchedView != null) {
                                touchedView = null;
                                timer.cancel();
                                scrollTimer = null;
                            }
                        }
                    });
                }
            }, 500, 500);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Scroll events from the two lists moved by setSelectionFromTop below are ignored
            // here, so the sync does not feed back into itself.
            if (view != touchedView) return;
            // Each scroll restarts the 500 ms timer, keeping touchedView set while the user is
            // still scrolling.
            restartSyncTimer();

            ListView list1;
            ListView list2;

            // 判別scroll的源頭listview為symbolList/callList/putList中的哪一個
            if (view == callList) {
                // The other two lists follow the touched one: symbol and put for the call list,
                // symbol and call for the put list, call and put for symbolList.
                list1 = symbolList;
                list2 = putList;
            } else if (view == putList) {
                list1 = symbolList;
                list2 = callList;
            } else {
                list1 = callList;
                list2 = putList;
            }
            // First visible child of each list; its top offset gives the partial scroll of the top
            // row.
            View child0 = view.getChildAt(0);
            View childList10 = list1.getChildAt(0);
            View childList20 = list2.getChildAt(0);

            int child0Top = 0;
            int childList1Top = 0;
            int childList2Top = 0;

            // A list with no children counts as top 0.
            if (child0 != null) child0Top = child0.getTop();

            if (childList10 != null) childList1Top = childList10.getTop();
            if (childList20 != null) childList2Top = childList20.getTop();

            // When all three lists already share the same first visible item and top offset,
            // nothing is moved. Otherwise the other two lists are set to the same first item and
            // offset as the source list.
            if (child0Top == childList1Top && child0Top == childList2Top
                    && list1.getFirstVisiblePosition() == firstVisibleItem
                    && list2.getFirstVisiblePosition() == firstVisibleItem) {
                return;
            } else {
                // Both followers get the source's first visible row and pixel offset, so rows line
                // up exactly across the three lists.
                list1.setSelectionFromTop(firstVisibleItem, child0Top);
                list2.setSelectionFromTop(firstVisibleItem, child0Top);
            }
        }
    }
}

/*
 * Shows an intraday trend chart for one symbol by rebuilding a ScalableTendencyView inside a
 * LinearLayout each time the quote service connects or resumes. bindSymbol reads the service and
 * symbol from the parameter (the parent fragment or the activity), registers the symbol and caches
 * its memory data and section times. refreshTask then polls until the root view has a size and
 * section times exist, and rebuilds the chart. Quote callbacks are filtered by service and symbol
 * and passed to the chart, but a change in memory string value 102 posts message 6005 so the
 * listener can rebind the fragment.
 */
package jalnorel.ui.fragment.TextureTendencyview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.symbol.MemoryData;
import com.yahoo.mobile.client.android.TWStock.R;

import java.util.ArrayList;

import midero.LogManager.aLog;

import jalnorel.base.MBkUIFragment;
import jalnorel.define.MBkUIDefine;

public class TextureTendencyFragment extends MBkUIFragment {

    /**
     * Modes 0 and 1 show one session of a multi-session day, and ALL shows every section;
     * sectionMode keeps its ALL default because nothing in this class assigns it.
     */
    public static final int INT_SECTION_MODE_0 = 0;
    public static final int INT_SECTION_MODE_1 = 1;
    public static final int INT_SECTION_MODE_ALL = 2;
    /**
     * Each gradient pair uses the same color twice, giving a flat background; these are the
     * fallbacks when no parameter is attached.
     */
    public static final int[] BK_GRADIENT = {Color.rgb(0, 130, 255), Color.rgb(0, 130, 255)};
    public static final int[] BK_GRADIENT_INDEX = {Color.rgb(255, 128, 0), Color.rgb(255, 128, 0)};
    public static final int[] BK_GRADIENT_EMER = {Color.rgb(0, 150, 100), Color.rgb(0, 150, 100)};
    public static final int[] BK_GRADIENT_HK = {Color.rgb(0, 80, 100), Color.rgb(0, 80, 100)};
    /**
     * Full section times from the quote service, set by bindSymbol; while this is null or has no
     * sections, refreshTask keeps retrying.
     */
    private ServiceSectionTime sectionTime = null;

    private LinearLayout tendencyParent = null;
    private ScalableTendencyView tendencyView = null;
    private int sectionMode = INT_SECTION_MODE_ALL;
    /**
     * Single instance handed to the chart through uiGetShowSectionTime and refilled by
     * applySectionTime before every rebuild.
     */
    private ServiceSectionTime showSectionTime = new ServiceSectionTime();

    private byte serviceId;
    private String symbolId = "";
    private MemoryData memoryData;
    /**
     * Snapshot of memory string value 102 taken at bind time; a later difference triggers a rebind
     * instead of a chart update.
     */
    private String lastStringValue = "";

    /**
     * Delivers message 6005 through the handler's looper, so the rebind runs after the current
     * quote callback has returned.
     */
    private Handler rebindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6005:
                    if (listener != null) {
                        listener.OnRebindCurrentFragment();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    private Handler refreshHandler = new Handler();

    private OnTextureTendencyFragmentParameter parameter = null;
    private OnTextureTendencyFragmentListener listener = null;

    private View rootView = null;

    /**
     * Font sizes fall back to 12 and 15 without a parameter; the time scale is the up-down size
     * plus 6, so the default is 15 + 6 = 21.
     */
    private ScalableTendencyView.OnScalableTendencyViewParameter tendencyParameter = new ScalableTendencyView.OnScalableTendencyViewParameter() {

        @Override
        public byte GetServiceID() {
            return serviceId;
        }

        @Override
        public String GetSymbolID() {
            return parameter.GetSymbolID();
        }

        @Override
        public boolean bSupportZoom() {
            return false;
        }

        @Override
        public double GetTimeFontSize() {
            return parameter == null ? 12 : parameter.GetTendencyFontSize().TimeFontSize;
        }

        @Override
        public double GetUpDownFontSize() {
            return parameter == null ? 15 : parameter.GetTendencyFontSize().UpDownFontSize;
        }

        @Override
        public double dGetTimeSacle() {
            return parameter == null ? 21 : parameter.GetTendencyFontSize().UpDownFontSize + 6;
        }

        @Override
        public ServiceSectionTime uiGetShowSectionTime() {
            return showSectionTime;
        }

        @Override
        public int[] GetBkGradient() {
            // Under the TWSE id, a symbol ID starting with "#" takes the index gradient and any
            // other symbol takes the plain TWSE one.
            if (serviceId == -126) { // TWSE
                if (symbolId != null && symbolId.startsWith("#")) {
                    return parameter == null ? BK_GRADIENT_INDEX : parameter.GetBgGradient_TWSE_Index();
                } else {
                    return parameter == null ? BK_GRADIENT : parameter.GetBgGradient_TWSE();
                }
            } else if (serviceId == -111) { // EMER
                return parameter == null ? BK_GRADIENT_EMER : parameter.GetBgGradient_EMER();
            } else if (serviceId == -124) { // HK
                return parameter == null ? BK_GRADIENT_HK : parameter.GetBgGradient_HK();
            } else {
                return parameter == null ? BK_GRADIENT : parameter.GetBgGradient_Default();
            }
        }
    };

    /**
     * Only clicks are forwarded to the listener; price display and tracking cancellation are
     * ignored.
     */
    private ScalableTendencyView.OnScalableTendencyViewListener tendencyListener = new ScalableTendencyView.OnScalableTendencyViewListener() {

        @Override
        public void onShowPrice(boolean bShowPrice) {
        }

        @Override
        public void onScalableTendencyViewClick() {
            if (listener != null) {
                listener.OnTendencyViewClick();
            }
        }

        @Override
        public void onCancelTracking() {
        }

    };

    /**
     * Polls every 5 ms until layout and section data are ready, then rebuilds the chart once.
     */
    private Runnable refreshTask = new Runnable() {
        int retryDelay = 5;

        @Override
        public void run() {
            // Before layout, the width is 0, so the task re-posts itself after 5 ms instead of
            // building a chart with no size.
            if (rootView != null && rootView.getWidth() > 0 && rootView.getHeight() > 0 && sectionTime != null && sectionTime.getSectionCount() != 0) {
                // Both connect and resume post this task, so any queued duplicate is dropped here
                // to avoid a second rebuild.
                refreshHandler.removeCallbacks(this);
                rebuildView();
            } else {
                refreshHandler.postDelayed(this, retryDelay);
            }
        }

        // 根據目前的區間模式，來決定顯示哪幾段
        private void applySectionTime(int mode) {
            if (sectionTime == null) return;
            // Single-element arrays because vSetSectionTime takes a count plus open and close
            // arrays.
            int[] openTime = new int[1];
            int[] closeTime = new int[1];
            if (mode == INT_SECTION_MODE_0) {
                // With two sessions, mode 0 copies only section 0's open and close and mode 1 only
                // section 1's; a one-section day falls through and shows everything.
                if (sectionTime.getSectionCount() >= 2) {
                    openTime[0] = sectionTime.getOpenTime(mode);
                    closeTime[0] = sectionTime.getCloseTime(mode);
                    showSectionTime.vSetSectionTime(1, openTime, closeTime);
                    return;
                }
            } else if (mode == INT_SECTION_MODE_1) {
                if (sectionTime.getSectionCount() >= 2) {
                    openTime[0] = sectionTime.getOpenTime(mode);
                    closeTime[0] = sectionTime.getCloseTime(mode);
                    showSectionTime.vSetSectionTime(1, openTime, closeTime);
                    return;
                }
            }
            // 其他情況（或區間不足兩段）顯示全部區間
            showSectionTime.vSetSectionTime(sectionTime);
        }

        // Replaces the chart with a fresh view rather than updating it, so the new section times
        // and gradient are picked up from the start.
        private void rebuildView() {
            // 確定要顯示在圖形上的區間時間
            applySectionTime(sectionMode);

            // 先 gc
            if (tendencyView != null) {
                // The old view's task is stopped before the reference is dropped, so it does not
                // keep running.
                tendencyView.stopTask();
                tendencyView = null;
            }
            // 再 new
            tendencyParent.removeAllViews();
            // Full width, with height decided by the chart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tendencyView = new ScalableTendencyView(getActivity(), m_mbkQuoteServiceTask);
            // Parameter and listener are wired before the view is added and started, so the
            // running view has both from its first task run.
            tendencyView.uiSetOnParameterAndListener(tendencyParameter, tendencyListener);
            tendencyParent.addView(tendencyView, params);
            tendencyView.startTask();
        }
    };

    /**
     * Does nothing without a parameter; an empty symbol ID leaves sectionTime unset, so
     * refreshTask keeps polling.
     */
    private void bindSymbol() {
        if (parameter == null) return;
        serviceId = parameter.GetServiceID();
        symbolId = parameter.GetSymbolID();
        if (symbolId != null && symbolId.length() > 0) {
            m_mbkQuoteServiceTask.RegSymbol(serviceId, symbolId);
            memoryData = m_mbkQuoteServiceTask.getMemoryData(serviceId, symbolId);
            sectionTime = m_mbkQuoteServiceTask.getSectionTime(serviceId, symbolId);
            if (memoryData != null) { // 重來之用
                // Value 102 is captured here and compared in notifyMemoryChanged.
                lastStringValue = memoryData.getStringValue(102);
            }
        }
    }

    /**
     * Ignores other services and symbols. If value 102 changed since bind, it asks for a rebind;
     * otherwise it lets the chart redraw. TextUtils.equals treats two nulls as equal.
     */
    private void notifyMemoryChanged(byte anServiceID, String anSymbolID) {
        if (serviceId != anServiceID) return;
        if (!symbolId.equals(anSymbolID)) return;
        if (memoryData != null && !TextUtils.equals(memoryData.getStringValue(102), lastStringValue)) {
            Message msg = new Message();
            msg.what = 6005;
            rebindHandler.sendMessage(msg);
            aLog.e("RDLog", "MSG_RebindChildFragment");
        } else if (tendencyView != null) {
            tendencyView.onNewMemory(anServiceID, anSymbolID);
        }
    }

    /**
     * Forwards a new minute tick only for the bound service and symbol, and only once a chart
     * exists.
     */
    @Override
    public void onNewMinTick(byte anServiceID, String m_strSymbolID) {
        if (serviceId != anServiceID) return;
        if (!symbolId.equals(m_strSymbolID)) return;
        if (tendencyView != null) {
            tendencyView.onNewMinTick(anServiceID, m_strSymbolID);
        }
    }

    /**
     * Same filtering as onNewMinTick, for minute-tick recovery.
     */
    @Override
    public void onMinTickRecovery(byte anServiceID, String m_strSymbolID) {
        if (serviceId != anServiceID) return;
        if (!symbolId.equals(m_strSymbolID)) return;
        if (tendencyView != null) {
            tendencyView.onMinTickRecovery(anServiceID, m_strSymbolID);
        }
    }

    @Override
    public void onNewMemory(byte nServiceID, String strSymbolID, ArrayList<Integer> arrChangedDetailAtKindID) {
        notifyMemoryChanged(nServiceID, strSymbolID);
    }

    /**
     * Runs the same change check as onNewMemory, then passes the recovery on to the base class.
     */
    @Override
    public void onMemoryRecovery(byte nServiceID, String strSymbolID, ArrayList<Integer> arrChangedDetailAtKindID) {
        notifyMemoryChanged(nServiceID, strSymbolID);
        super.onMemoryRecovery(nServiceID, strSymbolID, arrChangedDetailAtKindID);
    }

    /**
     * Rebinds because the connection may be new, then schedules a chart rebuild.
     */
    @Override
    public void onF1NetServerIsConnected_UI() {
        bindSymbol();
        refreshHandler.post(refreshTask);
    }

    /**
     * Stops the chart, unregisters the symbol, and drops pending rebind and refresh work so
     * nothing rebuilds while paused.
     */
    @Override
    protected void onMBkServicePause() {
        if (tendencyView != null) {
            tendencyView.stopTask();
        }
        m_mbkQuoteServiceTask.UnRegSymbol(serviceId,symbolId);
        rebindHandler.removeMessages(6005);
        refreshHandler.removeCallbacks(refreshTask);
    }

    /**
     * Same steps as on connect: rebind the symbol, then schedule the rebuild.
     */
    @Override
    protected void onMBkServiceResume() {
        bindSymbol();
        refreshHandler.post(refreshTask);
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View rootView) {
        // Kept so refreshTask can check the laid-out width and height.
        this.rootView = rootView;
        tendencyParent = rootView.findViewById(R.id.tendencyParent);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.mbkui_layout_fragment_texture_tendency_view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The parent fragment is checked first and the context second, so an activity implementing
        // the interfaces overrides the parent fragment.
        Fragment pfm = getParentFragment();
        if (pfm instanceof OnTextureTendencyFragmentParameter) {
            parameter = (OnTextureTendencyFragmentParameter) pfm;
        }
        if (pfm instanceof OnTextureTendencyFragmentListener) {
            listener = (OnTextureTendencyFragmentListener) pfm;
        }

        if (context instanceof OnTextureTendencyFragmentParameter) {
            parameter = (OnTextureTendencyFragmentParameter) context;
        }
        if (context instanceof OnTextureTendencyFragmentListener) {
            listener = (OnTextureTendencyFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Clearing these makes the listener's null checks skip rebind and click callbacks after
        // detach.
        super.onDetach();
        parameter = null;
        listener = null;
    }

    @Override
    protected void setOnParameterAndListener(View rootView) {
    }

    @Override
    protected void setTextSizeAndLayoutParams(View rootView, MBkUIDefine defPrefer) {
    }
    @Override
    protected void registerFragmentAndMBkView(FragmentManager anManager, View parent)
    {

    }

    @Override
    protected void InitializeScreenNameAndSpaceId() {
    }

    /**
     * OnRebindCurrentFragment answers message 6005 and OnTendencyViewClick answers a chart click;
     * nothing here calls OnTendencyViewDouableClick.
     */
    public interface OnTextureTendencyFragmentListener {
        void OnRebindCurrentFragment();

        void OnTendencyViewClick();

        void OnTendencyViewDouableClick();
    }

    /**
     * The defaults match the fallback sizes used when no parameter is attached.
     */
    public static class TextureTendencyFontSize {
        public Double UpDownFontSize = 15.0;
        public Double TimeFontSize = 12.0;
    }

    /**
     * GetSymbolName is not read anywhere in this class.
     */
    public interface OnTextureTendencyFragmentParameter {
        byte GetServiceID();

        String GetSymbolID();

        String GetSymbolName();

        TextureTendencyFontSize GetTendencyFontSize();

        int[] GetBgGradient_TWSE();

        int[] GetBgGradient_TWSE_Index();

        int[] GetBgGradient_EMER();

        int[] GetBgGradient_HK();

        int[] GetBgGradient_Default();
    }

}

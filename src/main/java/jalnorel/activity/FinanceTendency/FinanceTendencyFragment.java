/*
 * Draws an international symbol's price and volume chart: onResume asks the YahooApi singleton for
 * bars of the current symbol and range, and a matching answer is turned into ticks and time grid
 * labels for a ScalableTendencyView. The view then asks back for labels and reports the visible
 * span, which is formatted from the stored bars and passed to the host. The host, either the
 * activity or the parent fragment as chosen at creation, supplies the symbol and the zoom
 * permission and receives time text, tracking cancels and clicks; picking a range requests the
 * data again.
 */
package jalnorel.activity.FinanceTendency;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.yahoo.mobile.client.android.twstock.qsp.overview.QspIntlOverviewFragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jalnorel.object.yahooApi.Listener.OnYahooApiListener;
import jalnorel.object.yahooApi.YahooApi;
import jalnorel.object.yahooApi.item.YFinanceMinData;
import jalnorel.object.yahooApi.item.YFinanceMinObject;
import jalnorel.ui.fragment.ScalableTendencyView.ScalableTendencyView;
import jalnorel.ui.fragment.ScalableTendencyView.ScalableTendencyViewData;
import jalnorel.ui.fragment.ScalableTendencyView.ScalableTendencyViewTickData;
import jalnorel.ui.fragment.ScalableTendencyView.ScalableTendencyViewTimeGridData;

/**
 * Price and volume chart of an international symbol over a time range. The bars come from the
 * finance chart API; the host supplies the symbol and receives the shown time range, and tells the
 * fragment when the tracking mode changes.
 */
public class FinanceTendencyFragment extends Fragment implements OnYahooApiListener,
        ScalableTendencyView.OnScalableTendencyViewParameter, ScalableTendencyView.OnScalableTendencyViewListener {

    /**
     * Read back in onAttach to choose whether the parent fragment or the activity is the host.
     */
    private static final String ARG_FROM_PARENT_FRAGMENT = "fromParentFragment";

    private OnFinanceTendencyFragmentParameter parameter = null;
    private OnFinanceTendencyFragmentListener listener = null;
    private ScalableTendencyView tendencyView = null;
    /**
     * Last accepted answer; barAt reads labels and times from it, and it is cleared when an error
     * arrives for the current request.
     */
    private YFinanceMinData minData = null;
    /**
     * Range of the latest request; answers whose range differs are dropped by isCurrentRequest.
     */
    private String range = YFinanceMinData.RANGE_1D;

    /**
     * Its zone is set to Asia/Taipei in onAttach, so shown times do not follow the device's zone.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN);
    private final DecimalFormat priceFormat = new DecimalFormat("#,##0.00");
    private final DecimalFormat volumeFormat = new DecimalFormat("#,##0");

    /**
     * With bFromParentFragment the symbol and the callbacks come from the parent fragment,
     * otherwise from the activity.
     */
    public static FinanceTendencyFragment newInstance(boolean bFromParentFragment) {
        FinanceTendencyFragment fragment = new FinanceTendencyFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_PARENT_FRAGMENT, bFromParentFragment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        boolean fromParent = getArguments() != null && getArguments().getBoolean(ARG_FROM_PARENT_FRAGMENT, false);
        // With no arguments the context is used; if the host implements neither interface, both
        // stay null and requestData sends nothing.
        Object host = fromParent ? getParentFragment() : context;
        if (host instanceof OnFinanceTendencyFragmentParameter) {
            parameter = (OnFinanceTendencyFragmentParameter) host;
        }
        if (host instanceof OnFinanceTendencyFragmentListener) {
            listener = (OnFinanceTendencyFragmentListener) host;
        }
        timeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that answers or view events arriving after detach are not passed to a host
        // that has gone.
        parameter = null;
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        tendencyView = new ScalableTendencyView(requireContext());
        tendencyView.uiSetOnParameterAndListener(this, this);
        root.addView(tendencyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with uiUnRegApiListener in onPause; each resume registers again and sends a fresh
        // request, so the data is reloaded after every pause.
        YahooApi.GetInstance().uiRegApiListener(this);
        tendencyView.startTask();
        requestData();
    }

    @Override
    public void onPause() {
        super.onPause();
        YahooApi.GetInstance().uiUnRegApiListener(this);
        tendencyView.stopTask();
    }

    /**
     * Called by the host activity to hand over its callbacks; returns what the host may call.
     */
    public OnFinanceTendencyFragmentInterface uiSetOnParameterAndListener() {
        // The mode value is not used: any change only calls TrackingModeChange, and nothing
        // happens before the view exists.
        return new OnFinanceTendencyFragmentInterface() {
            @Override
            public void onTendencyModeChange(int mode) {
                if (tendencyView != null) {
                    tendencyView.TrackingModeChange();
                }
            }
        };
    }

    public void onSelectRange(QspIntlOverviewFragment.TendencyChartRange chartRange) {
        // Any range not matched by a case falls to RANGE_MAX.
        switch (chartRange) {
            case Today:
                range = YFinanceMinData.RANGE_1D;
                break;
            case FiveDay:
                range = YFinanceMinData.RANGE_5D;
                break;
            case ThreeMonth:
                range = YFinanceMinData.RANGE_3M;
                break;
            case SixMonth:
                range = YFinanceMinData.RANGE_6M;
                break;
            case OneYear:
                range = YFinanceMinData.RANGE_1Y;
                break;
            case FiveYear:
                range = YFinanceMinData.RANGE_5Y;
                break;
            default:
                range = YFinanceMinData.RANGE_MAX;
                break;
        }
        // Once range has changed, a late answer for the old range fails isCurrentRequest and is
        // dropped.
        requestData();
    }

    private void requestData() {
        String symbolId = parameter == null ? null : parameter.GetCurrentSymbolId();
        // Without a host or a symbol no request is made and the chart keeps its last content.
        if (symbolId == null || symbolId.isEmpty()) {
            return;
        }
        YahooApi.GetInstance().RequestInternFinanceStockOverViewTick(symbolId, range);
    }

    /**
     * Both range and symbol must equal the current ones; for example after switching from RANGE_1D
     * to RANGE_5D, an answer still carrying RANGE_1D is ignored, as is one for a symbol the host
     * no longer shows.
     */
    private boolean isCurrentRequest(YFinanceMinData data) {
        return parameter != null && data != null && range.equals(data.strGetRange())
                && data.strGetSymbolID() != null && data.strGetSymbolID().equals(parameter.GetCurrentSymbolId());
    }

    /**
     * One tick a bar, the view index being the bar's position; a time grid label at the first bar
     * at or after each label time of the data.
     */
    @Override
    public void onRequestInterFinanceStockOverViewTickRecovery(YFinanceMinData data) {
        // tendencyView is null until onCreateView has run.
        if (!isCurrentRequest(data) || tendencyView == null) {
            return;
        }
        minData = data;
        ArrayList<YFinanceMinObject> bars = data.m_alFinanceMinData;
        ScalableTendencyViewData viewData = new ScalableTendencyViewData();
        for (int i = 0; i < bars.size(); i++) {
            YFinanceMinObject bar = bars.get(i);
            ScalableTendencyViewTickData tick = new ScalableTendencyViewTickData();
            // Both indices are the bar's position, so the indices the view later passes to
            // strGetPriceLable and vShowTimeRange can be looked up in minData by barAt.
            tick.m_iTickIndex = i;
            tick.m_iTimeViewIndex = i;
            tick.m_dOpen = bar.dGetOpen();
            tick.m_dClose = bar.dGetClose();
            tick.m_dHigh = bar.dGetHigh();
            tick.m_dLow = bar.dGetLow();
            tick.m_dVol = bar.lGetVolume();
            viewData.vAddTickData(tick);
        }
        // barIndex is never reset, so one pass serves all labels and both lists must be in
        // ascending time; with bars at 100, 160 and 220 and labels at 150 and 220, the grids land
        // on indices 1 and 2 and show the bars' times 160 and 220, not the label times.
        int barIndex = 0;
        for (Long labelTime : data.m_alTimeLabels) {
            while (barIndex < bars.size() && bars.get(barIndex).lGetTime() < labelTime) {
                barIndex++;
            }
            // A label later than the last bar ends the loop, since with ascending labels every
            // further one would be too.
            if (barIndex >= bars.size()) {
                break;
            }
            ScalableTendencyViewTimeGridData grid = new ScalableTendencyViewTimeGridData();
            grid.m_iTimeViewIndex = barIndex;
            grid.m_strTimeLable = formatTime(bars.get(barIndex).lGetTime());
            viewData.vAddTimeGridData(grid);
        }
        // With no bars Math.max keeps the range at 0 to 0 instead of 0 to -1.
        viewData.vSetIndexRange(0, Math.max(0, bars.size() - 1));
        tendencyView.onRestView();
        tendencyView.onScalableTendencyViewDataRecovery(viewData);
        if (listener != null) {
            listener.vShowTaipeiTime(data.strGetTime());
        }
    }

    @Override
    public void onRequestInterFinanceStockOverViewTickError(YFinanceMinData data) {
        if (!isCurrentRequest(data) || tendencyView == null) {
            return;
        }
        // Dropping minData makes every label empty and vShowTimeRange send an empty string until
        // new data arrives.
        minData = null;
        tendencyView.onRestView();
    }

    private String formatTime(long seconds) {
        // Bar times are in seconds and Date takes milliseconds.
        return timeFormat.format(new Date(seconds * 1000L));
    }

    private YFinanceMinObject barAt(int index) {
        // Null for no data or an index outside the bars; each caller then shows an empty string.
        if (minData == null || index < 0 || index >= minData.m_alFinanceMinData.size()) {
            return null;
        }
        return minData.m_alFinanceMinData.get(index);
    }

    /**
     * Label of one field of a bar: 0 time, 1 open, 2 close, 3 high, 4 low, 5 volume.
     */
    @Override
    public String strGetPriceLable(int iHPIndex, int iScaleCnt) {
        YFinanceMinObject bar = barAt(iHPIndex);
        if (bar == null) {
            return "";
        }
        // Any other iScaleCnt, negative ones included, gives the volume.
        switch (iScaleCnt) {
            case 0:
                return formatTime(bar.lGetTime());
            case 1:
                return priceFormat.format(bar.dGetOpen());
            case 2:
                return priceFormat.format(bar.dGetClose());
            case 3:
                return priceFormat.format(bar.dGetHigh());
            case 4:
                return priceFormat.format(bar.dGetLow());
            default:
                return volumeFormat.format(bar.lGetVolume());
        }
    }

    @Override
    public boolean bSupportZoom() {
        // False while no host is attached.
        return parameter != null && parameter.bSupportZoom();
    }

    @Override
    public void vShowTimeRange(int iBeginTimeViewIndex, int iEndTimeViewIndex) {
        if (listener == null) {
            return;
        }
        YFinanceMinObject begin = barAt(iBeginTimeViewIndex);
        YFinanceMinObject end = barAt(iEndTimeViewIndex);
        // If either index has no bar the host gets an empty string rather than half a range.
        listener.vShowTimeRange(begin == null || end == null ? ""
                : formatTime(begin.lGetTime()) + " ~ " + formatTime(end.lGetTime()));
    }

    @Override
    public void onCancelTracking() {
        if (listener != null) {
            listener.onCancelTracking();
        }
    }

    @Override
    public void onScalableTendencyViewClick() {
        if (listener != null) {
            listener.onScalableTendencyViewClick();
        }
    }

    public interface OnFinanceTendencyFragmentParameter {
        String GetCurrentSymbolId();

        boolean bSupportZoom();
    }

    public interface OnFinanceTendencyFragmentListener {
        void vShowTimeRange(String sTimeRange);

        void vShowTaipeiTime(String sTaipeiTime);

        void onCancelTracking();

        void onScalableTendencyViewClick();
    }

    public interface OnFinanceTendencyFragmentInterface {
        void onTendencyModeChange(int mode);
    }
}

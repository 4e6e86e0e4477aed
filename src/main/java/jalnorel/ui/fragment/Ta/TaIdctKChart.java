/*
 * Specializes the inherited moving-average chart to draw candles. drawKChart passes history and
 * dividend data to TaIdctDrawer.drawKChart, and drawGradient fills a background gradient beneath
 * them. Both use the inherited range m_dbUpV/m_dbDnV, as the tracking label does.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;

public class TaIdctKChart extends TaIdctMAChart {


    public TaIdctKChart(Context context, SharedPreferences i_sharedPreferences, ITaViewInterface i_pStockMainViewInterface) {
        super(context, "TA_IDCT_K_CHART", "K線圖", i_sharedPreferences, i_pStockMainViewInterface);

    }

    @Override
    public void drawGradient(Canvas i_pCanvas) {

        if (m_historyData.getRecordSize() == 0) return;
        if (m_vX == null || m_vX.size() == 0) return;

        Rect recView = getViewRect();

        int iColor[] = GetBKgradient();

        // Gradient colours come from GetBKgradient and are laid out over the same visible records
        // and range as the candles.
        TaIdctDrawer.drawKChartGradient(i_pCanvas, m_paint, iColor, recView, m_vX, m_iIdxL, m_iIdxR, m_dbUpV, m_dbDnV, m_historyData);
    }

    @Override
    protected void drawKChart(Canvas i_pCanvas) {

        Rect recView = getViewRect();

        TaIdctDrawer.drawKChart(m_Context, i_pCanvas, m_paint, recView, m_vX, m_iIdxL, m_iIdxR, m_dbUpV, m_dbDnV, m_historyData, m_dividendData);
    }

    @Override
    public void drawTrackingYLine(Canvas i_pCanvas, int i_iTrack, float i_fOffset_X) {

        if (m_historyData.getRecordSize() == 0) return;
        if (m_vX == null || m_vX.size() == 0) return;

        int iTop = getTop();
        int iBottom = getBottom();

        // Column 3 of the tracked record gives both the y position, mapped through
        // m_dbUpV/m_dbDnV, and the label text, which is shown as stored rather than reformatted.
        Double Amount = m_historyData.getDoubleValue(m_iIdxL + i_iTrack, 3);
        String sMA_Amount = m_historyData.getItemValue(m_iIdxL + i_iTrack, 3);

        float fHeight = TaIdctUtil.getTransLoc(iTop, iBottom, m_dbUpV, m_dbDnV, Amount);

        drawTrackingYLabel(i_pCanvas, m_vX.elementAt(i_iTrack), fHeight, sMA_Amount);

    }
}

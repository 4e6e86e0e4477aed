/*
 * Draws a long-period KD-style indicator from the K and D series computed by the TaIdctKDChart
 * base, using the parameters set in the constructor. drawChart shades the area between K and D and
 * then draws both lines, while drawTrackingData prints both values at the cursor. Both draw
 * methods return without drawing unless the history, the x positions and the K, D, KD and J series
 * are all non-empty.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class TaIdctEverUnionKDLongChart extends TaIdctKDChart
{
	public TaIdctEverUnionKDLongChart(Context context, SharedPreferences mPrefs, ITaViewInterface iTaViewInterface)
	{
		super(context, "TA_IDCT_EVERUNION_KD_LONG_CHART", "長線波動", mPrefs, iTaViewInterface);
		// Replaces the parameter array set by the base constructor; the base class decides how
		// each entry is used.
		m_arKDParam = new int[]{20,10,5,0,0};
	}
	
	@Override
	public void drawChart(Canvas canvas)
	{
		if ( m_historyData.getRecordSize() == 0 ) return;		
		if ( m_vX == null || m_vX.size() == 0 ) return;
		if ( m_dataK.getDataSize() == 0 ) return;
		if ( m_dataD.getDataSize() == 0 ) return;
		if ( m_dataKD.getDataSize() == 0 ) return;
		if ( m_dataJ.getDataSize() == 0 ) return;
		
		Rect rect = getViewRect();
		// The gradient is painted first so the K and D lines drawn after it stay visible on top.
		TaIdctDrawer.drawKDGradient(canvas, m_paint, rect, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_dataK, m_dataD);
		TaIdctDrawer.drawLine(canvas, m_paint, m_arKDColor[0], rect, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_dataK, -1);
		TaIdctDrawer.drawLine(canvas, m_paint, m_arKDColor[1], rect, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_dataD, -1);
	}
	@Override
	public void drawTrackingData(Canvas canvas, int nX)
	{
		if ( m_historyData.getRecordSize() == 0 ) return;
		if ( m_vX == null || m_vX.size() == 0 ) return;
		if ( m_dataK.getDataSize() == 0 ) return;
		if ( m_dataD.getDataSize() == 0 ) return;
		if ( m_dataKD.getDataSize() == 0 ) return;
		if ( m_dataJ.getDataSize() == 0 ) return;
		
		float fX = getTrackingDataXLoc() + 10;
		float fY = getTrackingDataYLoc();
		
		StringBuffer strText = new StringBuffer();
		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());
		
		// nX is an offset from the left visible index m_iIdxL; an index past the data reads 0.
		double fVal = m_dataK.getDataByIdx(m_iIdxL+nX);
		// Rounded half up to two places from the exact double, so 53.456 shows as 53.46.
		BigDecimal bdValue = new BigDecimal(fVal).setScale(2, BigDecimal.ROUND_HALF_UP);
		
		strText.setLength(0);
		strText.append("長線波動");	
		strText.append(":");	
		m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
		canvas.drawText(strText.toString(), fX, fY +TaDefine.TA_TEXT_SIZE(), m_paint);
		fX = fX +m_paint.measureText(strText.toString());

		strText.setLength(0);
		strText.append(bdValue.toString());		
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strText.toString(), fX, fY +TaDefine.TA_TEXT_SIZE(), m_paint);
		// An extra 10 units separate the K label and value from the D pair.
		fX = fX + m_paint.measureText(strText.toString()) + 10;
		
		fVal = m_dataD.getDataByIdx(m_iIdxL+nX);
		bdValue = new BigDecimal(fVal).setScale(2, BigDecimal.ROUND_HALF_UP);		
		
		strText.setLength(0);		
		strText.append("長線波動");		
		strText.append(":");		
		m_paint.setColor(TaDefine.IDCT_COLOR_PARAM2);
		canvas.drawText(strText.toString(), fX, fY +TaDefine.TA_TEXT_SIZE(), m_paint);
		fX = fX + m_paint.measureText(strText.toString());

		strText.setLength(0);		
		strText.append(bdValue.toString());		
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strText.toString(), fX, fY +TaDefine.TA_TEXT_SIZE(), m_paint);
		fX = fX + m_paint.measureText(strText.toString());
	}
}

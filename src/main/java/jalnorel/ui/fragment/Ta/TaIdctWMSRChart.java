/*
 * Williams %R panel. For each record it computes a value on a fixed 0 to 100 scale from the
 * period's extremes of columns 10 and 11 and the record's column 3, then draws it as a line with
 * dotted guides at 20, 50 and 80. The single period comes from SharedPreferences in
 * ParameterChange, which then calls calHistoryData to clear and refill the series for every
 * record. Because the scale never changes, moving the visible window needs no recalculation. The
 * tracking methods read the stored series at m_iIdxL plus the tracked offset.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class TaIdctWMSRChart extends TaIdctBase {

	/**
	 * Fixed vertical scale used by both the drawn line and the tracking label.
	 */
	protected int m_iMax = 100;
	protected int m_iMin = 0;
	protected int[] m_arWMSRRColor = { TaDefine.IDCT_COLOR_PARAM1 };
	private TaIdctDataObj[] series = null;
	private int[] periods = { 9 };
	protected SharedPreferences m_sharedPreferences = null;

	public TaIdctWMSRChart(Context context, SharedPreferences sharedPreferences, ITaViewInterface iTivew) {
		super(context, "TA_IDCT_WMSR_CHART", "WMSR", iTivew);
		m_sharedPreferences = sharedPreferences;
		// Series objects are created once here and reused; calWMSR clears them rather than
		// replacing them.
		series = new TaIdctDataObj[periods.length];
		for (int iIdx = 0; iIdx < series.length; iIdx++) {
			series[iIdx] = new TaIdctDataObj();

		}

		ParameterChange();
	}

	private void calWMSR() {
		if (m_historyData.getRecordSize() == 0) {
			return;
		}
		int size = periods.length;
		int iRecordSize = m_historyData.getRecordSize();

		// Clearing first and then appending in index order keeps series entry i matched to record
		// i, because calWMSRAt only adds to the end.
		for (int iP = 0; iP < size; iP++) {
			series[iP].clear();
		}
		for (int iIdx = 0; iIdx < iRecordSize; iIdx++) {
			calWMSRAt(iIdx);
		}

	}

	private void calWMSRAt(int iIdx) {

		if (m_historyData.getRecordSize() == 0) {
			return;
		}

		int size = periods.length;
		for (int iP = 0; iP < size; iP++) {

			int iPeriod = periods[iP];

			// Records up to and including period - 1 get a neutral 50, so the first computed value
			// is at index period.
			if (iIdx == iPeriod - 1) {
				series[iP].add(50.00);
				continue;
			}

			if (iIdx < iPeriod - 1) {
				series[iP].add(50.00);
				continue;
			}

			if (iIdx > iPeriod - 1) {
				// Williams %R over the period: (highest - close) * 100 / (highest - lowest)
				double dMax = TaIdctUtil.getMax(10, m_historyData, iIdx - iPeriod + 1, iIdx);
				double dMin = TaIdctUtil.getMin(11, m_historyData, iIdx - iPeriod + 1, iIdx);
				double close = m_historyData.getDoubleValue(iIdx, 3);
				// A flat window would divide by zero, so it gets 50. For example, highest 20,
				// lowest 10 and close 12 give (20 - 12) * 100 / 10 = 80; a close at the high gives
				// 0 and a close at the low gives 100.
				series[iP].add(dMax == dMin ? 50.00 : (dMax - close) * 100 / (dMax - dMin));

			}

		}

	}

	private void calIdxRange() {

	}

	@Override
	public void ParameterChange() {
		if (m_sharedPreferences != null) {
			// A single key holds the period.
			periods[0] = m_sharedPreferences.getInt("TA_IDCT_WMSR_CHART", 9);
		}
		// A period of 0 would leave an empty window; with 1, each value uses only its own record.
		if (periods[0] == 0) {
			periods[0] = 1;
		}
		calHistoryData();
	}

	@Override
	protected void calHistoryData() {
		if (m_historyData == null) {
			return;
		}
		if (m_historyData.getRecordSize() == 0) {
			return;
		}
		if (m_vX == null || m_vX.size() == 0) {
			return;
		}

		calWMSR();
		calIdxRange();
	}

	@Override
	protected void calHistoryDataByIdx(int iSource) {

		// Unlike calHistoryData, this path has no null or empty guard, so data must already be
		// loaded.
		calWMSR();
		calIdxRange();
	}

	@Override
	protected void calIdxChange() {
		if (m_historyData == null) {
			return;
		}
		// Window changes leave both the series and the fixed 0 to 100 scale unchanged.
		calIdxRange();
	}

	@Override
	public void drawChart(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0) {
			return;
		}
		if (m_vX == null || m_vX.size() == 0) {
			return;
		}
		if (series == null) {
			return;
		}

		int iParamSize = periods.length;
		Rect drawRect = getViewRect();

		for (int iIdx = 0; iIdx < iParamSize; iIdx++) {

			// Each line is drawn against the fixed m_iMin..m_iMax scale, not the window's own
			// range.
			TaIdctDrawer.drawLine_adjust(canvas, m_paint, m_arWMSRRColor[iIdx], drawRect, m_vX, m_iIdxL, m_iIdxR,
					m_iMin, m_iMax, series[iIdx], 2.0f);

		}

	}

	@Override
	public void drawTrackingData(Canvas canvas, int iTrackingIdx) {
		if (m_historyData.getRecordSize() == 0) {
			return;
		}
		if (m_vX == null || m_vX.size() == 0) {
			return;
		}
		if (series == null) {
			return;
		}

		float xBase = getTrackingDataXLoc() + 10;
		float yBase = getTrackingDataYLoc();

		String itemName = null;
		String itemData = null;
		StringBuffer sBuf = new StringBuffer();

		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(GetTaTextSize(11));

		double iData = 0;

		for (int iIdx = 0; iIdx < series.length; iIdx++) {

			// The value is rounded half-up to two decimals for display. BigDecimal takes the exact
			// binary value of the double, so 66.666... shows as 66.67.
			iData = series[iIdx].getDataByIdx(m_iIdxL + iTrackingIdx);
			BigDecimal db = new BigDecimal(iData);
			db = db.setScale(2, BigDecimal.ROUND_HALF_UP);

			sBuf.setLength(0);
			sBuf.append("WMSR");
			sBuf.append(periods[iIdx]);
			sBuf.append(":");
			itemName = sBuf.toString();
			itemData = db.toString();

			m_paint.setColor(m_arWMSRRColor[iIdx]);
			canvas.drawText(itemName, xBase, yBase + GetTaTextSize(11), m_paint);
			xBase += m_paint.measureText(itemName);
			m_paint.setColor(Color.WHITE);
			canvas.drawText(itemData, xBase, yBase + GetTaTextSize(11), m_paint);
			xBase += m_paint.measureText(itemData) + 10;
		}

	}

	@Override
	public void drawTrackingYLine(Canvas canvas, int iIdx, float loc) {
		if (m_historyData.getRecordSize() == 0) {
			return;
		}
		if (m_vX == null || m_vX.size() == 0) {
			return;
		}
		if (series == null) {
			return;
		}

		int iTop = getTop();
		int iBottom = getBottom();
		String sData = null;
		double dData = 0;
		// Only the first series is tracked, matching the single period.
		dData = series[0].getDataByIdx(m_iIdxL + iIdx);

		BigDecimal db = new BigDecimal(dData);
		db = db.setScale(2, BigDecimal.ROUND_HALF_UP);

		sData = db.toString();
		// m_iMin maps to iTop and m_iMax to iBottom, so larger values sit lower. For example, iTop
		// 0, iBottom 200 and value 80 give 80 * 200 / 100 = 160, four fifths of the way down,
		// where drawWMSRXScale draws the 80 guide.
		loc = TaIdctUtil.getTransLoc(iTop, iBottom, m_iMin, m_iMax, dData);
		drawTrackingYLabel(canvas, m_vX.elementAt(iIdx), loc, sData);

	}

	protected void drawWMSRXScale(Canvas canvas) {

		if (m_bIsDisable) {
			return;
		}

		int iTop = getTop();
		int iBottom = getBottom();
		int iLeft = getLeft();
		int iRight = getRight();

		// Guide heights follow the same top-to-bottom order as drawTrackingYLine: 20 at one fifth,
		// 50 at half and 80 at four fifths of the height, using integer division.
		int iYLoc20 = iTop + (iBottom - iTop) / 5;
		int iYLoc50 = iTop + (iBottom - iTop) / 2;
		int iYLoc80 = iTop + (iBottom - iTop) * 4 / 5;

		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(GetTaTextSize(11));

		String str20 = "20";
		String str50 = "50";
		String str80 = "80";

		m_paint.setColor(Color.WHITE);

		// Dots every 10 pixels form a dotted line. Each label is right-aligned 1 pixel inside
		// iRight and set one text height plus 2 below its line.
		for (int iX = iLeft; iX < iRight; iX += 10) {
			canvas.drawPoint(iX, iYLoc20, m_paint);
		}

		float fWidth20 = m_paint.measureText(str20);
		m_paint.setColor(Color.WHITE);
		canvas.drawText(str20, iRight - fWidth20 - 1, iYLoc20 + GetTaTextSize(11) + 2, m_paint);

		m_paint.setColor(Color.WHITE);

		for (int iX = iLeft; iX < iRight; iX += 10) {
			canvas.drawPoint(iX, iYLoc50, m_paint);
		}

		float fWidth50 = m_paint.measureText(str50);
		m_paint.setColor(Color.WHITE);
		canvas.drawText(str50, iRight - fWidth50 - 1, iYLoc50 + GetTaTextSize(11) + 2, m_paint);

		m_paint.setColor(Color.WHITE);

		for (int iX = iLeft; iX < iRight; iX += 10) {
			canvas.drawPoint(iX, iYLoc80, m_paint);
		}

		float fWidth80 = m_paint.measureText(str80);
		m_paint.setColor(Color.WHITE);
		canvas.drawText(str80, iRight - fWidth80 - 1, iYLoc80 + GetTaTextSize(11) + 2, m_paint);

	}

	@Override
	public void drawXScale(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0) {
			return;
		}
		if (m_vX == null || m_vX.size() == 0) {
			return;
		}
		// The scale here is the three fixed guides, not a range taken from the data.
		drawWMSRXScale(canvas);
	}
}

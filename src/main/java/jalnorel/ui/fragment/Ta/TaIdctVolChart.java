/*
 * Volume panel that draws one column of each history record as bars across the visible window,
 * with up to three moving averages of that same column on top. ParameterChange loads the periods
 * and on/off flags from SharedPreferences and then calls calHistoryData. That call rebuilds the
 * averages over every record and the vertical range over the visible records, while calIdxChange
 * redoes only the range when the window moves. The column is 34 when m_bIsIndex is set and 2
 * otherwise, and values are mapped between maxValue at the top and a fixed 0 at the bottom.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.HistoryData;

public class TaIdctVolChart extends TaIdctBase {

	/**
	 * Moving-average lengths in records, replaced from preferences in ParameterChange. Index i
	 * pairs with enabled[i], colors[i] and series[i].
	 */
	private int[] periods = { 5, 10, 20 };
	private boolean[] enabled = { true, true, false };
	private int[] colors = { TaDefine.IDCT_COLOR_PARAM1, TaDefine.IDCT_COLOR_PARAM2, TaDefine.IDCT_COLOR_PARAM3 };
	/**
	 * One average series per period, indexed like periods. A slot is null while its line is
	 * disabled, and the array stays null until calMovingAverages first runs, which the draw
	 * methods check for.
	 */
	private TaIdctDataObj[] series = null;

	protected int DEF_PRICE_CNT = 3;
	private double maxValue = 0.00;
	private double minValue = 0.00;
	/**
	 * History column averaged by calMovingAverages; setData switches it between 34 and 2.
	 */
	private int dataType = 2;
	protected SharedPreferences m_sharedPreferences = null;

	public TaIdctVolChart(Context context, SharedPreferences sharedPreferences, ITaViewInterface iTivew) {
		super(context, "TA_IDCT_VOL_CHART", "VOL", iTivew);

		m_sharedPreferences = sharedPreferences;
		setDecimal(0);

		// Loads the saved settings at once; the averages are only computed when calHistoryData
		// finds records and x positions.
		ParameterChange();
	}

	private void calVolRange() {

		// Returns without touching maxValue when either edge of the visible window lies outside
		// the records, so the previous range stays in use.
		int iTotalSize = m_historyData.getRecordSize();
		if (m_iIdxL > iTotalSize - 1 || m_iIdxL < 0) {
			return;
		}
		if (m_iIdxR > iTotalSize - 1 || m_iIdxR < 0) {
			return;
		}

		int iTypeIdx = m_bIsIndex ? 34 : 2;

		maxValue = TaIdctUtil.getMax(iTypeIdx, m_historyData, m_iIdxL, m_iIdxR);
		// The floor is pinned at 0 rather than the window minimum, so the scale runs from 0 up to
		// the largest value in the window.
		minValue = 0;
	}

	private void calMovingAverages() {
		int iTotalSize = m_historyData.getRecordSize();
		int size = periods.length;
		// A fresh array on each call drops the results of any line that has since been switched
		// off.
		series = new TaIdctDataObj[size];
		for (int iP = 0; iP < size; iP++) {
			if (enabled[iP]) {
				TaIdctDataObj data = new TaIdctDataObj();
				series[iP] = data;
				int iPeriod = periods[iP];
				for (int iIdx = 0; iIdx < iTotalSize; iIdx++) {

					// The first period - 1 records have no full window and get 0. With period 5,
					// records 0..3 hold 0, record 4 averages records 0..4, and record 5 averages
					// 1..5.
					if (iIdx < (iPeriod - 1)) {
						data.add(0.00);
					} else {
						double dRet = TaIdctUtil.getAvg(dataType, m_historyData, iIdx - iPeriod + 1, iIdx);
						data.add(dRet);
					}
				}
			} else {
				series[iP] = null;
			}
		}
	}

	private void drawLines(Canvas canvas) {
		Rect drawRect = getViewRect();
		for (int iPrice = 0; iPrice < periods.length; iPrice++) {
			TaIdctDataObj object = series[iPrice];
			// Disabled lines have null slots and are skipped.
			if (object == null) {
				continue;
			}

			TaIdctDrawer.drawLine(canvas, m_paint, colors[iPrice], drawRect, m_vX, m_iIdxL, m_iIdxR, maxValue,
					minValue, object, 1.6f);
		}
	}

	private void drawBars(Canvas canvas) {
		Rect drawRect = getViewRect();
		int iTypeIdx = m_bIsIndex ? 34 : 2;
		TaIdctDrawer.drawBarChart(canvas, m_paint, m_vX, m_iIdxL, m_iIdxR, drawRect, maxValue, minValue, iTypeIdx,
				m_historyData);

	}

	@Override
	public void ParameterChange() {
		if (m_sharedPreferences != null) {
			// 設定顯示與否
			int iDraw = 110;
			iDraw = m_sharedPreferences.getInt("TA_IDCT_VOL_CHART_SWITCH", iDraw);
			for (int i = 1; i <= 3; i++) {
				// Keys end in 1 to 3 for the three slots, and a missing key keeps the current
				// period.
				periods[i - 1] = m_sharedPreferences.getInt("TA_IDCT_VOL_CHART_MA" + i, periods[i - 1]);
			}
			// The switch packs the three flags into decimal digits: hundreds for the first period,
			// tens for the second and units for the third. The default 110 turns on the first two
			// lines; 101 would turn on the first and third.
			enabled[0] = (iDraw / 100) != 0;
			enabled[1] = (iDraw / 10) % 10 != 0;
			enabled[2] = (iDraw % 10) != 0;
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

		calMovingAverages();
		calVolRange();

	}

	@Override
	protected void calHistoryDataByIdx(int iSource) {
		// Unlike calHistoryData, this path has no null or empty guard, so data must already be
		// loaded.
		calMovingAverages();
		calVolRange();
	}

	@Override
	protected void calIdxChange() {
		if (m_historyData == null) {
			return;
		}
		// Moving the window leaves the averages valid, since they cover all records, so only the
		// vertical range is recomputed.
		calVolRange();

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

		// Bars are painted first so the average lines, drawn later on the same canvas, appear on
		// top of them.
		drawBars(canvas);
		drawLines(canvas);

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

		// Text starts 10 pixels in, and each name/value pair moves xBase on by its measured width
		// plus a 10 pixel gap, so the entries line up left to right.
		float xBase = getTrackingDataXLoc() + 10;
		float yBase = getTrackingDataYLoc() - 2;
		String itemName = null;
		String itemData = null;
		StringBuffer sBuf = new StringBuffer();

		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(GetTaTextSize(11));

		int iData = 0;
		for (int iPrice = 0; iPrice < series.length; iPrice++) {
			TaIdctDataObj object = series[iPrice];
			if (object == null) {
				continue;
			}

			// Series indexes are absolute, so the window start m_iIdxL is added to the tracked
			// offset. The average is truncated to a whole number for display.
			iData = (int) object.getDataByIdx(m_iIdxL + iTrackingIdx);

			sBuf.setLength(0);
			if (m_bIsIndex) {
				sBuf.append("成交金");
			} else {
				sBuf.append("VOL");
			}
			sBuf.append(periods[iPrice]);
			sBuf.append(":");
			itemName = sBuf.toString();
			itemData = "" + iData;

			m_paint.setColor(colors[iPrice]);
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

		int iTypeIdx = m_bIsIndex ? 34 : 2;
		// The top is lowered by one size-11 text height, the same offset getViewRect applies to
		// m_iTop.
		int iTop = getTop() + GetTaTextSize(11);
		int iBottom = getBottom();
		String sData = null;
		double dData = 0.00;
		dData = m_historyData.getDoubleValue(m_iIdxL + iIdx, iTypeIdx);
		sData = m_historyData.getItemValue(m_iIdxL + iIdx, iTypeIdx);
		// The incoming loc is replaced by the position of the raw bar value, with maxValue at iTop
		// and 0 at iBottom. For example, iTop 20, iBottom 220, maxValue 1000 and dData 250 give 20
		// + (250 - 1000) * (200 / -1000) = 170.
		loc = TaIdctUtil.getTransLoc(iTop, iBottom, maxValue, minValue, dData);

		drawTrackingYLabel(canvas, m_vX.elementAt(iIdx), loc, sData);
	}

	@Override
	public void drawXScale(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0) {
			return;
		}
		if (m_vX == null || m_vX.size() == 0) {
			return;
		}

		// The scale is drawn from the same maxValue and minValue and the same shifted top that the
		// bars use.
		drawXScale(canvas, false, maxValue, minValue, DEF_PRICE_CNT, getTop() + GetTaTextSize(11), getBottom(),
				getLeft(), getRight());

	}

	@Override
	protected Rect getViewRect() {
		Rect drawRect = new Rect(m_iLeft, m_iTop + GetTaTextSize(11), m_iRight, m_iBottom);
		return drawRect;
	}

	@Override
	public void setData(HistoryData historyData, DividendData dividendData) {
		super.setData(historyData, dividendData);
		// Keeps the averaged column in step with m_bIsIndex as it stands after super.setData. This
		// method itself does not recompute the averages.
		dataType = (m_bIsIndex) ? 34 : 2;
	}

}

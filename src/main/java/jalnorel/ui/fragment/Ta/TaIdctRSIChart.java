/*
 * Computes two smoothed relative-strength series over the history records, each with its own
 * look-back period, plus a third series holding their per-record difference, and draws them on a
 * fixed 0 to 100 scale. ParameterChange reads the periods from shared preferences, clamps them and
 * calls calHistoryData. That rebuilds every series from record zero through calcRsiData and
 * calcRsiAt, which must run in record order because each value depends on the previous record's
 * averages. The drawing methods only read the finished series, and they return early when there
 * are no records or no x positions.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class TaIdctRSIChart extends TaIdctBase
{
	protected int DEF_PRICE_CNT = 3;

	/**
	 * Indexed in step with rsiValues: the first two colours go to the period series and the third
	 * to the difference series shown in the tracking text.
	 */
	protected int[] m_arRSIColor = { TaDefine.IDCT_COLOR_PARAM1, TaDefine.IDCT_COLOR_PARAM2, TaDefine.IDCT_COLOR_PARAM3 };

	/**
	 * Slot i below periods.length holds the RSI, running average gain or running average loss for
	 * periods[i]; the last slot of rsiValues holds the difference series. Index idx in each series
	 * belongs to record idx.
	 */
	private TaIdctDataObj[] rsiValues = null;
	private TaIdctDataObj[] avgGains = null;
	private TaIdctDataObj[] avgLosses = null;
	/**
	 * Defaults used when no preferences are given; ParameterChange overwrites them in place and
	 * raises any value of 2 or less to 3.
	 */
	private int[] periods = new int[] { 5, 10 };

	protected SharedPreferences m_sharedPreferences = null;

	/**
	 * Fixed vertical range, matching the 0 to 100 bounds of the formula; drawChart and
	 * drawTrackingYLine map values with it.
	 */
	protected double m_dMax = 100;
	protected double m_dMin = 0;

	public TaIdctRSIChart(Context c, SharedPreferences sp, ITaViewInterface iTaViewInterface)
	{
		super(c, "TA_IDCT_RSI_CHART", "RSI", iTaViewInterface);
		m_sharedPreferences = sp;

		// One series per period plus the difference series
		int series = periods.length + 1;
		rsiValues = new TaIdctDataObj[series];
		avgGains = new TaIdctDataObj[series];
		avgLosses = new TaIdctDataObj[series];
		for (int i = 0; i < series; ++i)
		{
			rsiValues[i] = new TaIdctDataObj();
			avgGains[i] = new TaIdctDataObj();
			avgLosses[i] = new TaIdctDataObj();
		}

		// calHistoryData does nothing until history records and x positions exist, so this call
		// may only read the settings.
		ParameterChange();
	}

	private void updateExtraData()
	{
	}

	private void calcRsiData()
	{
		// Clearing first keeps index idx of each series aligned with record idx, because calcRsiAt
		// only appends.
		for (int i = 0; i < rsiValues.length; ++i)
		{
			rsiValues[i].clear();
			avgGains[i].clear();
			avgLosses[i].clear();
		}

		// Ascending order is required: the smoothed branch reads avgGains and avgLosses at idx -
		// 1, which exist only after the earlier record was appended.
		for (int idx = 0; idx < m_historyData.getRecordSize(); ++idx)
		{
			calcRsiAt(idx);
		}
	}

	/**
	 * Appends one value per series for record idx. Before the first full window the RSI is a
	 * neutral 50. At the window's last record, gain and loss are seeded from the summed up and
	 * down moves. Example: period 5, idx 4, up sum 4 and down sum 1 give 0.8 and 0.2, so the RSI
	 * is 0.8 * 100 / 1.0 = 80.
	 */
	private void calcRsiAt(int idx)
	{
		int items = periods.length;
		double gain = 0, loss = 0;
		for (int i = 0; i < items; ++i)
		{
			int period = periods[i];
			if (idx < (period - 1))
			{
				rsiValues[i].add(50.0);
			} else if (idx == (period - 1))
			{
				double upNet = TaIdctUtil.getUpNet(m_historyData, idx - period + 1, idx);
				double downNet = TaIdctUtil.getDownNet(m_historyData, idx - period + 1, idx);
				gain = upNet / period;
				loss = downNet / period;
				// When both averages are zero the ratio would divide by zero, so 50 is stored
				// instead.
				rsiValues[i].add((gain + loss) == 0 ? 50.0 : gain * 100.0 / (gain + loss));
			} else
			{
				double oriAvgGain = avgGains[i].getDataByIdx(idx - 1);
				double oriAvgLoss = avgLosses[i].getDataByIdx(idx - 1);
				// Only one average takes the new move: a rise in column 3 goes into the gain, and
				// a fall or no change goes into the loss. Both averages are decayed by (period -
				// 1) / period. Example: period 5, prior 0.8 and 0.2, a rise of 1 gives gain
				// (0.8*4+1)/5 = 0.84 and loss 0.16, so the RSI is 84.
				if (m_historyData.getDoubleValue(idx, 3) > m_historyData.getDoubleValue(idx - 1, 3))
				{
					gain = (oriAvgGain * (period - 1) + (m_historyData.getDoubleValue(idx, 3) - m_historyData.getDoubleValue(idx - 1,
							3))) / period;
					loss = (oriAvgLoss * (period - 1)) / period;
				} else
				{
					gain = (oriAvgGain * (period - 1)) / period;
					loss = (oriAvgLoss * (period - 1) + (m_historyData.getDoubleValue(idx - 1, 3) - m_historyData
							.getDoubleValue(idx, 3))) / period;
				}

				rsiValues[i].add((gain + loss) == 0 ? 50.0 : gain * 100.0 / (gain + loss));
			}
			// Appended for every record, including warm-up ones, so these arrays stay
			// index-aligned for the idx - 1 reads.
			avgGains[i].add(gain);
			avgLosses[i].add(loss);
		}

		if (items == 2)
		{
			// First period's RSI minus the second's at this record, e.g. 84 and 70 give 14.
			rsiValues[2].add(rsiValues[0].getDataByIdx(idx) - rsiValues[1].getDataByIdx(idx));
		}
	}

	@Override
	public void ParameterChange()
	{
		// The keys fall back to 5 and 10 when absent; without preferences the current periods
		// stay.
		if (m_sharedPreferences != null)
		{
			periods[0] = m_sharedPreferences.getInt("TA_IDCT_RSI_CHART1", 5);
			periods[1] = m_sharedPreferences.getInt("TA_IDCT_RSI_CHART2", 10);
		}

		// Example: a stored period of 1 or 2 becomes 3.
		for (int i = 0; i < periods.length; ++i)
		{
			if (periods[i] <= 2)
				periods[i] = 3;
		}

		calHistoryData();
	}

	@Override
	protected void calHistoryData()
	{
		if (m_historyData == null)
		{
			return;
		}

		if (m_historyData.getRecordSize() == 0)
		{
			return;
		}

		// m_vX holds the x positions of the visible records; calculation waits until they are
		// supplied.
		if (m_vX == null || m_vX.size() == 0)
			return;

		calcRsiData();
		updateExtraData();
	}

	/**
	 * Ignores i_idx and rebuilds every series from record zero.
	 */
	@Override
	protected void calHistoryDataByIdx(int i_idx)
	{
		calcRsiData();
		updateExtraData();
	}

	@Override
	protected void calIdxChange()
	{
		if (m_historyData == null)
		{
			return;
		}
		// The RSI series are not recomputed on an index change; only updateExtraData runs.
		updateExtraData();
	}

	@Override
	public void drawChart(Canvas c)
	{
		if (m_historyData.getRecordSize() == 0)
		{
			return;
		}

		if (m_vX == null || m_vX.size() == 0)
			return;

		if (rsiValues == null || avgGains == null || avgLosses == null)
		{
			return;
		}

		int items = periods.length;
		Rect tmpArea = getViewRect();
		// Only the period series are drawn as lines; the difference series in the last slot
		// appears only in the tracking text.
		for (int i = 0; i < items; ++i)
		{
			TaIdctDrawer.drawLine(c, m_paint, m_arRSIColor[i], tmpArea, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, rsiValues[i], 2.0f);
		}
	}

	@Override
	public void drawTrackingData(Canvas c, int i_iTrackingIdx)
	{
		if (m_historyData.getRecordSize() == 0)
		{
			return;
		}

		if (m_vX == null || m_vX.size() == 0)
			return;

		if (rsiValues == null || avgGains == null || avgLosses == null)
		{
			return;
		}

		float fTextX = getTrackingDataXLoc() + 10.0f;
		float fTextY = getTrackingDataYLoc();

		StringBuffer sbName = new StringBuffer();
		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize((float) GetTaTextSize(11.0));

		for (int i = 0; i < rsiValues.length; ++i)
		{
			String text;
			// m_iIdxL + i_iTrackingIdx turns the visible-relative tracking index into a record
			// index. The value is rounded half up to two places, e.g. 84.127 becomes 84.13.
			double value = rsiValues[i].getDataByIdx(m_iIdxL + i_iTrackingIdx);
			BigDecimal temp = new BigDecimal(value);
			temp = temp.setScale(2, BigDecimal.ROUND_HALF_UP);

			if (i == (rsiValues.length - 1))
			{
				sbName.setLength(0);
				sbName.append("DIF:");
				text = temp.toString();
			} else
			{
				sbName.setLength(0);
				sbName.append("RSI");
				sbName.append(periods[i]);
				sbName.append(":");
				text = temp.toString();
			}

			m_paint.setColor(m_arRSIColor[i]);
			c.drawText(sbName.toString(), fTextX, fTextY + GetTaTextSize(11.0), m_paint);

			// Each value follows its label, and the next label starts after a further 10-unit gap.
			fTextX += m_paint.measureText(sbName.toString());
			m_paint.setColor(Color.WHITE);
			c.drawText(text, fTextX, GetTaTextSize(11.0) + fTextY, m_paint);

			fTextX += (m_paint.measureText(text) + 10.0f);
		}
	}

	@Override
	public void drawTrackingYLine(Canvas c, int i_iTrackingIdx, float fTrackingY)
	{
		if (m_historyData.getRecordSize() == 0)
		{
			return;
		}

		if (m_vX == null || m_vX.size() == 0)
			return;

		if (rsiValues == null || avgGains == null || avgLosses == null)
		{
			return;
		}

		int m_dwTop = getTop();
		int m_dwBottom = getBottom();

		// Only the first period's RSI positions the label, mapped on the fixed 0 to 100 range.
		double value = rsiValues[0].getDataByIdx(m_iIdxL + i_iTrackingIdx);
		BigDecimal temp = new BigDecimal(value);
		temp = temp.setScale(2, BigDecimal.ROUND_HALF_UP);

		float label_y = TaIdctUtil.getTransLoc(m_dwTop, m_dwBottom, m_dMax, m_dMin, value);
		drawTrackingYLabel(c, m_vX.elementAt(i_iTrackingIdx), label_y, temp.toString());
	}

	@Override
	public void drawXScale(Canvas c)
	{
		if (m_historyData.getRecordSize() == 0)
		{
			return;
		}

		if (m_vX == null || m_vX.size() == 0)
			return;

		drawRSIXScale(c);
	}

	/**
	 * Draws dotted guides at levels 80, 50 and 20. On a 0 to 100 range, 80 lies one fifth down
	 * from the top. Example: top 0 and bottom 200 give y values 40, 100 and 160. Each label is
	 * right-aligned with a 1-unit margin just below its line.
	 */
	protected void drawRSIXScale(Canvas cas)
	{
		if (m_bIsDisable == true)
		{
			return;
		}

		int m_dwTop = getTop();
		int m_dwBottom = getBottom();
		int m_dwLeft = getLeft();
		int m_dwRight = getRight();

		int m_i80BottomY, m_i50BottomY, m_i20BottomY, m_nYScaleHeight;
		m_nYScaleHeight = m_dwBottom - m_dwTop;
		m_i80BottomY = m_nYScaleHeight / 5 + m_dwTop;
		m_i50BottomY = m_nYScaleHeight / 2 + m_dwTop;
		m_i20BottomY = m_nYScaleHeight * 4 / 5 + m_dwTop;

		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize((float) GetTaTextSize(11.0));

		m_paint.setColor(Color.WHITE);
		// One dot every 10 units across the area.
		for (int x = m_dwLeft; x < m_dwRight; x += 10)
		{
			cas.drawPoint(x, m_i80BottomY, m_paint);
		}

		float temp = m_paint.measureText("80");
		m_paint.setColor(Color.WHITE);
		cas.drawText("80", (float) m_dwRight - temp - 1.0f, m_i80BottomY + GetTaTextSize(11.0) + 2, m_paint);

		temp = m_paint.measureText(Integer.toString(50));
		m_paint.setColor(Color.WHITE);
		for (int x = m_dwLeft; x < m_dwRight; x += 10)
		{
			cas.drawPoint(x, m_i50BottomY, m_paint);
		}

		m_paint.setColor(Color.WHITE);
		cas.drawText("50", (float) m_dwRight - temp - 1.0f, m_i50BottomY + GetTaTextSize(11.0) + 2, m_paint);

		temp = m_paint.measureText(Integer.toString(20));
		m_paint.setColor(Color.WHITE);
		for (int x = m_dwLeft; x < m_dwRight; x += 10)
		{
			cas.drawPoint(x, m_i20BottomY, m_paint);
		}

		m_paint.setColor(Color.WHITE);
		cas.drawText("20", (float) m_dwRight - temp - 1.0f, m_i20BottomY + GetTaTextSize(11.0) + 2, m_paint);
	}
}

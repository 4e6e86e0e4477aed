/*
 * Computes a parabolic stop-and-reverse series over the history records, along with per-record
 * extreme points and acceleration factors. The series is drawn as dots over a price chart from
 * TaIdctDrawer.drawKChart. ParameterChange reads the settings from shared preferences and then
 * calHistoryData runs calcSarSeries, calcPriceRange and CalDrawMaxMin in that order: first the
 * series, then the raw range of the visible window, then the padded range m_dbUpV to m_dbDnV that
 * all drawing uses. A change of the visible window reruns only the two range steps.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class TaIdctSarChart extends TaIdctBase
{
	/**
	 * accelPeriod is the look-back length for the uptrend extreme point and appears in the
	 * tracking label. accelStep and accelMax are set from preferences stored as hundredths.
	 */
	private int accelPeriod = 6;
	private double accelStep = 0.02;
	private double accelMax = 0.2;

	/**
	 * All three series are appended in step, so index idx belongs to record idx.
	 */
	private TaIdctDataObj sarValues = null;
	private TaIdctDataObj extremePoints = null;
	private TaIdctDataObj accelFactors = null;

	protected SharedPreferences m_sharedPreferences;

	protected int m_iSARColor = TaDefine.IDCT_COLOR_PARAM1;
	protected int m_iAFColor = TaDefine.IDCT_COLOR_PARAM2;
	/**
	 * Number of scale intervals: CalDrawMaxMin pads by half of one interval, and drawXScale passes
	 * this count on.
	 */
	protected int DEF_PRICE_CNT = 5;

	/**
	 * m_dMax and m_dMin hold the raw visible range from calcPriceRange; m_dbUpV and m_dbDnV hold
	 * the padded range used for drawing.
	 */
	protected double m_dMax = 0, m_dMin = 0;

	protected double m_dbUpV = 0, m_dbDnV = 0;

	public TaIdctSarChart(Context c, SharedPreferences sp, ITaViewInterface iTaViewInterface)
	{
		super(c, "TA_IDCT_SAR_CHART", "SAR", iTaViewInterface);
		m_sharedPreferences = sp;

		ParameterChange();
	}

	public TaIdctSarChart(Context c, String szTaChartName, String szIndicatorName, SharedPreferences sp, ITaViewInterface iTaViewInterface)
	{
		super(c, szTaChartName, szIndicatorName, iTaViewInterface);
		m_sharedPreferences = sp;

		ParameterChange();
	}

	/**
	 * Rebuilds the series from scratch, walking records in order because each step reads the
	 * previous SAR, extreme point and factor; trendUp carries the direction between iterations.
	 * Column 11 is read as high_val and column 10 as low_val. Record 0 stores zero placeholders.
	 */
	private void calcSarSeries()
	{
		sarValues = new TaIdctDataObj();
		extremePoints = new TaIdctDataObj();
		accelFactors = new TaIdctDataObj();

		boolean trendUp = true;
		int items = m_historyData.getRecordSize();
		for (int idx = 0; idx < items; ++idx)
		{
			double high_val = m_historyData.getDoubleValue(idx, 11);
			double low_val = m_historyData.getDoubleValue(idx, 10);
			double factor = 0;
			if (idx == 0)
			{
				sarValues.add(0.0);
				extremePoints.add(0.0);
				trendUp = false;
				factor = 0.02;
			} else if (idx == 1)
			{
				double oldSAR = high_val;
				double oldEP = low_val;
				double prev_high = m_historyData.getDoubleValue(idx - 1, 11);
				double prev_low = m_historyData.getDoubleValue(idx - 1, 10);
				// A high at or above the previous high starts an uptrend seeded from the previous
				// high; otherwise a downtrend starts, seeded from the previous low.
				if (high_val >= prev_high)
				{
					oldSAR = prev_high;
					oldEP = low_val;
					trendUp = true;
				} else
				{
					oldSAR = prev_low;
					oldEP = high_val;
					trendUp = false;
				}
				factor = 0.02;
				sarValues.add(oldSAR);
				extremePoints.add(oldEP);
			} else
			{
				double prev_high = m_historyData.getDoubleValue(idx - 1, 11);
				double prev_low = m_historyData.getDoubleValue(idx - 1, 10);
				double oldSAR = sarValues.getDataByIdx(idx - 1);
				double extprice = extremePoints.getDataByIdx(idx - 1);
				factor = accelFactors.getDataByIdx(idx - 1);

				if (trendUp == true)
				{
					// On a flip the SAR jumps to the stored extreme point, the current high
					// becomes the new extreme, and the factor resets to 0.02 rather than to
					// accelStep.
					if (oldSAR > prev_high)
					{
						// Trend reversal
						oldSAR = extprice;
						extprice = high_val;
						extremePoints.add(extprice);
						trendUp = false;
						factor = 0.02;
					} else
					{
						double newEP = 0.0;
						// Without a prior SAR or a look-back, the extreme is the larger of the
						// current low and the previous extreme. Otherwise it is the column 10
						// maximum over the last accelPeriod records, shortened at the start: at
						// idx 3 with accelPeriod 6 the period is 4, covering records 0 to 3.
						if (oldSAR == 0 || accelPeriod == 0)
						{
							if (low_val > extprice)
							{
								newEP = low_val;
							} else
							{
								newEP = extprice;
							}
						} else
						{
							int period;
							if (accelPeriod < (idx + 1))
							{
								period = accelPeriod;
							} else
							{
								period = idx + 1;
							}

							newEP = TaIdctUtil.getMax(10, m_historyData, idx - period + 1, idx);
						}
						extremePoints.add(newEP);
						// The SAR moves toward the previous extreme by factor times the gap, e.g.
						// SAR 10, extreme 12 and factor 0.02 give 10.04. The factor grows by
						// accelStep only when the low exceeds that extreme, and it is capped at
						// accelMax.
						oldSAR = oldSAR + factor * (extprice - oldSAR);
						if (low_val > extprice)
						{
							factor = factor + accelStep;
						}
						if (factor > accelMax)
							factor = accelMax;
					}
				} else
				{
					if (oldSAR < prev_low)
					{
						// Trend reversal
						oldSAR = extprice;
						extprice = low_val;
						extremePoints.add(extprice);
						trendUp = true;
						factor = 0.02;
					} else
					{
						double newEP = 0.0;
						if (accelPeriod == 0)
						{
							if (high_val < extprice)
							{
								newEP = high_val;
							} else
							{
								newEP = extprice;
							}
						} else
						{
							// With a look-back set, the extreme here is the column 11 value of the
							// current record alone.
							newEP = TaIdctUtil.getMax(11, m_historyData, idx, idx);
						}
						extremePoints.add(newEP);
						// Mirror step downward, e.g. SAR 12, extreme 10 and factor 0.02 give
						// 11.96.
						oldSAR = oldSAR - factor * (oldSAR - extprice);
						if (high_val < extprice)
						{
							factor = factor + accelStep;
						}
						if (factor > accelMax)
							factor = accelMax;
					}
				}
				sarValues.add(oldSAR);
			}
			// Appended for every record, including 0 and 1, so the idx - 1 read at record 2 finds
			// 0.02.
			accelFactors.add(factor);
		}
	}

	private void calcPriceRange()
	{
		// Both window edges must be valid record indices; otherwise m_dMax and m_dMin keep their
		// earlier values.
		if (m_iIdxL > m_historyData.getRecordSize() - 1 || m_iIdxL < 0)
		{
			return;
		}

		if (m_iIdxR > m_historyData.getRecordSize() - 1 || m_iIdxR < 0)
		{
			return;
		}

		double max = TaIdctUtil.getMax(10, m_historyData, m_iIdxL, m_iIdxR);
		double min = TaIdctUtil.getMin(11, m_historyData, m_iIdxL, m_iIdxR);
		// Pads by one twentieth of the span on each side: 110 and 90 give delta 1, so 111 and 89.
		double delta = (max - min) / 20;
		m_dMax = Math.abs(max + delta);
		m_dMin = Math.abs(min - delta);
	}

	private void drawSarDots(Canvas _canvas)
	{
		Rect tmpArea = getViewRect();
		TaIdctDrawer.drawDot(_canvas, m_paint, m_iSARColor, tmpArea, m_vX, m_iIdxL, m_iIdxR, m_dbUpV, m_dbDnV, sarValues, 2.0f);
	}

	public void CalDrawMaxMin()
	{
		// A flat nonzero range would have no height, so the top is raised by 7%, e.g. both at 100
		// give 107 and 100.
		if ((m_dMax == m_dMin) && (m_dMax != 0))
		{
			m_dbUpV = m_dMax * 1.07;
			m_dbDnV = m_dMin;
		}
		else
		{
			m_dbUpV = m_dMax;
			m_dbDnV = m_dMin;
		}

		// Widen the drawing range by half an interval on each side
		double interval;
		// Example: 110 and 90 with a count of 5 give interval 4, so 112 and 88. The flat case 107
		// and 100 gives interval 1.4, so 107.7 and 99.3.
		interval = (m_dbUpV - m_dbDnV) / DEF_PRICE_CNT;
		m_dbUpV = m_dbUpV + interval / 2;
		m_dbDnV = m_dbDnV - interval / 2;
	}

	@Override
	public void ParameterChange()
	{
		if (m_sharedPreferences != null)
		{
			// accelPeriod keeps its current value when the key is absent. Step and max are integer
			// hundredths, so the defaults 2 and 20 become 0.02 and 0.2.
			accelPeriod = m_sharedPreferences.getInt("TA_IDCT_SAR_CHART", accelPeriod);
			int step = m_sharedPreferences.getInt(
					"TA_IDCT_SAR_CHART_STEP", 2);
			int max = m_sharedPreferences.getInt(
					"TA_IDCT_SAR_CHART_MAX", 20);
			accelStep = step / 100.0;
			accelMax = max / 100.0;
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

		if (m_vX == null || m_vX.size() == 0)
			return;

		calcSarSeries();

		calcPriceRange();

		CalDrawMaxMin();
	}

	@Override
	protected void calHistoryDataByIdx(int i_idx)
	{
		// Ignores i_idx and recomputes the series and both ranges from scratch.
		calcSarSeries();

		calcPriceRange();

		CalDrawMaxMin();
	}

	@Override
	protected void calIdxChange()
	{
		if (m_historyData == null)
		{
			return;
		}

		// The series stay as they are; only the ranges follow the new window.
		calcPriceRange();

		CalDrawMaxMin();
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

		if (sarValues == null)
			return;

		if (extremePoints == null)
			return;

		if (accelFactors == null)
			return;

		// Prices are drawn first and the SAR dots on top, both mapped on the padded range.
		drawKChart(c);
		drawSarDots(c);
	}
	
	@Override
	public void drawGradient(Canvas c)
	{
		if (m_historyData.getRecordSize() == 0)
		{
			return;
		}

		if (m_vX == null || m_vX.size() == 0)
			return;

		Rect tmpArea = getViewRect();
		int[] iGradient = this.GetBKgradient();
		TaIdctDrawer.drawKChartGradient(c, m_paint, iGradient, tmpArea, m_vX, m_iIdxL, m_iIdxR, m_dbUpV, m_dbDnV, m_historyData);
	}

	protected void drawKChart(Canvas _canvas)
	{
		Rect tmpArea = getViewRect();
		TaIdctDrawer.drawKChart(m_Context, _canvas, m_paint, tmpArea, m_vX, m_iIdxL, m_iIdxR, m_dbUpV, m_dbDnV, m_historyData, m_dividendData);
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

		if (sarValues == null)
			return;

		if (extremePoints == null)
			return;

		if (accelFactors == null)
			return;

		float fTextX = getTrackingDataXLoc() + 10.0f;
		float fTextY = getTrackingDataYLoc();

		StringBuffer sbName = new StringBuffer();
		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize((float) GetTaTextSize(11.0));

		double value = 0;
		String text = "";

		// m_iIdxL + i_iTrackingIdx converts the tracking index to a record index; the label
		// carries accelPeriod.
		value = sarValues.getDataByIdx(m_iIdxL + i_iTrackingIdx);
		BigDecimal temp = new BigDecimal(value);
		temp = temp.setScale(2, BigDecimal.ROUND_HALF_UP);
		sbName.setLength(0);
		sbName.append("SAR");
		sbName.append("" + accelPeriod);
		sbName.append(":");
		text = temp.toString();
		m_paint.setColor(m_iSARColor);
		c.drawText(sbName.toString(), fTextX, fTextY + GetTaTextSize(11.0), m_paint);
		fTextX = fTextX + m_paint.measureText(sbName.toString());
		m_paint.setColor(Color.WHITE);
		c.drawText(text, fTextX, GetTaTextSize(11.0) + fTextY, m_paint);
		fTextX += (m_paint.measureText(text) + 10.0f);
		
		// The factor at that record is rounded half up to two places, e.g. 0.04.
		value = accelFactors.getDataByIdx(m_iIdxL + i_iTrackingIdx);
		temp = new BigDecimal(value);
		temp = temp.setScale(2, BigDecimal.ROUND_HALF_UP);
		sbName.setLength(0);
		sbName.append("AF");
		sbName.append(":");
		text = temp.toString();
		m_paint.setColor(m_iAFColor);
		c.drawText(sbName.toString(), fTextX, fTextY + GetTaTextSize(11.0), m_paint);
		fTextX = fTextX + m_paint.measureText(sbName.toString());
		m_paint.setColor(Color.WHITE);
		c.drawText(text, fTextX, fTextY + GetTaTextSize(11.0), m_paint);
		fTextX += m_paint.measureText(text);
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

		if (sarValues == null)
			return;

		if (extremePoints == null)
			return;

		if (accelFactors == null)
			return;

		int m_dwTop = getTop();
		int m_dwBottom = getBottom();
		float label_y = 0;
		String tmp;

		// The y label follows column 3 of the tracked record, in the record's own text form,
		// rather than the SAR value.
		double value = m_historyData.getDoubleValue(m_iIdxL + i_iTrackingIdx, 3);
		tmp = m_historyData.getItemValue(m_iIdxL + i_iTrackingIdx, 3);
		label_y = TaIdctUtil.getTransLoc(m_dwTop, m_dwBottom, m_dbUpV, m_dbDnV, value);
		drawTrackingYLabel(c, m_vX.elementAt(i_iTrackingIdx), label_y, tmp);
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

		if (sarValues == null)
			return;

		if (extremePoints == null)
			return;

		if (accelFactors == null)
			return;

		// Scale marks use the padded range and DEF_PRICE_CNT intervals.
		drawXScale(c,  false, false, false, m_dbUpV, m_dbDnV, DEF_PRICE_CNT);
	}
}

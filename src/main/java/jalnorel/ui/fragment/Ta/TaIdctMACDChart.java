/*
 * Computes and draws a MACD indicator panel from the inherited history records. ParameterChange
 * loads the fast, slow and DEM periods from shared preferences. calHistoryData then builds a
 * weighted typical price per record, the fast and slow EMAs, and three aligned series: DIF, DEM
 * and their difference. It finishes by working out the vertical ranges over the visible window
 * m_iIdxL..m_iIdxR. When only the window moves, calIdxChange redoes the ranges alone. The draw
 * methods all read these shared series to paint bars, lines, cursor text and a Y label.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class TaIdctMACDChart extends TaIdctBase {
	protected int DEF_PRICE_CNT = 3;

	protected SharedPreferences m_sharedPreferences;
	//Y軸最大最小值
	protected double m_dMax = 100;
	protected double m_dMin = 0;
	/**
	 * Separate symmetric range used only to scale the histogram bars of macdSeries[2].
	 */
	protected double m_dDifMax=100;
	protected double m_dDifMin=0;

	protected int[] m_arMACDColor = {TaDefine.IDCT_COLOR_PARAM1,TaDefine.IDCT_COLOR_PARAM2};

	//參數
	private int[] periods={12,26,9};

	//計算需要額資料
	private TaIdctDataObj [] macdSeries = null;
	/**
	 * Intermediate series rebuilt by calMACD, kept as fields because drawTrackingData also shows
	 * the EMA values.
	 */
	private TaIdctDataObj typicalPrices = new TaIdctDataObj();
	private TaIdctDataObj emaFast = new TaIdctDataObj();

	private TaIdctDataObj emaSlow = new TaIdctDataObj();
	public TaIdctMACDChart(Context context, SharedPreferences sharedPreferences, ITaViewInterface iTaViewInterface) {
		super(context, "TA_IDCT_MACD_CHART", "MACD", iTaViewInterface);
		m_sharedPreferences = sharedPreferences;

		int macdPeriodLength = periods.length;
		// The series must exist before ParameterChange runs, since it can go on to fill them
		// through calMACD.
		macdSeries = new TaIdctDataObj[macdPeriodLength];
		for (int i = 0; i < macdPeriodLength; i++)
			macdSeries[i] = new TaIdctDataObj();
		ParameterChange();
	}

	private void calTypicalPrices() {
		// Rebuilt from scratch so it holds exactly one value per record, which calMACD indexes by
		// record.
		typicalPrices.clear();
		for (int i = 0; i < m_historyData.getRecordSize(); i++) {
			addTypicalPrice(i);
		}
	}

	private void addTypicalPrice(int idx) {
		// Weights column 3 twice and columns 10 and 11 once each; values 10, 12 and 8 give (20 +
		// 12 + 8) / 4 = 10.
		double typicalPrice = (2 * m_historyData.getDoubleValue(idx, 3) + m_historyData.getDoubleValue(idx, 10) + m_historyData.getDoubleValue(idx, 11)) / 4;
		typicalPrices.add(typicalPrice);
	}

	private void calDrawRange() {
		int recordSize = m_historyData.getRecordSize();
		// Leaves the previous ranges unchanged when either end of the visible window falls outside
		// the records.
		if (m_iIdxL > recordSize - 1 || m_iIdxL < 0)
			return;
		if (m_iIdxR > recordSize - 1 || m_iIdxR < 0)
			return;

		// Takes the largest absolute value of all three series in the window, so both lines share
		// one zero-centred scale.
		double maxDeviate = 0;
		for (int i = 0, periodLength = periods.length; i < periodLength; i++) {
			TaIdctDataObj macdSery = macdSeries[i];
			if (macdSery == null)
				continue;

			double maxValue = TaIdctUtil.getDoubleMax(macdSeries[i], m_iIdxL,
					m_iIdxR);

			if (Math.abs(maxValue) > maxDeviate) {
				maxDeviate = Math.abs(maxValue);
			}

			double minValue = TaIdctUtil.getDoubleMin(macdSeries[i],
					m_iIdxL, m_iIdxR);
			if (Math.abs(minValue) > maxDeviate) {
				maxDeviate = Math.abs(minValue);
			}
		}

		// Pads the extreme so lines stay off the edges: below 1 it adds 0.1 (0.5 becomes 0.6),
		// otherwise it adds 10% (2.0 becomes 2.2).
		if (maxDeviate < 1) {
			maxDeviate = maxDeviate + 0.1;
		} else {
			maxDeviate = maxDeviate * 1.1;
		}

		m_dMax = 1.0 * maxDeviate;
		m_dMin = -1.0 * maxDeviate;

		double difMaxValue = TaIdctUtil.getDoubleMax(macdSeries[2], m_iIdxL,
				m_iIdxR);
		double difMinValue = TaIdctUtil.getDoubleMin(macdSeries[2], m_iIdxL,
				m_iIdxR);

		double maxDifMinDeviate = 0;
		// Takes the larger of |min| and max; the result is never negative.
		if (Math.abs(difMinValue) > difMaxValue) {
			maxDifMinDeviate = Math.abs(difMinValue);
		} else {
			maxDifMinDeviate = difMaxValue;
		}

		// Same padding as above, applied to the histogram range.
		if (maxDifMinDeviate < 1) {
			maxDifMinDeviate = maxDifMinDeviate + 0.1;
		} else {
			maxDifMinDeviate = maxDifMinDeviate * 1.1;
		}

		m_dDifMax = 1.0 * maxDifMinDeviate;
		m_dDifMin = -1.0 * maxDifMinDeviate;


	}

	/**
	 * 設定參數
	 */
	 @Override
	 public void ParameterChange(){

		// Without preferences the current periods are kept; missing keys default to 12, 26 and 9.
		if(m_sharedPreferences!=null){
			periods[0] =m_sharedPreferences.getInt("TA_IDCT_MACD_CHART1", 12);
			periods[1] =m_sharedPreferences.getInt("TA_IDCT_MACD_CHART2", 26);
			periods[2] =m_sharedPreferences.getInt("TA_IDCT_MACD_CHART3", 9);
		}

		for (int periodIndex=0;periodIndex< periods.length;periodIndex++){
			// A zero period becomes 1, so each averaging window covers at least one record.
			if(periods[periodIndex]==0){
				periods[periodIndex]=1;
			}
		}

		// Recomputes at once so the new periods take effect.
		calHistoryData();

	 }

	 @Override
	 protected void calHistoryData() {
		// All three guards must pass before any series is built; otherwise the existing series and
		// ranges stay as they were.
		if (m_historyData==null)
			return;
		if (m_historyData.getRecordSize() == 0)
			return;
		if (m_vX==null||m_vX.size()==0)
			return;

		// Order matters: calMACD reads typicalPrices, and calDrawRange reads the series that
		// calMACD fills.
		calTypicalPrices();
		calMACD();
		calDrawRange();
	 }

	 @Override
	 protected void calIdxChange() {
			if (m_historyData==null)
				return;
			calDrawRange();

	}


	 /**
	  * Appends one record's values to every series instead of rebuilding them; each series must
	  * already hold exactly index entries and typicalPrices must reach index, because each new
	  * value is read back at index right after add.
	  */
	 public void calMACD(int index){

		int[] macdPeriods = this.periods;
		// The seed point is taken over entries 0 to length - 2 of periods, the fast and slow
		// periods.
		int maxPriod = TaIdctUtil.getMax(macdPeriods, 0, macdPeriods.length - 2);
		int fastPeriod = macdPeriods[0];
		int slowPeriod = macdPeriods[1];
		int demPeriod = macdPeriods[2];

		TaIdctDataObj difSery = macdSeries[0];
		TaIdctDataObj demSery = macdSeries[1];
		TaIdctDataObj macdChartSery = macdSeries[2];

		 if (index < maxPriod - 1){
			emaFast.add(0.0);
			emaSlow.add(0.0);
		} else if(index == maxPriod - 1){
			// At the seed index each EMA starts as the simple average of its last fastPeriod or
			// slowPeriod typical prices.
			emaFast.add(TaIdctUtil.getDoubleAvg(typicalPrices, index - fastPeriod + 1, index));
			emaSlow.add(TaIdctUtil.getDoubleAvg(typicalPrices, index - slowPeriod + 1, index));
		} else {
			emaFast.add(emaFast.getDataByIdx(index - 1) + 2.0 / (fastPeriod + 1) * (typicalPrices.getDataByIdx(index) - emaFast.getDataByIdx(index - 1)));
			emaSlow.add(emaSlow.getDataByIdx(index - 1) + 2.0 / (slowPeriod + 1) * (typicalPrices.getDataByIdx(index) - emaSlow.getDataByIdx(index - 1)));
		}
		difSery.add(emaFast.getDataByIdx(index) - emaSlow.getDataByIdx(index));
		if(index < maxPriod - 1){
			demSery.add(0.0);
		} else if(index == maxPriod - 1){
			demSery.add(TaIdctUtil.getDoubleAvg(difSery, index - demPeriod + 1, index));
		} else {
			demSery.add(demSery.getDataByIdx(index - 1) + 2.0 / (demPeriod + 1) * (difSery.getDataByIdx(index) - demSery.getDataByIdx(index - 1)));
		}
		macdChartSery.add(difSery.getDataByIdx(index) - demSery.getDataByIdx(index));
	}


	@Override
	public void drawChart(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0)
			return;//無資料則不繪製
		if (m_vX == null||m_vX.size()==0)
			return;//無範圍值則不繪製

		// Index 2 is the histogram series; the indexes below it are the two lines.
		int macdLength=periods.length-1;
		Rect rectT = getViewRect();//繪圖區域

		TaIdctDataObj histDataSery = macdSeries[macdLength];
		// Bars use the histogram range m_dDifMax/m_dDifMin, while the lines below use
		// m_dMax/m_dMin.
		if(histDataSery!=null)
			TaIdctDrawer.drawMidBarChart(canvas, m_paint, 0, rectT, m_vX, m_iIdxL, m_iIdxR, m_dDifMax, m_dDifMin, histDataSery);

		for(int i=0;i<macdLength;i++){
			TaIdctDataObj macdDataSery = macdSeries[i];
			if(macdDataSery==null)
				continue;
			TaIdctDrawer.drawLine(canvas, m_paint, m_arMACDColor[i], rectT, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, macdDataSery,  2);

		}
	}

	@Override
	public void drawTrackingData(Canvas canvas, int index) {
		if (m_historyData.getRecordSize() == 0)
			return;//無資料則不繪製
		if (m_vX == null||m_vX.size()==0)
			return;//無範圍值則不繪製

		// Text runs left to right: each label is drawn in its series colour and its value in
		// white, and locX advances by the measured widths plus a 10-pixel gap.
		float locX = getTrackingDataXLoc() + 10;
		float locY = getTrackingDataYLoc();
		StringBuffer sb = new StringBuffer();

		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(GetTaTextSize(11));

		//顯示MACD=
		double macdValue = macdSeries[1].getDataByIdx((m_iIdxL + index));
		// The value comes from macdSeries[1], the DEM series, at record m_iIdxL + index because
		// index counts from the left edge of the window; it is rounded half-up to two decimals.
		BigDecimal macd = new BigDecimal(macdValue).setScale(2, BigDecimal.ROUND_HALF_UP);
		sb.setLength(0);
		sb.append("MACD:");
		m_paint.setColor(TaDefine.IDCT_COLOR_PARAM2);
		canvas.drawText(sb.toString(), locX, locY + GetTaTextSize(11), m_paint);
		locX += m_paint.measureText(sb.toString());

		sb.setLength(0);
		sb.append(macd.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(sb.toString(), locX, locY + GetTaTextSize(11), m_paint);
		locX += m_paint.measureText(sb.toString())+10;

		//顯示dif=
		double difValue = macdSeries[0].getDataByIdx((m_iIdxL + index));
		BigDecimal dif = new BigDecimal(difValue).setScale(2, BigDecimal.ROUND_HALF_UP);
		sb.setLength(0);
		sb.append("DIF:");
		m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
		canvas.drawText(sb.toString(), locX, locY + GetTaTextSize(11), m_paint);
		locX += m_paint.measureText(sb.toString());

		sb.setLength(0);
		sb.append(dif.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(sb.toString(), locX, locY + GetTaTextSize(11), m_paint);
		locX += m_paint.measureText(sb.toString())+10;

		// The EMA labels carry their period, e.g. EMA12 and EMA26 with the default periods.
		double emaFastValue= emaFast.getDataByIdx((m_iIdxL + index));
		BigDecimal emaF = new BigDecimal(emaFastValue).setScale(2, BigDecimal.ROUND_HALF_UP);
		sb.setLength(0);
		sb.append("EMA"+periods[0]+":");
		m_paint.setColor(TaDefine.IDCT_COLOR_PARAM3);
		canvas.drawText(sb.toString(), locX, locY + GetTaTextSize(11), m_paint);
		locX += m_paint.measureText(sb.toString());

		sb.setLength(0);
		sb.append(emaF.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(sb.toString(), locX, locY + GetTaTextSize(11), m_paint);
		locX += m_paint.measureText(sb.toString())+10;

		double emaSlowValue= emaSlow.getDataByIdx((m_iIdxL + index));
		BigDecimal emaS = new BigDecimal(emaSlowValue).setScale(2, BigDecimal.ROUND_HALF_UP);
		sb.setLength(0);
		sb.append("EMA"+periods[1]+":");
		m_paint.setColor(TaDefine.IDCT_COLOR_PARAM3);
		canvas.drawText(sb.toString(), locX, locY + GetTaTextSize(11), m_paint);
		locX += m_paint.measureText(sb.toString());

		sb.setLength(0);
		sb.append(emaS.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(sb.toString(), locX, locY + GetTaTextSize(11), m_paint);
		locX += m_paint.measureText(sb.toString());
	}

	@Override
	public void drawTrackingYLine(Canvas canvas, int index, float locY) {
		if (m_historyData.getRecordSize() == 0)
			return;//無資料則不繪製
		if (m_vX == null||m_vX.size()==0)
			return;//無範圍值則不繪製
		int top = getTop();
		int bottom = getBottom();

		// The Y label follows the tracked record's DEM value, mapped between the view's top and
		// bottom using the line range m_dMax/m_dMin.
		double dValue = macdSeries[1].getDataByIdx((m_iIdxL + index));
		String strValue = new BigDecimal(dValue).setScale(2, BigDecimal.ROUND_HALF_UP).toString();

		float y = TaIdctUtil.getTransLoc(top, bottom, m_dMax, m_dMin, dValue);

		// m_vX is indexed by the window-relative index, while the series take the record index.
		drawTrackingYLabel(canvas, m_vX.elementAt(index), y, strValue);
	}


	/**
	 * Rebuilds every series from scratch over all records; with fewer records than the seed point,
	 * every value stays 0.
	 */
	public  void calMACD(){
		int macdsize = m_historyData.getRecordSize();

		int[] macdPeriods = this.periods;
		int macdPeriodsNoDemLength = macdPeriods.length - 1;
		int maxPriod = TaIdctUtil.getMax(macdPeriods, 0, macdPeriodsNoDemLength - 1);
		int fastPeriod = macdPeriods[0];
		int slowPeriod = macdPeriods[1];
		int demPeriod = macdPeriods[2];

		TaIdctDataObj difSery = macdSeries[0];
		TaIdctDataObj demSery = macdSeries[1];
		TaIdctDataObj macdChartSery = macdSeries[2];

		difSery.clear();
		demSery.clear();
		macdChartSery.clear();
		emaFast.clear();
		emaSlow.clear();
		for (int i = 0; i < macdsize; i++) {

			// With defaults 12, 26, 9 the seed point is 26: the EMAs are 0 for records 0 to 24,
			// seeded at 25 with plain averages, then updated with factors 2/13 and 2/27.
			if (i < maxPriod - 1){
				emaFast.add(0.0);
				emaSlow.add(0.0);
			} else if(i == maxPriod - 1){
				emaFast.add(TaIdctUtil.getDoubleAvg(typicalPrices, i - fastPeriod + 1, i));
				emaSlow.add(TaIdctUtil.getDoubleAvg(typicalPrices, i - slowPeriod + 1, i));
			} else {
				emaFast.add(emaFast.getDataByIdx(i - 1) + 2.0 / (fastPeriod + 1) * (typicalPrices.getDataByIdx(i) - emaFast.getDataByIdx(i - 1)));
				emaSlow.add(emaSlow.getDataByIdx(i - 1) + 2.0 / (slowPeriod + 1) * (typicalPrices.getDataByIdx(i) - emaSlow.getDataByIdx(i - 1)));
			}
			difSery.add(emaFast.getDataByIdx(i) - emaSlow.getDataByIdx(i));
			// DEM waits until demPeriod DIF values exist after the EMA seed: with defaults it is 0
			// up to record 32, seeded at 33 with the average DIF of records 25 to 33, then
			// smoothed with factor 2/10.
			if(i < maxPriod + demPeriod - 2){
				demSery.add(0.0);
			} else if(i == maxPriod + demPeriod - 2){
				demSery.add(TaIdctUtil.getDoubleAvg(difSery, i - demPeriod + 1, i));
			} else {
				demSery.add(demSery.getDataByIdx(i - 1) + 2.0 / (demPeriod + 1) * (difSery.getDataByIdx(i) - demSery.getDataByIdx(i - 1)));
			}
			// Each pass adds one entry to each of the five series, keeping them aligned with the
			// records.
			macdChartSery.add(difSery.getDataByIdx(i) - demSery.getDataByIdx(i));
		}

	}

	@Override
	public void drawXScale(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0)
			return;//無資料則不繪製

		if (m_vX == null||m_vX.size()==0)
			return;//無範圍值則不繪製
		// Scale uses the line range and DEF_PRICE_CNT (3).
		drawXScale(canvas, false, false, true, m_dMax, m_dMin, DEF_PRICE_CNT);
	}


}

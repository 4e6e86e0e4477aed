/*
 * Draws moving-average lines over a price panel. ParameterChange reads up to five periods and an
 * on/off switch from shared preferences. calHistoryData then builds a simple average of column 3
 * for each enabled period and finds the maximum of column 10 and minimum of column 11 in the
 * visible window. It pads those into the range m_dbUpV..m_dbDnV used for drawing, and a window
 * move redoes only that range. drawChart calls the empty drawKChart hook before the lines, so a
 * subclass can paint its own data beneath them.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class TaIdctMAChart extends TaIdctBase {
	protected SharedPreferences m_sharedPreferences;
	/**
	 * Defaults used when no preference is stored; ParameterChange overwrites them in place.
	 */
	private int[] maPeriods = {5,10,20,30,60};
	/**
	 * One series per period, rebuilt by calMASeries; null slots mark disabled periods, and the
	 * array is null until the first rebuild.
	 */
	private TaIdctDataObj [] maSeries = null;
	private boolean[] maEnabled = {true,true,true,false,false};
	protected int[] m_arMAColor = {TaDefine.IDCT_COLOR_PARAM1,TaDefine.IDCT_COLOR_PARAM2,TaDefine.IDCT_COLOR_PARAM3,Color.MAGENTA,TaDefine.IDCT_COLOR_PARAM5};
	protected int DEF_PRICE_CNT = 5;
	protected double m_dMax = 0;
	protected double m_dMin = 0;
	/**
	 * Padded range actually used to draw the lines and the scale.
	 */
	protected double m_dbUpV = 0;
	protected double m_dbDnV = 0;
	public TaIdctMAChart(Context a_Context, SharedPreferences a_sharedPreferences,
			ITaViewInterface iTaViewInterface) {
		super(a_Context, "TA_IDCT_MA_CHART", "MA",iTaViewInterface);
		m_sharedPreferences = a_sharedPreferences;
		ParameterChange();
	}

	public TaIdctMAChart(Context a_Context, String viewId, String szTag, SharedPreferences a_sharedPreferences,
			ITaViewInterface iTaViewInterface) {
		super(a_Context, viewId, szTag,iTaViewInterface);
		m_sharedPreferences = a_sharedPreferences;
		ParameterChange();
	}

	private void calMASeries(){
		int recordSize = m_historyData.getRecordSize();
		int maPeriodSize = maPeriods.length;
		// A fresh array each time, so switching a period off drops its old series.
		maSeries = new TaIdctDataObj[maPeriodSize];
		for (int i = 0; i < maPeriodSize; i++){
			if(maEnabled[i]){
				TaIdctDataObj maSer = new TaIdctDataObj();
				maSeries[i] = maSer;

				for (int rec = 0; rec < recordSize; rec++){
					// Before a full window exists the average grows from record 0: with period 5,
					// record 2 averages records 0 to 2.
					if (rec < maPeriods[i] - 1){
						maSer.add(TaIdctUtil.getAvg(3, m_historyData, 0, rec));
					} else {
						maSer.add(TaIdctUtil.getAvg(3, m_historyData, rec - maPeriods[i] + 1, rec));
					}
				}
			} else {
				maSeries[i] = null;
			}
		}
	}

	//可見範圍內的最高最低價，上下各留5%
	private void calPriceRange(){
		int recordSize = m_historyData.getRecordSize();
		if (m_iIdxL > recordSize - 1 || m_iIdxL < 0)
			return;
		if (m_iIdxR > recordSize - 1 || m_iIdxR < 0)
			return;

		double maxPrice = TaIdctUtil.getMax(10, m_historyData, m_iIdxL, m_iIdxR);
		double minPrice = TaIdctUtil.getMin(11, m_historyData, m_iIdxL, m_iIdxR);
		// Pads 5% of the span on each side: high 110 and low 90 give margin 1 and a range of 89 to
		// 111.
		double margin = (maxPrice - minPrice) / 20;
		m_dMax = Math.abs(maxPrice + margin);
		m_dMin = Math.abs(minPrice - margin);
	}

	/** 計算最大最小值
	 */
	public void CalDrawMaxMin(){

		// A flat nonzero range gets 7% headroom so the span is not zero; a range of 0 to 0 is left
		// as it is.
		if(m_dMax==m_dMin&&(m_dMax!=0)){
			m_dbUpV = m_dMax*1.07;
			m_dbDnV = m_dMin;
		}
		else{
			m_dbUpV = m_dMax;
			m_dbDnV = m_dMin;
		}

		// Adds half of one DEF_PRICE_CNT-th of the span above and below: 89 to 111 becomes 86.8 to
		// 113.2.
		double dbInterval =(m_dbUpV-m_dbDnV)/DEF_PRICE_CNT/2;

		m_dbUpV+=dbInterval;
		m_dbDnV-=dbInterval;
	}

	/**
	 * 設定參數
	 */
	 @Override
	 public void ParameterChange(){

		if(m_sharedPreferences!=null){
			// Each decimal digit of the switch enables one period, first digit first: 11100
			// enables the first three, and 10101 the first, third and fifth.
			int kChartSwitch =m_sharedPreferences.getInt("TA_IDCT_K_CHART_SWITCH", 11100);
			for (int i=1;i<=5;i++){
				maPeriods[i-1] =m_sharedPreferences.getInt("TA_IDCT_K_CHART_MA"+i, maPeriods[i-1]);
			}
			// Any value of 10000 or more turns on the first period, since the top digit is not
			// taken modulo 10.
			maEnabled[0] = kChartSwitch/10000!=0;
			maEnabled[1] = kChartSwitch/1000%10!=0;
			maEnabled[2] = kChartSwitch/100%10!=0;
			maEnabled[3] = kChartSwitch/10%10!=0;
			maEnabled[4] = kChartSwitch%10!=0;
		}
		calHistoryData();
	 }

	 @Override
	protected void calHistoryData() {
			if (m_historyData==null)
				return;
			if (m_historyData.getRecordSize() == 0)
				return;
			if (m_vX==null||m_vX.size()==0)
				return;

			calMASeries();
			calPriceRange();
			CalDrawMaxMin();
		 }

	@Override
	protected void calHistoryDataByIdx(int index) {
			calMASeries();
			calPriceRange();
			CalDrawMaxMin();
	}

	@Override
	protected void calIdxChange() {
			if (m_historyData==null)
				return;
			calPriceRange();
			CalDrawMaxMin();
	}

	@Override
	public void drawChart(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0)
			return;//無資料則不繪製
		if (m_vX == null||m_vX.size()==0)
			return;//無範圍值則不繪製
		if (maSeries==null)
			return;
		drawKChart(canvas);//繪製主資料
		drawMALines(canvas);
	}

	/**
	 * Empty hook drawn before the MA lines; a subclass can override it.
	 */
	protected void drawKChart(Canvas canvas) {


	}


	private void drawMALines(Canvas canvas){

		Rect rectT = getViewRect();//繪圖區域
		for(int i=0;i<maSeries.length;i++){
			TaIdctDataObj maSery = maSeries[i];
			if(maSery!=null)
				TaIdctDrawer.drawLine(canvas, m_paint,m_arMAColor[i] , rectT, m_vX, m_iIdxL, m_iIdxR, m_dbUpV, m_dbDnV, maSery, 1.6f);
		}
	}


	@Override
	public void drawTrackingData(Canvas canvas, int index) {
		if (m_historyData.getRecordSize() == 0)
			return;//無資料則不繪製
		if (m_vX == null||m_vX.size()==0)
			return;//無範圍值則不繪製
		if (maSeries==null)
			return;
		float locX = getTrackingDataXLoc() + 10;
		float locY = getTrackingDataYLoc();
		StringBuffer sb = new StringBuffer();

		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(GetTaTextSize(11));

		//ma線資料
		for (int i=0;i<maSeries.length;i++){

			TaIdctDataObj maSery = maSeries[i];
			if(maSery==null)
				continue;
			// index is window-relative, so the record index is m_iIdxL + index; each entry reads
			// as MA, the period, a colon and the value rounded to two decimals, e.g. MA5:12.34.
			double maValue = maSery.getDataByIdx((m_iIdxL + index));
			BigDecimal ma = new BigDecimal(maValue).setScale(2, BigDecimal.ROUND_HALF_UP);
			sb.setLength(0);
			sb.append("MA");
			sb.append(maPeriods[i]);
			sb.append(':');

			String saValue = ma.toString();
			m_paint.setColor(m_arMAColor[i]);
			canvas.drawText(sb.toString(), locX, locY + GetTaTextSize(11), m_paint);
			locX += m_paint.measureText(sb.toString());
			m_paint.setColor(Color.WHITE);
			canvas.drawText(saValue, locX, locY + GetTaTextSize(11), m_paint);
			locX += m_paint.measureText(saValue)+10;
		}

	}

	@Override
	public void drawXScale(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0)
			return;//無資料則不繪製
		if (m_vX == null||m_vX.size()==0)
			return;//無範圍值則不繪製
		if (maSeries==null)
			return;
		// Scale uses the padded range and DEF_PRICE_CNT (5).
		drawXScale(canvas, false, false, false, m_dbUpV, m_dbDnV, DEF_PRICE_CNT);

	}



}

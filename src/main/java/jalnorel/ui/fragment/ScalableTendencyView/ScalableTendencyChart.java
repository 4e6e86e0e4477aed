/*
 * Renders a trend chart onto a Canvas: a close-price line with a gradient fill in the upper two
 * thirds of the plot, square-root-scaled volume bars in the lower third, time grid labels, high
 * and low price labels, and a touch tracking box. setWidthAndHeight and setPadding recompute the
 * plot rectangle through updateLayout. setData stores the visible index window, then runs
 * updateExtremes to find the extremes and priceScale, and updateDegrees to write pixel Y values
 * into each visible tick. The draw methods only read those cached Y fields, so layout must be set
 * before setData, and setData must run again after a resize. One Paint is shared by all drawing,
 * and the dashed-line helper reuses one Path.
 */
package jalnorel.ui.fragment.ScalableTendencyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;

import java.util.ArrayList;

import renvaTra.define.MBkDefine;

import jalnorel.define.MBkUIDefine;

public class ScalableTendencyChart {
	//<editor-fold desc="Var">
	private int viewWidth = 0, viewHeight = 0;
	private float paddingLeft = 0f, paddingTop = 0f, paddingRight = 0f, paddingBottom = 0f;
	/**
	 * Plot rectangle in view pixels, set only by updateLayout. volHeight is one third of the plot
	 * height: the height of the volume band and half the height of the price band.
	 */
	private float leftX = 0f, topY = 0f, rightX = 0f, bottomY = 0f, volHeight = 0f;
	private Context context = null;
	private OnScalableTendencyChartParameter parameter = null;
	//
	private ScalableTendencyViewData viewData = null;
	/**
	 * Inclusive window of m_iTimeViewIndex values that are drawn; each loop over the ticks skips
	 * values outside it. tickSpacing is the pixel distance between neighbouring indexes.
	 */
	private int startIndex = 0, endIndex = 0;
	private float tickSpacing = 0f;
	//
	private double priceScale = 0;
	/**
	 * Holds the tick's m_iTickIndex rather than a list position, and is passed back to the
	 * parameter callback for the label; -1 means no extreme was found.
	 */
	private int maxHighIndex = -1;//最高點位置
	private ScalableTendencyPriceItem maxHighItem = null;//最高點
	private int minLowIndex = -1;//最低點位置
	private ScalableTendencyPriceItem minLowItem = null;//最低點
	private double maxVolume = 0;//最大單量
	//
	private Paint paint = new Paint();
	private Path path = new Path();
	/**
	 * Dash pattern of 2 px drawn and 3 px gap, with phase 1. savedPathEffect holds the paint's own
	 * effect while a dashed line is drawn.
	 */
	private PathEffect dashEffect = new DashPathEffect(new float[]{2, 3, 2, 3}, 1), savedPathEffect = null;//虛線
	//
	public static final int STROKE_WIDTH_LEFT = 3, STROKE_WIDTH_RIGHT = 1;
	/**
	 * Semi-transparent colours for the tracking box. BK_GRADIENT supplies the close line colour
	 * and the area fill.
	 */
	public static final int[] BK_GRADIENT_Tracking = {Color.argb(170, 100, 100, 120), Color.argb(170, 60, 60, 70), Color.argb(170, 20, 20, 30)};
	public static final int[] BK_GRADIENT = {Color.rgb(0, 128, 255), Color.rgb(0, 66, 132)};
	//</editor-fold>

	//<editor-fold desc="Constructer">
	public ScalableTendencyChart(Context context) {
		this.context = context;
	}
	//</editor-fold>

	//<editor-fold desc="Method">

	//區域內最高最低點及最高最低點Y座標計算
	private void updateExtremes() {
		// Scans only ticks in the window. The first one seeds high, low and volume; later ones
		// replace them only when strictly greater or smaller, so ties keep the earliest tick. Null
		// data or an empty list leaves the previous extremes untouched.
		if (null == this.viewData) {
			return;
		}
		ArrayList<ScalableTendencyViewTickData> viewTickDatas = this.viewData.uiGetTickDatas();
		if (viewTickDatas.isEmpty()) {
			return;
		}
		int maxHighIndex = -1, minLowIndex = -1;
		ScalableTendencyPriceItem maxHighItem = null, minLowItem = null;
		double maxVol = 0;
		boolean bFirst = true;
		for (ScalableTendencyViewTickData viewTickData : viewTickDatas) {
			if (viewTickData.m_iTimeViewIndex < this.startIndex ||
					viewTickData.m_iTimeViewIndex > this.endIndex) {
				continue;
			}
			ScalableTendencyPriceItem curHighPriceItem = viewTickData.uiGetMaxHighPrice();
			ScalableTendencyPriceItem curLowPriceItem = viewTickData.uiGetMinLowPrice();
			double curVol = viewTickData.m_dVol;
			if (true == bFirst) {
				maxHighIndex = viewTickData.m_iTickIndex;
				maxHighItem = curHighPriceItem;
				minLowIndex = maxHighIndex;
				minLowItem = curLowPriceItem;
				maxVol = curVol;
				bFirst = false;
			} else {
				//最高點
				if (curHighPriceItem.m_dPrice > maxHighItem.m_dPrice) {
					maxHighIndex = viewTickData.m_iTickIndex;
					maxHighItem = curHighPriceItem;
				}
				//最低點
				if (curLowPriceItem.m_dPrice < minLowItem.m_dPrice) {
					minLowIndex = viewTickData.m_iTickIndex;
					minLowItem = curLowPriceItem;
				}
				//最大量
				if (curVol > maxVol) {
					maxVol = curVol;
				}
			}
		}
		this.maxHighIndex = maxHighIndex;
		this.maxHighItem = maxHighItem;
		this.minLowIndex = minLowIndex;
		this.minLowItem = minLowItem;
		this.maxVolume = maxVol;

		//價格與Y座標比例計算
		if ((null == this.maxHighItem) ||
				(null == this.minLowItem) ||
				(-1 == this.maxHighIndex) ||
				(-1 == this.minLowIndex) ||
				(this.maxHighItem.m_dPrice == this.minLowItem.m_dPrice)) {
			return;
		}
		// The price range is mapped onto 2 * volHeight pixels, so the high lands at topY and the
		// low at bottomY - volHeight. Example: plot height 300 gives volHeight 100, and high 110
		// with low 100 gives priceScale 200 / 10 = 20. A flat range returns above and keeps the
		// previous priceScale.
		priceScale = 2 * volHeight / (this.maxHighItem.m_dPrice - this.minLowItem.m_dPrice);
	}

	//將ViewTickData內的data_price轉成degree
	private void updateDegrees() {
		// Must run after updateExtremes, since priceToDegree and volumeToDegree read maxHighItem,
		// priceScale and maxVolume. Only ticks in the window get new Y values; the others keep
		// whatever they held.
		if (null == this.viewData) {
			return;
		}
		ArrayList<ScalableTendencyViewTickData> viewTickDatas = this.viewData.uiGetTickDatas();
		if (viewTickDatas.isEmpty()) {
			return;
		}
		for (ScalableTendencyViewTickData viewTickData : viewTickDatas) {
			if (viewTickData.m_iTimeViewIndex < this.startIndex ||
					viewTickData.m_iTimeViewIndex > this.endIndex) {
				continue;
			}
			viewTickData.m_fOpenDegree = priceToDegree(viewTickData.m_dOpen);
			viewTickData.m_fHighDegree = priceToDegree(viewTickData.m_dHigh);
			viewTickData.m_fLowDegree = priceToDegree(viewTickData.m_dLow);
			viewTickData.m_fCloseDegree = priceToDegree(viewTickData.m_dClose);
			viewTickData.m_fVolDegree = volumeToDegree(viewTickData.m_dVol);
		}
	}

	//畫虛線
	private void drawDashedLine(float x1, float y1, float x2, float y2, Canvas canvas, Paint paint) {
		// The shared path is reset after drawing so that segments do not pile up across calls. The
		// caller's path effect is restored so that later strokes with the same paint are not
		// dashed.
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		savedPathEffect = paint.getPathEffect();
		paint.setPathEffect(dashEffect);
		canvas.drawPath(path, paint);
		paint.setPathEffect(savedPathEffect);
		path.reset();
	}

	//畫出X座標格線
	private void drawTimeGridLine(Canvas canvas, int timeViewIndex) {
		// Draws a full-height dashed vertical line from bottomY to topY at the index's x position,
		// replacing any paint state set earlier.
		float x = this.getTimePos(timeViewIndex);
		paint.reset();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(255, 255, 255));
		this.drawDashedLine(x, this.bottomY, x, this.topY, canvas, paint);
	}

	private float priceToDegree(double price) {
		if (null == maxHighItem) {
			return 0f;
		}
		// Y grows downward, so a price below the high moves down by priceScale pixels per unit.
		// With topY 20, high 110 and priceScale 20, price 105 maps to 20 + 5 * 20 = 120. Returns 0
		// before any high is known.
		return (float) (topY + (maxHighItem.m_dPrice - price) * priceScale);
	}

	private float volumeToDegree(double volume) {
		// Square-root scaling keeps small volumes visible. With maxVolume 100, volume 25 reaches
		// half of volHeight above bottomY, and the maximum volume reaches bottomY - volHeight.
		double n1 = Math.pow(volume, 0.5);
		double n2 = Math.pow(maxVolume, 0.5);
		return (float) (bottomY - (volHeight * n1) / n2);
	}

	//設定繪圖區域座標與成交量區高度
	private void updateLayout() {
		// The plot rectangle is the view minus its padding. Both setters call this, so either
		// order works, but values not yet set count as 0.
		leftX = paddingLeft;
		rightX = viewWidth - paddingRight;
		topY = paddingTop;
		bottomY = viewHeight - paddingBottom;
		volHeight = (bottomY - topY) / 3;
	}

	public int GetTaTextSize(double dTextSize) {
		if (context == null) {
			return 0;
		}
		// Returns 0 when no Context was given; otherwise MBkUIDefine does the size conversion.
		return MBkUIDefine.getInstance(context).getTextSize(dTextSize);
	}
	//</editor-fold>

	//畫背景
	public void drawBK(Canvas canvas) {
		// Only a centred placeholder message is drawn here: one while viewData is null and another
		// when it has no ticks. With data present, nothing is drawn.
		float width = rightX - leftX;
		float height = bottomY - topY;
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(GetTaTextSize(11));
		paint.setColor(Color.WHITE);

		//顯示文字
		if (null == this.viewData) {
			String strText = "資料處理中，請稍候。";
			float textWidth = paint.measureText(strText);
			// Subtracting half the measured width centres the text horizontally. Adding half the
			// text size lowers the baseline so that the text sits near the vertical middle.
			canvas.drawText(
					strText,
					leftX + width / 2 - textWidth / 2,
					topY + height / 2 + GetTaTextSize(11) / 2, paint);
		} else {
			ArrayList<ScalableTendencyViewTickData> viewTickDatas = this.viewData.uiGetTickDatas();
			if (viewTickDatas.isEmpty()) {
				String strText = "目前無資料。";
				float textWidth = paint.measureText(strText);
				canvas.drawText(
						strText,
						leftX + width / 2 - textWidth / 2,
						topY + height / 2 + GetTaTextSize(11) / 2, paint);
			}
		}
	}

	//畫收盤價線
	public void drawChart(Canvas canvas) {
		if (null == this.viewData) {
			return;
		}
		ArrayList<ScalableTendencyViewTickData> tickDatas = this.viewData.uiGetTickDatas();
		if (tickDatas.isEmpty()) {
			return;
		}
		boolean isNoData = true;
		Path path = new Path();
		for (ScalableTendencyViewTickData tickData : tickDatas) {
			int timeViewIndex = tickData.m_iTimeViewIndex;
			if (timeViewIndex < this.startIndex ||
					timeViewIndex > this.endIndex) {
				continue;
			}
			float x = this.getTimePos(timeViewIndex);
			if (true == isNoData) {
				// The path starts at leftX at the first visible close, so the line reaches the
				// left edge even when the first tick lies to its right.
				path.moveTo(leftX, tickData.m_fCloseDegree);
				path.lineTo(x, tickData.m_fCloseDegree);
				isNoData = false;
			} else {
				path.lineTo(x, tickData.m_fCloseDegree);
			}
		}
		if (false == isNoData) {
			paint.reset();
			int bkGradientColor = ScalableTendencyChart.BK_GRADIENT[0];
			paint.setColor(bkGradientColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(5f);
			paint.setShader(null);
			canvas.drawPath(path, paint);
		}
	}

	//畫背景漸層
	public void drawGradient(Canvas canvas){
		if (null == this.viewData) {
			return;
		}
		ArrayList<ScalableTendencyViewTickData> tickDatas = this.viewData.uiGetTickDatas();
		if (tickDatas.isEmpty()) {
			return;
		}

		// Top of the volume band, which is also the bottom of the price band; curY1 can only move
		// up from here.
		float drawY1 = this.bottomY - this.volHeight;
		float curY1 = this.bottomY - this.volHeight;

		Path path = new Path();
		boolean isNoData = true;
		float curX = 0;
		for (ScalableTendencyViewTickData tickData : tickDatas) {
			int timeViewIndex = tickData.m_iTimeViewIndex;
			if (timeViewIndex < this.startIndex ||
					timeViewIndex > this.endIndex) {
				continue;
			}
			curX = this.getTimePos(timeViewIndex);
			// curY1 tracks the smallest Y (the highest high) of the visible ticks, so the gradient
			// starts where the price band is actually used.
			if (tickData.m_fHighDegree < curY1) {
				curY1 = tickData.m_fHighDegree;
			}
			if (true == isNoData) {
				path.moveTo(leftX, tickData.m_fCloseDegree);
				path.lineTo(curX, tickData.m_fCloseDegree);
				isNoData = false;
			} else {
				path.lineTo(curX, tickData.m_fCloseDegree);
			}
		}


		if (false == isNoData) {
			// The outline is closed down to bottomY and back to leftX, so the fill covers
			// everything under the close line, including the volume band.
			path.lineTo(curX, bottomY);
			path.lineTo(leftX, bottomY);
			path.lineTo(leftX, tickDatas.get(0).m_fCloseDegree);

			paint.reset();
			// The gradient runs vertically from curY1 to the price band bottom; CLAMP keeps the
			// last colour below that point.
			LinearGradient gradient = new LinearGradient(
					0, curY1, 0, drawY1,
					ScalableTendencyChart.BK_GRADIENT,
					null,
					Shader.TileMode.CLAMP);
			int bkGradientColor = ScalableTendencyChart.BK_GRADIENT[0];
			paint.setColor(bkGradientColor);
			paint.setShader(gradient);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, paint);
		}
	}

	//畫tracking線與Box
	public void drawTrackingLine(Canvas canvas, int openIndex,float touchX){
		// openIndex is a position in the tick list, not a time view index, and it is also passed
		// to the parameter callback. Out-of-range values draw nothing.
		if ( null == this.parameter ){
			return ;
		}
		if ( null == viewData ){
			return ;
		}
		ArrayList<ScalableTendencyViewTickData> tickDatas = this.viewData.uiGetTickDatas();
		if ( openIndex < 0 ||
				openIndex >= tickDatas.size() ){
			return ;
		}
		int paintTextSize =  9 ; // tracking 字型

		this.paint.reset();
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setTextSize(GetTaTextSize(paintTextSize));

		//畫節點與線段
		String strOpenLable = this.parameter.strGetPriceLable(openIndex, 0) ;
		String strCloseLable = this.parameter.strGetPriceLable(openIndex, 2) ;
		String strVolume = this.parameter.strGetPriceLable(openIndex, 5) ;
		float fOpenLable = this.paint.measureText(strOpenLable) ;
		float fCloseLable = this.paint.measureText(strCloseLable) ;
		float fVolume = this.paint.measureText(strVolume) ;
		// The box is as wide as the widest of the three labels.
		float fBoxWidth =  fOpenLable ;

		if ( fBoxWidth < fCloseLable  ){
			fBoxWidth = fCloseLable ;
		}
		if ( fBoxWidth < fVolume  ){
			fBoxWidth = fVolume ;
		}
		float fTrackTextSize = this.paint.getTextSize() ;
		// The box sits at the top of the view and is three text lines plus 10 px tall.
		float leftStartX = 0  ,
			topStartY = 0 ,
			rightStartX = 0 ,
			bottomStartY = topStartY + fTrackTextSize * 3  + 10 ;
		// The box is centred on touchX with a 6 px margin on each side, but is pinned to rightX or
		// leftX when it would cross them. Example: with rightX 500, touchX 480 and label width 60,
		// 480 + 30 + 6 exceeds 500, so the box spans 428 to 500.
		if ( ( touchX + fBoxWidth / 2 + 6) > this.rightX ){
			rightStartX = this.rightX ;
			leftStartX = rightStartX - (fBoxWidth + 12 );
		}else if ( ( touchX - fBoxWidth / 2 - 6) < this.leftX ){
			leftStartX = this.leftX ;
			rightStartX = leftStartX + (fBoxWidth + 12);
		}else{
			leftStartX = touchX - fBoxWidth / 2  - 6 ;
			rightStartX = touchX + fBoxWidth / 2 + 6;
		}
		LinearGradient gradient = new LinearGradient(
				leftStartX  , topStartY ,
				rightStartX, bottomStartY,
				BK_GRADIENT_Tracking,
				null,
				Shader.TileMode.CLAMP);

		// Tracking 背景
		this.paint.setColor(Color.BLACK);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setShader(gradient);
		canvas.drawRect( leftStartX  , topStartY  ,
				rightStartX, bottomStartY , paint);

		// Tracking 外框
		this.paint.setShader(null);
		this.paint.setColor(Color.rgb(255,255,255));
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(1);
		canvas.drawRect( leftStartX  , topStartY  ,
				rightStartX, bottomStartY , paint);

		// Tracking 字型
		this.paint.setShader(null);
		this.paint.setStrokeWidth(1);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(Color.WHITE);
		// With right alignment, each label's x is the right end of its text, 5 px inside the box
		// edge.
		this.paint.setTextAlign(Paint.Align.RIGHT);

		canvas.drawText(strOpenLable,  rightStartX - 5 , topStartY + fTrackTextSize + 2 , this.paint);
		this.paint.setColor(Color.WHITE);
		canvas.drawText(strCloseLable,  rightStartX - 5 , topStartY + fTrackTextSize * 2 + 4 , this.paint);
		this.paint.setColor(Color.rgb(171,174,183));
		canvas.drawText(strVolume,  rightStartX - 5 , topStartY + fTrackTextSize * 3 +  6 , this.paint);

		//繪製touch點的線段
		canvas.drawLine(touchX, bottomY, touchX, bottomStartY, this.paint);

		//繪製touch到的收盤價點
		this.paint.setColor(Color.rgb(255,215,0));
		this.paint.setStrokeWidth(5);
		// The gold dot uses the close Y cached by updateDegrees, drawn at touchX rather than at
		// the tick's own x.
		float fPtY = tickDatas.get(openIndex).m_fCloseDegree;
		canvas.drawPoint(touchX, fPtY, this.paint);
	}

	//畫邊界線與分隔虛線
	public void drawViewBoundary(Canvas canvas) {
		// The solid axes are 3 px wide. The two dashed lines mark the top of the price band and
		// the boundary between the price and volume bands.
		paint.reset();

		//底部橫線
		paint.setColor(Color.rgb(185, 245, 255));
		paint.setStrokeWidth(STROKE_WIDTH_LEFT);
		canvas.drawLine(
				leftX - STROKE_WIDTH_LEFT, bottomY,
				rightX + STROKE_WIDTH_RIGHT, bottomY,
				paint);

		//縱線左側
		canvas.drawLine(
				leftX - STROKE_WIDTH_LEFT, bottomY,
				leftX - STROKE_WIDTH_LEFT, topY,
				paint);

		//長虛線
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(255, 255, 255));
		paint.setStrokeWidth(1);

		//第一根線
		this.drawDashedLine(leftX - STROKE_WIDTH_LEFT, topY, rightX + STROKE_WIDTH_RIGHT, topY, canvas, paint);

		//第二根線
		this.drawDashedLine(leftX - STROKE_WIDTH_LEFT, bottomY - volHeight, rightX + STROKE_WIDTH_RIGHT, bottomY - volHeight, canvas, paint);
	}

	//成交量線畫法
	public void drawVolChart(Canvas canvas){
		if ( null == this.viewData ){
			return ;
		}
		ArrayList<ScalableTendencyViewTickData> tickDatas = this.viewData.uiGetTickDatas();
		if ( tickDatas.isEmpty() ){
			return ;
		}
		paint.reset();
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setShadowLayer(4,2,3, Color.BLACK);
		paint.setColor(Color.rgb(255, 255, 85));

		for ( ScalableTendencyViewTickData tickData : tickDatas ){
			int timeViewIndex = tickData.m_iTimeViewIndex;
			if ( timeViewIndex < this.startIndex ||
					timeViewIndex > this.endIndex ){
				continue;
			}
			float x = this.getTimePos(timeViewIndex);
			// Each volume bar runs from bottomY up to the cached m_fVolDegree, with a black shadow
			// offset by 2 and 3 px.
			canvas.drawLine(x, bottomY, x, tickData.m_fVolDegree, paint);
		}
	}

	//畫時間軸 X分隔格線
	public void drawXScale(Canvas canvas) {
		if (null == this.viewData) {
			return;
		}
		ArrayList<ScalableTendencyViewTimeGridData> timeGridDatas = this.viewData.uiGetTimeGridLabels();
		if (timeGridDatas.isEmpty()) {
			return;
		}
		// These flags record whether the window's start and end already had a labelled grid line.
		// If not, plain grid lines are drawn there after the loop, so both window edges are always
		// marked.
		boolean bStartTimeGridDrawn = false;
		boolean bEndTimeGridDrawn = false;
		ArrayList<Float> drawnX = new ArrayList<Float>();
		for (ScalableTendencyViewTimeGridData timeGridData : timeGridDatas) {
			int timeViewIndex = timeGridData.m_iTimeViewIndex;
			if (timeViewIndex < startIndex ||
					timeViewIndex > endIndex) {
				continue;
			}
			//開頭/結尾的格線會另外畫
			//開頭
			if (timeViewIndex == startIndex) {
				bStartTimeGridDrawn = true;
			}
			//結尾
			if (timeViewIndex == endIndex) {
				bEndTimeGridDrawn = true;
			}
			paint.reset();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(99, 99, 99));
			paint.setTextSize(GetTaTextSize(9));

			float timePos = this.getTimePos(timeViewIndex);
			float x = timePos;
			String strText = timeGridData.m_strTimeLable;
			float textWidth = paint.measureText(strText);
			//避免字串超出左邊界
			if (timeViewIndex != startIndex) {
				x = x - textWidth / 2;
			}
			//避免字串超出右邊界
			if (x + textWidth >= viewWidth) {
				x = timePos - textWidth;
			}
			boolean bOK = true;
			// drawnX holds the right end of the last drawn label. A new label starting left of
			// that would overlap, so it is skipped, though its grid line is still drawn.
			if (drawnX.size() > 0) {
				float offset = drawnX.get(drawnX.size() - 1) - x;
				if (offset > 0) {
					bOK = false;
				}
			}
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float fontHeight = fontMetrics.bottom - fontMetrics.top;
			float offsetY = fontHeight / 2 - fontMetrics.bottom;
			// The baseline puts the text's vertical centre in the middle of the bottom padding,
			// below the plot.
			float y = bottomY + paddingBottom / 2 + offsetY;
			if (true == bOK) {
				canvas.drawText(strText, x, y, paint);
				drawnX.add(x + textWidth);
			}
			//畫出X座標格線
			this.drawTimeGridLine(canvas, timeViewIndex);
		}
		//開頭
		if (false == bStartTimeGridDrawn) {
			this.drawTimeGridLine(canvas, startIndex);
		}
		//結尾
		if (false == bEndTimeGridDrawn) {
			this.drawTimeGridLine(canvas, endIndex);
		}
	}

	//畫最高最低價標籤
	public void drawYScale(Canvas canvas){
		if ( null == parameter ){
			return ;
		}

		paint.reset();
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(GetTaTextSize(12));
		paint.setColor(Color.rgb(192, 192, 192));
		paint.setShader(null);
		paint.setAntiAlias(true);

		// A missing high or low simply skips its label; both labels are right-aligned to rightX.
		if (-1 == this.maxHighIndex ||
				null == this.maxHighItem) {
		} else {
			//最高點座標
			String strText = this.parameter.strGetPriceLable(this.maxHighIndex, this.maxHighItem.m_iItemNo);
			float textWidth = paint.measureText(strText);
			float x = this.rightX - textWidth;
			// Baseline 5 px above topY, inside the top padding.
			float y = this.topY - 5;
			paint.setColor(MBkDefine.getUpDownColor(0));
			canvas.drawText(strText, x, y, paint);
		}

		if (-1 == this.minLowIndex ||
				null == this.minLowItem) {
		} else {
			//最低點座標
			String strText = this.parameter.strGetPriceLable(this.minLowIndex, this.minLowItem.m_iItemNo);
			float textWidth = paint.measureText(strText);
			float x = this.rightX - textWidth;
			// Baseline 5 px above the boundary between the price and volume bands, where the low
			// price maps.
			float y = this.bottomY - this.volHeight - 5;
			paint.setColor(MBkDefine.getUpDownColor(1));
			canvas.drawText(strText, x, y, paint);
		}
	}

	//得到時間X座標
	public float getTimePos(int TickIndex) {
		// Each index step moves tickSpacing pixels right of leftX, and the result is capped at
		// viewWidth - 1 so the last grid line stays on screen. Example: leftX 10, startIndex 100
		// and spacing 2 put index 150 at x 110.
		float pos = leftX + (TickIndex - startIndex) * tickSpacing;
		if (pos >= rightX + paddingRight) {
			pos = rightX + paddingRight - 1;
		}
		return pos;
	}

	public void setData(ScalableTendencyViewData viewData,
	                    int startIndex, int endIndex,
	                    float tickSpacing) {
		// Recomputes the extremes and then the Y positions for the new window, in that order.
		// Layout must already be set, because priceScale depends on volHeight.
		this.viewData = viewData;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.tickSpacing = tickSpacing;
		this.updateExtremes();
		this.updateDegrees();
	}

	public void setPadding(float left, float top, float right, float bottom) {
		this.paddingLeft = left;
		this.paddingTop = top;
		this.paddingRight = right;
		this.paddingBottom = bottom;
		// Both setters recompute layout but not the cached tick Y values.
		this.updateLayout();
	}

	public void setWidthAndHeight(int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
		this.updateLayout();
	}

	//設置參數與監聽器
	public void uiSetOnParameterAndListener(OnScalableTendencyChartParameter parameter) {
		// The parameter supplies the tracking box texts and the high and low labels; without it,
		// drawTrackingLine and drawYScale draw nothing.
		this.parameter = parameter;
	}

	public void vClear() {
		// Drops the data and extremes so that the next drawBK shows the waiting message; layout,
		// padding and the parameter are kept.
		this.viewData = null;
		this.startIndex = 0;
		this.endIndex = 0;
		this.tickSpacing = 0f;

		this.priceScale = 0;
		this.maxHighIndex = -1;
		this.maxHighItem = null;
		this.minLowIndex = -1;
		this.minLowItem = null;
		this.maxVolume = 0;
	}

	//<editor-fold desc="OnScalableTendencyChartParameter">
	public interface OnScalableTendencyChartParameter {
		//提供座標文字
		String strGetPriceLable(int tickIndex, int priceItemNo);
	}

	//</editor-fold>

}

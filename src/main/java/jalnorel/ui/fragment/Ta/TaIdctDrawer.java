/*
 * Draws price and indicator layers onto an Android Canvas: volume-style bars, dots, polylines,
 * candlesticks, a filled area under the close, crossover triangles and a fill between two crossing
 * lines. Every public method works on the inclusive index range idxStart..idxEnd and places index
 * i at boundPos.left plus mxLoc[i - idxStart]. Values become screen rows through
 * TaIdctUtil.getTransLoc, using the value range the caller passes in. The class holds no state;
 * each call works only on the Canvas and Paint it receives, and all methods except
 * drawKDCrossTriangle reset that Paint first. The private line-intersection helper serves only the
 * two-line fill.
 */
package jalnorel.ui.fragment.Ta;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.HistoryData;

import java.util.Vector;

import renvaTra.define.MBkDefine;

/**   
 * 此Class目地在Indicator繪圖物件
 */
public class TaIdctDrawer {
	
	/**
	 * 求解兩條直線的焦點
	 * @param fpointA 點A
	 * @param fpointB 點B
	 * @param fpointC 點C
	 * @param fpointD 點D
	 * @return 直線AB與直線CD的交點, 平行或無交點時為 null
	 */
    private static PointF findIntersection(PointF fpointA, PointF fpointB, PointF fpointC, PointF fpointD) {
        // fk1 is the dot product of the direction vectors AB and CD, and fk2 is the product of
        // their lengths, so fk1/fk2 is the cosine of the angle between the lines. An absolute
        // value of exactly 1 means the lines are parallel or the same line, so there is no single
        // crossing.
        float fk1 = (fpointB.x - fpointA.x) * (fpointD.x - fpointC.x) + (fpointB.y - fpointA.y) * (fpointD.y - fpointC.y);
        float fk2 = (float) Math.sqrt((fpointB.x - fpointA.x) * (fpointB.x - fpointA.x) + (fpointB.y - fpointA.y) * (fpointB.y - fpointA.y)) * (float) Math.sqrt((fpointD.x - fpointC.x) * (fpointD.x - fpointC.x) + (fpointD.y - fpointC.y) * (fpointD.y - fpointC.y));
        if(Math.abs(fk1 / fk2) == 1){
            return null;
        }
        PointF rfInPoint= new PointF(0, 0);
        // The crossing is solved in parametric form: fn is the fraction along AB, taken as the
        // ratio of two cross products. Example: A(0,0), B(2,2), C(0,2), D(2,0) gives fd2 = -4, fd1
        // = -8, fn = 0.5 and the point (1,1). The result lies on the infinite lines, so it can
        // fall outside both segments and callers must check its range.
        float fd2 = (fpointD.x - fpointC.x) * (fpointA.y - fpointC.y) - (fpointD.y - fpointC.y) * (fpointA.x - fpointC.x);
        float fd1 = (fpointD.y - fpointC.y) * (fpointB.x - fpointA.x) - (fpointD.x - fpointC.x) * (fpointB.y - fpointA.y);
        float fn = fd2 / fd1;
        rfInPoint.x = fpointA.x + (fpointB.x - fpointA.x) * fn;
        rfInPoint.y = fpointA.y + (fpointB.y - fpointA.y) * fn;
        // Nearly parallel lines can pass the cosine test yet still give a zero denominator, which
        // makes the coordinates infinite; such results are reported as no intersection.
        if(rfInPoint.x != Float.NEGATIVE_INFINITY && rfInPoint.x != Float.POSITIVE_INFINITY
        		&& rfInPoint.y != Float.NEGATIVE_INFINITY && rfInPoint.y != Float.POSITIVE_INFINITY){
        	return rfInPoint;        	
        }
        return null;
    }
	
	/**
	 * 畫 Bar Chart
	 * @param canvas Chart Canvas
	 * @param mpaint Paint
	 * @param mxLoc 將會使用的X座標位置Vector
	 * @param idxStart 點的起始INDEX
	 * @param idxEnd 點的結束INDEX
	 * @param boundPos 繪圖範圍
	 * @param vMaxVal 已計算過的最大值
	 * @param vMinVal 已計算過的最小值
	 * @param iDrawIdx 要繪製的歷史資料欄位
	 * @param histData 歷史資料
	 */
	public static void drawBarChart(Canvas canvas, Paint mpaint, Vector<Float> mxLoc
							, int idxStart, int idxEnd
							, Rect boundPos
							, double vMaxVal, double vMinVal, int iDrawIdx, HistoryData histData) {
		int end = idxEnd;
		int vSize = mxLoc.size();
		int top = boundPos.top;
		int bot = boundPos.bottom;
		float x_start = 0;
		int t_len = 0	;	
		double prevClose = 0;
		double currClose = 0;
		double currVal = 0;
		
		RectF rectF = new RectF();
		
		// Bar half-width comes from the gap between the last two x positions. With a 10 px gap,
		// x_start = 10/2 - 0.5 = 4.5, so each bar spans 9 px around its centre. A range wider than
		// mxLoc draws nothing, and a single-index range leaves x_start at 0.
		t_len = end-idxStart;
		if(t_len > 0 ){
			if( t_len >= vSize )	return;
			x_start = (mxLoc.get(end-idxStart) - mxLoc.get(end-idxStart -1)) / 2 -0.5f;
		}
		
		mpaint.reset();
		mpaint.setStyle(Paint.Style.FILL);
		// The loop stops early if mxLoc runs out of positions. Nothing in this method is clipped
		// to boundPos.
		for (int i = idxStart; i <= end; i++) {
			
			if( (i-idxStart) >= mxLoc.size() ) 	break;
			float x = boundPos.left + mxLoc.get(i-idxStart);
			float x1 = x - x_start;
			float x2 = x + x_start;
			
			// The left edge is held at 1.5 px or more in canvas coordinates, not measured from
			// boundPos.left.
			if (x1 < 1 + 0.5f) {
				x1 = 1 + 0.5f;
			}
			// Bar height uses the chosen field iDrawIdx, while the colour compares this record's
			// close with the previous record's close.
			currVal = histData.getDoubleValue(i, iDrawIdx);

			// 欄位 3 為收盤價
			if (i != 0) {
				prevClose = histData.getDoubleValue(i-1, 3) ;						
			}
			currClose = histData.getDoubleValue(i, 3);
		
			int y = TaIdctUtil.getTransLoc(top, bot, vMaxVal, vMinVal, currVal);
			// Every bar reaches from its value down to the row of vMinVal. A value equal to
			// vMaxVal lands on the top row and is moved down one pixel.
			int y_max = TaIdctUtil.getTransLoc(top, bot, vMaxVal, vMinVal, vMaxVal);
			int y_min = TaIdctUtil.getTransLoc(top, bot, vMaxVal, vMinVal, vMinVal);

			if (y_max == y)
				y += 1;

			LinearGradient shader = null;
			if (i == 0) {
				mpaint.setColor(Color.WHITE);
				shader = new LinearGradient(x1, 0, x2, 0,
						TaDefine.COLOR_FAIR_GRADIENT, null, Shader.TileMode.CLAMP);
			} else {
				// A higher close than the previous one gives red with the gain gradient, a lower
				// close gives green with the loss gradient, and an equal close gives white with
				// the neutral gradient. The gradient runs horizontally from x1 to x2 and, as a
				// shader, supplies the fill in place of the plain colour.
				if (currClose > prevClose) {
					mpaint.setColor(Color.RED);
					shader = new LinearGradient(x1, 0, x2, 0,
							TaDefine.COLOR_GAIN_GRADIENT, null,
							Shader.TileMode.CLAMP);
				} else if (currClose < prevClose) {
					mpaint.setColor(Color.GREEN);
					shader = new LinearGradient(x1, 0, x2, 0,
							TaDefine.COLOR_LOSS_GRADIENT, null,
							Shader.TileMode.CLAMP);
				}  
				else {
					mpaint.setColor(Color.WHITE);
					shader = new LinearGradient(x1, 0, x2, 0,TaDefine.COLOR_FAIR_GRADIENT, null,Shader.TileMode.CLAMP);
				}
			}
			rectF.set(x1, y, x2, y_min);
			// The last shader is still set on the paint when the method returns.
			mpaint.setShader(shader);
			canvas.drawRoundRect(rectF, 2, 2, mpaint);
			prevClose = currClose;
		}
	}
	
	/**
	 * 畫點
	 * @param canvas Chart Canvas
	 * @param mpaint Paint
	 * @param icolor Point color
	 * @param boundPos 畫圖的範圍區域
	 * @param mxLoc 將會使用的X座標位置Vector
	 * @param idxStart 點的起始INDEX
	 * @param idxEnd 點的結束INDEX
	 * @param vMaxVal 已計算過的最大值
	 * @param vMinVal 已計算過的最小值
	 * @param dotObj 依照目前繪製圖表所需
	 * @param width 大於 0 時以較粗的點繪製
	 */
	public static void drawDot(Canvas canvas, Paint mpaint, int icolor 
									, Rect boundPos, Vector<Float> mxLoc
									, int idxStart, int idxEnd
									, double vMaxVal, double vMinVal
									, TaIdctDataObj dotObj, float width) {
	
		// Drawing is clipped to boundPos, and save/restore keeps that clip from affecting later
		// drawing on the same canvas.
		canvas.save();
		canvas.clipRect(boundPos);
		mpaint.reset();
		// Any positive width selects a fixed 5 px stroke. Otherwise the reset paint keeps its zero
		// width and draws one-pixel hairline points.
		if(width > 0){
			mpaint.setStrokeWidth(5);				
		}
		mpaint.setColor(icolor);
		mpaint.setAntiAlias(true);
		for (int i = idxStart; i <= idxEnd; i++) {
			if( (i-idxStart) >= mxLoc.size() ) 	break;
			float x = boundPos.left
					+ mxLoc.get(i-idxStart);
			int y = TaIdctUtil.getTransLoc(boundPos.top, boundPos.bottom, vMaxVal,
					vMinVal, dotObj.getDataByIdx(i));
			canvas.drawPoint(x, y, mpaint);
		}
		canvas.restore();
	}
	
	/**
	 * 畫K線圖
	 */
	public static void drawKChart(Context context, Canvas canvas, Paint mpaint
									, Rect boundPos, Vector<Float> mxLoc
									, int idxStart, int idxEnd
									, double vMaxVal, double vMinVal
									, HistoryData histData, DividendData dividendData) {
		float x;
		int y_High;
		int y_Low;
		int y_Open;
		int y_Close;
		float x1 = 0;
		float x2 = 0;
		float x_start = 0;
		int top = boundPos.top;
		int bot = boundPos.bottom;
		
		int vSize = mxLoc.size();
		RectF rectF = new RectF();
		canvas.save();
		canvas.clipRect(boundPos);
		// Candle half-width follows the same spacing rule as the bar charts. For a single candle,
		// the only x offset is halved instead; mxLoc[0] = 20 gives 9.5. This early return must
		// restore the canvas because save() has already run.
		if (idxEnd > idxStart) {
			int iNum = idxEnd - idxStart;
			if (iNum >= vSize) {
				canvas.restore();
				return;
			}
			x_start = (mxLoc.get(iNum) - mxLoc.get(iNum - 1)) / 2 -0.5f;
		} else if (idxEnd == idxStart) {
			x_start = (mxLoc.get(idxEnd - idxStart) - 0) / 2 - 0.5f;
		}

		mpaint.reset();
		mpaint.setAntiAlias(true);
		mpaint.setStyle(Paint.Style.FILL);
		// Sentinel starting values: a high is recorded only if it is above -99.9, and a low only
		// if it is below 99999.99. If no value passes, the index stays -1 and that label is
		// skipped. Strict comparisons keep the first of several equal extremes.
		double allhigh_val = -99.9;		//整體最高值
		float allhigh_x = 1, allhigh_y = 1;	//整體最高的座標位置
		int allhigh_idx = -1;		//整體最高的INDEX
		double alllow_val = 99999.99;	//整體最低值
		float alllow_x = 1, alllow_y = 1;	//整體最低的座標位置
		int alllow_idx = -1;		//整體最低的INDEX
		
		for (int i = idxStart; i <= idxEnd; i++) {
			if( (i-idxStart) >= mxLoc.size() ) 	break;
			x = boundPos.left + mxLoc.get(i - idxStart);
			x1 = x - x_start;
			if( x1 < 1+0.5f ){
				x1 = 1+0.5f;
			}
			x2 = x + x_start;

			// 欄位 9: 開, 10: 高, 11: 低, 3: 收
			double currOpen = histData.getDoubleValue(i, 9);
			double currHigh = histData.getDoubleValue(i, 10);
			double currLow = histData.getDoubleValue(i, 11);

			double currClose = histData.getDoubleValue(i, 3);
			y_Open = TaIdctUtil.getTransLoc(top, bot, vMaxVal, vMinVal, currOpen);
			y_High = TaIdctUtil.getTransLoc(top, bot, vMaxVal, vMinVal, currHigh);
			y_Low = TaIdctUtil.getTransLoc(top, bot, vMaxVal, vMinVal, currLow);
			y_Close = TaIdctUtil.getTransLoc(top, bot, vMaxVal, vMinVal, currClose);
			
			if( allhigh_val < currHigh){
				allhigh_y = y_High;
				allhigh_x = x;
				allhigh_idx = i;
				allhigh_val = currHigh;
			}
			if( alllow_val > currLow ){
				alllow_y = y_Low;
				alllow_x = x;
				alllow_idx = i;
				alllow_val = currLow;
			}
			
			// Close below open is a falling candle: a green body from the open row to the close
			// row, then a white wick from the high to the top of the body. The lower wick is drawn
			// only when the low is below the close. The shader is cleared before the wicks so they
			// use plain white.
			if (currClose < currOpen) {
				mpaint.setColor(Color.GREEN);
				LinearGradient shader = new LinearGradient(x1, 0, x2, 0,
						TaDefine.COLOR_LOSS_GRADIENT, null,
						Shader.TileMode.CLAMP);
				rectF.set(x1, y_Open, x2, y_Close);
				mpaint.setShader(shader);
				canvas.drawRoundRect(rectF, 2, 2, mpaint);
				mpaint.setShader(null);
				mpaint.setColor(Color.WHITE);
				canvas.drawLine(x, y_High, x, y_Open, mpaint);
				
				if (currLow < currClose) {
					canvas.drawLine(x, y_Close, x, y_Low, mpaint);
				}
			} else if (currClose > currOpen) {
				mpaint.setColor(Color.RED);
				LinearGradient shader = new LinearGradient(x1, 0, x2, 0,
						TaDefine.COLOR_GAIN_GRADIENT, null,
						Shader.TileMode.CLAMP);
				rectF.set(x1, y_Close, x2, y_Open);
				mpaint.setShader(shader);
				canvas.drawRoundRect(rectF, 2, 2, mpaint);
				mpaint.setShader(null);
				mpaint.setColor(Color.WHITE);
				if (currHigh > currClose)
					canvas.drawLine(x, y_High, x, y_Close, mpaint);
				canvas.drawLine(x, y_Open, x, y_Low, mpaint);
			}else{ 
				mpaint.setColor(Color.WHITE);
				canvas.drawLine(x1, y_Close, x2, y_Close, mpaint);
				canvas.drawLine(x, y_High, x, y_Low, mpaint);
			}
			
			// The dividend marker is drawn only for data type 0, when field 32 of the record,
			// taken as an integer date, is found in dividendData. It draws a stroked box holding
			// "D" just above the bottom edge and a line from 5 px below the low down to that box.
			if(dividendData != null){
				// 有除權息資料的日期於底部標示 D (欄位 32 為日期)
				if (   histData.getDataType() == 0
				    && dividendData.isExistTheDate((int)histData.getDoubleValue(i, 32)) ) {
					Rect rect = new Rect();
					mpaint.setTextSize(30);
					mpaint.getTextBounds("D", 0, 1, rect);
					mpaint.setColor(MBkDefine.QuoteYellowColor);
					// The stroke width of 2 and the text size of 30 stay on the paint, so wicks of
					// later candles in this call are drawn with that width.
					mpaint.setStrokeWidth(2);
					mpaint.setStyle(Paint.Style.STROKE);
					
					float tx = x - rect.width() / 2.0f;
					
					// getTextBounds returns a rectangle relative to the text baseline. Growing it
					// by 4 px on each side and moving it to the baseline at bottom - 9 frames the
					// letter drawn afterwards.
					rect.inset(-4, -4);
					rect.offset((int)tx-2, boundPos.bottom - 9);
					
					canvas.drawLine(x, y_Low+5, x, boundPos.bottom - rect.height() -9, mpaint);
					canvas.drawRect(rect, mpaint);
					
					mpaint.setStyle(Paint.Style.FILL);
					mpaint.setColor(MBkDefine.QuoteWhiteColor);
					canvas.drawText("D", tx-1, boundPos.bottom - 9, mpaint);
				}
			}
		}
		
		int str_size = 12 ;
		// The label size comes from a base size of 12 through TaDefine.GetTextSize. That call
		// needs the context to be an Activity; any other Context type fails the cast.
		int tmp_len = TaDefine.GetTextSize((Activity) context, (double)str_size);
		String strHigh ;
		//整體最高座標值
		if( allhigh_idx != -1){
			// The highest high is labelled with its stored text (field 10), centred over its
			// candle. The baseline sits a third of the text size above the high's row, so size 30
			// lifts it 10 px. A label that would start left of boundPos moves to left + 3, and one
			// that would pass the right edge ends 6 px inside it.
			strHigh = histData.getItemValue(allhigh_idx, 10);
			Rect rect = new Rect();
			mpaint.setColor(MBkDefine.QuoteRedColor);			
			mpaint.setTextSize(tmp_len);
			mpaint.getTextBounds(strHigh, 0, strHigh.length(), rect);
			float tx= allhigh_x - rect.width()/2.0f;
			tx= tx< boundPos.left ?  (float) (boundPos.left+3): (tx+ rect.width() > boundPos.right ? boundPos.right-rect.width()-6 : tx) ;
			canvas.drawText(strHigh, tx, allhigh_y - tmp_len/3, mpaint);
		}
		strHigh = null;
		
		//整體最低座標值
		if( alllow_idx != -1){
			// The lowest low (field 11) is labelled below its row, offset by the text height plus
			// a third of the text size. The baseline is never placed lower than boundPos.bottom.
			strHigh = histData.getItemValue(alllow_idx, 11);
			Rect rect = new Rect();
			mpaint.setColor(MBkDefine.QuoteGreenColor);			
			mpaint.setTextSize(tmp_len);
			mpaint.getTextBounds(strHigh, 0, strHigh.length(), rect);
			float tx= alllow_x - rect.width()/2.0f;
			tx= tx< boundPos.left ?  (float) (boundPos.left+3): (tx+ rect.width() > boundPos.right ? boundPos.right-rect.width()-6 : tx) ;
			float ty = alllow_y + rect.height() + tmp_len/3;
			ty = ty> boundPos.bottom ?  (float) (boundPos.bottom): ty;
			canvas.drawText(strHigh, tx, ty, mpaint);
		}
		
		mpaint.setAntiAlias(false);
		canvas.restore();
		
	}

	/**
	 * 漸層色圖
	 */
	public static void drawKChartGradient(Canvas canvas, Paint mpaint, int[] colorBack
										, Rect boundPos
										, Vector<Float> mxLoc
										, int idxStart, int idxEnd
										, double vMaxVal, double vMinVal
										, HistoryData histData) {
		int top = boundPos.top;
		int bot = boundPos.bottom;
		int dataSize = 0;
		Path path_kline = new Path();
		canvas.save();
		canvas.clipRect(boundPos);
		
		mpaint.reset();
		mpaint.setStyle(Paint.Style.FILL);
		
		float x = 0;
		int x1 = boundPos.left+1;
		int x2 = boundPos.right-1;  
		int yPos = 0;
		
		// The closed path runs from the bottom-left corner up to the first close, through every
		// close point, across to the right edge at the last close, then down and back. This fills
		// the whole area under the close line from edge to edge within boundPos.
		path_kline.moveTo(x1, bot-1);
		
		for (int i = idxStart; i <= idxEnd; i++) {
			if( (i-idxStart) >= mxLoc.size() ) 	break;
			x = boundPos.left + mxLoc.get(i - idxStart);
			
			// 欄位 3 為收盤價
			double currValue = histData.getDoubleValue(i, 3);
			yPos = TaIdctUtil.getTransLoc(top, bot, vMaxVal, vMinVal,currValue);
			// 畫第一點
			if (dataSize == 0) {
				path_kline.lineTo(x1, yPos);
				dataSize++;
			}			
			path_kline.lineTo(x, yPos);			
		}
		// If the loop adds no point, yPos stays 0, so the path reaches canvas row 0 and the clip
		// limits the fill to boundPos.
		path_kline.lineTo(x2, yPos);  
		path_kline.lineTo(x2, bot-1);
		path_kline.lineTo(x1, bot-1);
		
		LinearGradient shader = null;
		// The gradient runs vertically from top to bot, with the colorBack colours spread evenly
		// because positions is null.
		shader = new LinearGradient(0, top, 0, bot, colorBack, null,
				Shader.TileMode.CLAMP);
		mpaint.reset();
		mpaint.setShader(shader);
		mpaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path_kline,mpaint);
		canvas.restore();
	}
	
	/**
	 * 畫K排乖開變色三角形
	 */
	public static void drawKDCrossTriangle(Canvas canvas, Paint mpaint, Rect boundPos
											, Vector<Float> mxLoc, int idxStart, int idxEnd
											, double vMaxVal, double vMinVal
											, TaIdctDataObj pobj, TaIdctDataObj sobj) {

		int top = boundPos.top;
		int bot = boundPos.bottom;
		int vSize = mxLoc.size();
		Path path_kline = new Path();

		// bAfterOpen records whether pobj was not below sobj at the previous index. At index 0
		// there is no previous value, so it starts as true, and a first point with pobj below sobj
		// counts as a cross.
		boolean bAfterOpen = false;
		if( idxStart > 0 ) {
			bAfterOpen = pobj.getDataByIdx(idxStart-1) >= sobj.getDataByIdx(idxStart-1);
		} else {
			bAfterOpen = true;
		}

		float x = 0;
		float x1 = 0;
		float x2 = 0;
		float x_start = 0;
		
		int iNum = idxEnd-idxStart;
		if (iNum > 0) {
			if (iNum >= vSize)	return;
			x_start = (mxLoc.get(idxEnd - idxStart) - mxLoc.get(idxEnd - idxStart - 1)) / 2 -0.5f;
		}

		// The paint is not reset here, so settings already on it, such as a shader or stroke
		// width, stay in effect. Nothing is clipped to boundPos.
		mpaint.setStyle(Paint.Style.FILL);
		
		boolean bGoContrary = false;
		boolean bBefore = false;
		double fverVal = 0;
		for (int i = idxStart; i <= idxEnd; i++) {
			if( (i-idxStart) >= mxLoc.size() ) break;
			bGoContrary = false;
			fverVal = pobj.getDataByIdx(i);
			// Where the two series are equal, the state and the flag are left unchanged, so
			// touching without passing through is not a cross and the last side carries over.
			// Example: previous values 60 against 50, now 40 against 55, is a downward cross
			// marked in green.
			if( fverVal != sobj.getDataByIdx(i) ) {
				bBefore = fverVal >= sobj.getDataByIdx(i);
				if( bAfterOpen ){
					bGoContrary = fverVal < sobj.getDataByIdx(i);
				} else {
					bGoContrary = fverVal > sobj.getDataByIdx(i);
				}
				bAfterOpen = bBefore;
			}			
			if( bGoContrary ) {
				x = boundPos.left + mxLoc.get(i - idxStart);
				x1 = x - x_start;
				if( x1 < 1+0.5f ){
					x1 = 1+0.5f;
				}
				x2 = x + x_start;
				int yPos = TaIdctUtil.getTransLoc(top, bot, vMaxVal, vMinVal, pobj.getDataByIdx(i));
				path_kline.reset();
				// 三角形高度為 10
				if( bAfterOpen ) {
					mpaint.setColor(Color.RED);
					path_kline.moveTo(x1, yPos + 10.0f);
					path_kline.lineTo(x, yPos);
					path_kline.lineTo(x2, yPos + 10.0f);
					path_kline.lineTo(x1, yPos + 10.0f);
				} else {
					mpaint.setColor(Color.GREEN);
					path_kline.moveTo(x1, yPos - 10.0f);
					path_kline.lineTo(x, yPos);
					path_kline.lineTo(x2, yPos - 10.0f);
					path_kline.lineTo(x1, yPos - 10.0f);
				}
				canvas.drawPath(path_kline, mpaint);
			}			
		}
	}
	
	/**
	 * 同漸層色圖, 以兩條線之間的區域依交叉分段填色
	 */
	public static void drawKDGradient(Canvas canvas, Paint mpaint
										, Rect boundPos
										, Vector<Float> mxLoc
										, int idxStart, int idxEnd
										, double vMaxVal, double vMinVal
										, TaIdctDataObj gradientA, TaIdctDataObj gradientK) {
		
		int top = boundPos.top;
		int bot = boundPos.bottom;
		float x = 0;
		int vSize = mxLoc.size();
		Path path_kline = new Path();
		PointF pointA = new PointF(0, 0);
		PointF pointB = new PointF(0, 0);
		PointF pointC = new PointF(0, 0);
		PointF pointD = new PointF(0, 0);
		Vector<PointF> mpointAV = new Vector<PointF>();
		Vector<PointF> mpointBV = new Vector<PointF>();

		// Unlike the bar methods, x_start here is the full gap between the last two x positions.
		// It limits how far left of the newest point a crossing may lie and still close the
		// segment.
		float x_start = 0;
		int iNum = idxEnd-idxStart;
		if (iNum > 0) {
			if (iNum >= vSize)	return;
			x_start = mxLoc.get(idxEnd - idxStart) - mxLoc.get(idxEnd - idxStart - 1);
		}

		// 前一筆 A 線是否不低於 K 線
		boolean bAfterOpen = false;
		if( idxStart > 0 ) {
			bAfterOpen = gradientA.getDataByIdx(idxStart-1) >= gradientK.getDataByIdx(idxStart-1);
		} else {
			bAfterOpen = true;
		}
		
		// The larger of the two maximum results and the smaller of the two minimum results are
		// turned into screen rows. These rows bound both gradients vertically, so the shading
		// spans the band the two lines occupy.
		double ATag = TaIdctUtil.getDoubleMax(gradientA, idxStart, idxEnd);
		double KTag = TaIdctUtil.getDoubleMax(gradientK, idxStart, idxEnd);
		double ASeg = TaIdctUtil.getDoubleMin(gradientA, idxStart, idxEnd);
		double KSeg = TaIdctUtil.getDoubleMin(gradientK, idxStart, idxEnd);
		
		double sumMax = KTag > ATag ? KTag : ATag;
		double sumMin = KSeg < ASeg ? KSeg : ASeg;
		
		sumMax = TaIdctUtil.getTransLoc(top, bot, vMaxVal, vMinVal, sumMax);
		sumMin = TaIdctUtil.getTransLoc(top, bot, vMaxVal, vMinVal, sumMin);

		LinearGradient shaderGain = null;
		shaderGain = new LinearGradient(0, (int) sumMax, 0, (int) sumMin,
				TaDefine.KD_GAIN_GRADIENT, null, Shader.TileMode.CLAMP);
		LinearGradient shaderLoss = null;
		shaderLoss = new LinearGradient(0, (int) sumMax, 0, (int) sumMin,
				TaDefine.KD_LOSS_GRADIENT, null, Shader.TileMode.CLAMP);

		boolean bPainted = false;
		boolean bLastGoContrary = !bAfterOpen;	// true 時以上漲漸層填色
		boolean bCrossAtEnd = false;		// 最後一筆發生交叉
		for (int i = idxStart; i <= idxEnd; i++) {
			if( (i-idxStart) >= mxLoc.size() ) break;
			bPainted = false;
			// kDat holds gradientA's value and aDat holds gradientK's. mpointAV collects
			// gradientA's points and mpointBV collects gradientK's, and both grow until a segment
			// is painted.
			double kDat = gradientA.getDataByIdx(i);
			double aDat = gradientK.getDataByIdx(i);
			int yPos1 = TaIdctUtil.getTransLoc(top, bot, vMaxVal, vMinVal, kDat );
			int yPos2 = TaIdctUtil.getTransLoc(top, bot, vMaxVal, vMinVal, aDat);
			x = boundPos.left + mxLoc.get(i - idxStart);
			
			mpointAV.add(new PointF(x, yPos1));
			mpointBV.add(new PointF(x, yPos2));
			
			// A segment closes when the side flips. If gradientA was not below gradientK and now
			// drops below, the gain fill is chosen; if it was below and now rises above, the loss
			// fill is chosen. Example: previous A 60, K 50, now A 40, K 55 paints the pending
			// points with the gain gradient. An equal pair is not a cross, but it sets the state
			// to not below.
			if(bAfterOpen) {
				if( kDat < aDat ) {
					bLastGoContrary = true;
					bPainted = true;
					if(i == idxEnd){
						bCrossAtEnd = true;
					}
				}
			} else {
				if( kDat > aDat ) {
					bLastGoContrary = false;
					bPainted = true;
					if(i == idxEnd){
						bCrossAtEnd = true;
					}
				}
			}
			// 最後一筆沒有交叉時, 仍需補畫最後一段
			if( i == idxEnd && !bCrossAtEnd ){
				// A trailing segment without a cross gets the opposite fill to the last closed
				// segment. With no cross anywhere, the whole range uses the fill of the lines'
				// order before it: gain while the first line is not below, loss while it is.
				bLastGoContrary = !bLastGoContrary; 
				bPainted = true;
			}
			bAfterOpen = kDat >= aDat ;
			
			// The polygon runs forward along gradientA's points and back along gradientK's. At the
			// newest pair it intersects the last segment of each line. If the crossing lies at or
			// left of the newest x by no more than x_start, the path stops at the crossing and
			// skips the newest points, so the fill ends where the lines meet.
			if( bPainted  ) {
				PointF interPoint = null;
				boolean isSpecialCase = false;
				
				path_kline.moveTo( mpointAV.elementAt(0).x , mpointAV.elementAt(0).y);
				for (int j = 1 ; j < mpointAV.size(); j++) {
					if( j == mpointAV.size() - 1) {
						pointA.set(mpointAV.elementAt(j-1).x, mpointAV.elementAt(j-1).y);
						pointB.set(mpointAV.elementAt(j).x, mpointAV.elementAt(j).y);
						pointC.set(mpointBV.elementAt(j-1).x, mpointBV.elementAt(j-1).y);
						pointD.set(mpointBV.elementAt(j).x, mpointBV.elementAt(j).y);
						
						interPoint = findIntersection(pointA, pointB, pointC, pointD);
						if( interPoint != null){
							
							if( interPoint.x <= mpointAV.elementAt(j).x
									&& mpointAV.elementAt(j).x - interPoint.x <= x_start){
								isSpecialCase = true;
							}
						}
						
						if( interPoint != null && isSpecialCase){
							path_kline.lineTo( interPoint.x, interPoint.y);
						} else {
							path_kline.lineTo( mpointAV.elementAt(j).x, mpointAV.elementAt(j).y);	
						}
					} else {
						path_kline.lineTo( mpointAV.elementAt(j).x, mpointAV.elementAt(j).y);
					}
				}
				for (int j = mpointBV.size()-1; j >= 0; j--) {

					if( j == mpointBV.size() - 1) {
						if( interPoint == null || !isSpecialCase){
							path_kline.lineTo( mpointBV.elementAt(j).x,mpointBV.elementAt(j).y);
						}
					} else {
						path_kline.lineTo( mpointBV.elementAt(j).x,mpointBV.elementAt(j).y);
					}
				}
				path_kline.lineTo( mpointAV.elementAt(0).x , mpointAV.elementAt(0).y);
				mpaint.reset();
				mpaint.setStyle(Paint.Style.FILL);
				// bLastGoContrary selects the gain gradient, otherwise the loss gradient. Both
				// gradients were built once before the loop and are reused for every segment.
				if (bLastGoContrary) {
					mpaint.setShader(shaderGain);
				} else {
					mpaint.setShader(shaderLoss);
				}
				canvas.drawPath(path_kline, mpaint);
				// 保留最後一點(及交點)作為下一段的起點
				while (mpointAV.size() > 1) {
					mpointAV.removeElementAt(0);
					mpointBV.removeElementAt(0);
				}
				// Placing the crossing at the front of both lists makes the next segment start
				// where this one ended, so adjacent fills meet without a gap.
				if(interPoint != null && isSpecialCase){
					mpointAV.insertElementAt(interPoint, 0);
					mpointBV.insertElementAt(interPoint, 0);
				}
				path_kline.reset();
			}
		}
	}
	
	/**
	 * 畫線
	 * @param canvas 畫笈
	 * @param mpaint 畫筆
	 * @param colors 顏色
	 * @param boundPos 圖表的範圍
	 * @param mxLoc 將會使用的X座標位置Vector
	 * @param idxStart 起始INDEX
	 * @param idxEnd 結束INDEX
	 * @param dataMax 最大值
	 * @param dataMin 最小值
	 * @param elementObj 要繪製的資料
	 * @param fwidth 線寬
	 */
	public static void drawLine(Canvas canvas, Paint mpaint, int colors
										, Rect boundPos
										, Vector<Float> mxLoc
										, int idxStart, int idxEnd
										, double dataMax, double dataMin
										, TaIdctDataObj elementObj, float fwidth) {
		// A null or empty mxLoc draws nothing. The first vertex uses mxLoc[0] with the value at
		// idxStart, and each later index is joined to the previous one by a straight segment. If
		// idxEnd is not above idxStart, no segment is drawn.
		if( mxLoc == null) return;
		if( 0 >= mxLoc.size() ) {
			return;
		}
		canvas.save();
		canvas.clipRect(boundPos);
		float x = 0;
		int y = 0;
		float x1 = boundPos.left + mxLoc.get(0);
		int y1 = TaIdctUtil.getTransLoc(boundPos.top, boundPos.bottom, dataMax, dataMin,
				elementObj.getDataByIdx(idxStart));
		
		mpaint.reset();
		// With fwidth 0 or less, the reset paint's hairline width is used.
		if( fwidth > 0 ) {
			mpaint.setStrokeWidth(fwidth);
		}
		mpaint.setColor(colors);
		mpaint.setAntiAlias(true);
		for (int i = idxStart+1; i <= idxEnd; i++) {
			if( (i-idxStart) >= mxLoc.size() ) 	break;
			x = boundPos.left + mxLoc.get(i-idxStart);
			y = TaIdctUtil.getTransLoc(boundPos.top, boundPos.bottom, dataMax, dataMin,
					elementObj.getDataByIdx(i));
			
			canvas.drawLine(x1, y1, x, y, mpaint);
			x1 = x;
			y1 = y;
		}
		canvas.restore();
	}
	
	/**
	 * Same as drawLine, except each later point's row is kept strictly inside boundPos; with
	 * bottom 200, a row of 205 becomes 199. The first point is not adjusted. mxLoc must hold at
	 * least one entry, because get(0) is read without a check.
	 */
	public static void drawLine_adjust(Canvas canvas, Paint mpaint, int colors
			, Rect boundPos
			, Vector<Float> mxLoc
			, int idxStart, int idxEnd
			, double dataMax, double dataMin
			, TaIdctDataObj elementObj, float fwidth) {
		canvas.save();
		canvas.clipRect(boundPos);
		float x = 0;
		int y = 0;
		float x1 = boundPos.left + mxLoc.get(0);
		int y1 = TaIdctUtil.getTransLoc(boundPos.top, boundPos.bottom, dataMax, dataMin,
				elementObj.getDataByIdx(idxStart));
		
		mpaint.reset();
		if( fwidth > 0 ) {
			mpaint.setStrokeWidth(fwidth);
		}
		mpaint.setColor(colors);
		mpaint.setAntiAlias(true);
		for (int i = idxStart+1; i <= idxEnd; i++) {
			if( (i-idxStart) >= mxLoc.size() ) 	break;
			x = boundPos.left + mxLoc.get(i-idxStart);
			y = TaIdctUtil.getTransLoc(boundPos.top, boundPos.bottom, dataMax, dataMin,
					elementObj.getDataByIdx(i));
			// 限制在圖表範圍內
			y = y >= boundPos.bottom ? boundPos.bottom- 1 : y;
			y = y <= boundPos.top ? boundPos.top + 1 : y;
			canvas.drawLine(x1, y1, x, y, mpaint);
			x1 = x;
			y1 = y;
		}
		canvas.restore();
	}
	
	/**
	 * Draws bars that start at the row of midDat and grow towards each value: red gain bars upward
	 * and green loss bars downward. Bar width follows the same spacing rule as the other bar
	 * charts, and nothing is clipped to boundPos.
	 */
	public static void drawMidBarChart(Canvas canvas, Paint mpaint, double midDat
										, Rect boundPos
										, Vector<Float> mxLoc
										, int idxStart, int idxEnd
										, double dataMax, double dataMin
										, TaIdctDataObj elementObj) {
		int end = idxEnd;
		int top = boundPos.top;
		int bot = boundPos.bottom;
		int vSize = mxLoc.size();
		float x = 0;
		float x1 = 0;
		float x2 = 0;
		float x_start = 0;
				
		RectF rectF = new RectF();
		int iNum = end-idxStart;
		if(iNum > 0 ){
			if( iNum >= vSize )	return;
			x_start = (mxLoc.get(end-idxStart) - mxLoc.get(end-idxStart -1)) / 2 -0.5f;
		}
		
		mpaint.reset();
		mpaint.setStyle(Paint.Style.FILL);
		for (int i = idxStart; i <= end; i++) {
			if( (i-idxStart) >= vSize ) 	break;
			x = boundPos.left+ mxLoc.get(i-idxStart);
			x1 = x - x_start;
			if( x1 < 1+0.5f ){
				x1 = 1+0.5f;
			}
			x2 = x +  x_start;

			double currVal = elementObj.getDataByIdx(i);
					
			int y = TaIdctUtil.getTransLoc(top, bot, dataMax, dataMin, currVal);
			// The baseline row is moved one pixel down, and the value row is kept strictly inside
			// the box. Example: midDat on row 100 gives y_min 101, so a value on row 80 draws red
			// from 80 to 101 and a value on row 120 draws green from 101 to 120. A value equal to
			// midDat yields a one-pixel red bar.
			int y_min = TaIdctUtil.getTransLoc(top, bot, dataMax, dataMin, midDat) +1;

			y = y <= top ?  (top+1): (y>= bot ? bot-1:y) ;
			
			LinearGradient shader = null;
			if( y_min >= y) {
				mpaint.setColor(Color.RED);
				shader = new LinearGradient(x1, 0, x2, 0,
						TaDefine.COLOR_GAIN_GRADIENT, null, Shader.TileMode.CLAMP);
				rectF.set(x1, y, x2, y_min);
			} else {
				mpaint.setColor(Color.GREEN);
				shader = new LinearGradient(x1, 0, x2, 0,
						TaDefine.COLOR_LOSS_GRADIENT, null, Shader.TileMode.CLAMP);
				rectF.set(x1, y_min, x2, y);
			}
			mpaint.setShader(shader);
			canvas.drawRoundRect(rectF, 2, 2, mpaint);
		}
	}
	 
	/**
	 * Overload of the bar chart in which bar height comes from elementObj at each index, while the
	 * colour still compares closes (field 3) from histData. Both therefore have to cover the same
	 * indices.
	 */
	public static void drawBarChart(Canvas canvas, Paint mpaint, Vector<Float> mxLoc
										, int idxStart, int idxEnd
										, Rect boundPos
										, double vMaxVal, double vMinVal
										, TaIdctDataObj elementObj, HistoryData histData) {
		int end = idxEnd;
		int vSize = mxLoc.size();
		int top = boundPos.top;
		int bot = boundPos.bottom;
		float x_start = 0;
		int t_len = 0	;	
		double prevClose = 0;
		double currClose = 0;
		double currVal = 0;
		
		RectF rectF = new RectF();
		
		t_len = end-idxStart;
		if(t_len > 0 ){
			if( t_len >= vSize )	return;
			x_start = (mxLoc.get(end-idxStart) - mxLoc.get(end-idxStart -1)) / 2 -0.5f;
		}
		
		mpaint.reset();
		mpaint.setStyle(Paint.Style.FILL);
		for (int i = idxStart; i <= end; i++) {
			
			if( (i-idxStart) >= mxLoc.size() ) 	break;
			float x = boundPos.left + mxLoc.get(i-idxStart);
			float x1 = x - x_start;
			float x2 = x + x_start;
			
			if (x1 < 1 + 0.5f) {
				x1 = 1 + 0.5f;
			}
			currVal = elementObj.getDataByIdx(i);
            
			// 欄位 3 為收盤價
			if (i != 0) {
				prevClose = histData.getDoubleValue(i-1, 3) ;					
			}
			currClose = histData.getDoubleValue(i, 3); 
		
			int y = TaIdctUtil.getTransLoc(top, bot, vMaxVal, vMinVal, currVal);
			int y_max = TaIdctUtil.getTransLoc(top, bot, vMaxVal, vMinVal, vMaxVal);
			int y_min = TaIdctUtil.getTransLoc(top, bot, vMaxVal, vMinVal, vMinVal);
			 
			if (y_max == y)
				y += 1;
			LinearGradient shader = null;
			if (i == 0) {
				mpaint.setColor(Color.WHITE);
				shader = new LinearGradient(x1, 0, x2, 0,
						TaDefine.COLOR_FAIR_GRADIENT, null,
						Shader.TileMode.CLAMP);
			} else {
				if (currClose > prevClose) {
					mpaint.setColor(Color.RED);
					shader = new LinearGradient(x1, 0, x2, 0,
							TaDefine.COLOR_GAIN_GRADIENT, null,
							Shader.TileMode.CLAMP);
				} else if (currClose < prevClose) {
					mpaint.setColor(Color.GREEN);
					shader = new LinearGradient(x1, 0, x2, 0,
							TaDefine.COLOR_LOSS_GRADIENT, null,
							Shader.TileMode.CLAMP);
				}  else{
					mpaint.setColor(Color.WHITE);
					shader = new LinearGradient(x1, 0, x2, 0,TaDefine.COLOR_FAIR_GRADIENT, null,Shader.TileMode.CLAMP);
				}
			}
			rectF.set(x1, y, x2, y_min);
			mpaint.setShader(shader);
			canvas.drawRoundRect(rectF, 2, 2, mpaint);
			prevClose = currClose;
		}
	}
}

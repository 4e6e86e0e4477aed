/*
 * Turns per-minute market records into a price chart on an Android Canvas. The chart has a price
 * line, a filled area under that line, square-root volume bars, axis labels and status text.
 * setData supplies the data sources, and setWidthAndHeight and setPadding fix the plot rectangle.
 * setIdx then picks the visible window of time indices and can rebuild the tick list from the
 * minute records. It then computes the price range and caches each tick's Y positions, which every
 * draw method reads. One Paint and one Path are shared and reset by each draw step, so draw calls
 * must run one at a time, after setIdx.
 */
package jalnorel.ui.fragment.TextureTendencyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;

import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.market.MarketStatusObj;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aBkManager.symbol.MinData;

import java.util.ArrayList;

import renvaTra.define.MBkDefine;

import jalnorel.base.MemoryUITool;
import jalnorel.define.MBkUIDefine;

/**
 * Splits the plot height into thirds. Prices above the reference price use the top third, prices
 * below it use the middle third, and volume uses the bottom third.
 */
public class ScalableTendencyChart
{
	private int width = 0;
	private int height = 0;
	
	private float paddingLeft = 0;
	private float paddingTop = 0;
	private float paddingRight = 0;
	private float paddingBottom = 0;
	
	/**
	 * Plot rectangle in view pixels, derived from the size and padding by updateLayout.
	 */
	private float left = 0;
	private float top = 0;
	private float right = 0;
	private float bottom = 0;
	/**
	 * One third of the plot height. It is the height of each price band and of the volume band.
	 */
	private float volumeHeight = 0;
	
	private Context context = null;
	private OnScalableTendencyChartParameter parameter = null;
	
	private ScalableTendencyViewData viewData = null;
	private ArrayList<ScalableTendencyViewTickData> tickDataList = null;

	private MemoryData memoryData = null;
	private MinData minData = null;
	private MarketStatusObj marketStatus = null;
	private ServiceSectionTime sectionTime = null;
	
	/**
	 * Inclusive range of time indices shown. Every loop skips ticks whose m_iTimeViewIndex lies
	 * outside it.
	 */
	private int startIndex = 0;
	private int endIndex = 0;
	/**
	 * Horizontal pixels per time index, used by getTimePos.
	 */
	private float tickSpacing = 0;
	/**
	 * Pixels per price unit above and below the reference price. Both are 0 when maxPrice equals
	 * minPrice.
	 */
	private double scaleAbove = 0.0;
	private double scaleBelow;
	private double referencePrice = 0.0;
	private double maxPrice = 0.0;
	private double minPrice = 0.0;
	private double maxVolume = 0.0;
	
	/**
	 * Ends up true only when computePriceScale actually used the values read as items 4 and 5 as
	 * the price range.
	 */
	private boolean limitType = false;
	
	private Paint paint = null;
	private Path path = null;
	public static final int STROKE_WIDTH_LEFT = 3;
	public static final int STROKE_WIDTH_RIGHT = 1;
	private PathEffect dashEffect = null;
	private PathEffect savedEffect;

	/**
	 * Three semi-transparent colours for the diagonal gradient behind the tracking box.
	 */
	public static final int[] BK_GRADIENT_Tracking = {
			Color.argb(170, 100, 100, 120),
			Color.argb(170, 60, 60, 70),
			Color.argb(170, 20, 20, 30)
	};
	
	public ScalableTendencyChart(Context context)
	{
		this.paint = new Paint();
		this.path = new Path();
		// Dash pattern of 2 px drawn and 3 px skipped, starting 1 px into the pattern.
		this.dashEffect = new DashPathEffect(new float[] { 2, 3, 2, 3 }, 1);
		this.savedEffect = null;
		this.tickDataList = new ArrayList();
		this.context = context;
	}

	public int GetTaTextSize(double size)
	{
		if (this.context == null)
		  return 0;
		
		return MBkUIDefine.getInstance(this.context).getTextSize(size);
	}
	
	/**
	 * Sets maxPrice, minPrice and the two scales from the ticks inside the visible window. When no
	 * tick is in the window, the range comes from the values read as items 10 and 11, and
	 * maxVolume stays 0.
	 */
	private void computePriceScale()
	{
		if (this.parameter == null)
			return;
		
		if (this.viewData == null)
			return;
		
		double localVolume = 0;
		
		double localHigh = getMemoryDoubleValue(10);
		double localLow = getMemoryDoubleValue(11);
		// Item 9 takes the place of item 3 as the reference when item 3 is effectively zero (below
		// 0.001).
		this.referencePrice = getMemoryDoubleValue(3);
		if (this.referencePrice < 0.001D)
			this.referencePrice = getMemoryDoubleValue(9);
		
		double localIncMax = getMemoryDoubleValue(4);
		double localDecMin = getMemoryDoubleValue(5);
		this.limitType = this.parameter.bGetTypeLimit();
		
		// The first tick in the window replaces the seeds rather than being compared with them.
		// The seeds from memory data therefore only count when the window is empty.
		boolean isFirst = true;
		for (ScalableTendencyViewTickData data : this.tickDataList)
		{
			if ((data.m_iTimeViewIndex < this.startIndex) || (data.m_iTimeViewIndex > this.endIndex))
				continue;
			
			double high = data.uiGetMaxHighPrice();
			double low = data.uiGetMinLowPrice();
			double vol = data.m_dVol;
			
			if (true == isFirst)
			{
				isFirst = false;
				localHigh = high;
				localLow = low;
				localVolume = vol;
			}
			else
			{
				if (high > localHigh)
					localHigh = high;
				if (low < localLow)
					localLow = low;
				if (vol > localVolume)
					localVolume = vol;
			}
		}
		
		this.maxVolume = localVolume;
		// The limit range is used only when the parameter asks for it and at least one of the two
		// limits is non-zero. Otherwise the range is built around the reference price.
		if ((true == this.limitType) && (!(localIncMax == 0.0D) || !(localDecMin == 0.0D)))
		{
			this.maxPrice = localIncMax;
			this.minPrice = localDecMin;
		}
		else
		{
			this.limitType = false;
			
			// Builds a range centred on the reference using the larger deviation. With ref 100,
			// high 106 and low 97, the deviations are 6 above and 3 below, so the range becomes 94
			// to 106.
			float aboveSpacing = (float)(localHigh - this.referencePrice);
			float belowSpacing = (float)(this.referencePrice - localLow);
			
			// A flat window with high and low both equal to the reference collapses the range to a
			// single price.
			if ((aboveSpacing == 0) && (belowSpacing == 0))
			{
				this.maxPrice = this.referencePrice;
				this.minPrice = this.referencePrice;
			}
			else if (aboveSpacing > belowSpacing)
			{
				// The mirrored minimum is raised to the value read as item 5 when it falls below
				// it. It is then floored at 0.01 if the parameter checks low prices.
				this.maxPrice = localHigh;
				this.minPrice = (this.referencePrice - aboveSpacing);
				if (this.minPrice < localDecMin)
					this.minPrice = localDecMin;
				
				if ((true == this.parameter.bCheckLowPrice()) && (this.minPrice < 0.01D))
					this.minPrice = 0.01D;
			}
			else
			{
				// This branch also takes equal deviations. With ref 100, high 102 and low 95, the
				// range becomes 95 to 105.
				this.maxPrice = (this.referencePrice + belowSpacing);
				this.minPrice = localLow;
			}
		}
		
		// Equal bounds would divide by zero below, so both scales are set to 0 instead.
		if (this.maxPrice == this.minPrice)
		{
			this.scaleBelow = 0.0D;
			this.scaleAbove = 0.0D;
		}
		else
		{
			this.scaleAbove = (this.volumeHeight / (this.maxPrice - this.referencePrice));
			this.scaleBelow = (this.volumeHeight / (this.referencePrice - this.minPrice));
		}
	}
	
	/**
	 * Rebuilds tickDataList from minData, keeping each record whose minute falls inside a trading
	 * section. The list is ordered section by section, then by record index, and sectionTime must
	 * already be set.
	 */
	private void buildTickData()
	{
		if (this.minData == null)
			return;
		
		int recordSize = this.minData.getRecordSize();
		
		// The old ticks are cleared only when at least one section exists. With zero sections the
		// previous list is kept unchanged.
		int sectionCount = this.sectionTime.getSectionCount();
		if (sectionCount > 0)
		this.tickDataList.clear();
		
		for (int i = 0; i < sectionCount; i++)
		{
			for (int j = 0; j < recordSize; j++)
			{
				// time value is HHMMSS, converted to minutes of the day
				int timeValue = (int)this.minData.getDoubleValue(j, 32);
				int ts = timeValue / 10000 * 60 + timeValue % 10000 / 100;
				
				int sectionOpenTime = this.sectionTime.getOpenTime(i);
				int sectionCloseTime = this.sectionTime.getCloseTime(i);
				// Example for a section open 1260 and close 120 (21:00 to 02:00). A record at
				// 00:30 gives ts 30, which becomes 1470. The close becomes 1560, so the record is
				// kept. For a normal section from 540 to 690, the same 30 is shifted back to 30
				// and rejected.
				int sectionTimeScale;
				// sections crossing midnight are shifted by one day (1440 minutes)
				if ((ts <= sectionCloseTime) && (ts < sectionOpenTime))
					sectionTimeScale = ts + 1440;
				else
					sectionTimeScale = ts;
				if (sectionOpenTime > sectionCloseTime)
					sectionCloseTime += 1440;
				else if (sectionTimeScale >= 1440)
					sectionTimeScale -= 1440;
				
				if ((sectionTimeScale < sectionOpenTime) || (sectionTimeScale > sectionCloseTime))
					continue;
				
				ScalableTendencyViewTickData data = new ScalableTendencyViewTickData();
				data.m_iTickIndex = j;
				// The view index is computed from the unshifted minute. minuteToTimeIndex repeats
				// the midnight shift itself.
				data.m_iTimeViewIndex = minuteToTimeIndex(ts);
				data.m_dOpen = this.minData.getDoubleValue(j, 9);
				data.m_dHigh = this.minData.getDoubleValue(j, 10);
				data.m_dLow = this.minData.getDoubleValue(j, 11);
				data.m_dClose = this.minData.getDoubleValue(j, 3);
				data.m_dVol = this.minData.getDoubleValue(j, 2);
				this.tickDataList.add(data);
			}
		}
	}
	
	/**
	 * Caches screen Y values for the price fields and volume of each visible tick, so the draw
	 * methods do not recompute them. It needs computePriceScale to have run first.
	 */
	private void computeTickDegrees()
	{
		if (this.viewData == null)
			return;
		
		// Holds this object's monitor while the cached degrees are written.
		synchronized (this)
		{
			if (this.tickDataList.isEmpty())
			  return;
			
			ScalableTendencyViewTickData data = null;
			for (int i = 0; i < this.tickDataList.size(); i++)
			{
				data = this.tickDataList.get(i);
				
				if ((data.m_iTimeViewIndex < this.startIndex) || (data.m_iTimeViewIndex > this.endIndex))
					continue;
				
				data.m_fOpenDegree = priceToY(data.m_dOpen);
				data.m_fHighDegree = priceToY(data.m_dHigh);
				data.m_fLowDegree = priceToY(data.m_dLow);
				data.m_fCloseDegree = priceToY(data.m_dClose);
				data.m_fVolDegree = volumeToY(data.m_dVol);
			}
		}
	}
	
	private String formatPrice(double price)
	{
		if (this.minData != null)
			return this.minData.doubleToString(price);
		
		return "";
	}

	  /**
	   * Draws one dashed segment with the caller's paint, then restores whatever path effect that
	   * paint had before.
	   */
	  private void drawDashedLine(float startX, float startY, float stopX, float stopY, Canvas canvas, Paint paint)
	  {
	    this.path.moveTo(startX, startY);
	    this.path.lineTo(stopX, stopY);
	    
	    this.savedEffect = paint.getPathEffect();
	    paint.setPathEffect(this.dashEffect);
	    
	    canvas.drawPath(this.path, paint);
	    
	    paint.setPathEffect(this.savedEffect);
	    
	    // Resetting the shared path keeps the next segment from also redrawing this one.
	    this.path.reset();
	  }
	  
	/**
	 * Draws a white dashed vertical line over the full plot height at the given time index.
	 */
	private void drawTimeGridLine(Canvas canvas, int index)
	{
		float x = getTimePos(index);
		
		this.paint.reset();
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setColor(Color.rgb(255, 255, 255));
		
		drawDashedLine(x, this.bottom, x, this.top, canvas, this.paint);
	}
	
	/**
	 * Returns an empty string when there is no minute data, it is not ready, or the index is
	 * outside the record range.
	 */
	private String getMinItemValue(int index, int item)
	{
		if (this.minData == null)
			return "";
		
		if (!this.minData.isDataReady())
			return "";
		
		if ((index < 0) || (index >= this.minData.getRecordSize()))
			return "";
		
		return this.minData.getItemValue(index, item);
	}
	
	private String getMemoryItemValue(int item)
	{
		if (this.memoryData == null)
			return "";
		
		return this.memoryData.getItemValue(item);
	}

	private double getMemoryDoubleValue(int item)
	{
		if (this.memoryData == null)
			return 0;
		
		return this.memoryData.getDoubleValue(item);
	}
	
	/**
	 * Maps a price to Y piecewise. Above the reference price it runs from top (maxPrice) down to
	 * top plus volumeHeight (the reference). Below the reference it runs to top plus twice
	 * volumeHeight (minPrice). Example: top 0, volumeHeight 100 and range 90 to 110 around 100
	 * give 10 px per unit. Price 105 then lands at y 50, and price 95 at y 150.
	 */
	private float priceToY(double price)
	{
		float y = 0;
		
		if (price > this.referencePrice)
			y = (float)(this.top + (this.maxPrice - price) * this.scaleAbove);
		else if (price == this.referencePrice)
			y = this.top + this.volumeHeight;
		else
			y = (float)(this.top + this.volumeHeight * 2.0F - (price - this.minPrice) * this.scaleBelow);
		
		return y;
	}
	
	/**
	 * Scales by square root so small volumes stay visible. With maxVolume 400 and volume 100, the
	 * bar reaches half of volumeHeight above bottom.
	 */
	private float volumeToY(double volume)
	{
		return (float)(this.bottom - this.volumeHeight * Math.pow(volume, 0.5D) / Math.pow(this.maxVolume, 0.5D));
	}
	
	/**
	 * Counts every minute slot in the sections before the given minute, including both ends of
	 * each section. Example: with sections 570–690 and 780–900, minute 800 maps to 121 + 20 = 141.
	 * A minute found in no section returns the total slot count.
	 */
	private int minuteToTimeIndex(int minute)
	{
		int timeIndex = 0;
		// the shifted minute carries over into the following sections
		int currentMinute = minute;
		
		for (int i = 0; i < this.sectionTime.getSectionCount(); i++)
		{
			int startMinute = this.sectionTime.getOpenTime(i);
			int stopMinute = this.sectionTime.getCloseTime(i);
			
			if ((currentMinute <= stopMinute) && (currentMinute < startMinute))
				currentMinute += 1440;
			if (startMinute > stopMinute)
			{
				stopMinute += 1440;
			}
			else if (currentMinute >= 1440)
			{
				currentMinute -= 1440;
			}
			// Walks the section minute by minute. A section crossing midnight has its stop
			// extended by 1440, so it counts as one continuous run.
			for (int j = startMinute; j <= stopMinute; j++)
			{
				if (j == currentMinute)
					return timeIndex;
				
				timeIndex++;
			}
		}
		return timeIndex;
	}
	
	/**
	 * Recomputes the plot rectangle. Both setPadding and setWidthAndHeight call it, so they may be
	 * called in either order.
	 */
	private void updateLayout()
	{
		this.left = this.paddingLeft;
		this.right = (this.width - this.paddingRight);
		this.top = this.paddingTop;
		this.bottom = (this.height - this.paddingBottom);
		// Because this is a third of the height, bottom minus volumeHeight equals top plus twice
		// volumeHeight. That is the Y where minPrice lands.
		this.volumeHeight = ((this.bottom - this.top) / 3.0F);
	}
	
	/**
	 * Draws a placeholder message only while no view data has been set.
	 */
	public void drawBK(Canvas canvas)
	{
		if (this.viewData == null)
		{
			float w = this.right - this.left;
			float h = this.bottom - this.top;
			
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setTextSize(GetTaTextSize(12.0F));
			this.paint.setColor(Color.WHITE);
			
			String strMessage = "資料處理中，請稍候。";
			float tw = this.paint.measureText(strMessage);
			// Centres the text horizontally using its measured width. It shifts the text down by
			// half the size-11 text height so it sits around the middle.
			canvas.drawText(strMessage, this.left + w / 2.0F - tw / 2.0F, this.top + h / 2.0F + GetTaTextSize(11.0F) / 2, this.paint);
		}
	}

	/**
	 * Draws the closing-auction text, centred in the volume band, when memory data reports that
	 * state for the current market status. It reads parameter without a null check.
	 */
	public void drawCASStatus(Canvas canvas)
	{
		if (this.memoryData == null)
		  return;
		
		if (true == this.memoryData.isCASStatus(this.marketStatus))
		{
			this.paint.reset();
			this.paint.setStrokeWidth(1.0F);
			this.paint.setStyle(Paint.Style.FILL);
			this.paint.setTextSize(GetTaTextSize(this.parameter.GetUpDownFontSize()));
			this.paint.setShader(null);
			this.paint.setAntiAlias(true);
			this.paint.setColor(Color.WHITE);
			
			String strCASStatus = (String)"收市競價";
			float tw = this.paint.measureText(strCASStatus);
			canvas.drawText(strCASStatus, this.left + (this.right - this.left) / 2.0F - tw / 2.0F, this.bottom - this.volumeHeight / 2.0F, this.paint);
		}
	}

	/**
	 * Strokes one path through every visible tick. The path starts at the left edge at the first
	 * tick's open price.
	 */
	public void drawChart(Canvas canvas)
	{
		float x = 0;
		if (this.parameter == null)
			return;
		
		if (this.viewData == null)
			return;
		
		if (this.tickDataList.isEmpty())
			return;
		
		Path price = new Path();

		boolean isFirst = true;
		for (ScalableTendencyViewTickData data : this.tickDataList)
		{
			if ((data.m_iTimeViewIndex < this.startIndex) || (data.m_iTimeViewIndex > this.endIndex))
				continue;
			
			x = getTimePos(data.m_iTimeViewIndex);
			
			if (true == isFirst)
			{
				isFirst = false;
				
				price.moveTo(this.left, data.m_fOpenDegree);
				price.lineTo(x, data.m_fOpenDegree);
				// Each tick adds a vertical run open, low, high, close at its x. The line
				// therefore shows the minute's full range before moving to the next tick.
				price.lineTo(x, data.m_fLowDegree);
				price.lineTo(x, data.m_fHighDegree);
				price.lineTo(x, data.m_fCloseDegree);
			}
			else
			{
				price.lineTo(x, data.m_fOpenDegree);
				price.lineTo(x, data.m_fLowDegree);
				price.lineTo(x, data.m_fHighDegree);
				price.lineTo(x, data.m_fCloseDegree);
			}
		}
		
		if (isFirst == false)
		{
			this.paint.reset();
			// The line uses the first colour of the parameter's gradient at 5 px width.
			this.paint.setColor(this.parameter.GetBkGradient()[0]);
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeWidth(5.0F);
			this.paint.setShader(null);
			
			canvas.drawPath(price, this.paint);
		}
	}
	
	/**
	 * Fills the area between the open-to-close line and the top of the volume band. A vertical
	 * gradient runs from the highest point of the visible ticks down to that band.
	 */
	public void drawGradient(Canvas canvas)
	{
		if (this.parameter == null)
		  return;
		
		if (this.viewData == null)
		  return;
		
		if (this.tickDataList.isEmpty())
		  return;
		
		// fMinY starts at the zero line, so the gradient span is never inverted even if every tick
		// lies below it.
		float fZeroLineY = this.bottom - this.volumeHeight;
		float fMinY = fZeroLineY;
		
		Path price = new Path();
		
		float x = 0;
		boolean isFirst = true;
		for (ScalableTendencyViewTickData data: this.tickDataList)
		{
			if ((data.m_iTimeViewIndex < this.startIndex) || (data.m_iTimeViewIndex > this.endIndex))
				continue;
			
			x = getTimePos(data.m_iTimeViewIndex);
			
			if (data.m_fHighDegree < fMinY)
			fMinY = data.m_fHighDegree;

			if (true == isFirst)
			{
			  isFirst = false;
			  
			  price.moveTo(this.left, data.m_fOpenDegree);
			  price.lineTo(x, data.m_fOpenDegree);
			  price.lineTo(x, data.m_fCloseDegree);
			}
			else
			{
			  price.lineTo(x, data.m_fOpenDegree);
			  price.lineTo(x, data.m_fCloseDegree);
			}
		}
		
		if (isFirst == false)
		{
			price.lineTo(x, fZeroLineY);
			price.lineTo(this.left, fZeroLineY);
			// The fill closes back up to the close Y of element 0 of the whole list, which may be
			// outside the visible window.
			price.lineTo(this.left, (this.tickDataList.get(0)).m_fCloseDegree);
			
			int[] fillColor = this.parameter.GetBkGradient();
			LinearGradient mShader = new LinearGradient(0, fMinY, 0, fZeroLineY, fillColor, null, Shader.TileMode.CLAMP);
			
			this.paint.reset();
			this.paint.setColor(fillColor[0]);
			this.paint.setShader(mShader);
			this.paint.setStyle(Paint.Style.FILL);
			
			canvas.drawPath(price, this.paint);
		}
	}
	
	/**
	 * Draws the text from strGetSimMatchStatus centred in the volume band, and returns early when
	 * that call gives null.
	 */
	public void drawSimMatchStatus(Canvas canvas)
	{
		String strSimMatchStatus = MemoryUITool.getInstance(this.context).strGetSimMatchStatus(this.memoryData, this.marketStatus);
		
		if (strSimMatchStatus == null)
		  return;
		
		float tw = this.paint.measureText(strSimMatchStatus);
		float x = this.left + (this.right - this.left) / 2.0F - tw / 2.0F;
		
		this.paint.reset();
		this.paint.setStrokeWidth(1.0F);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setTextSize(GetTaTextSize(this.parameter.GetUpDownFontSize()));
		this.paint.setShader(null);
		this.paint.setAntiAlias(true);
		this.paint.setColor(Color.WHITE);
		
		canvas.drawText(strSimMatchStatus, x, this.bottom - this.volumeHeight / 2.0F, this.paint);
	}

	/**
	 * Returns true only when a suspension text was drawn, so the caller can tell whether the
	 * status area is taken.
	 */
	public boolean drawSuspendStatus(Canvas canvas)
	{
		if (this.memoryData == null)
		  return false;
		
		String strSuspendStatus = MemoryUITool.getInstance(this.context).strGetSuspendStatus(this.memoryData);
		if (strSuspendStatus.isEmpty())
		  return false;
		
		float tw = this.paint.measureText(strSuspendStatus);
		float x = this.left + (this.right - this.left) / 2.0F - tw / 2.0F;
		
		this.paint.reset();
		this.paint.setStrokeWidth(1.0F);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setTextSize(GetTaTextSize(this.parameter.GetUpDownFontSize()));
		this.paint.setShader(null);
		this.paint.setAntiAlias(true);
		this.paint.setColor(Color.WHITE);
		
		canvas.drawText(strSuspendStatus, x, this.bottom - this.volumeHeight / 2.0F, this.paint);
		
		return true;
	}
	
	/**
	 * Draws the crosshair box at the top of the view for a touched point. index selects the tick
	 * in tickDataList for the dot. visibleIndex selects the minute record whose time, price and
	 * volume strings fill the box.
	 */
	public void drawTrackingLine(Canvas canvas, int index, int visibleIndex, float selectX)
	{
		float boxView = 0, boxLeft = 0, boxRight = 0, boxBottom = 0;
		float boxTextTimeBottom, boxTextPriceBottom, boxTextVolumeBottom;
		
		if (this.parameter == null)
		  return;
		
		if ((index < 0) || (index >= this.tickDataList.size()))
		  return;
		
		this.paint.reset();
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setTextSize(GetTaTextSize(9.0F));
		
		String strTime = getMinItemValue(visibleIndex, 32);
		String strPrice = getMinItemValue(visibleIndex, 3);
		String strVolume = getMinItemValue(visibleIndex, 2);
		
		boxTextTimeBottom = this.paint.measureText(strTime);
		boxTextPriceBottom = this.paint.measureText(strPrice);
		boxTextVolumeBottom = this.paint.measureText(strVolume);
		// The box width is set by the widest of the three strings, and boxView becomes half of
		// that width below.
		boxView = boxTextTimeBottom;
		if (boxView < boxTextPriceBottom)
		  boxView = boxTextPriceBottom;
		if (boxView < boxTextVolumeBottom)
		  boxView = boxTextVolumeBottom;
		
		float fontSize = this.paint.getTextSize();
		// The box is three text lines tall plus 10 px, so the lines have baselines at fs+2, 2fs+4
		// and 3fs+6.
		float boxHeight = 3.0F * fontSize;
		boxBottom = (boxHeight + 10.0F);
		boxView /= 2.0F;
		// Keeps the box inside the plot horizontally. Example: with selectX 20, a half-width of 30
		// and left 10, the box runs from 10 to 82 instead of centring on 20.
		if (selectX + boxView + 6.0F > this.right)
		{
			boxRight = this.right;
			boxLeft = boxRight - 2.0F * boxView - 12.0F;
		}
		else if (selectX - boxView - 6.0F < this.left)
		{
			boxLeft = this.left;
			boxRight = boxLeft + 2.0F * boxView + 12.0F;
		}
		else
		{
			boxLeft = (selectX - boxView - 6.0F);
			boxRight = (selectX + boxView + 6.0F);
		}
		
		LinearGradient mShader = new LinearGradient(boxLeft, 0.0F, boxRight, boxBottom, BK_GRADIENT_Tracking, null, Shader.TileMode.CLAMP);
		this.paint.setColor(Color.BLACK);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setShader(mShader);
		canvas.drawRect(boxLeft, 0.0F, boxRight, boxBottom, this.paint);

		this.paint.setShader(null);
		this.paint.setColor(Color.rgb(255, 255, 255));
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(1.0F);
		canvas.drawRect(boxLeft, 0.0F, boxRight, boxBottom, this.paint);
		
		this.paint.setShader(null);
		this.paint.setStrokeWidth(1.0F);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(Color.YELLOW);
		this.paint.setTextAlign(Paint.Align.RIGHT);
		
		// Text is right-aligned 5 px inside the box's right edge.
		float textXPos = boxRight - 5.0F;
		canvas.drawText(strTime, textXPos, fontSize + 2.0F, this.paint);
		this.paint.setColor(Color.WHITE);
		canvas.drawText(strPrice, textXPos, 2.0F * fontSize + 4.0F, this.paint);
		this.paint.setColor(Color.rgb(0, 255, 255));
		canvas.drawText(strVolume, textXPos, boxHeight + 6.0F, this.paint);
		
		// The vertical cursor line takes the last text colour set just before it.
		canvas.drawLine(selectX, this.bottom, selectX, boxBottom, this.paint);
		this.paint.setColor(Color.rgb(255, 215, 0));
		this.paint.setStrokeWidth(5.0F);
		canvas.drawPoint(selectX, (this.tickDataList.get(index)).m_fCloseDegree, this.paint);
	}

	/**
	 * Draws the volatility-control text and two horizontal reference lines. The lines sit at the
	 * prices read as items 114 and 115, each labelled 5 px above.
	 */
	public void drawVCMStatus(Canvas canvas)
	{
		// Recomputes the range first so that priceToY below uses bounds for the current window. It
		// reads parameter without a null check.
		computePriceScale();
		
		if (this.memoryData == null)
		  return;
		
		String strVCMStatus = MemoryUITool.getInstance(this.context).strGetVCMStatus(this.memoryData);
		
		if (strVCMStatus == null)
		  return;
		
		this.paint.reset();
		this.paint.setStrokeWidth(1.0F);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setTextSize(GetTaTextSize(this.parameter.GetUpDownFontSize()));
		this.paint.setShader(null);
		this.paint.setAntiAlias(true);
		this.paint.setColor(Color.WHITE);
		
		float tw = this.paint.measureText(strVCMStatus);
		canvas.drawText(strVCMStatus, this.left + (this.right - this.left) / 2.0F - tw / 2.0F, this.bottom - this.volumeHeight / 2.0F, this.paint);
		
		float vIncMax = priceToY(this.memoryData.getDoubleValue(114));
		float vDecMin = priceToY(this.memoryData.getDoubleValue(115));
		
		this.paint.setColor(Color.YELLOW);
		canvas.drawText(this.memoryData.getItemValue(114), this.left, vIncMax - 5.0F, this.paint);
		canvas.drawLine(this.left, vIncMax, this.right, vIncMax, this.paint);
		canvas.drawText(this.memoryData.getItemValue(115), this.left, vDecMin - 5.0F, this.paint);
		canvas.drawLine(this.left, vDecMin, this.right, vDecMin, this.paint);
	}
	
	/**
	 * Draws the frame: solid axes at the left and bottom, a teal line at the reference price row,
	 * and dashed lines at the top and at the volume band top.
	 */
	public void drawViewBoundary(Canvas canvas)
	{
		this.paint.reset();
		this.paint.setColor(Color.rgb(185, 245, 255));
		this.paint.setStrokeWidth(3.0F);
		// The axes sit 3 px left of the plot and extend 1 px past the right edge.
		canvas.drawLine(this.left - 3.0F, this.bottom, this.right + 1.0F, this.bottom, this.paint);
		canvas.drawLine(this.left - 3.0F, this.bottom, this.left - 3.0F, this.top, this.paint);
		
		this.paint.setStrokeWidth(2.0F);
		this.paint.setColor(Color.rgb(0, 163, 163));
		canvas.drawLine(this.left - 3.0F, this.top + this.volumeHeight, this.right + 1.0F, this.top + this.volumeHeight, this.paint);
		
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setColor(Color.rgb(255, 255, 255));
		this.paint.setStrokeWidth(1.0F);
		drawDashedLine(this.left - 3.0F, this.top, this.right + 1.0F, this.top, canvas, this.paint);
		
		drawDashedLine(this.left - 3.0F, this.bottom - this.volumeHeight, this.right + 1.0F, this.bottom - this.volumeHeight, canvas, this.paint);
	}

	/**
	 * Draws one yellow bar with a drop shadow from bottom up to each visible tick's cached volume
	 * Y.
	 */
	public void drawVolChart(Canvas canvas)
	{
		if (this.viewData == null)
		  return;
		
		if (this.tickDataList.isEmpty())
		  return;
		
		this.paint.reset();
		this.paint.setShader(null);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(4.0F);
		this.paint.setShadowLayer(4.0F, 2.0F, 3.0F, Color.BLACK);
		this.paint.setColor(Color.rgb(255, 255, 85));
		
		for (ScalableTendencyViewTickData data: this.tickDataList)
		{
		  if ((data.m_iTimeViewIndex < this.startIndex) || (data.m_iTimeViewIndex > this.endIndex))
		  	continue;
		  
		  // Skips bars that would rise above the volume band. A NaN Y also fails this comparison
		  // and is skipped.
		  if (!(data.m_fVolDegree >= this.bottom - this.volumeHeight))
		  	continue;
		  
		  float x = getTimePos(data.m_iTimeViewIndex);
		  
		  canvas.drawLine(x, this.bottom, x, data.m_fVolDegree, this.paint);
		}
	}

	/**
	 * Draws the time labels under the plot and a grid line for each visible label. A label is
	 * skipped when it would overlap one already drawn.
	 */
	public void drawXScale(Canvas canvas)
	{
		if (this.viewData == null)
			return;
		
		ArrayList<ScalableTendencyViewTimeGridData> timeLabels = this.viewData.uiGetTimeGridLabels();
		if (timeLabels.isEmpty())
		  return;
		
		ArrayList scaledXPos = new ArrayList();
		
		float padding = 0;
		float x = 0;
		float width = 0;
		
		boolean isDrawTimeStart = false;
		boolean isDrawTimeEnd = false;
		
		ScalableTendencyViewTimeGridData data = null;
		// Walks labels from last to first, so each drawn label lies left of the previous one. That
		// is why the overlap test compares only against the last recorded position.
		for (int i = timeLabels.size() - 1; i >= 0; i--)
		{
			data = timeLabels.get(i);
			
			if ((data.m_iTimeViewIndex < this.startIndex) || (data.m_iTimeViewIndex > this.endIndex))
				continue;
			
			if (data.m_iTimeViewIndex == this.startIndex)
				isDrawTimeStart = true;
			if (data.m_iTimeViewIndex == this.endIndex)
				isDrawTimeEnd = true;
			
			this.paint.reset();
			this.paint.setStyle(Paint.Style.FILL);
			this.paint.setColor(Color.rgb(99, 99, 99));
			this.paint.setTextSize(GetTaTextSize(this.parameter.GetTimeFontSize()));
			
			x = getTimePos(data.m_iTimeViewIndex);
			width = this.paint.measureText(data.m_strTimeLable);
			
			// The window's first label is left-aligned at its grid x and the others are centred on
			// it. A label that would pass the view width is right-aligned at x instead.
			if (data.m_iTimeViewIndex == this.startIndex)
				padding = x;
			else
				padding = x - width / 2.0F;
			
			if (padding + width >= this.width)
				padding = x - width;
			
			// skip labels that would overlap the previously drawn one
			boolean isDrawLabel = true;
			// Example: if the last label was drawn at 200 and this one starts at 170 with width
			// 40, the gap of 30 is under 40, so this label is skipped.
			if (scaledXPos.size() > 0)
			{
				float lastXPos = ((Float)scaledXPos.get(scaledXPos.size() - 1)).floatValue();
				
				if (lastXPos - padding < width)
					isDrawLabel = false;
			}
			
			Paint.FontMetrics fm = this.paint.getFontMetrics();
			// Offset from the vertical centre to the baseline, so the text is centred on the
			// middle of the bottom padding.
			float toBaseline = (fm.bottom - fm.top) / 2.0F - fm.bottom;
			float xAxisY = this.bottom + this.paddingBottom / 2.0F;
			if (isDrawLabel)
			{
			  canvas.drawText(data.m_strTimeLable, padding, xAxisY + toBaseline, this.paint);
			  scaledXPos.add(Float.valueOf(padding));
			}
			
			// The grid line is drawn even when the label was skipped.
			drawTimeGridLine(canvas, data.m_iTimeViewIndex);
			
			if (data.m_bSectionLine)
			{
				// drawTimeGridLine has just reset the paint to white stroke, so the solid section
				// divider is white at one layout unit of width.
				float stroke = MBkUIDefine.getInstance(this.context).getLayoutWidth(1.0D);
				this.paint.setStrokeWidth(stroke);
				
				canvas.drawLine(x, this.bottom, x, this.top, this.paint);
			}
		}
		
		// Ensures the window edges always get a grid line, even when no label sits exactly on
		// them.
		if (isDrawTimeStart == false)
		  drawTimeGridLine(canvas, this.startIndex);
		if (isDrawTimeEnd == false)
		  drawTimeGridLine(canvas, this.endIndex);
	}
	
	/**
	 * Draws price labels at the right edge: the reference price on its row, and when enabled the
	 * max and min prices on their own rows.
	 */
	public void drawYScale(Canvas canvas)
	{
		if (this.parameter == null)
			return;
		
		this.paint.reset();
		this.paint.setStrokeWidth(1.0F);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setTextSize(GetTaTextSize(this.parameter.GetUpDownFontSize()));
		this.paint.setColor(Color.rgb(192, 192, 192));
		this.paint.setShader(null);
		this.paint.setAntiAlias(true);
		
		String strYValue = getMemoryItemValue(3);
		// A reference shown as "-" falls back to item 9, matching the fallback in
		// computePriceScale.
		if (strYValue.equals("-"))
		  strYValue = getMemoryItemValue(9);
		
		float floating = this.paint.measureText(strYValue);
		canvas.drawText(strYValue, this.right - floating, this.top + this.volumeHeight - 5.0F, this.paint);
		
		if (!this.parameter.bShowHeighLow())
		  return;
		// The max label sits just above the top of the plot and the min label just above the
		// volume band top, where minPrice maps. Each is drawn only when it differs from the
		// reference.
		if (this.maxPrice > this.referencePrice)
		{
			strYValue = formatPrice(this.maxPrice);
			floating = this.paint.measureText(strYValue);
			float strFullXPos = this.right - floating;
			
			this.paint.setColor(MBkDefine.getUpDownColor(0));
			canvas.drawText(strYValue, strFullXPos, this.top - 5.0F, this.paint);
		}
		if (this.minPrice < this.referencePrice)
		{
			strYValue = formatPrice(this.minPrice);
			floating = this.paint.measureText(strYValue);
			float strFullXPos = this.right - floating;
			
			this.paint.setColor(MBkDefine.getUpDownColor(1));
			canvas.drawText(strYValue, strFullXPos, this.bottom - this.volumeHeight - 5.0F, this.paint);
		}
	}
	
	/**
	 * Converts a time index to X. Example: left 10, startIndex 100, spacing 2 and index 150 give
	 * 110. The result is capped at one pixel short of right plus paddingRight.
	 */
	public float getTimePos(int timeIndex)
	{
		float pos = this.left + (timeIndex - this.startIndex) * this.tickSpacing;
		
		if (pos >= this.right + this.paddingRight)
			pos = this.right + this.paddingRight - 1.0F;
		
		return pos;
	}
	
	/**
	 * Stores the data sources used by the later build, scale and draw steps.
	 */
	public void setData(MemoryData memoryData, MinData minData, MarketStatusObj marketStatus, ServiceSectionTime sectionTime)
	{
		this.memoryData = memoryData;
		this.minData = minData;
		this.marketStatus = marketStatus;
		this.sectionTime = sectionTime;
	}
	
	/**
	 * Sets the visible window, then refreshes the cached ticks in order. The tick list is rebuilt
	 * only when requested; otherwise the existing list is reused.
	 */
	public void setIdx(ScalableTendencyViewData viewData, int start, int end, float tickSpacing, boolean isRebuildTick)
	{
		this.viewData = viewData;
		this.startIndex = start;
		this.endIndex = end;
		this.tickSpacing = tickSpacing;
		
		if (true == isRebuildTick)
		  buildTickData();
		
		// The range must be computed before the degrees, because priceToY and volumeToY read
		// maxPrice, minPrice, the scales and maxVolume.
		computePriceScale();
		computeTickDegrees();
	}
	
	public void setPadding(float left, float top, float right, float bottom)
	{
		this.paddingLeft = left;
		this.paddingTop = top;
		this.paddingRight = right;
		this.paddingBottom = bottom;
		
		updateLayout();
	}
	
	public void setWidthAndHeight(int width, int height)
	{
		this.width = width;
		this.height = height;
		
		updateLayout();
	}

	/**
	 * Returns the chart's own list, so later rebuilds and degree updates are visible through it.
	 */
	public ArrayList<ScalableTendencyViewTickData> uiGetAlTickData()
	{
	  return this.tickDataList;
	}

	public void uiSetOnParameterAndListener(OnScalableTendencyChartParameter parameter)
	{
		this.parameter = parameter;
	}
	
	/**
	 * Supplies display options: range mode, low-price flooring, whether the high and low labels
	 * are shown, fill colours and font sizes.
	 */
	public interface OnScalableTendencyChartParameter
	{
		public boolean bCheckLowPrice();
		
		public boolean bGetTypeLimit();
		
		public boolean bShowHeighLow();
		
		public int[] GetBkGradient();
		
		public double GetTimeFontSize();
		
		public double GetUpDownFontSize();
	}

}

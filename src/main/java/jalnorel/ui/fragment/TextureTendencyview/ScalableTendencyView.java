/*
 * Draws an intraday tendency chart that can be panned and zoomed on a TextureView. The painting
 * itself is done by a ScalableTendencyChart, and the result is built from two offscreen ARGB
 * bitmaps, a main chart layer and a tracking-line layer, composited onto the surface. startTask
 * fetches quote, minute and market-status objects, builds a grid with one slot per minute across
 * the trading sections, and starts a render thread. Every 300 ms that thread repaints, but only
 * when needsRedraw or needsTrackRedraw is set. Touch, data and surface callbacks change
 * startIndex, endIndex and tickWidth under the view's monitor, push them to the chart with setIdx,
 * rebuild hit points and set the dirty flags, while renderTo reads that state under the same
 * monitor.
 */
package jalnorel.ui.fragment.TextureTendencyview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;

import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.market.MarketStatusObj;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aBkManager.symbol.MinData;

import java.util.ArrayList;
import java.util.Iterator;

import dalreLin.MBKQuoteServiceTask;

import midero.LogManager.aLog;

import jalnorel.base.MemoryUITool;
import jalnorel.define.MBkUIDefine;

public class ScalableTendencyView extends TextureView implements TextureView.SurfaceTextureListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
	/**
	 * Touch modes. handleTouch also uses the raw value 2 for pinching, which is not listed here.
	 */
	interface _defMouseMode
	{
		static public final int MouseMode_Default		=0;
		static public final int MouseMode_Tracking		=1;
		
	}
	
	/**
	 * Pixels per grid slot when the whole grid fits the plot width. tickWidth never goes below
	 * this value and zoomIn caps it at ten times this value.
	 */
	private float baseScale=0F;
	/**
	 * Current pixels per grid slot; getTickCnt divides the plot width by it.
	 */
	private float tickWidth=0F;
	private MBKQuoteServiceTask quoteTask = null;
	private MarketStatusObj marketStatus;
	private ServiceSectionTime sectionTime = null;
	/**
	 * Last values seen by onNewMemory. A redraw is requested only when one of them differs from
	 * the incoming data.
	 */
	private double referenceValue = 0;
	private String lastSuspendStatus = "";
	private double lastPrice;
	private byte simMatchStatus = 0;
	private int tradeDate = 0;
	
	/**
	 * Set in resizeBuffers from layout heights. The plot width is viewWidth minus the left and
	 * right margins.
	 */
	float leftMargin = 0F;
	float topMargin = 0F;
	float rightMargin = 0F;
	float bottomMargin = 0F;
	private Paint paint = new Paint();
	// volatile: the render thread's loop waits for the buffers and the running flag outside any lock
	private volatile Bitmap mainBitmap = null;
	private volatile Bitmap trackBitmap = null;
	/**
	 * Kept between getBitmap calls and recycled at the start of the next call.
	 */
	private Bitmap snapshotBitmap = null;
	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * The render loop exits when running goes false or when renderThread no longer refers to that
	 * loop's thread.
	 */
	private volatile boolean running = false;
	private volatile Thread renderThread = null;
	private boolean autoUpdate = true;
	/**
	 * Dirty flags set by the input and data paths. renderTo clears both after compositing.
	 */
	private boolean needsRedraw = false;
	private boolean needsTrackRedraw = false;
	/**
	 * True while the crosshair is shown; onDoubleTap does nothing while it is set.
	 */
	private boolean trackingActive = false;
	/**
	 * Flipped by double tap and reported to the chart through bGetTypeLimit.
	 */
	private boolean zoomLocked = false;
	/**
	 * startIndex and endIndex form the inclusive range of grid slots on screen. lastEndIndex is
	 * the grid's final slot as recorded by recalcScale and is the limit for panning forward.
	 */
	private int startIndex = 0;
	private int endIndex = 0;	
	private int lastEndIndex = 0;	
	/**
	 * activePointerId is the pointer being followed, and touchX/touchY hold its last position.
	 * drawTrackLayer uses touchX to choose the hit point under the crosshair.
	 */
	private int activePointerId = 0;
	private float touchX = 0F;
	private float touchY = 0F;
	/**
	 * Distance between the two pointers at the previous pinch sample.
	 */
	private float pinchDistance = 0F;
	private int touchMode = _defMouseMode.MouseMode_Default;
	
	private Context context = null;
	private ScalableTendencyChart chart = null;
	private MemoryData memoryData;
	private MinData minData;
	private ScalableTendencyViewData viewData = new ScalableTendencyViewData();
	private ArrayList<HitPoint> hitPoints = new ArrayList<HitPoint> ();
	private GestureDetector gestureDetector = new GestureDetector(this);
	private OnScalableTendencyViewParameter parameter = null;
	private OnScalableTendencyViewListener listener = null;
	/**
	 * Created with the view, so listener calls run on the looper of the thread that built the
	 * view. Message 0 cancels tracking and message 1 reports a click; any other value is ignored.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				if(listener!=null)
				{
					listener.onCancelTracking();
				}
				break;
				
			case 1:
				if(null!=listener)
				{
					listener.onScalableTendencyViewClick();
				}
				break;
			}
		}
	};
	
	public interface OnScalableTendencyViewParameter
	{
		byte GetServiceID();
		
		String GetSymbolID();
		
		double GetUpDownFontSize();
		
		int[] GetBkGradient();
		
		double GetTimeFontSize();
		
		double dGetTimeSacle();
		
		boolean bSupportZoom();
		
		ServiceSectionTime	uiGetShowSectionTime();
	}
	
	public interface OnScalableTendencyViewListener
	{
		void onScalableTendencyViewClick();
		
		void onCancelTracking();
		
		void onShowPrice(boolean show);
	}
	
	/**
	 * Forwards each query to parameter when one is set and otherwise returns fixed defaults, so
	 * the chart can ask before uiSetOnParameterAndListener is called.
	 */
	private ScalableTendencyChart.OnScalableTendencyChartParameter chartParameter = new ScalableTendencyChart.OnScalableTendencyChartParameter()
	{
		@Override
		public double GetUpDownFontSize()
		{
			if(parameter==null)
			{
				return 15d;
			}
			else
			{
				return parameter.GetUpDownFontSize();
			}
		}
		
		@Override
		public int[] GetBkGradient()
		{
			if(parameter==null)
			{
				return new int[] { Color.rgb(0, 130, 255), Color.rgb(0, 60, 100),  Color.rgb(0, 30, 50)};
			}
			else
			{
				return parameter.GetBkGradient();
			}
		}
		
		@Override
		public double GetTimeFontSize()
		{
			if(parameter==null)
			{
				return 12d;
			}
			else
			{
				return parameter.GetTimeFontSize();
			}
		}
		
		@Override
		public boolean bShowHeighLow()
		{
			// High and low are shown only when the minute data holds at least one record.
			if(minData!=null && minData.getRecordSize()>0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		
		@Override
		public boolean bCheckLowPrice()
		{
			if(parameter!=null && parameter.GetServiceID()==-111)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		
		@Override
		public boolean bGetTypeLimit()
		{
			return zoomLocked;
		}
	};
	
	
	/**
	 * Registers the texture and gesture listeners and creates the chart with its parameter
	 * adapter. The data itself arrives later, in startTask.
	 */
	public ScalableTendencyView(Context context, MBKQuoteServiceTask quoteTask)
	{
		super(context);
		this.context=context;
		this.quoteTask = quoteTask;
		this.setupView();
		this.initLayout();
	}
	
	
	/**
	 * Must be called before startTask, because startTask, buildTimeGrid, recalcScale and
	 * doMinTickRecovery all return early when parameter is null.
	 */
	public void uiSetOnParameterAndListener(OnScalableTendencyViewParameter parameter, OnScalableTendencyViewListener listener)
	{
		this.parameter = parameter;
		this.listener = listener;
	}
	
	
	private void setupView()
	{
		this.setSurfaceTextureListener(this);
		this.setFocusable(true);
		this.gestureDetector.setOnDoubleTapListener(this);
	}
	
	
	public void initLayout()
	{
		chart= new ScalableTendencyChart(context);
		chart.uiSetOnParameterAndListener(chartParameter);
	}
	
	
	/**
	 * Hands the chart the current data objects. startTask calls it right after fetching them.
	 */
	private void pushData()
	{
		if (this.chart!=null)
		{
			this.chart.setData(this.memoryData, this.minData, this.marketStatus, this.sectionTime);
		}
	}
	
	/**
	 * Number of whole slots that fit, truncated; for example, a 300 px plot at tickWidth 2.5 gives
	 * 120.
	 */
	private int getTickCnt()
	{
		return (int)((viewWidth-leftMargin-rightMargin) / tickWidth);
	}
	
	/**
	 * Sums the section lengths in minutes. A close time earlier than the open means the section
	 * crosses midnight, so 1440 is added; for example, open 1320 and close 120 give 120+1440−1320
	 * = 240.
	 */
	private int totalMinutes()
	{
		int result=0;
		for (int k=0; k<this.sectionTime.getSectionCount(); k++)
		{
			int iTmpSt=this.sectionTime.getOpenTime(k);
			int iTmpEd=this.sectionTime.getCloseTime(k);
			if (iTmpEd<iTmpSt)
			{
				iTmpEd+=1440;
			}
			result+=iTmpEd-iTmpSt;
		}
		return result;
	}
	
	/**
	 * Rebuilds the view data's time grid. Each section adds one slot per minute from open to close
	 * inclusive, and the slot index keeps counting from one section into the next.
	 */
	private void buildTimeGrid()
	{
		synchronized(this)
		{
			if(this.parameter==null || this.sectionTime==null)
			{
				return;
			}
			this.viewData.vClear();
			this.viewData.vSetIndexRange(0, this.totalMinutes());
			int index = 0;
			int halfHourIndex = 0;
			for (int z=0; z<this.sectionTime.getSectionCount(); z++)
			{
				int iTmpSt=this.sectionTime.getOpenTime(z);
				int iTmpEd=this.sectionTime.getCloseTime(z);
				if (iTmpEd<iTmpSt)
				{
					iTmpEd+=1440;
				}
				
				for (int k=iTmpSt; k<=iTmpEd; k++, index++)
				{
					// A grid entry is added at every whole hour and at each section's open and
					// close minute.
					if (k%60==0 || k==iTmpSt || k==iTmpEd)
					{
						this.sectionTime.getOpenTime(z);
						// The label stays empty unless k falls on the hour. For service IDs -128
						// and -112 with two or more sections, only entries with an odd
						// halfHourIndex are labelled, and a section's own close minute is labelled
						// only in the last section.
						String timeStr = "";
						// 選擇性調整時間座標的顯示
						if (k%60==0
							&& (this.parameter.GetServiceID()!=-128 && this.parameter.GetServiceID()!=-112
								|| this.sectionTime.getSectionCount()<2 || halfHourIndex%2!=0)
							&& (k!=this.sectionTime.getCloseTime(z) || z>=this.sectionTime.getSectionCount()-1))
						{
							// Minutes past midnight that came from the +1440 adjustment wrap back
							// round; for example, k=1500 gives hour 25, which becomes "1".
							int hour=k/60;
							if (hour>=24)
							{
								hour=hour-24;
							}
							timeStr=Integer.toString(hour);
						}
						// Counts every grid entry added, whether labelled or not.
						halfHourIndex++;
						ScalableTendencyViewTimeGridData timeData=new ScalableTendencyViewTimeGridData();
						timeData.m_iTimeViewIndex=index;
						timeData.m_strTimeLable=timeStr;
						this.viewData.vAddTimeGridData(timeData);
						
						// For those two service IDs with two or more sections, an extra
						// section-line entry is added at the first section's close and at the
						// second section's open.
						if ((this.parameter.GetServiceID()==-128 || this.parameter.GetServiceID()==-112) && this.sectionTime.getSectionCount()>=2)
						{
							if ((1==z && k==this.sectionTime.getOpenTime(z)) ||
								( z==0 && k==this.sectionTime.getCloseTime(z)) )
							{
								ScalableTendencyViewTimeGridData timeData2=new ScalableTendencyViewTimeGridData();
								timeData2.m_iTimeViewIndex=index;
								timeData2.m_strTimeLable=timeStr;
								timeData2.m_bSectionLine=true;
								this.viewData.vAddTimeGridData(timeData2);
							}
						}
					}
				}
			}
			
			return;
		}
	}
	
	// 根据指定的起始位置和结束位置重建hitPoints
	private void rebuildHitPoints()
	{
		// Cleared first, so the list is empty when there is no chart or no tick data.
		this.hitPoints.clear();
		
		if (this.chart==null)
		{
			return;
		}
		
		ArrayList<ScalableTendencyViewTickData> alTickData=this.chart.uiGetAlTickData();
		if (alTickData.isEmpty())
		{
			return;
		}
		
		// index counts every tick, including ticks skipped for lying outside startIndex..endIndex.
		// It therefore stays the tick's position in the chart's full tick list.
		int index=0;
		Iterator<ScalableTendencyViewTickData> iter=alTickData.iterator();
		while (iter.hasNext())
		{
			ScalableTendencyViewTickData tickData=(ScalableTendencyViewTickData)iter.next();
			int m_iTimeViewIndex=tickData.m_iTimeViewIndex;
			if (m_iTimeViewIndex>=this.startIndex && m_iTimeViewIndex<=this.endIndex)
			{
				float x=this.chart.getTimePos(m_iTimeViewIndex);
				HitPoint p = new HitPoint(index, m_iTimeViewIndex, tickData.m_iTickIndex, x);
				this.hitPoints.add(p);
			}
			index++;
		}
	}
	
	/**
	 * Does nothing unless the view size has changed. It then recreates both layer bitmaps at the
	 * new size, recomputes the margins and scale, and marks the main layer dirty.
	 */
	private void resizeBuffers()
	{
		int h=this.getHeight();
		int w=this.getWidth();
		if (this.viewWidth!=w || this.viewHeight!=h)
		{
			this.viewWidth=w;
			this.viewHeight=h;
			this.mainBitmap=Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
			this.trackBitmap=Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
			
			// Casts context to Activity. Margins, scale and range are updated only when the layout
			// helper instance is available.
			MBkUIDefine msUi=MBkUIDefine.getInstance((Activity)this.context);
			if (null!=msUi)
			{
				// Top and bottom margins use 18 as the scale when no parameter is set.
				double dScale=18;
				if (null!=this.parameter)
				{
					dScale=this.parameter.dGetTimeSacle();
				}
				
				this.leftMargin=msUi.getLayoutHeight(0)+3;
				this.topMargin=msUi.getLayoutHeight(dScale);
				this.rightMargin=msUi.getLayoutHeight(0)+1;
				this.bottomMargin=msUi.getLayoutHeight(dScale);
				
				this.chart.setPadding(this.leftMargin, this.topMargin,  this.rightMargin, this.bottomMargin);
				this.chart.setWidthAndHeight(this.viewWidth, this.viewHeight);
				// The scale and range change under the monitor, so renderTo never composites
				// halfway through an update.
				synchronized (this)
				{
					this.recalcScale();
					this.chart.setIdx(this.viewData, this.startIndex, this.endIndex, this.tickWidth, true);
					this.rebuildHitPoints();
					this.needsRedraw=true;
				}
			}
		}
	}
	
	/**
	 * Worked example: a 300 px plot and grid 0..299 give baseScale 1.0. Without zoom support the
	 * whole grid is shown. On the first call with zoom, both indices are still 0, so the window
	 * ends at the grid end and holds getTickCnt slots. Later calls keep tickWidth, raised to
	 * baseScale if it is lower, and re-clamp the range.
	 */
	private void recalcScale()
	{
		if(this.parameter==null)
		{
			return;
		}
		if(this.viewData==null)
		{
			return;
		}
		if(this.viewWidth==0)
		{
			return;
		}
		
		this.baseScale=(this.viewWidth-this.leftMargin-this.rightMargin)/(this.viewData.iGetEndViewIndex()-this.viewData.iGetStartViewIndex()+1);
		if(!this.parameter.bSupportZoom())
		{
			this.tickWidth=baseScale;
			this.endIndex=this.viewData.iGetEndViewIndex();
			this.startIndex=this.viewData.iGetStartViewIndex();
		}
		else if(this.endIndex==0 && this.startIndex==0)
		{
			this.tickWidth=baseScale;
			int tickCnt=this.getTickCnt();
			this.endIndex=this.viewData.iGetEndViewIndex();
			this.startIndex=this.endIndex-(tickCnt-1);
		}
		else
		{
			if(this.tickWidth<this.baseScale)
			{
				this.tickWidth=this.baseScale;
			}
			this.clampViewRange();
		}
		
		this.lastEndIndex=this.viewData.iGetEndViewIndex();
	}
	
	
	/**
	 * Moves the window toward earlier slots by pixels/tickWidth slots, at least one, and stops
	 * once startIndex reaches 0. For example, 25 px at tickWidth 5 moves it 5 slots.
	 */
	private void panBackward(float pixels)
	{
		if(0==this.startIndex)
		{
			return;
		}
		
		synchronized(this)
		{
			int cnt=(int)(pixels / this.tickWidth);
			if(cnt<=0)
			{
				cnt=1;
			}
			
			for(int i=0; i<cnt; i++)
			{
				this.startIndex--;
				this.endIndex--;
				if(0==this.startIndex)
				{
					break;
				}
			}
			
			this.chart.setIdx(this.viewData, this.startIndex, this.endIndex, this.tickWidth, false);
			this.rebuildHitPoints();
			this.needsRedraw=true;
		}
	}
	
	/**
	 * Mirrors panBackward toward later slots, stopping when endIndex reaches lastEndIndex.
	 */
	private void panForward(float pixels)
	{
		if(this.endIndex==this.lastEndIndex)
		{
			return;
		}
		
		synchronized(this)
		{
			int cnt=(int)(pixels / this.tickWidth);
			if(cnt<=0)
			{
				cnt=1;
			}
			
			for(int i=0; i<cnt; i++)
			{
				this.startIndex++;
				this.endIndex++;
				if(this.endIndex==this.lastEndIndex)
				{
					break;
				}
			}
			
			this.chart.setIdx(this.viewData, this.startIndex, this.endIndex, this.tickWidth, false);
			this.rebuildHitPoints();
			this.needsRedraw=true;
		}
	}
	
	/**
	 * Euclidean distance between the first two pointers, or 0 when fewer than two are down.
	 */
	private float pointerDistance(MotionEvent e)
	{
		if(e.getPointerCount()<2)
		{
			return 0;
		}
		
		float d=0F;
		float dx=e.getX(0)-e.getX(1);
		float dy=e.getY(0)-e.getY(1);
		d=(float)Math.sqrt(dx*dx+dy*dy);
		return d;
	}
	
	/**
	 * Widens tickWidth by pct of baseScale, capped at ten times baseScale; for example, 9.95+0.1
	 * with baseScale 1 becomes 10. endIndex stays fixed and startIndex is re-derived.
	 */
	private void zoomIn(float pct)
	{
		synchronized(this)
		{
			this.tickWidth+=(this.baseScale*pct);
			if(this.tickWidth >(this.baseScale*10)) 
			{
				this.tickWidth=this.baseScale*10;
			}	
			
			this.clampViewRange();
			this.chart.setIdx(this.viewData, this.startIndex, this.endIndex, this.tickWidth, false);
			this.rebuildHitPoints();
			this.needsRedraw=true;
		}
	}
	
	/**
	 * Narrows tickWidth by pct of baseScale, with baseScale as the floor, so the view never shows
	 * more slots than the grid holds.
	 */
	private void zoomOut(float pct)
	{
		synchronized(this)
		{
			this.tickWidth-=(this.baseScale*pct);
			if(this.tickWidth<(this.baseScale))
			{
				this.tickWidth=this.baseScale*1;
			}
			
			this.clampViewRange();
			this.chart.setIdx(this.viewData, this.startIndex, this.endIndex, this.tickWidth, false);
			this.rebuildHitPoints();
			this.needsRedraw=true;
		}
	}
	
	/**
	 * Keeps endIndex and derives startIndex so the window holds getTickCnt slots. If that start
	 * would be negative, the window is pinned at 0. For example, tickCnt 120 and endIndex 80 give
	 * start −39, which becomes start 0 and end 119, or the grid end if that is smaller.
	 */
	private void clampViewRange()
	{
		if(this.viewData==null)
		{
			return;
		}
		int tickCnt=this.getTickCnt();
		int maxEndIndex=this.viewData.iGetEndViewIndex();
		this.startIndex=this.endIndex-tickCnt+1;
		if (this.startIndex < 0) //檢查左遠點
		{
			this.startIndex = 0;
			this.endIndex = tickCnt-1;
			if (this.endIndex > maxEndIndex) //檢查右遠點
			{
				this.endIndex = maxEndIndex;
			}
		}
	}
	
	// 将十字光标状态的变化标记
	private void handleTouch(MotionEvent e)
	{
		// With zoom support, a second pointer more than 10 px away starts a pinch and moves in pan
		// mode shift the window. Without it, moves only update the position and the crosshair.
		// Both branches reach parameter without a null check, so it must be set.
		int action=e.getAction();
		// 根據是否定義支援縮放來決定繪圖行為
		if (this.parameter.bSupportZoom())
		{
			switch(action&MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:{
				float x=e.getX();
				float y=e.getY();
				int pointerId=e.getPointerId(0);
				this.activePointerId=pointerId;
				this.touchX=x;
				this.touchY=y;
				this.trackingActive=false;
				this.needsTrackRedraw=false;
				// A press in tracking mode shows the crosshair at once at the touch point.
				if(this.touchMode==_defMouseMode.MouseMode_Tracking)
				{
					this.needsTrackRedraw=true;
					this.trackingActive=true;
				}
			}
			break;
			
			case MotionEvent.ACTION_POINTER_DOWN:{
				if(e.getPointerCount()==2)
				{
					float d=this.pointerDistance(e);
					this.pinchDistance=d;
					// Pointers 10 px apart or closer leave the mode unchanged.
					if(d>10F)
					{
						this.touchMode=2;	// pinch
					}
				}
			}
			break;
			
			case MotionEvent.ACTION_POINTER_UP:{
				// The index of the pointer that went up is packed into the action bits.
				int pidx=(action&MotionEvent.ACTION_POINTER_INDEX_MASK)>>MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				int pid=e.getPointerId(pidx);
				if(pid==this.activePointerId)
				{
					// switch to alternative pointer
					int newPidx=pidx==0?1:0;
					touchX=e.getX(newPidx);
					touchY=e.getY(newPidx);
					this.activePointerId=e.getPointerId(newPidx);
				}
				// A pointer count of 2 during POINTER_UP means one pointer remains, so the pinch
				// falls back to panning.
				if(e.getPointerCount()==2 && this.touchMode==2)
				{
					this.touchMode=0;	// pan
				}
			}
			break;
			
			case MotionEvent.ACTION_MOVE:{
				int pointerIndex=e.findPointerIndex(this.activePointerId);
				if(pointerIndex>-1)
				{
					float x=e.getX(pointerIndex);
					float y=e.getY(pointerIndex);
					if(this.touchMode==2)	// pinch
					{
						float d=this.pointerDistance(e);
						if(d>10F)
						{
							// Compares the distance with the previous sample, so each move event
							// zooms one fixed 10% step of baseScale whatever the size of the
							// change; for example, 200→210 px gives 1.05 and calls zoomIn(0.1).
							float pct=d/this.pinchDistance;
							if(pct>1)
							{
								this.zoomIn(0.1F);
							}
							else if(pct<1)
							{
								this.zoomOut(0.1F);
							}
						}
						this.pinchDistance=d;
						this.trackingActive=false;
						// Pinching hides the crosshair and posts message 0 so the listener's
						// onCancelTracking runs.
						this.handler.sendEmptyMessage(0);
					}
					else if(this.touchMode==0)	// pan
					{
						// Dragging left moves the window toward later slots. The ±2 px band
						// ignores jitter, and updating touchX on each event keeps the deltas
						// incremental.
						if(x<(this.touchX-2))
						{
							this.panForward(this.touchX-x);
						}
						else if(x>(this.touchX+2))
						{
							this.panBackward(x-this.touchX);
						}
						this.trackingActive=false;
						this.touchX=x;
						this.touchY=y;
					}
					else if(this.touchMode==1)	// tracking
					{
						this.touchX=x;
						this.touchY=y;
						this.needsTrackRedraw=true;
						this.trackingActive=true;
					}
				}
				else
				{
					Log.e("jalnorel", "TaView MotionEvent.ACTION_MOVE there is no data available for that pointer identifier");
				}
			}
			break;
			
			case MotionEvent.ACTION_UP:{
				// When the last pointer lifts after a pinch, the mode returns to pan.
				this.activePointerId=-1;
				if(this.touchMode==2)	// pinch
				{
					this.touchMode=0;	// pan
				}
			}
			break;
			
			case MotionEvent.ACTION_CANCEL:
				this.activePointerId=-1;
				break;
			}
		}
		else
		{
			// Keeps the same pointer bookkeeping but has no pinch case. In mode 0 a move only
			// records the position, so the window never shifts.
			switch (action&MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
			{
				float x=e.getX();
				float y=e.getY();
				int pointerId=e.getPointerId(0);
				this.activePointerId=pointerId;
				this.touchX=x;
				this.touchY=y;
				this.trackingActive=false;
				this.needsTrackRedraw=false;
				if (this.touchMode==_defMouseMode.MouseMode_Tracking)
				{
					this.needsTrackRedraw=true;
					this.trackingActive=true;
				}
			}
			break;
			
			case MotionEvent.ACTION_POINTER_UP:
			{
				int pidx=(action&MotionEvent.ACTION_POINTER_INDEX_MASK)>>MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				int pid=e.getPointerId(pidx);
				
				if(pid==this.activePointerId)
				{
					int newPidx=pidx==0?1:0;
					this.touchX=e.getX(newPidx);
					this.touchY=e.getY(newPidx);
					this.activePointerId=e.getPointerId(newPidx);
				}
			}
			break;
			
			case MotionEvent.ACTION_MOVE:{
				int pointerIndex=e.findPointerIndex(this.activePointerId);
				if (pointerIndex>-1)
				{
					float x=e.getX(pointerIndex);
					float y=e.getY(pointerIndex);
					if (this.touchMode==0) // pan
					{
						this.trackingActive=false;
						this.touchX=x;
						this.touchY=y;
					}
					else if (this.touchMode==1) // tracking
					{
						this.touchX=x;
						this.touchY=y;
						this.needsTrackRedraw=true;
						this.trackingActive=true;
					}
				}
				else
				{
					Log.e("RDLog", "TaView MotionEvent.ACTION_MOVE there is no data available for that pointer identifier");
				}
			}
			break;
			
			case MotionEvent.ACTION_UP:
				this.activePointerId=-1;
				break;
				
			case MotionEvent.ACTION_CANCEL:
				this.activePointerId=-1;
				break;
			}
		}
	}
	
	/**
	 * Runs the custom handling first and then the gesture detector, which reports taps and double
	 * taps. Returning true keeps the rest of the gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		this.handleTouch(event);
		// 告诉GestureDetector处理双击和点击事件
		this.gestureDetector.onTouchEvent(event);
		return true;
	}
	
	/**
	 * Trackball motion goes through the same state machine but not the gesture detector.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		this.handleTouch(event);
		return true;
	}
	
	/**
	 * Only acts while the crosshair is hidden. It flips zoomLocked, re-clamps, pushes the range
	 * and marks the main layer dirty.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent arg0)
	{
		synchronized(this)
		{
			if(!this.trackingActive)
			{
				this.clampViewRange();
				this.zoomLocked=this.zoomLocked ^ true;	// toggle state
				this.chart.setIdx(this.viewData, this.startIndex, this.endIndex, this.tickWidth, false);
				this.rebuildHitPoints();
				this.needsRedraw = true;
			}
		}
		return false;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent arg0)
	{
		return false;
	}
	
	/**
	 * Posted through the handler, so onScalableTendencyViewClick runs on the handler's looper.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent arg0)
	{
		this.handler.sendEmptyMessage(1);
		return false;
	}
	
	// 通过x来获得hitPoint
	private int findHitIndex(float x)
	{
		int hitIndex=-1;
		
		if (this.hitPoints.size()==0)
		{
			return hitIndex;
		}
		
		float halfTick=this.tickWidth/2;
		
		if (this.hitPoints.size()>1)
		{
			if (x<this.hitPoints.get(1).x-halfTick)
			{
				hitIndex=0;
			}
			else if (x>this.hitPoints.get(this.hitPoints.size()-1).x-halfTick)
			{
				hitIndex=this.hitPoints.size()-1;
			}
			else
			{
				for (int i=1; i<this.hitPoints.size()-1; i++)
				{
					float x1=this.hitPoints.get(i).x-halfTick;
					float x2=this.hitPoints.get(i+1).x-halfTick;
					if (x>x1 && x<x2)
					{
						hitIndex=i;
						break;
					}
				}
			}
		}
		else
		{
			hitIndex=0;
		}
		
		return hitIndex;
	}
	
	private void drawTrackLayer()
	{
		// Erased first, so an old crosshair disappears even when no hit point is found.
		this.trackBitmap.eraseColor(Color.TRANSPARENT);
		Canvas c = new Canvas(this.trackBitmap);
		int hitIndex = this.findHitIndex(this.touchX);
		if (hitIndex<0)
		{
			return;
		}
		if (this.hitPoints.isEmpty())
		{
			return;
		}
		this.chart.drawTrackingLine(c, this.hitPoints.get(hitIndex).index, this.hitPoints.get(hitIndex).tickIndex, this.hitPoints.get(hitIndex).x);
	}
	
	/**
	 * Paints the full chart in a fixed order, later calls drawing over earlier ones: background
	 * first and border last.
	 */
	private void drawMainLayer()
	{
		this.mainBitmap.eraseColor(Color.BLACK);
		Canvas mc = new Canvas(this.mainBitmap);
		
		// Draw BK
		this.chart.drawBK(mc);
		
		//Draw BK Gradient
		this.chart.drawGradient(mc);
		
		// draw series
		this.chart.drawChart(mc);
		
		// draw VOL
		this.chart.drawVolChart(mc);
		
		// draw Time Scale
		this.chart.drawXScale(mc);
		
		// draw Price Scale
		this.chart.drawYScale(mc);
		
		// draw CAS
		this.chart.drawCASStatus(mc);
				
		// Keeps simMatchStatus equal to the status just drawn, so onNewMemory compares against
		// that value.
		if (this.marketStatus!=null && this.simMatchStatus!=this.marketStatus.m_bySimMatchStatus)
		{
			this.simMatchStatus=this.marketStatus.m_bySimMatchStatus;
		}
		
		// draw VCM
		this.chart.drawVCMStatus(mc);
		
		// draw Border
		this.chart.drawViewBoundary(mc);
	}
	
	/**
	 * With renderToBitmap the target is the given bitmap on a black background, drawn whatever the
	 * flags. Otherwise the surface is drawn only when a flag is set. Both layer bitmaps must
	 * exist, or nothing is drawn.
	 */
	private void renderTo(boolean renderToBitmap, Bitmap bitmap)
	{
		synchronized(this)
		{
			if(this.mainBitmap==null || this.trackBitmap==null)
			{
				return;
			}
			Canvas c=null;
			if(renderToBitmap)
			{
				c = new Canvas();
				c.setBitmap(bitmap);
				c.drawColor(Color.BLACK);
			}
			else
			{
				if(!this.needsRedraw && !this.needsTrackRedraw)
				{
					return;
				}
				
				// lockCanvas returns null when the surface cannot be drawn. The flags stay set, so
				// the next loop pass tries again.
				if (null==(c=this.lockCanvas(null)))
				{
					return;
				}
				
				// 清除画布
				c.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			}
			
			if(this.needsRedraw)
			{
				this.drawMainLayer();
			}
			
			if(this.needsTrackRedraw)
			{
				this.drawTrackLayer();
			}
			
			// region composite bitmaps
			this.paint.reset();
			this.paint.setColor(Color.BLACK);
			
			// composite into one
			c.drawBitmap(this.mainBitmap, 0, 0, paint);
			// The track layer is composited only when it was redrawn in this pass. Callers that
			// keep the crosshair visible set needsTrackRedraw along with needsRedraw, as
			// doMinTickRecovery does.
			if(this.needsTrackRedraw)
			{
				c.drawBitmap(this.trackBitmap, 0, 0, paint);
			}
			
			if (!renderToBitmap)
			{
				this.unlockCanvasAndPost(c);
			}
			this.needsTrackRedraw=false;
			this.needsRedraw=false;
		}
	}
	
	/**
	 * Sets the size of the buffers and starts a loop that calls renderTo every 300 ms.
	 * renderThread is assigned before start, so the loop's identity check passes. Calling
	 * startThread again replaces it, and the older loop exits at its next check. Any exception,
	 * including an interrupt during sleep, ends the loop.
	 */
	public void startThread()
	{
		this.running=true;
		this.resizeBuffers();
		
		Thread thread=new Thread()
		{
			@Override
			public void run()
			{
				ScalableTendencyView sv=ScalableTendencyView.this;
				while(sv.running && sv.renderThread==this)
				{
					try
					{
						if(sv.mainBitmap!=null && sv.trackBitmap!=null)
						{
							sv.renderTo(false, null);
						}
						Thread.sleep(300);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						break;
					}
				}
			}
		};
		this.renderThread=thread;
		thread.start();
	}
	
	/**
	 * The loop sees running as false within one 300 ms sleep. Pending click and cancel messages
	 * are dropped so the listener gets no late calls.
	 */
	public void stopTask()
	{
		this.running = false;
		this.needsRedraw = false;
		this.needsTrackRedraw = false;
		handler.removeMessages(0);
		handler.removeMessages(1);
	}
	
	/**
	 * Ignores callbacks for another service or symbol and otherwise recomputes the whole range.
	 * szSymbolID must not be null.
	 */
	public void onMinTickRecovery(byte bySvrID, String szSymbolID)
	{
		if (this.parameter==null)
		{
			return;
		}
		// 判斷SvrID是否相同
		if (bySvrID!=this.parameter.GetServiceID())
		{
			return;
		}
		// 判斷SymbolID是否相同
		if (!szSymbolID.equals(parameter.GetSymbolID()))
		{
			return;
		}
		
		this.doMinTickRecovery();
	}
	
	/**
	 * Uses the same filter and the same full recompute as onMinTickRecovery.
	 */
	public void onNewMinTick(byte bySvrID, String szSymbolID)
	{
		if (this.parameter==null)
		{
			return;
		}
		// 判斷SvrID是否相同
		if (bySvrID!=this.parameter.GetServiceID())
		{
			return;
		}
		// 判斷SymbolID是否相同
		if (!szSymbolID.equals(this.parameter.GetSymbolID()))
		{
			return;
		}
		// 更新圖
		this.doMinTickRecovery();
	}
	
	/**
	 * Marks a redraw only when something changed: the field 43 value, the suspend status, the
	 * price, the sim match status or the trade date. A trade-date change also passes true as
	 * setIdx's last argument, as resizeBuffers and doMinTickRecovery do.
	 */
	public void onNewMemory(byte bySvrID, String szSymbolID)
	{
		if (this.parameter==null)
		{
			return;
		}
		// 判斷SvrID是否相同
		if (bySvrID!=this.parameter.GetServiceID())
		{
			return;
		}
		// 判斷SymbolID是否相同
		if (!szSymbolID.equals(this.parameter.GetSymbolID()))
		{
			return;
		}
		
		synchronized (this)
		{
			int iChanged=0;
			boolean bDateChange=false;
			String suspendStatus="";
			double newValue=0;
			if (this.memoryData!=null)
			{
				newValue=this.memoryData.getDoubleValue(43);
				if (this.referenceValue!=newValue)
				{
					this.referenceValue=newValue;
					iChanged=1;
				}
				
				suspendStatus=MemoryUITool.getInstance(this.context).strGetSuspendStatus(this.memoryData);
				if (!this.lastSuspendStatus.equals(suspendStatus))
				{
					this.lastSuspendStatus=suspendStatus;
					iChanged=1;
				}
				// 判斷現價是否更新
				newValue=this.memoryData.getDoubleValue(3);
				// A value below 0.001 counts as no price in field 3, so field 9 is used instead.
				if (newValue<0.001)
				{
					newValue=this.memoryData.getDoubleValue(9);
				}
				if (this.lastPrice!=newValue)
				{
					this.lastPrice=newValue;
					iChanged=1;
				}
			}
			
			if (this.marketStatus!=null)
			{
				if (this.simMatchStatus!=this.marketStatus.m_bySimMatchStatus)
				{
					this.simMatchStatus=this.marketStatus.m_bySimMatchStatus;
					iChanged=1;
				}
				if (this.tradeDate!=this.marketStatus.m_iTradeDate)
				{
					this.tradeDate=this.marketStatus.m_iTradeDate;
					iChanged=1;
					bDateChange=true;
				}
			}
			
			if (1==iChanged)
			{
				this.chart.setIdx(this.viewData, this.startIndex, this.endIndex, this.tickWidth, bDateChange);
				this.rebuildHitPoints();
				this.needsRedraw=true;
			}
		}
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture arg0, int arg1, int arg2)
	{
		// The layer bitmaps are first created here, once the surface exists with a size.
		this.resizeBuffers();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0)
	{
		// Recycles the bitmaps under the monitor, so renderTo, which checks for null under the
		// same lock, never draws into a recycled one. Setting the size to zero makes the next
		// resizeBuffers recreate them.
		synchronized(this)
		{
		if(this.mainBitmap != null && !this.mainBitmap.isRecycled())
		{
			this.mainBitmap.recycle();
		}
		if(this.trackBitmap != null && !this.trackBitmap.isRecycled())
		{
			this.trackBitmap.recycle();
		}
		this.mainBitmap = null;
		this.trackBitmap = null;
		viewWidth = 0;
		viewHeight = 0;
		}
		System.gc();
		// Returning true lets TextureView release the SurfaceTexture.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2)
	{
		this.resizeBuffers();
		// After a resize the range and hit points are recomputed for the new width.
		this.doMinTickRecovery();
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture arg0)
	{
	}

	@Override
	public boolean onDown(MotionEvent arg0) { return true;	}
	
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) { return false; }
	
	@Override
	public void onLongPress(MotionEvent arg0) { }
	
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) { return false; }
	
	@Override
	public void onShowPress(MotionEvent arg0) { }
	
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) { return false; }
	
	/**
	 * Switches between default and tracking mode, showing or hiding the crosshair, always marks
	 * the main layer dirty, and tells the listener. listener must not be null.
	 */
	public void TrackingModeChange()
	{
		this.needsRedraw=true;
		if (this.touchMode==_defMouseMode.MouseMode_Default)
		{
			this.touchMode=_defMouseMode.MouseMode_Tracking;
			this.needsTrackRedraw=true;
			this.trackingActive=true;
		}
		else
		{
			this.touchMode=_defMouseMode.MouseMode_Default;
			this.needsTrackRedraw=false;
			this.trackingActive=false;
		}
		
		this.listener.onShowPrice(this.trackingActive);
	}
	
	/**
	 * Order matters: fetch the data, hand it to the chart, record the baseline values onNewMemory
	 * compares against, build the grid, then start rendering. The baseline price here reads field
	 * 3 only.
	 */
	public void startTask()
	{
		if(this.parameter==null)
		{
			return;
		}
		
		this.memoryData=this.quoteTask.getMemoryData(this.parameter.GetServiceID(), this.parameter.GetSymbolID());
		this.minData=this.quoteTask.getMin(this.parameter.GetServiceID(), this.parameter.GetSymbolID());
		this.marketStatus=this.quoteTask.getMarketStatus(this.parameter.GetServiceID(), this.parameter.GetSymbolID());
		this.sectionTime=this.parameter.uiGetShowSectionTime();
		this.pushData();
		if(this.memoryData!=null)
		{
			this.referenceValue=this.memoryData.getDoubleValue(43);
			this.lastPrice=this.memoryData.getDoubleValue(3);
			this.lastSuspendStatus=MemoryUITool.getInstance(this.context).strGetSuspendStatus(this.memoryData);
		}
		if(this.marketStatus!=null)
		{
			this.tradeDate=this.marketStatus.m_iTradeDate;
			this.simMatchStatus=this.marketStatus.m_bySimMatchStatus;
		}
		this.buildTimeGrid();
		this.startThread();
	}
	
	/**
	 * Recomputes the scale and range with setIdx's last argument true and rebuilds the hit points.
	 * A visible crosshair is flagged too, so it is composited again.
	 */
	public void doMinTickRecovery()
	{
		synchronized(this)
		{
			if(this.parameter==null)
			{
				return;
			}
			
			this.recalcScale();
			this.chart.setIdx(this.viewData, this.startIndex, this.endIndex, this.tickWidth, true);
			this.rebuildHitPoints();
			this.needsRedraw=true;
			if(this.trackingActive)
			{				
				this.needsTrackRedraw=true;
			}
		}
	}
	
	/**
	 * Renders a fresh snapshot into its own bitmap instead of reading the surface. The previous
	 * snapshot is recycled, so an earlier result must not be used after the next call. Returns
	 * null when allocation runs out of memory.
	 */
	@Override
	public Bitmap getBitmap()
	{		
		if( this.snapshotBitmap != null)
		{
			this.snapshotBitmap.recycle();
			this.snapshotBitmap=null;
		}
		try
		{
			this.snapshotBitmap=Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		}
		catch(OutOfMemoryError e)
		{
			aLog.e("RDLOG", "e="+e.toString());
		}
		if(this.snapshotBitmap!=null)
		{
			// The crosshair is included only while it is showing.
			this.needsTrackRedraw=this.trackingActive;
			this.renderTo(true, this.snapshotBitmap);
		}
		return this.snapshotBitmap;
	}
	
	// 一個可點選的 tick 位置
	class HitPoint
	{
		/**
		 * index is the tick's position in the chart's full tick list, timeIndex its grid slot,
		 * tickIndex the tick's own index, and x its screen position.
		 */
		public int index = 0;
		public int tickIndex = 0;
		public int timeIndex = 0;
		public float x = 0F;
		
		/**
		 * The argument order (index, time slot, tick index, x) differs from the order of the field
		 * declarations.
		 */
		public HitPoint(int index, int timeIdx, int tickIndex, float x)
		{
			this.index = index;
			this.timeIndex = timeIdx;
			this.tickIndex = tickIndex;
			this.x=x;
		}
	}
}

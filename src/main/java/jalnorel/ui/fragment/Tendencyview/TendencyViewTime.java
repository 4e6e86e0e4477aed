/*
 * Draws a time axis into a supplied bitmap on a background thread: dashed vertical lines at whole
 * hours and section ends, plus hour labels, for the trading sections of a ServiceSectionTime. The
 * caller first registers a parameter source and listener, then calls onresume. onresume stores the
 * bitmap and insets, reads the text size and section times from the parameter, and starts a
 * thread. That thread polls drawRequested every 500 ms, draws under the object's lock, then calls
 * onDrawFinish. Each draw leaves the x of every line in timelinePositioin and the summed section
 * minutes in totalTime for other code to read. onpause, also called when the surface is destroyed,
 * stops the loop.
 */
package jalnorel.ui.fragment.Tendencyview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.midero.aBkManager.dataobj.ServiceSectionTime;

import java.util.ArrayList;

import jalnorel.define.MBkUIDefine;

public class TendencyViewTime extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	/**
	 * Supplies the label font size, converted to pixels through MBkUIDefine, and the sections to
	 * draw; both are read only in onresume.
	 */
	public interface onTendencyTimeParameter {
		public double GetTimeFontSize();

		public ServiceSectionTime uiGetShowSectionTime();
	}

	/**
	 * Called on the drawing thread after each background draw completes, not on the UI thread.
	 */
	public interface onTendencyTimeListener {

		public void onDrawFinish();
	}

	private Paint paint;
	private Path path;
	private SurfaceHolder holder;
	private int viewWidth;
	private int viewHeight;
	private int rightInset;
	private int bottomInset;
	private float startX;
	private float endX;
	private float topY;
	private float bottomY;
	/**
	 * Only the thread stored here keeps looping in run, so replacing it in onresume makes any
	 * earlier thread exit on its next check.
	 */
	private volatile Thread thread;
	private volatile boolean isRunning = false;
	/**
	 * Set by onresume and clearView, polled by run every 500 ms, and cleared only when a draw can
	 * actually proceed.
	 */
	private volatile boolean drawRequested = false;
	private int leftInset;
	private int topInset;
	private PathEffect dashEffect;
	private PathEffect effects = null;
	private boolean hashPrefixed = false; // whether the color string starts with "#"
	private ArrayList<Float> timelinePositioin = new ArrayList<Float>(); //record the postion of each time point
	private int totalTime = 0;
	private byte timeStyle;
	private String colorText;
	private ServiceSectionTime sectionTime;
	public int m_iSectionCount = 0;
	private int textSize = 0;
	private int spacing = 0;
	/**
	 * Target of all background draws; its size fixes viewWidth and viewHeight in onresume.
	 */
	private Bitmap bitmap = null;
	private onTendencyTimeParameter parameter = null;
	private onTendencyTimeListener listener = null;
	private float textWidth = 0f;
	private boolean clearRequested = false;

	/**
	 * draw a dashed line
	 * 
	 * @param startX
	 * @param startY
	 * @param stopX
	 * @param stopY
	 * @param canvas
	 * @param paint
	 */
	private void drawDashedLine(float startX, float startY, float stopX,
			float stopY, Canvas canvas, Paint paint) {
		// The shared path is reset afterwards and the paint's previous effect is restored, so the
		// caller's paint state survives the call.
		path.moveTo(startX, startY);
		path.lineTo(stopX, stopY);
		effects = paint.getPathEffect();
		paint.setPathEffect(dashEffect);
		canvas.drawPath(path, paint);
		paint.setPathEffect(effects);
		path.reset();
	}

	public void onReconnectOccurred() {

	}
	
	/**
	 * if the thread is alive
	 * @return
	 */
	public boolean checkThreadIsAlive() {
		if(thread == null)
			return false;
		else
			return thread.isAlive();
	}

	/**
	 * clear canvas
	 * 
	 */
	public void clearView( ) {
		// Holding the lock keeps this clear from interleaving with a draw the worker runs under
		// the same lock; because clearRequested is set, draw wipes the bitmap and returns at once.
		synchronized (this) {
			clearRequested = true;
			draw(true,bitmap);
		}
		// This then makes the worker redraw the axis on its next pass, provided it is still
		// running and has section data.
		drawRequested = true;
	}

	/**
	 * drawView
	 * bDraw2Bitmap <br>
	 * 			true draw to bitmap in thread.<br>
	 * 			false draw to canvas in UI thread.
	 * bitmap The bitmap to be drawn into, should set when draw to bitmap
	 */
	public void draw(boolean bDraw2Bitmap,Bitmap bitmap) {
		Canvas canvas;
		if (bDraw2Bitmap) {
			canvas = new Canvas();
			canvas.setBitmap(bitmap);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		} else {
			canvas = holder.lockCanvas(null);
			if (canvas == null) {
				return;
			}
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
		int k = 0;
		float x = 0.0f;
		int time = 0, starttime = 0;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		// The canvas is already cleared here, so a pending clear leaves a transparent target and
		// skips all drawing.
		if(clearRequested){
			clearRequested = false;
			return;
		}
		// Positions and total time are rebuilt from scratch on every draw.
		timelinePositioin.clear();
		totalTime = 0;
		//accumulate all the section time
		for(int j = 0 ;j < sectionTime.getSectionCount();j++){
			starttime = sectionTime.getOpenTime(j);
			int subtime = sectionTime.getCloseTime(j);
			// A close earlier than the open means the section crosses midnight: open 1260 and
			// close 120 become 1260 to 1560, adding 300 minutes.
			if(subtime<starttime){
				subtime+=24*60;
			}
			totalTime+= (subtime - starttime);
		}
		int color = Color.rgb(255, 255, 255);
		//calculate the time line width
		float interation = (endX-startX)/totalTime;
		// Sections run from last to first and minutes from close down to open, so lines and
		// recorded positions are produced right to left.
		for(int j = sectionTime.getSectionCount()-1;j>=0;j--){
			int precedingTime = 0;
			starttime = sectionTime.getOpenTime(j);
			int subtime = sectionTime.getCloseTime(j);
			if(subtime<starttime){
				subtime+=24*60;
			}
			//accumulate all the time before that section
			//this is to calculate the x postion in panel
			for(int i = j-1;i>=0;i--){
				int fonttime = sectionTime.getOpenTime(i);
				int lasttime = sectionTime.getCloseTime(i);
				if(lasttime<fonttime){
					lasttime+=24*60;
				}
				precedingTime += (lasttime-fonttime);
			}
			for (time = subtime; time >= starttime; time--) {

				// Every minute is visited, but only whole hours and the section's two ends get a
				// line.
				if( time%60 == 0 || time == starttime ||time == subtime){

					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.rgb(99, 99, 99));
					paint.setTextSize(textSize);
					int com = time;
					//a time before the open time belongs to the next day
					if(time<sectionTime.getOpenTime(j)){
						com+=24*60;
					}
					x = startX + ((com - sectionTime.getOpenTime(j))+precedingTime)*interation;

					// Only whole hours can get a label; section ends off the hour get a line but
					// no text.
					if (time % 60 ==0) {

						//with two or more sections, only every other grid line gets a label
						boolean showLabel = !((timeStyle == -128 || timeStyle == -112)
								&& sectionTime.getSectionCount() >= 2 && k % 2 != 0);
						// A non-last section's close shares its x with the next section's open,
						// which was drawn earlier because sections run last to first, so its label
						// is suppressed.
						if (time == sectionTime.getCloseTime(j) && j < sectionTime.getSectionCount()-1) {
							showLabel = false;
						}
						if (showLabel) {
							// print time text
							int iHour = time / 60;
							// Minutes from a wrapped section give hours of 24 or more, e.g. 1500
							// minutes gives hour 25, shown as 1.
							if (iHour >= 24)
								iHour = iHour - 24;
							String strTempTime = Integer.toString(iHour);

							// Labels are centred on their line: with x at 100 and a text width of
							// 20, the text starts at 90.
							float strTime = x-(textWidth=paint.measureText(strTempTime))/2.0f;

							// A section's open label starts at its line instead, and a label that
							// would reach viewWidth ends at its line.
							if (time == sectionTime.getOpenTime(j)) {
								strTime = x;
							}

							if(strTime+textWidth >= viewWidth){
								strTime= x-textWidth;
							}
							// overlapping stays true, so the label is drawn, unless the previously
							// recorded line lies less than textSize/2*length/2 pixels to the
							// right; with textSize 24 and a two-digit hour, that threshold is 12
							// pixels in integer arithmetic.
							boolean overlapping = true;
							if(timelinePositioin.size()>0){
								float position = timelinePositioin.get(timelinePositioin.size()-1);
								if(position - x<textSize/2*strTempTime.length()/2){
									overlapping = false;
								}
							}
							Paint.FontMetrics fontMetrics = paint.getFontMetrics();
							// This offset centres the text vertically on bottomText, the middle of
							// the bottom inset.
							float baseline = (fontMetrics.bottom - fontMetrics.top)/2 - fontMetrics.bottom;
							float bottomText = this.bottomY + bottomInset/2;
							if(overlapping)
								canvas.drawText(strTempTime, strTime, bottomText+baseline,paint);
						}

					}
					// k grows for every line drawn, including unlabelled section ends, so the
					// every-other-label rule alternates across all sections.
					k++;
					paint.setStrokeWidth(1.0f);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(color);
					drawDashedLine(x, this.bottomY, x, this.topY, canvas, paint); // draw
																			// time
																			// dash
																			// line
					if ((timeStyle == -128 || timeStyle == -112)
							&& sectionTime.getSectionCount() >= 2) {
						// For those styles, the boundary between sections 0 and 1 also gets a
						// solid line, with its width taken from MBkUIDefine; the next line resets
						// the stroke to 1.
						if ((1 == j && time== sectionTime.getOpenTime(j))
								|| (0 == j && time == sectionTime.getCloseTime(j))) {
							float val = MBkUIDefine
									.getInstance(((Activity) getContext()))
									.getLayoutWidth(1.0);
							paint.setStrokeWidth(val);
							canvas.drawLine(x, this.bottomY, x, this.topY,
									paint);
						}
					}
						// Every line's x is recorded in right-to-left order, for the label spacing
						// test above and for getTimelinePostion.
						timelinePositioin.add(x);
				}
			}
		}

		// Only a canvas locked from the holder must be posted back; a bitmap canvas needs no
		// release.
		if(!bDraw2Bitmap)
			holder.unlockCanvasAndPost(canvas);
	}

	public ServiceSectionTime getSectionTime() {
		return sectionTime;
	}
	
	/**
	 * Returns the live list that draw rebuilds on the worker thread, not a copy.
	 */
	public ArrayList<Float> getTimelinePostion() {

		return timelinePositioin;
	}

	public int getTotaltime() {
		return totalTime;
	}

	/**
	 * Called from both constructors; the dash pattern is 2 px on and 3 px off with phase 1, and
	 * spacing is 10 density units converted to pixels when display metrics exist.
	 */
	public void initial(Context context) {
		//set draw way
		this.setDrawingCacheEnabled(true);
		paint = new Paint();
		path = new Path();
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		setFocusable(true);
		float dash1,dash2;
		dash1 = dash2 = 2;
		float space1,space2;
		space1 = space2 = 3;
		dashEffect = new DashPathEffect(new float[] { dash1,space1, dash2,space2 }, 1);

		DisplayMetrics displayMetrics = MBkUIDefine.getInstance(
				(Activity) getContext()).getDisplayMetrics();
		if (displayMetrics != null) {
			spacing = (int) (displayMetrics.density * 10);
		}
	}

	/**
	 * Clearing isRunning ends run's loop after its current sleep; dropping sectionTime blocks
	 * further draws until onresume fetches it again.
	 */
	public void onpause() {

		isRunning = false;
		totalTime = 0;
		sectionTime = null;
	}

	/**
	 * Without a parameter set beforehand, textSize and sectionTime keep their previous values, and
	 * nothing is drawn while sectionTime is null.
	 */
	public void onresume(Bitmap bitmap, int l, int t,int r,int b, byte date,
			String color) {
		this.bitmap = bitmap;
		viewWidth = bitmap.getWidth();
		viewHeight = bitmap.getHeight();
		leftInset = l;
		topInset = t;
		rightInset = r;
		bottomInset = b;
		// Both insets are applied on each side, so the axis spans from l + r to viewWidth - l - r.
		startX = l + r;
		endX = viewWidth - l - r;


		topY = t;
		bottomY = viewHeight - b;

		timeStyle = date;
		colorText = color;

		String substring = colorText.substring(0, 1);// color of the scale text, may start with '#'
		hashPrefixed =  substring.equals("#");
		if (parameter != null) {
			textSize = MBkUIDefine.getInstance(((Activity) getContext()))
					.getTextSize(parameter.GetTimeFontSize());
			sectionTime = parameter.uiGetShowSectionTime();
		}
		isRunning = true;
		// A fresh thread is started each time; any earlier one exits because run checks that it is
		// still the stored thread.
		thread = new Thread(this);
		thread.start();
		drawRequested = true;
	}

	@Override
	public void run() {

		while (isRunning && thread == Thread.currentThread()) {
			if (drawRequested) {
				// Copied to a local so that a concurrent onpause nulling the field cannot break
				// this check.
				ServiceSectionTime section = sectionTime;
				if (section != null && section.getSectionCount() != 0
						&& viewWidth != 0 && viewHeight != 0) {
					// Cleared only when a draw can proceed, so a request made before section data
					// or size exist waits for them.
					drawRequested = false;
					// Exceptions from draw are caught and dropped, so polling continues but
					// onDrawFinish is skipped for that pass.
					try {
						synchronized (this) {
							draw(true,bitmap);
						}
						if (listener != null)
							listener.onDrawFinish();
					} catch (Exception e) {
					}
				}
			}

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Stops the drawing loop when the surface goes away.
		onpause();
	}

	public void uiSetOnParameterAndListener(onTendencyTimeParameter parameter,
			onTendencyTimeListener listener) {
		this.parameter = parameter;
		this.listener = listener;

	}

	public TendencyViewTime(Context context) {
		super(context);
		initial(context);
	}

	public TendencyViewTime(Context context, AttributeSet attrs) {
		super(context, attrs);
		initial(context);
	}

}

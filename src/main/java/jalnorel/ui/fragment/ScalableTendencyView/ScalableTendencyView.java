/*
 * Draws a scrollable, zoomable price chart on a TextureView using two off-screen bitmaps, a chart
 * layer and a tracking-cursor layer, which a background thread composites about every 50 ms. Touch
 * handling, data loading and surface resizing change startIndex, endIndex and tickSpacing while
 * holding the view's monitor. They then pass the new range to the chart with setData, rebuild the
 * on-screen tracking points and set dirty flags, and drawFrame repaints only the dirty layers
 * before clearing the flags. Listener callbacks go through a Handler, so they run on the thread
 * that created the view rather than on the draw thread. Drawing starts with startTask and its loop
 * ends after stopTask.
 */
package jalnorel.ui.fragment.ScalableTendencyView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;

import java.util.ArrayList;

import jalnorel.define.MBkUIDefine;

public class ScalableTendencyView extends TextureView implements TextureView.SurfaceTextureListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    /**
     * The spacing that fits the whole data range into the plot width; zoomOut and zoomIn keep
     * tickSpacing between this value and ten times it.
     */
    private float baseSpacing = 0;        // 基礎每一個 X 值的間隔
    private float tickSpacing = 0;        // 目前每一個 X 值的間隔
    float paddingLeft = 0;                // 左邊界
    float paddingTop = 0;                // 上邊界
    float paddingRight = 0;                // 右邊界
    float paddingBottom = 0;                // 下邊界
    private Paint paint = new Paint();

    private Bitmap chartBitmap = null;
    private Bitmap trackingBitmap = null;

    private int viewWidth = 0;            // 屏幕寬
    private int viewHeight = 0;            // 屏幕高

    /**
     * Volatile because the draw thread polls it in its loop while the UI thread sets it.
     */
    private volatile boolean taskStopped = true;
    private volatile Thread drawThread = null;
    /**
     * Mutators set these while holding the monitor, and drawFrame clears both after posting a
     * frame; while both are false, no frame is drawn.
     */
    private boolean chartDirty = false;
    private boolean trackingDirty = false;
    /**
     * Records that the cursor should be visible, so onScalableTendencyViewDataRecovery can mark
     * the tracking layer dirty again after new data arrives.
     */
    private boolean pendingTracking = false;

    /**
     * startIndex and endIndex form the inclusive range of view indices on screen; both being 0 is
     * read by updateZoomScale as "no range chosen yet".
     */
    private int startIndex = 0;
    private int endIndex = 0;
    /**
     * shiftForward stops moving once endIndex reaches this value.
     */
    private int maxEndIndex = 0;        //最大 EndIndex,最末端

    /**
     * Set to -1 on up or cancel; ACTION_MOVE ignores events in which this pointer cannot be found.
     */
    private int activePointerId = 0;
    private float touchX = 0;
    private float touchY = 0;
    private float pinchDistance = 0;
    /**
     * Mode 1 is entered and left only through TrackingModeChange; mode 2 starts when a second
     * finger lands and falls back to 0 when a pinch ends.
     */
    private int touchMode = 0;            // 0 = 平移, 1 = 游標追蹤, 2 = 縮放

    private Context context = null;
    private ScalableTendencyChart chart = null;
    private ScalableTendencyViewData viewData = null;
    /**
     * Holds one entry for each tick whose time view index lies in [startIndex, endIndex], in
     * tickDatas order; findTrackingIndex assumes their x positions rise with list order.
     */
    private ArrayList<ViewPoint> trackingPoints = new ArrayList<ScalableTendencyView.ViewPoint>();
    private GestureDetector gestureDetector = null;

    private OnScalableTendencyViewParameter parameter = null;
    private OnScalableTendencyViewListener listener = null;
    /**
     * Lets the chart ask for price labels before a parameter is set; until then it gets an empty
     * label.
     */
    private ScalableTendencyChart.OnScalableTendencyChartParameter chartParameter = new ScalableTendencyChart.OnScalableTendencyChartParameter() {
        @Override
        public String strGetPriceLable(int iHPIndex, int iScaleCnt) {
            if (parameter == null) {
                return "";
            }

            return parameter.strGetPriceLable(iHPIndex, iScaleCnt);
        }
    };

    /**
     * Message codes: 0 cancels tracking, 1 reports the visible time range, 2 reports a click. The
     * handler is bound to the creating thread's looper, so listener calls made from drawFrame are
     * moved off the draw thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (listener != null) {
                        listener.onCancelTracking();
                    }
                    break;
                case 1:
                    if (listener == null) {
                        break;
                    }

                    int iBeginViewIndex = -1;
                    int iEndViewIndex = -1;

                    // With no visible tracking points, the listener gets -1 for both ends.
                    if (trackingPoints.size() > 0) {
                        iBeginViewIndex = trackingPoints.get(0).timeViewIndex;
                        iEndViewIndex = trackingPoints.get(trackingPoints.size() - 1).timeViewIndex;
                    }

                    listener.vShowTimeRange(iBeginViewIndex, iEndViewIndex);
                    break;
                case 2:
                    if (listener != null) {
                        listener.onScalableTendencyViewClick();
                    }
                    break;
            }
        }
    };

    /**
     * The context must be an Activity, because setupView and resizeBuffers cast it to one.
     */
    public ScalableTendencyView(Context context) {
        super(context);

        this.context = context;
        this.gestureDetector = new GestureDetector(this.context, this);

        this.setupView();
        this.initLayout();
    }

    /**
     * Truncates toward zero; for example, a 400 px view with 10 px side paddings and a 3.8 px
     * spacing gives 380 / 3.8 = 100 ticks.
     */
    private int getTickCnt() {
        return (int) ((viewWidth - paddingLeft - paddingRight) / tickSpacing);
    }

    /**
     * 依可顯示的 TickData 數校正 start 與 end index
     */
    private void clampViewRange() {
        // Keeps endIndex fixed and moves startIndex back so the visible tick count fits. If that
        // would go below 0, the window is pinned at 0 and endIndex grows to fill it, capped at the
        // data end. Example: endIndex 30 with 50 ticks gives start -19, so start becomes 0 and end
        // becomes 49, or 40 if the data ends at 40.
        if (viewData == null) {
            return;
        }

        int iTickCnt = getTickCnt();
        int iEndIndex = this.viewData.iGetEndViewIndex();

        this.startIndex = this.endIndex - iTickCnt + 1;

        if (this.startIndex >= 0) {
            return;
        }

        this.startIndex = 0;

        this.endIndex = iTickCnt - 1;

        if (this.endIndex > iEndIndex) {
            this.endIndex = iEndIndex;
        }
    }

    /**
     * 依資料重新計算間隔與顯示範圍
     */
    private void updateZoomScale() {
        if (parameter == null) {
            return;
        }

        if (viewData == null) {
            return;
        }

        if (viewWidth == 0) {
            return;
        }

        // Example: a 380 px plot over view indices 0..99 gives 380 / 100 = 3.8 px per tick.
        this.baseSpacing = (float) (this.viewWidth - paddingLeft - paddingRight) / (this.viewData.iGetEndViewIndex() - this.viewData.iGetStartViewIndex() + 1);

        //不可縮放時
        if (parameter.bSupportZoom() == false) {
            tickSpacing = this.baseSpacing;
            this.endIndex = this.viewData.iGetEndViewIndex();
            this.startIndex = this.viewData.iGetStartViewIndex();
        } else {
            // First layout after construction or onRestView: start from base spacing and show the
            // newest ticks that fit.
            if (this.endIndex == 0 && this.startIndex == 0) {
                tickSpacing = this.baseSpacing;

                //依據 View 可顯示 TickData 數來決定 start 與 end index
                int iTickCnt = getTickCnt();

                this.endIndex = this.viewData.iGetEndViewIndex();
                // Example: a data end of 99 with 100 fitting ticks gives startIndex 0; a narrower
                // view gives a positive start.
                this.startIndex = this.endIndex - (iTickCnt - 1);
            } else {
                // A shorter data range raises baseSpacing, so the current zoom is lifted to it
                // before the window is clamped.
                if (this.tickSpacing < this.baseSpacing) {
                    this.tickSpacing = this.baseSpacing;
                }
                this.clampViewRange();
            }
        }

        maxEndIndex = this.viewData.iGetEndViewIndex();
    }

    /**
     * Each caller calls this right after chart.setData, so the x positions come from the chart
     * with its current range and spacing.
     */
    private void rebuildTrackingPoints() {
        this.trackingPoints.clear();

        if (this.viewData == null) {
            return;
        }

        ArrayList<ScalableTendencyViewTickData> tickDatas = this.viewData.uiGetTickDatas();

        if (tickDatas.isEmpty()) {
            return;
        }
        for (ScalableTendencyViewTickData tickData : tickDatas) {
            int timeViewIndex = tickData.m_iTimeViewIndex;

            if (timeViewIndex < this.startIndex || timeViewIndex > this.endIndex) {
                continue;
            }

            float x = this.chart.getTimePos(timeViewIndex);

            this.trackingPoints.add(new ViewPoint(timeViewIndex, tickData.m_iTickIndex, x));
        }
    }

    /**
     * Measures between the first two pointers only, and returns 0 when fewer than two are down.
     */
    private float getPointerSpacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }

        float xSpace = event.getX(0) - event.getX(1);
        float ySpace = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(xSpace * xSpace + ySpace * ySpace);
    }

    /**
     * Runs on the draw thread and holds the monitor for the whole frame, so range and flags can't
     * change midway. The surface is cleared, dirty layers are re-rendered into their bitmaps, then
     * the chart bitmap is drawn and the tracking bitmap is drawn over it when tracking is dirty.
     */
    private void drawFrame() {
        Canvas canvas = null;

        synchronized (this) {
            if (this.chartBitmap == null || this.trackingBitmap == null) {
                return;
            }
            if (!this.chartDirty && !this.trackingDirty) {
                return;
            }
            canvas = this.lockCanvas(null);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            if (this.chartDirty) {
                this.drawChartLayer();
            }

            if (this.trackingDirty) {
                this.drawTrackingLayer();
            }

            this.paint.reset();
            this.paint.setColor(Color.BLACK);
            canvas.drawBitmap(this.chartBitmap, 0, 0, this.paint);

            if (this.trackingDirty) {
                canvas.drawBitmap(this.trackingBitmap, 0, 0, this.paint);
            }

            this.unlockCanvasAndPost(canvas);
            this.trackingDirty = false;
            this.chartDirty = false;
        }
    }

    private void drawChartLayer() {
        // Clearing to black first means each redraw starts from an empty layer; the chart calls
        // after it paint in order, with later ones on top.
        this.chartBitmap.eraseColor(Color.BLACK);

        Canvas canvas = new Canvas(this.chartBitmap);

        this.chart.drawBK(canvas);
        this.chart.drawGradient(canvas);
        this.chart.drawChart(canvas);
        this.chart.drawVolChart(canvas);
        this.chart.drawXScale(canvas);
        this.chart.drawYScale(canvas);
        this.chart.drawViewBoundary(canvas);

        // After every chart redraw, the listener is told the new visible time range through
        // message 1.
        this.handler.sendEmptyMessage(1);
    }

    private void drawTrackingLayer() {
        // Erased to transparent so that, when drawn over the chart layer, only the cursor line
        // shows; if no tick matches the touch x, the layer stays empty.
        this.trackingBitmap.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(this.trackingBitmap);
        int iTickIndex = this.findTrackingIndex(this.touchX);

        if (iTickIndex < 0) {
            return;
        }

        if (this.trackingPoints.isEmpty()) {
            return;
        }

        int trackingDataIndex = this.trackingPoints.get(iTickIndex).tickIndex;
        float xPos = this.trackingPoints.get(iTickIndex).xPosition;

        this.chart.drawTrackingLine(canvas, trackingDataIndex, xPos);
    }

    // 目前座標對應到的 TickIndex
    private int findTrackingIndex(float iX) {
        // 是否為有效座標
        if (this.trackingPoints.size() == 0) {
            return -1;
        }

        float spacing = this.tickSpacing / 2;

        if (this.trackingPoints.size() > 1) {
            if (iX < this.trackingPoints.get(1).xPosition - spacing) {
                return 0;
            }

            int last_index = this.trackingPoints.size() - 1;

            if (iX > this.trackingPoints.get(last_index).xPosition - spacing) {
                return last_index;
            }

            for (int i = 1; i < this.trackingPoints.size() - 1; ++i) {
                float iCurrentX = this.trackingPoints.get(i).xPosition - spacing;
                float iNextX = this.trackingPoints.get(i + 1).xPosition - spacing;

                if (iX > iCurrentX && iX < iNextX) {
                    return i;
                }
            }

            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Does nothing when the size is unchanged; otherwise it reallocates both layers at the new
     * size and recomputes padding, chart size and the visible range. onSurfaceTextureDestroyed
     * sets the stored size to 0 so that this always reallocates afterwards.
     */
    private void resizeBuffers() {
        int iViewWidth = this.getWidth();
        int iViewHeight = this.getHeight();

        if (this.viewWidth == iViewWidth && this.viewHeight == iViewHeight) {
            return;
        }
        this.viewWidth = iViewWidth;
        this.viewHeight = iViewHeight;

        this.chartBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
        this.trackingBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);

        MBkUIDefine pUiDefine = MBkUIDefine.getInstance((Activity) context);

        // If no MBkUIDefine is available, the new bitmaps stay in place but the padding, chart
        // size and range are not updated.
        if (pUiDefine == null) {
            return;
        }

        this.paddingLeft = 3 + pUiDefine.getLayoutHeight(3.0);
        this.paddingTop = pUiDefine.getLayoutHeight(18.0);
        this.paddingRight = 1 + pUiDefine.getLayoutHeight(3.0);
        this.paddingBottom = pUiDefine.getLayoutHeight(18.0);
        this.chart.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
        this.chart.setWidthAndHeight(this.viewWidth, this.viewHeight);

        // Holds the monitor because the draw thread reads these fields and the chart while
        // compositing.
        synchronized (this) {
            this.updateZoomScale();
            this.chart.setData(this.viewData, this.startIndex, this.endIndex, this.tickSpacing);
            this.rebuildTrackingPoints();

            this.chartDirty = true;
        }
    }

    private void setupView() {
        setSurfaceTextureListener(this);

        ((Activity) this.context).getWindow().setFormat(PixelFormat.RGBA_8888);

        // Make sure we get key events
        setFocusable(true);

        this.gestureDetector.setOnDoubleTapListener(this);
    }

    /**
     * Reads parameter.bSupportZoom on every event, so uiSetOnParameterAndListener must be called
     * before touches arrive. Without zoom support, only a finger lift is used, and it reports a
     * click.
     */
    @SuppressWarnings("deprecation")
    private void handleTouch(MotionEvent event) {
        int iAction = event.getAction();
        int iPointId = -1;

        // 有縮放屬性再進手勢
        if (this.parameter.bSupportZoom()) {
            switch (iAction & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    float fX0 = event.getX();
                    float fY0 = event.getY();

                    this.activePointerId = event.getPointerId(0);

                    this.touchX = fX0;
                    this.touchY = fY0;

                    //是否可移動游標
                    this.pendingTracking = false;
                    this.trackingDirty = false;

                    // In cursor mode, a touch moves the cursor straight to the finger.
                    if (this.touchMode == 1) {
                        this.trackingDirty = true;
                        this.pendingTracking = true;
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    iPointId = event.findPointerIndex(this.activePointerId);

                    if (iPointId <= -1) {
                        Log.e("jalnorel", "TaView MotionEvent.ACTION_MOVE there is no data available for that pointer identifier");
                        break;
                    }

                    // 移動位置
                    float fX0 = event.getX(iPointId);
                    float fY0 = event.getY(iPointId);

                    // Each move event steps the zoom by one tenth of baseSpacing in the direction
                    // the fingers moved, however large the change was. pinchDistance is then
                    // updated so the next event compares against this one.
                    if (this.touchMode == 2) {
                        float fCurrentSpacing = this.getPointerSpacing(event);

                        //至少2指以上才能動作
                        if (fCurrentSpacing > 10f) {
                            float fScale = fCurrentSpacing / this.pinchDistance;

                            if (fScale > 1) {
                                this.zoomIn(0.1f);
                            } else if (fScale < 1) {
                                this.zoomOut(0.1f);
                            }
                        }
                        this.pinchDistance = fCurrentSpacing;

                        this.pendingTracking = false;
                        this.handler.sendEmptyMessage(0);
                    } else if (this.touchMode == 0) {
                        //向動畫相反方向移動
                        if (fX0 < this.touchX - 2) {
                            this.shiftForward(touchX - fX0);
                        } else if (fX0 > this.touchX + 2) {
                            this.shiftBackward(fX0 - this.touchX);
                        }
                        this.pendingTracking = false;

                        // Updated on every move, so each shift uses only the distance since the
                        // previous event.
                        this.touchX = fX0;
                        this.touchY = fY0;
                    } else if (this.touchMode == 1) {
                        this.touchX = fX0;
                        this.touchY = fY0;

                        this.trackingDirty = true;
                        this.pendingTracking = true;
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    this.activePointerId = -1;

                    if (this.touchMode == 2) {
                        this.touchMode = 0;
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    this.activePointerId = -1;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    // Decodes which pointer index is lifting from the action bits.
                    int x_index = (iAction & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int pointerId = event.getPointerId(x_index);

                    // If the tracked finger lifts, tracking moves to the other of the first two
                    // pointers, and touchX is reset so the next pan doesn't jump.
                    if (pointerId == this.activePointerId) {
                        if (x_index == 0) {
                            x_index = 1;
                        } else {
                            x_index = 0;
                        }

                        this.touchX = event.getX(x_index);
                        this.touchY = event.getY(x_index);
                        this.activePointerId = event.getPointerId(x_index);
                    }

                    // The count still includes the lifting pointer, so 2 means one finger will
                    // remain, which ends the pinch.
                    if (event.getPointerCount() == 2 && this.touchMode == 2) {
                        this.touchMode = 0;
                    }
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    // A pinch starts only when exactly two fingers are down and they are more than
                    // 10 px apart.
                    if (event.getPointerCount() == 2) {
                        this.pinchDistance = this.getPointerSpacing(event);

                        if (this.pinchDistance > 10f) {
                            this.touchMode = 2;
                        }
                    }
                    break;
                }
            }
        } else {
            switch (iAction & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP: {
                    this.handler.sendEmptyMessage(2);
                    break;
                }
            }
        }
    }

    /**
     * Moves the window to earlier indices by whole ticks, at least one, stopping once startIndex
     * reaches 0; the window width stays the same. Example: a 10 px drag at a 4 px spacing moves 2
     * ticks.
     */
    private void shiftBackward(float iMovePix) {
        if (this.startIndex == 0) {
            return;
        }

        synchronized (this) {
            int iMoveCnt = (int) (iMovePix / this.tickSpacing);

            if (iMoveCnt <= 0) {
                iMoveCnt = 1;
            }

            for (int i = 0; i < iMoveCnt; ++i) {
                --this.startIndex;
                --this.endIndex;

                if (this.startIndex == 0) {
                    break;
                }
            }

            this.chart.setData(this.viewData, this.startIndex, this.endIndex, this.tickSpacing);
            this.rebuildTrackingPoints();

            this.chartDirty = true;
        }
    }

    /**
     * Mirrors shiftBackward toward later indices, stopping once endIndex reaches maxEndIndex.
     */
    private void shiftForward(float iMovePix) {
        if (this.endIndex == this.maxEndIndex) {
            return;
        }

        synchronized (this) {
            int iMoveCnt = (int) (iMovePix / this.tickSpacing);

            if (iMoveCnt <= 0) {
                iMoveCnt = 1;
            }

            for (int i = 0; i < iMoveCnt; ++i) {
                ++this.startIndex;
                ++this.endIndex;

                if (this.endIndex == this.maxEndIndex) {
                    break;
                }
            }

            this.chart.setData(this.viewData, this.startIndex, this.endIndex, this.tickSpacing);
            this.rebuildTrackingPoints();

            this.chartDirty = true;
        }
    }

    //放大
    private void zoomIn(float fDelta) {
        // Adds 10% of baseSpacing for each call, capped at ten times base. Because clampViewRange
        // keeps endIndex fixed, zooming stays anchored at the right edge. Example: a base of 3.8
        // gives 3.8 then 4.18, up to 38.
        synchronized (this) {
            this.tickSpacing += fDelta * this.baseSpacing;
            float minSpacing = this.baseSpacing * 10;

            if (this.tickSpacing > minSpacing) {
                this.tickSpacing = minSpacing;
            }

            this.clampViewRange();
            this.chart.setData(this.viewData, this.startIndex, this.endIndex, this.tickSpacing);
            this.rebuildTrackingPoints();

            this.chartDirty = true;
        }
    }

    //縮小
    private void zoomOut(float fDelta) {
        // The floor is baseSpacing itself, the spacing at which the whole data range fits in the
        // view.
        synchronized (this) {
            this.tickSpacing -= fDelta * this.baseSpacing;
            float maxSpacing = this.baseSpacing * 1;

            if (this.tickSpacing < maxSpacing) {
                this.tickSpacing = maxSpacing;
            }
            this.clampViewRange();
            this.chart.setData(this.viewData, this.startIndex, this.endIndex, this.tickSpacing);
            this.rebuildTrackingPoints();

            this.chartDirty = true;
        }
    }

    //游標改變
    public void TrackingModeChange() {
        this.chartDirty = true;

        if (touchMode == 0) {
            this.touchMode = 1;

            this.trackingDirty = true;
            this.pendingTracking = true;
        } else {
            this.touchMode = 0;

            this.trackingDirty = false;
            this.pendingTracking = false;
        }
    }

    /**
     * Called by the constructor after setupView; the chart must exist before resizeBuffers or any
     * data load.
     */
    public void initLayout() {
        this.chart = new ScalableTendencyChart(this.context);
        this.chart.uiSetOnParameterAndListener(this.chartParameter);
    }

    /**
     * Resetting the range to 0..0 makes the next updateZoomScale treat the data as a first load
     * and show the newest ticks; tickSpacing is left as it was.
     */
    public void onRestView() {
        synchronized (this) {
            this.handler.sendEmptyMessage(0);
            this.baseSpacing = (float) 1;
            this.startIndex = 0;
            this.endIndex = 0;

            this.trackingPoints.clear();
            this.chart.vClear();

            this.chartDirty = true;
        }
    }

    /**
     * 帶入資料並重新計算顯示範圍
     *
     * @param viewData
     */
    public void onScalableTendencyViewDataRecovery(ScalableTendencyViewData viewData) {
        // Ignored until a parameter is set, because updateZoomScale needs bSupportZoom; the view
        // keeps the given object and reads it on later redraws.
        synchronized (this) {
            if (this.parameter == null || viewData == null) {
                return;
            }

            this.viewData = viewData;

            this.updateZoomScale();

            this.chart.setData(this.viewData, this.startIndex, this.endIndex, this.tickSpacing);
            this.rebuildTrackingPoints();

            this.chartDirty = true;

            if (this.pendingTracking) {
                this.trackingDirty = true;
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int iWidth, int iHeight) {
        this.resizeBuffers();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The draw thread skips frames while the bitmaps are null. Returning true tells
        // TextureView to release the SurfaceTexture.
        synchronized (this) {
            if (this.chartBitmap != null && !this.chartBitmap.isRecycled()) {
                this.chartBitmap.recycle();
            }

            if (this.trackingBitmap != null && !this.trackingBitmap.isRecycled()) {
                this.trackingBitmap.recycle();
            }

            this.chartBitmap = null;
            this.trackingBitmap = null;
            this.viewWidth = 0;
            this.viewHeight = 0;
        }

        System.gc();

        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int iWidth, int iHeight) {
        // Reallocates for the new size, then re-runs the data path so the range and tracking
        // points match the new width.
        this.resizeBuffers();
        this.onScalableTendencyViewDataRecovery(this.viewData);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The custom handling runs before the GestureDetector, and returning true consumes every
        // event, so later moves and lifts keep arriving.
        this.handleTouch(event);
        this.gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        this.handleTouch(event);

        return true;
    }

    /**
     * Each call starts a new thread and stores it in drawThread; an older loop sees it is no
     * longer current and ends. Any exception, including an interrupt during sleep, also ends the
     * loop.
     */
    public void startTask() {
        this.taskStopped = false;

        this.resizeBuffers();

        Thread thread = new Thread() {
            public void run() {
                while (taskStopped == false && drawThread == this) {
                    try {
                        if (chartBitmap != null && trackingBitmap != null) {
                            drawFrame();
                        }
                        Thread.sleep(50);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        break;
                    }
                }
            }
        };
        this.drawThread = thread;
        thread.start();
    }

    /**
     * Also drops queued listener messages so no callback fires after stopping.
     */
    public void stopTask() {
        this.taskStopped = true;
        this.chartDirty = false;
        this.trackingDirty = false;

        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
    }

    public void uiSetOnParameterAndListener(OnScalableTendencyViewParameter parameter, OnScalableTendencyViewListener listener) {
        this.parameter = parameter;
        this.listener = listener;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true lets the GestureDetector keep tracking the gesture after the down event.
        return true;
    }

    // 快速滑動
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    // 長按
    @Override
    public void onLongPress(MotionEvent event) {
    }

    // 滑動畫面
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    // 輕輕放著
    @Override
    public void onShowPress(MotionEvent event) {
    }


    // 鬆開後輕拍一下
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    // 普通的單擊事件
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * A visible tick's time view index, its tick index, which is passed to drawTrackingLine, and
     * its x pixel position from the chart.
     */
    class ViewPoint {
        public int timeViewIndex;
        public int tickIndex;
        public float xPosition;

        public ViewPoint(int iTimeViewIndex, int iTickIndex, float iXPosition) {
            this.timeViewIndex = iTimeViewIndex;
            this.tickIndex = iTickIndex;
            this.xPosition = iXPosition;
        }
    }

    /**
     * bSupportZoom decides whether gestures pan, zoom and track, or only report clicks.
     */
    public interface OnScalableTendencyViewParameter {
        public String strGetPriceLable(int iHPIndex, int iScaleCnt);

        public boolean bSupportZoom();
    }

    public interface OnScalableTendencyViewListener {
        public void vShowTimeRange(int iBeginTimeViewIndex, int iEndTimeViewIndex);

        public void onCancelTracking();

        public void onScalableTendencyViewClick();
    }

}

/*
 * Wraps a HorizontalScrollView so a panorama ad can be scrolled, locked or made to swallow swipes,
 * and tracks how far it has been scrolled. On each scroll change the position becomes a percentage
 * of the scroll range. While setIsADVisible50(true) holds, the first entry into each 20 percent
 * band logs one tracking event. The listener receives scrollX on every change unless scrolling is
 * disabled.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil;
import com.quatador.mobile.analytics.Config;

import java.util.ArrayList;
import java.util.HashMap;

public class SMPanoHorizontalScrollView extends HorizontalScrollView {
    public static final String TAG = HorizontalScrollView.class.getSimpleName();

    public static final String SECTION = "sm_section";
    private IHorizontalScrollViewListener scrollListener;
    private int sectionPercent;
    private boolean scrollingDisabled;
    private boolean swipeDisabled;
    private String creativeId;
    /**
     * One flag per band, filled by initSections; a band's flag turns true once its event has fired
     * and is never reset here.
     */
    ArrayList<Boolean> firedSections = new ArrayList<>();
    private boolean adVisible50;


    public SMPanoHorizontalScrollView(Context context) {
        super(context);
    }

    public SMPanoHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SMPanoHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SMPanoHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Adds six flags (i runs 0 to 5 for 100/20), but firePercentageSplit checks only the first
     * five, so the bands are 0-19, 20-39, 40-59, 60-79 and 80-99.
     */
    private void initSections() {
        sectionPercent = 20;
        for (int i = 0; i <= 100 / sectionPercent; i++)
            firedSections.add(false);
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }


    public void disableSwipe(boolean disable) {
        this.swipeDisabled = disable;
    }

    public void firePercentageSplit(int percentage) {

        // Stops before the last flag, so a percentage of 100 or more falls in no band and fires
        // nothing; with no flags yet the loop runs zero times. Example: 45 matches index 2 (start
        // 40, below 60) and logs section 3.
        for (int index = 0; index < firedSections.size() - 1; index++) {
            int section = index + 1;
            int start = index * sectionPercent;
            if (!firedSections.get(index) && percentage >= start && percentage < (start + sectionPercent)) {
                firedSections.set(index, true);
                HashMap<String, Object> params = new HashMap<>();
                params.put(SECTION, section);
                params.put("ad_id", creativeId);
                TrackingUtil.logSponsorsMomentAdEvent(TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_PANORAMA_SCROLL, Config.EventTrigger.SCROLL, params);
                Log.d(TAG, "Fired for section - " + section + "  percentage - " + percentage + "is visible - " + adVisible50);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touch events to the child views instead of starting a scroll.
        if (scrollingDisabled) {
            return false;
        } else return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int coord;
        if (!scrollingDisabled) {
            // Near the start the left edge is measured, further on the right edge. Example: range
            // 3000, extent 1000, offset 600 gives 600 and 20 percent (section 2); offset 1200
            // gives 2200 and 73 percent (section 4).
            if (computeHorizontalScrollOffset() < computeHorizontalScrollExtent()) {
                coord = computeHorizontalScrollOffset();
            } else {
                coord = computeHorizontalScrollOffset() + computeHorizontalScrollExtent();
            }
            // Skipped when the range is 0, which avoids dividing by zero.
            if (computeHorizontalScrollRange() > 0) {
                int coordinatePerMille = coord * 100 / computeHorizontalScrollRange();
                if (adVisible50) {
                    if (firedSections.isEmpty()) {
                        initSections();
                    }
                    firePercentageSplit(coordinatePerMille);
                }
            }
            if (this.scrollListener != null) {
                this.scrollListener.onScrollChanged(this.getScrollX());
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Disabled scrolling leaves the event unconsumed; disabled swipe consumes it without
        // scrolling.
        if (scrollingDisabled) {
            return false;
        } else if (swipeDisabled)
            return true;
        else
            return super.onTouchEvent(ev);

    }

    public void setCreativeId(String id) {
        this.creativeId = id;
    }

    public void setDisableScrolling(boolean scrolling) {
        this.scrollingDisabled = scrolling;
    }

    public void setIsADVisible50(boolean visible) {
        this.adVisible50 = visible;
    }

    public void setScrollChangeListener(IHorizontalScrollViewListener l) {
        this.scrollListener = l;
    }
}

package com.quatador.mobile.ads.sponsoredmoments.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Can be used as a container for a scrolling child view that is the same orientation as the scrolling {@link ViewPager2}.
 * This enables the scrolling {@link ViewPager2} to work with touch slop. Make sure there is only one of these on the direct path
 * to a {@link ViewPager2}.
 */
public class NestedScrollableHost extends FrameLayout {

    /**
     * Filled from ViewConfiguration in init.
     */
    private int touchSlop = 0;
    private float initialX = 0.0f;
    private float initialY = 0.0f;
    private ViewPager2 viewPager;


    public NestedScrollableHost(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    // Check if child may scroll when moving in a certain direction; positive X is right, positive Y is down
    // when dir is -1 or 1
    // orientation is VERTICAL OR HORIZONTAL
    private boolean canScrollInAxis(int orientation, float dir) {
        // The sign is flipped because canScroll* takes the content direction. A finger moving
        // right (dX=+30) asks whether the child can scroll toward its start (-1).
        int scrollDir = (int) -dir;
        // Only the first child is consulted, so the host must have one.
        final View child = getChildAt(0);

        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL)
            return child.canScrollHorizontally(scrollDir);
        else if (orientation == ViewPager2.ORIENTATION_VERTICAL)
            return child.canScrollVertically(scrollDir);
        else
            throw new IllegalArgumentException();
    }

    /**
     * Does nothing until the first pre-draw has found a ViewPager2 ancestor.
     */
    private void updateParentIntercept(MotionEvent e) {
        // Do intercept touch events, unless the child can scroll in the direction where it was touched
        if(viewPager == null)
            return;
        final int orientation = viewPager.getOrientation();

        if (!canScrollInAxis(orientation, -1) && !canScrollInAxis(orientation, 1))
            return; // ignore touch events when the child cannot scroll in either direction along this axis

        // Claiming the gesture on ACTION_DOWN stops ancestors, the pager included, from taking it
        // before its direction is known.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Save initial touch position
            initialX = e.getX();
            initialY = e.getY();

            // Touch events should not be split over two Views, disallow intercept of any parent
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {

            float dX = e.getX() - initialX;
            float dY = e.getY() - initialY;
            // The component along the pager's axis is halved, so a swipe must be about twice as
            // strong along that axis to count as along the pager.
            final boolean isVpHorizontal = (orientation == ViewPager2.ORIENTATION_HORIZONTAL);

            // absolute touch components, the one along the pager's axis scaled down by half
            float changedX = Math.abs(dX) * (isVpHorizontal ? 0.5f : 1.0f);
            float changedY = Math.abs(dY) * (isVpHorizontal ? 1.0f : 0.5f);

            // Until either scaled component exceeds the slop, the ACTION_DOWN decision stands.
            // With a slop of 16 on a horizontal pager, dX must pass 32 or dY must pass 16. At
            // dX=20 and dY=12, the scaled values are 10 and 12, so the gesture counts as
            // perpendicular.
            if (Math.abs(changedX) > touchSlop || Math.abs(changedY) > touchSlop) {
                // determine if the gesture has exceeded the action motion slop threshold
                if (isVpHorizontal == (changedY > changedX))
                    // Gesture is perpendicular to the pager, allow the parents to intercept
                    getParent().requestDisallowInterceptTouchEvent(false);
                else {
                    // The child keeps the gesture only if it can still scroll in the finger's
                    // direction. Otherwise the pager takes over.
                    if (canScrollInAxis(orientation, (isVpHorizontal ? dX : dY)))
                        // Gesture is along the pager and the child can scroll that way, keep it in the child
                        getParent().requestDisallowInterceptTouchEvent(true);
                    else
                        getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The parent chain is only complete once the view is attached, so the ancestor is looked
        // up on the first pre-draw. The listener then removes itself, and returning false cancels
        // that one draw pass.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewParent view = NestedScrollableHost.this.getParent();

                // Walk up the hierarchy until the closest ViewPager2 ancestor is found
                while (view != null && !(view instanceof ViewPager2) && view.getParent() instanceof View) {
                    // The walk stops at the hierarchy root, whose parent is not a View.
                    view = view.getParent();
                }

                if (view instanceof ViewPager2) {
                    viewPager = (ViewPager2) view;
                }


                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The host never intercepts by itself. It only adjusts whether its parents may intercept.
        updateParentIntercept(ev);
        return super.onInterceptTouchEvent(ev);
    }
}

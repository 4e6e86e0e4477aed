/*
 * A horizontally scrolling tab row that holds a TabIndicatorStrip of tab views and keeps it in
 * step either with a ViewPager or, when none is set, with a caller-supplied title list and change
 * listener. setViewPager clears the tabs and builds one per adapter page. It registers a page
 * listener that moves the indicator, scrolls the row and recolours titles. Without a pager, titles
 * come from the parameter interface and clicks go through selectTab. Padding, width, custom layout
 * and parameter setters only affect tabs built later, so they must be called before setViewPager
 * or InitialPagerSlidingTabStrip.
 */
package jalnorel.ui.component.viewPager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.ArrayList;

import jalnorel.define.MBkUIDefine;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Supplies titles in pager-less mode; getCurrentPage is read only when the view is attached,
     * to scroll the row to that tab.
     */
    public interface onPagerSlidingTabStripParameter{
        ArrayList<String> getTabTitle();
        int getCurrentPage();
    }
    /**
     * Called with the new index whenever a tab is selected without a ViewPager.
     */
    public interface onPagerSlidingTabStripListener {
        void onTabChanged(int position);
    }

    /**
     * One instance is shared by all tabs of a build. It finds the clicked tab by scanning the
     * strip's children, then either moves the ViewPager, whose page listener does the visual
     * update, or calls selectTab directly.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    if ( viewPager != null )
                        viewPager.setCurrentItem(i);
                    else
                        selectTab(i);
                    return;
                }
            }
        }
    }

    /**
     * Turns ViewPager callbacks into indicator and scroll updates, and forwards each callback to
     * the optional pageChangeListener.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCount = tabStrip.getChildCount();
            if( tabCount == 0 || position < 0 || position >= tabCount )
                return ;
            tabStrip.setScrollPosition(position, positionOffset );
            View selectedTitle = tabStrip.getChildAt(position);
            // The row scrolls in proportion to the swipe: at offset 0.5 on a 120 px tab it moves
            // 60 px past that tab's left edge.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth())	: 0;
            scrollToTab(position, extraOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged( state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While dragging or settling, onPageScrolled already moves the indicator, so the jump
            // to the final tab is made only when the selection happens while idle.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0);
                scrollToTab(position, 0);
            }
            // Titles are recoloured on every selection, whatever the scroll state.
            ChangeTabTextColor( position  );
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    private onPagerSlidingTabStripListener tabChangeListener;
    private ViewPager viewPager = null;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private onPagerSlidingTabStripParameter tabParameter;
    /**
     * A tabViewLayoutId of 0 selects createDefaultTabView; the paddings and tabWidth pass through
     * MBkUIDefine.getLayoutWidth before use.
     */
    private int tabViewLayoutId , tabTextViewId, tabPaddingRight = 15 , tabPaddingLeft = 15 ;
    private int scrollOffset;
    /**
     * A width of 0 or less keeps the default text view's natural width.
     */
    private double tabWidth = 0 ;

    /**
     * The only child of this scroll view; it holds the tab views and draws the indicator.
     */
    private final TabIndicatorStrip tabStrip;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // 24 dp in pixels, e.g. 48 px at density 2.0: the gap scrollToTab leaves to the left of
        // the selected tab.
        scrollOffset = ( int )(24.0F * getResources().getDisplayMetrics().density);

        tabStrip = new TabIndicatorStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * The pager must already have an adapter, because its page count and titles are read at once.
     * Each call with a pager adds another PageChangeListener to it, and none is removed here.
     */
    public void setViewPager(ViewPager pager) {
        tabStrip.removeAllViews();
        this.viewPager = pager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageChangeListener());
            addTabsFromAdapter();
        } else {
            addTabsFromParameter();
        }
    }

    /**
     * Receives forwarded ViewPager callbacks, so it is only called in ViewPager mode.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void uiSetOnParameterAndListener(onPagerSlidingTabStripParameter pstsP, onPagerSlidingTabStripListener pstsL ) {
        this.tabParameter = pstsP ;
        this.tabChangeListener = pstsL ;
    }

    public void setTabViewPaddingLeft(int padding) {
        tabPaddingLeft = padding;
    }

    public void setTabViewPaddingRight(int padding) {
        tabPaddingRight = padding;
    }

    public void setTabViewWidth(double width ) {
        tabWidth = width ;
    }

	/**
	 * A non-zero custom layout is inflated, and its TextView is found by tabTextViewId; otherwise
	 * a default TextView is used. The layout must contain that id or have a TextView root, and the
	 * context must be an Activity for the MBkUIDefine casts.
	 */
	private void addTabsFromAdapter()
  {
    PagerAdapter adapter = viewPager.getAdapter();
    OnClickListener tabClickListener = new TabClickListener();

    for( int i = 0; i < adapter.getCount(); i++ ) {
      View tabLayoutView = null;
      TextView tabTextView = null ;

      if( tabViewLayoutId != 0 ) {
        tabLayoutView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
        tabTextView = (TextView) tabLayoutView.findViewById(tabTextViewId);
        MBkUIDefine.getInstance((Activity)getContext()).setTextSize(11.0, tabTextView);
      }
      if (tabLayoutView == null) {
        tabLayoutView = createDefaultTabView( getContext() );
      }
      if ( (tabTextView == null) && TextView.class.isInstance(tabLayoutView) ) {
        tabTextView = (TextView) tabLayoutView;
      }
      tabTextView.setText( adapter.getPageTitle(i) );
      tabLayoutView.setOnClickListener(tabClickListener);

      MBkUIDefine.getInstance((Activity)getContext()).setTextSize(11.0, tabTextView);

      tabStrip.addView(tabLayoutView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
  }

  /**
   * Builds tabs the same way as addTabsFromAdapter, but takes titles from tabParameter; with no
   * parameter set, no tabs are added.
   */
  private void addTabsFromParameter()
  {
    if( tabParameter == null ) return;
    ArrayList<String> dataTitle = tabParameter.getTabTitle();
    OnClickListener tabClickListener = new TabClickListener();

    for( int i = 0; i < dataTitle.size() ; i++ ) {
      View tabLayoutView = null;
      TextView tabTextView = null ;

      if( tabViewLayoutId != 0 ) {
        tabLayoutView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
        tabTextView = (TextView) tabLayoutView.findViewById( tabTextViewId ) ;
        MBkUIDefine.getInstance((Activity)getContext()).setTextSize(11.0, tabTextView);
      }
      if (tabLayoutView == null) {
        tabLayoutView = createDefaultTabView( getContext() );
      }
      if ( (tabTextView == null) && TextView.class.isInstance(tabLayoutView) ) {
        tabTextView = (TextView) tabLayoutView;
      }

      tabTextView.setText(dataTitle.get(i));
      tabLayoutView.setOnClickListener(tabClickListener);
      MBkUIDefine.getInstance((Activity)getContext()).setTextSize(11.0, tabTextView);
      tabStrip.addView(tabLayoutView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
  }

  /**
   * A centred title with text size 11, the same unselected colour that ChangeTabTextColor
   * restores, side padding scaled by MBkUIDefine, and a fixed width only when tabWidth is
   * positive.
   */
  protected TextView createDefaultTabView(Context context)
  {
    TextView textView = new AppCompatTextView(context);
    textView.setGravity(Gravity.CENTER);

    MBkUIDefine.getInstance((Activity)getContext()).setTextSize(11.0, textView);
    textView.setTypeface(Typeface.DEFAULT);
    textView.setTextColor(-5525833);
    textView.setPadding(MBkUIDefine.getInstance((Activity)getContext()).getLayoutWidth(tabPaddingLeft), 0,
        MBkUIDefine.getInstance((Activity)getContext()).getLayoutWidth(tabPaddingRight), 0);

    if( tabWidth > 0 ) {
      textView.setWidth(MBkUIDefine.getInstance((Activity)getContext()).getLayoutWidth(tabWidth));
    }
    return textView;
  }

  // Selects a tab without a ViewPager and notifies the tab listener
  private void selectTab(int position ) {
    int tabCount = tabStrip.getChildCount();
    if( tabCount == 0 || position < 0 || position >= tabCount ) return;

    tabStrip.setScrollPosition(position, 0 );

    View selectedTitle = tabStrip.getChildAt(position);
    int extraOffset = (selectedTitle != null) ? ( (int) (0 * selectedTitle.getWidth()) ) : 0;
    scrollToTab(position, extraOffset);
    ChangeTabTextColor( position  );

    // Only pager-less selections notify tabChangeListener; in ViewPager mode, selections are
    // reported through pageChangeListener.
    if( null != tabChangeListener )
      tabChangeListener.onTabChanged(position);
  }

  /**
   * The selected tab turns white and every other tab takes the unselected colour. Each child is
   * cast to TextView without a check, so every tab root must be a TextView.
   */
  public void ChangeTabTextColor( int position ){
    int i;
    int tabCount = tabStrip.getChildCount();
    TextView pstsTitle;
    for(i = 0 ; i < tabCount; i++ ){
      pstsTitle = (TextView) tabStrip.getChildAt(i);
      if(i == position ) {
        pstsTitle.setTextColor( Color.WHITE );//-1
      }else{
        pstsTitle.setTextColor(-5525833);
      }
    }
  }
  
  /**
   * Scrolls so the tab's left edge plus extraOffset sits scrollOffset pixels in from the left. Tab
   * 0 at rest is instead scrolled to its exact left edge, e.g. x 0 rather than -48.
   */
  private void scrollToTab(int tabIndex, int extraOffset)
  {
    int tabCount = tabStrip.getChildCount();
    if( tabCount == 0 || tabIndex < 0 || tabIndex >= tabCount ) return ;

    View selectedTitle = tabStrip.getChildAt(tabIndex);
    if( selectedTitle != null ) {
      int x = selectedTitle.getLeft() + extraOffset;
      if( tabIndex > 0 || extraOffset > 0 ) {
        x -= scrollOffset;  // If we're not at the first child and are mid-scroll, make sure we obey the offset
      }
      scrollTo(x, 0);
    }
  }

  /**
   * Rebuilds the tabs from tabParameter only, for pager-less use after the titles change; the
   * viewPager field is left as it is.
   */
  public void InitialPagerSlidingTabStrip() {
    tabStrip.removeAllViews();
    addTabsFromParameter();
  }

  /**
   * On attach, scrolls the row to the current page or to the parameter's current page.
   */
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    if ( viewPager != null)
      scrollToTab(viewPager.getCurrentItem(), 0);
    else if ( tabParameter != null )
      scrollToTab(tabParameter.getCurrentPage(), 0);
  }

  /**
   * Takes effect on the next tab build; textViewId must name a TextView inside layoutId.
   */
  public void setCustomTabView(int layoutId, int textViewId) {
    tabViewLayoutId = layoutId;
    tabTextViewId = textViewId;
  }
}

/*
 * Builds a row of selectable text items from caller-supplied strings, either as an equal-width
 * fixed row or as a scrollable row whose item width depends on how many items should fit across. A
 * caller first passes its parameter and listener to uiSetOnParameterAndListener, may then set
 * width and height on the returned handle, and finally calls startInit to build the items. Tapping
 * an item recolors every item and reports its index to the listener. The parameter object is
 * queried again at click time, so its getters are read live.
 */
package jalnorel.ui.component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.yahoo.mobile.client.android.TWStock.R;

import jalnorel.base.MBkUIView;
import jalnorel.define.MBkUIDefine;

public class HorizontalScrollLayout extends MBkUIView {
    private Context context = null;
    private LinearLayout bkLayout = null;
    private LinearLayout idctLayout = null;
    private MBkUIDefine uiDefine = null;
    private HorizontalScrollView horizontalScrollView = null;
    private LinearLayout horizontalLayout = null;
    private String[] content = null;
    /**
     * Target size used for item layout; zero until set through the handle, and replaced by the
     * screen size in startInit when either value is not positive.
     */
    private int layoutWidth = 0;
    private int layoutHeight = 0;

    //上層參數
    protected OnHorizontalScrollLayoutParameter m_Parameter = null;

    //往上層傳遞的listener
    protected OnHorizontalScrollLayoutListener m_Listener = null;

    //傳給上層用的接洽類別
    protected OnHorizontalScrollLayoutInterface m_Interface = new OnHorizontalScrollLayoutInterface() {
        @Override
        public void startInit() {
            // Without parameters or content nothing is built, and a later call can retry.
            if (m_Parameter == null || m_Parameter.GetContent() == null) {
                return;
            }

            bkLayout.setBackgroundColor(m_Parameter.GetBackgroundColor());
            bkLayout.setAlpha(m_Parameter.GetBackgroundAlpha());

            // Both values are replaced together, so setting only the width is lost: setWidth(500)
            // with the height left at 0 ends up with the full screen width.
            if (layoutHeight <= 0 || layoutWidth <= 0) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                layoutWidth = dm.widthPixels;
                layoutHeight = dm.heightPixels;
            }

            // IsScrollLayout returns a Boolean that is unboxed here, so it must not return null.
            // Items are appended without clearing either container, so calling startInit again
            // adds a second set of items.
            if (!m_Parameter.IsScrollLayout())
                iniHorizontalLayout();
            else
                initScrollItems();
        }

        @Override
        public void setWidth(int width) {
            layoutWidth = width;
        }

        @Override
        public void setHeight(int height) {
            layoutHeight = height;
        }
    };

    public HorizontalScrollLayout(Context context) {
        super(context);
        this.context = context;
        initial();
    }

    public HorizontalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initial();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.jalnorel_layout_activity_stock_ta_idct;
    }


    @Override
    protected void setTextSizeAndLayoutParams(MBkUIDefine uiDefine) {
        // Kept for text sizing in both build methods, so this must have run before startInit.
        this.uiDefine = uiDefine;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater) {
        bkLayout = findViewById(R.id.layout_bk);

        horizontalLayout = findViewById(R.id.layout_horizontal);
        horizontalLayout.removeAllViews();

        horizontalScrollView = findViewById(R.id.horizontalScrollView1);

        idctLayout = findViewById(R.id.idctlayout);
        idctLayout.removeAllViews();
    }

    @Override
    protected void registerMBkUIView() {
    }

    @Override
    protected void onMBkServiceResume() {
    }

    @Override
    protected void onMBkServicePause() {
    }

    @Override
    protected void setOnParameterAndListener() {
    }

    @Override
    public void onF1NetServerIsConnected_UI() {
    }

    //綁定上層傳進來的參數跟listener
    public OnHorizontalScrollLayoutInterface uiSetOnParameterAndListener(OnHorizontalScrollLayoutParameter parameter, OnHorizontalScrollLayoutListener listener) {

        this.m_Parameter = parameter;
        this.m_Listener = listener;

        // Returns the handle through which the caller sets the size and starts building; calling
        // this again replaces the parameter and listener that later clicks use.
        return m_Interface;
    }

    //上層傳過來的參數
    public interface OnHorizontalScrollLayoutParameter {
        int GetBackgroundColor();

        float GetBackgroundAlpha();

        double GetTextSizeDefine();

        String[] GetContent();

        int GetunClickColor();

        int GetOnClickColor();

        int GetDefaultIndex();

        Boolean IsScrollLayout();

        double GetShowItemCount();
    }

    //傳給上層用的接洽
    public interface OnHorizontalScrollLayoutInterface {
        void startInit();

        void setWidth(int width);

        void setHeight(int height);
    }

    //傳給上層用的listener
    public interface OnHorizontalScrollLayoutListener {
        void onIndexChange(int selectIndex);
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the item position set when the item was built, and the container is
            // chosen by the same mode flag that was used to build it.
            int selectIndex = (int) v.getTag();
            int childCount = 0;

            LinearLayout parent;
            if (m_Parameter.IsScrollLayout()) {
                parent = idctLayout;
                childCount = parent.getChildCount();
            } else {
                parent = horizontalLayout;
                childCount = parent.getChildCount();
            }

            if (selectIndex < 0 || selectIndex >= childCount) {
                return;
            }

            TextView child = null;
            // The selected item gets the clicked color and all others the unclicked color. The
            // listener fires once, for the selected index, even if that item was already selected,
            // and before later items in the loop are recolored.
            for (int i = 0; i < childCount; i++) {
                child = (TextView) parent.getChildAt(i);
                if (selectIndex == i) {
                    child.setTextColor(m_Parameter.GetOnClickColor());

                    if (m_Listener != null)
                        m_Listener.onIndexChange(selectIndex);
                } else {
                    child.setTextColor(m_Parameter.GetunClickColor());
                }
            }
        }
    };

    private void initScrollItems() {
        this.horizontalLayout.setVisibility(View.GONE);

        int textSize = (int) this.uiDefine.getTextSize(this.m_Parameter.GetTextSizeDefine());
        // The Paint gets the same text size only so each label can be measured against the item
        // width.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        // Item width is the layout width divided by GetShowItemCount; for example, 1080 px and 4.5
        // gives 240 px, so four and a half items fit across and the rest are reached by scrolling.
        int itemWidth = (int) (this.layoutWidth / this.m_Parameter.GetShowItemCount());

        content = m_Parameter.GetContent();

        int cnt = content.length;
        for (int i = 0; i < cnt; i++) {
            TextView btn = new AppCompatTextView(this.getContext());
            btn.setText(content[i]);
            btn.setTextColor(this.m_Parameter.GetunClickColor());
            uiDefine.setTextSize(this.m_Parameter.GetTextSizeDefine(), btn);

            // 文字比項目寬時，加寬項目以容納文字
            float txtWidth = paint.measureText(content[i]);
            int width = itemWidth;
            if (txtWidth > itemWidth) {
                // Only this item is widened; later items keep the computed width.
                // E.g. text measuring 300 px at size 40 gives 340.
                width = (int) (txtWidth + textSize);
            }

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            btn.setLayoutParams(param);
            btn.setGravity(Gravity.CENTER);
            btn.setOnClickListener(itemClickListener);
            btn.setTag(i);
            idctLayout.addView(btn);
        }

        // The default item is only colored as selected, with no listener call; an out-of-range
        // index leaves every item unselected.
        int defIndex = this.m_Parameter.GetDefaultIndex();

        if (defIndex >= 0 && defIndex < cnt) {
            TextView one = (TextView) this.idctLayout.getChildAt(defIndex);
            one.setTextColor(this.m_Parameter.GetOnClickColor());
        }
    }

    public void iniHorizontalLayout() {
        // Fixed mode hides the scroll view and lays the items into horizontalLayout, ignoring the
        // layout width and the show count.
        this.horizontalScrollView.setVisibility(View.GONE);

        //從上層參數取得顯示字串
        content = m_Parameter.GetContent();

        int cnt = content.length;
        // The weight sum equals the item count and each item has weight 1 with zero width, so each
        // takes an equal share; with four items, each gets a quarter of the row.
        this.horizontalLayout.setWeightSum(cnt);
        for (int i = 0; i < cnt; i++) {
            //新增按鈕
            AppCompatTextView btn = new AppCompatTextView(this.getContext());
            btn.setText(content[i]);
            btn.setTextColor(this.m_Parameter.GetunClickColor());
            uiDefine.setTextSize(this.m_Parameter.GetTextSizeDefine(), btn);

            //新增layoutparams，讓按鈕平均分配
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            param.weight = 1f;
            btn.setLayoutParams(param);
            btn.setGravity(Gravity.CENTER);
            btn.setOnClickListener(itemClickListener);
            btn.setTag(i);
            horizontalLayout.addView(btn);
        }

        int defIndex = this.m_Parameter.GetDefaultIndex();

        if (defIndex >= 0 && defIndex < cnt) {
            TextView one = (TextView) this.horizontalLayout.getChildAt(defIndex);
            one.setTextColor(this.m_Parameter.GetOnClickColor());
        }
    }
}

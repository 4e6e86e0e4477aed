/*
 * Shows a dialog with one checkbox row per named group and serves as a base for subclasses, which
 * fill and extend it. AddStockAdapter renders each AddStockItem in m_listAddStockItem. A checkbox
 * click writes its checked state back into that item's m_bIsExist, using the row position stored
 * in the checkbox tag. onCreate finds the views and attaches the adapter, and onWindowFocusChanged
 * caps the window height once the content is measured. The dialog registers as a YahooApi listener
 * in show and unregisters in dismiss, so it gets callbacks only while shown.
 */
package jalnorel.ui.Dialog.AddStock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.TWStock.R;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.ArrayList;

import jalnorel.define.MBkUIDefine;
import jalnorel.object.yahooApi.Listener.OnYahooApiListener;
import jalnorel.object.yahooApi.YahooApi;
import jalnorel.object.yahooApi.item.YFinanceMinData;

public class BaseAddStockDialog extends Dialog implements OnYahooApiListener, View.OnClickListener {

    /**
     * Row model. m_bIsExist sets and records the checkbox state. m_bIsFull adds the full suffix
     * and locks the box unless the item is already checked. m_bClickable set to false locks it in
     * every case.
     */
    protected class AddStockItem {
        private int portfolioId = 0;
        public boolean m_bIsExist;
        public boolean m_bIsFull;
        public boolean m_bClickable = true;
        public String m_strGroupName;

        public AddStockItem(boolean isExist, boolean isFull, String strGroupName) {
            m_bIsExist = isExist;
            m_bIsFull = isFull;
            m_strGroupName = strGroupName;
        }

        /**
         * The only constructor that sets portfolioId; the others leave it at 0.
         */
        public AddStockItem(boolean isExist, boolean isFull, String strGroupName, int portfolioId) {
            m_bIsExist = isExist;
            m_bIsFull = isFull;
            m_strGroupName = strGroupName;
            this.portfolioId = portfolioId;
        }

        /**
         * The only constructor that can set m_bClickable to false; the others keep the default of
         * true.
         */
        public AddStockItem(boolean isExist, boolean isFull, boolean isClickable, String strGroupName) {
            m_bClickable = isClickable;
            m_bIsExist = isExist;
            m_bIsFull = isFull;
            m_strGroupName = strGroupName;
        }

        public int uiGetPortfolioId() {
            return portfolioId;
        }
    }

    protected ArrayList<AddStockItem> m_listAddStockItem = new ArrayList<>();
    protected AddStockAdapter m_listAdapter;
    protected MBkUIDefine m_mBkUIDefine;
    protected LinearLayout m_linearLayout = null;
    protected TextView m_tvTitle = null;
    protected ListView m_listView = null;
    protected LinearLayout m_llButton = null;
    protected Button m_button_Confirm = null;
    protected Button m_button_Cancel = null;
    protected View m_vDiv1 = null;
    protected View m_vDiv2 = null;

    public BaseAddStockDialog(@NonNull Context context) {
        super(context);
        // Neither the back key nor an outside tap closes the dialog, so it ends only through an
        // explicit dismiss call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_mBkUIDefine = MBkUIDefine.getInstance(context);
    }

    @Override
    public void dismiss() {
        // Unregisters after the base dismiss so the singleton stops calling into a closed dialog;
        // pairs with the registration in show.
        super.dismiss();
        final YahooApi api = YahooApi.GetInstance();
        api.uiUnRegApiListener(BaseAddStockDialog.this);
    }

    protected class AddStockAdapter extends BaseAdapter {

        /**
         * Resets every checkbox property on each call because row views are recycled and would
         * otherwise keep the previous row's enabled, clickable or listener state. Example: full
         * and not existing gives a disabled, non-clickable box, while full and existing stays
         * clickable so the user can still uncheck it.
         */
        private void bindView(AddStockItem addStockItem, int position, AddStockViewHolder holder) {
            if (true == addStockItem.m_bIsFull) {
                holder.textView.setText(addStockItem.m_strGroupName + "(已達上限)");
            } else {
                holder.textView.setText(addStockItem.m_strGroupName);
            }
            if (true == addStockItem.m_bIsExist) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setEnabled(true);
            holder.checkBox.setVisibility(View.VISIBLE);
            if ((true == addStockItem.m_bIsFull && !addStockItem.m_bIsExist) || !addStockItem.m_bClickable) {
                holder.checkBox.setClickable(false);
                holder.checkBox.setOnClickListener(null);
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setClickable(true);
                // onClick reads this position tag to find the item to update.
                holder.checkBox.setTag(position);
                holder.checkBox.setOnClickListener(BaseAddStockDialog.this);
            }

        }

        /**
         * Runs only when a row view is first inflated; recycled views already carry the scaled
         * sizes.
         */
        private void setupViewHolderLayout(AddStockViewHolder holder) {
            MBkUIDefine mBkUIDefine = BaseAddStockDialog.this.m_mBkUIDefine;
            mBkUIDefine.setLayoutParams(holder.itemLayout);
            mBkUIDefine.setTextSizeAndLayoutParams(holder.textView);
        }

        @Override
        public int getCount() {
            return m_listAddStockItem == null ? 0 : m_listAddStockItem.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the item, so callers must index m_listAddStockItem
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddStockViewHolder holder;
            // New views are inflated and their child lookups cached in a holder; recycled views
            // reuse the holder stored in their tag.
            if (null == convertView) {
                Context context = BaseAddStockDialog.this.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.cathay_layout_dialog_add_stock_adapter, parent, false);

                holder = new AddStockViewHolder();
                holder.itemLayout = convertView.findViewById(R.id.rlItem);
                holder.checkBox = convertView.findViewById(R.id.cbItem);
                holder.textView = convertView.findViewById(R.id.tvItem);
                convertView.setTag(holder);

                setupViewHolderLayout(holder);
            } else {
                holder = (AddStockViewHolder) convertView.getTag();
            }
            AddStockItem addStockItem = m_listAddStockItem.get(position);
            // A null element is logged and its row is returned without binding.
            if (null == addStockItem) {
                Log.e("DialogTest", "[AddStockDialog][getView]addStockItem NULL / pos=" + position);
                return convertView;
            }
            bindView(addStockItem, position, holder);
            return convertView;
        }

        private class AddStockViewHolder {
            LinearLayout itemLayout;
            CheckBox checkBox;
            TextView textView;
        }
    }

    @Override
    public void onClick(View v) {
        ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
        // Only checkbox clicks are handled, and the cast of the tag relies on bindView having
        // stored an Integer position. The checked state is saved at once, so the list always holds
        // the user's current choices for subclasses to read.
        if (v.getId() == R.id.cbItem) {
            CheckBox checkBox = (CheckBox) v;

            int position = (int) checkBox.getTag();
            AddStockItem addStockItem = m_listAddStockItem.get(position);
            addStockItem.m_bIsExist = checkBox.isChecked();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yahoo_layout_dialog_add_stock);

        // This container id comes from a different R class than the other views.
        m_linearLayout = findViewById(landaZo.sdk.R.id.linearLayout);

        m_tvTitle = findViewById(R.id.textView_Title_stock);

        m_listView = findViewById(R.id.listView);
        m_listAdapter = new AddStockAdapter();
        if (null != m_listView) {
            m_listView.setAdapter(m_listAdapter);
        }

        m_llButton = findViewById(R.id.ll_Button);
        m_button_Confirm = findViewById(R.id.button_Confirm);
        m_button_Cancel = findViewById(R.id.button_Cancel);

        m_vDiv1 = findViewById(R.id.vDiv1);
        m_vDiv2 = findViewById(R.id.vDiv2);

        // Must follow all findViewById calls, because it scales the views found above.
        setTextSizeAndLayoutParams();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Acts only when focus is gained, after the decor view has been measured.
        if (true != hasFocus) return;

        int listViewHeight = getWindow().getDecorView().getMeasuredHeight();
        int dialogMaxHeight = m_mBkUIDefine.getLayoutHeight(342.0);

        // When the content is taller than the cap, the dividers are shown, the container fills its
        // parent, and the window height is set to the cap so the list scrolls inside. Example: a
        // measured 900 px against a 700 px cap gives a 700 px window, while 600 px leaves the
        // layout unchanged.
        if (listViewHeight > dialogMaxHeight) {
            m_vDiv1.setVisibility(View.VISIBLE);
            m_vDiv2.setVisibility(View.VISIBLE);

            m_linearLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.height = dialogMaxHeight;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Protected so subclasses can scale extra views; it dereferences every field, so each view
     * must exist in the layout.
     */
    protected void setTextSizeAndLayoutParams() {
        m_mBkUIDefine.setLayoutParams(m_linearLayout);

        m_mBkUIDefine.setTextSizeAndLayoutParams(m_tvTitle);

        m_mBkUIDefine.setLayoutParams(m_llButton);

        m_mBkUIDefine.setTextSizeAndLayoutParams(m_button_Confirm);

        m_mBkUIDefine.setTextSizeAndLayoutParams(m_button_Cancel);
    }

    @Override
    public void onRequestInterFinanceStockOverViewTickError(YFinanceMinData YFinanceMinData) {
    }

    @Override
    public void onRequestInterFinanceStockOverViewTickRecovery(YFinanceMinData YFinanceMinData) {
    }

    @Override
    public void show() {
        super.show();

        // Registers after super.show, so callbacks start only once the dialog is showing.
        final YahooApi api = YahooApi.GetInstance();
        api.uiRegApiListener(BaseAddStockDialog.this);
    }
}

/*
 * Shows the price-alert list and lets the toolbar button switch between a read-only list fragment
 * and a drag-to-sort fragment. Both fragments fetch the items and group info from this activity
 * through the parameter interfaces it implements. The fragments are created in
 * setTextSizeAndLayoutParams, so that method must run before registerFragmentAndMBkView and
 * setOnParameterAndListener. Leaving edit mode writes the sorted list back into the app-wide group
 * info and calls SymbolAlertManager.sendMsg.
 */
package jalnorel.Main.NotifySetting;

import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.yahoo.mobile.client.android.TWStock.R;
import com.yahoo.mobile.client.android.twstock.tracking.Tracker;
import com.yahoo.mobile.client.android.twstock.tracking.events.SettingsScreenView;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import midero.PopupWindow.TutorialDialog;

import jalnorel.activity.BaseActivity;
import jalnorel.define.MBkUIDefine;
import jalnorel.object.SymAlertGroupInfo;
import jalnorel.object.TheAppInfo;
import jalnorel.object.symbolAlertFile.AllSymAlertGroup;
import jalnorel.object.symbolAlertFile.AllSymAlertGroupItem;
import jalnorel.object.symbolAlertFile.SymbolAlertManager;
import jalnorel.object.yahooApi.YahooLog;

public class NotifySymAlertListActivity extends BaseActivity implements SymAlertDragSortFragment.OnSymAlertDragSortFragmentParameter,
                                                                        SymAlertListFragment.OnSymAlertListParameter
{
    private TextView titleView = null;
    private Button editButton = null;

    /**
     * Item list both fragments read through getAllSymAlertObjs and getSymAlerts. It is reloaded on
     * init and on service resume, and replaced when an edit finishes.
     */
    private ArrayList<AllSymAlertGroupItem> symAlertItems = new ArrayList<>();

    /**
     * True while the drag-sort fragment is shown. It picks the click branch and the button label.
     */
    private boolean editing = false;
    /**
     * Lets the empty-list tutorial appear once. updateEditButton clears it every time, and only
     * finishing an edit sets it again.
     */
    private boolean showTutorial = true;
    
    private SymAlertGroupInfo groupInfo;
    private AllSymAlertGroup allAlertGroup;
    
    /**
     * Obtained from the drag-sort fragment in setOnParameterAndListener, and the only source of
     * the order after dragging.
     */
    private SymAlertDragSortFragment.OnSymAlertDragSortFragmentInterface dragSortInterface;
    private SymAlertDragSortFragment dragSortFragment;
    private SymAlertListFragment listFragment;

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.jalnorel_layout_activity_notify_sym_alert_list;
    }

    private void initToolbar()
    {
        vHideToolBarTitle();
        View view = LayoutInflater.from(this).inflate(R.layout.jalnorel_layout_toolbar_style_notify_sym_list, null);
        this.m_Toolbar.addView(view);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleView = view.findViewById(R.id.toolbar_title);
        editButton = view.findViewById(R.id.button_edit);

        editButton.setOnClickListener(editClickListener);
        titleView.setText("到價警示");
    }
    
    private View.OnClickListener editClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            // Finishing an edit swaps the list back in, reads the sorted items, stores them in the
            // group and sends them. It also re-arms the tutorial in case sorting left the list
            // empty.
            if(editing)
            {
                transaction.remove(dragSortFragment);
                transaction.replace(R.id.frameLayout, listFragment, listFragment.toString());
                transaction.commitAllowingStateLoss();
                editing = false;
                symAlertItems = dragSortInterface.getAllSymAlertObjsAfterDragSort();
                showTutorial = true;
                allAlertGroup.uiReplaceSymbolGroupItems(symAlertItems);
                groupInfo.uiSetAllSymNotifyGroup(allAlertGroup);
                SymbolAlertManager.sendMsg(NotifySymAlertListActivity.this);

                // Analytics event. Both branches set the same space id and differ only in type,
                // complete versus edit.
                Map<String, String> m = new HashMap<>();
                m.clear();
                m_strSpaceId = "964320979";
                m.put("spaceid", m_strSpaceId);
                m.put("type", "complete");
                m.put("n_type", "pricealert");
                YahooLog.getInstance().LogEventWithAction("Setting_clickedit", m_strSpaceId, m);
            }
            else
            {
                // Entering edit mode only swaps fragments, and nothing is saved until the next
                // click.
                transaction.remove(listFragment);
                transaction.replace(R.id.frameLayout, dragSortFragment, dragSortFragment.toString());
                transaction.commitAllowingStateLoss();
                editing = true;

                Map<String, String> m = new HashMap<>();
                m.clear();
                m_strSpaceId = "964320979";
                m.put("spaceid", m_strSpaceId);
                m.put("type", "edit");
                m.put("n_type", "pricealert");
                YahooLog.getInstance().LogEventWithAction("Setting_clickedit", m_strSpaceId, m);
            }

            // Runs after either branch so the label and visibility match the new editing flag and
            // item list.
            updateEditButton();
        }
    };

    private void updateEditButton()
    {
        if(editing)
        {
            editButton.setText("完成編輯");
            editButton.setTextColor(Color.parseColor("#ffffff"));
        }
        else
        {
            editButton.setText("編輯");
            editButton.setTextColor(Color.parseColor("#ffffff"));
        }

        // An empty list hides the button and, while showTutorial is set, opens the tutorial dialog
        // over the frame layout.
        if(symAlertItems.size() != 0)
            editButton.setVisibility(View.VISIBLE);
        else
        {
            editButton.setVisibility(View.GONE);
            //提示使用者怎麼變更到價警示
            if(showTutorial)
            {
                vShowPop(false, "", R.drawable.jalnorel_tutorial_notify_sym_alert);
            }
        }
        // Cleared every time, so later empty-list updates show no tutorial until an edit
        // completes.
        showTutorial = false;
    }

    @Override
    protected void initialLayoutComponent()
    {
        super.initialLayoutComponent();
        initToolbar();
        // Same three loads as onMBkServiceResume, which repeats them to pick up changes.
        groupInfo = TheAppInfo.getInstance(this).uiGetSymAlertGroupInfo();
        allAlertGroup = groupInfo.uiGetAllSymAlertNotifyGroup();
        symAlertItems = allAlertGroup.uiGetSymbolGroupItems();
    }

    @Override
    protected void registerFragmentAndMBkView(FragmentManager supportFragmentManager)
    {
        // listFragment must already exist, created in setTextSizeAndLayoutParams, or toString()
        // throws a NullPointerException.
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        transaction.replace(R.id.frameLayout, listFragment, listFragment.toString());
        transaction.commit();
    }

    @Override
    protected void setOnParameterAndListener()
    {
        // dragSortFragment must also exist by now, and the returned interface is what the edit
        // button reads sorted items from.
        dragSortInterface = dragSortFragment.uiSetOnParameterAndListener();
    }

    @Override
    protected void setTextSizeAndLayoutParams(MBkUIDefine uiDefine)
    {
        super.setTextSizeAndLayoutParams(uiDefine);

        uiDefine.setTextSizeAndLayoutParams(titleView);
        uiDefine.setTextSizeAndLayoutParams(editButton);

        // Created here so both fragments exist before the two methods that use them.
        dragSortFragment = new SymAlertDragSortFragment();
        listFragment = new SymAlertListFragment();
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg)
    {
        // Reports no message as handled by this screen.
        return false;
    }

    @Override
    protected void removeOtherHandleMessage()
    {

    }

    @Override
    public ArrayList<AllSymAlertGroupItem> getAllSymAlertObjs()
    {
        return symAlertItems;
    }

    @Override
    protected void InitializeScreenNameAndSpaceId() {
    }

    @Override
    protected void onMBkServiceResume()
    {
        // Reloads from TheAppInfo and refreshes the button. On the first call showTutorial is
        // still true, so an empty list shows the tutorial here.
        groupInfo = TheAppInfo.getInstance(this).uiGetSymAlertGroupInfo();
        allAlertGroup = groupInfo.uiGetAllSymAlertNotifyGroup();
        symAlertItems = allAlertGroup.uiGetSymbolGroupItems();
        updateEditButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        logScreen();
    }

    private void logScreen() {
        Tracker.INSTANCE.logScreenView(SettingsScreenView.Companion.create(), false);
    }

    @Override
    protected void onMBkServicePause()
    {

    }

    @Override
    public SymAlertGroupInfo getSymAlertGroupInfo()
    {
        return groupInfo;
    }

    @Override
    public ArrayList<AllSymAlertGroupItem> getSymAlerts()
    {
        return symAlertItems;
    }

    @Override
    public void vShowPop(boolean changePagerType, String strBtnTitle, int tutorialResId)
    {
        // Dismisses any open tutorial first so m_tutorialDialog holds at most one. strBtnTitle is
        // used only when changePagerType picks vShowAtFirstTime.
        if(m_tutorialDialog != null)
        {
            m_tutorialDialog.dismiss();
            m_tutorialDialog = null;
        }
        m_tutorialDialog = new TutorialDialog(this, R.id.frameLayout, tutorialResId, R.layout.jalnorel_layout_dialog_tutorial_close);

        m_tutorialDialog.getWindow().setWindowAnimations(R.style.style_tutorial_popup_anim);

        if(changePagerType)
            m_tutorialDialog.vShowAtFirstTime(this, strBtnTitle);
        else
            m_tutorialDialog.vShow(this);
    }
}

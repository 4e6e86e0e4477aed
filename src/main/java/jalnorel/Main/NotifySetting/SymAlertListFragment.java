/*
 * Shows each price-alert symbol from the host with its name, its ID and a notify switch; the user
 * can turn alerts on or off, and tapping a row opens NotifySymbolActivity. On each resume the
 * fragment takes the item list and the group info from the host, which must implement
 * OnSymAlertListParameter. Switch changes are written into that shared list and into the notify
 * group. On pause the group is stored back and SymbolAlertManager.sendMsg is called. Resume has to
 * run before any toggle or pause, because it sets the group objects that both of them use.
 */
package jalnorel.Main.NotifySetting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.yahoo.mobile.client.android.TWStock.R;
import com.yahoo.mobile.client.android.twstock.settings.DetailSettingType;
import com.yahoo.mobile.client.android.twstock.tracking.Tracker;
import com.yahoo.mobile.client.android.twstock.tracking.events.SettingsNotificationTapEvent;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jalnorel.activity.NotifySymbol.NotifySymbolActivity;
import jalnorel.base.MBkUIFragment;
import jalnorel.define.MBkUIDefine;
import jalnorel.object.SymAlertGroupInfo;
import jalnorel.object.symbolAlertFile.AllSymAlertGroup;
import jalnorel.object.symbolAlertFile.AllSymAlertGroupItem;
import jalnorel.object.symbolAlertFile.SymbolAlertManager;
import jalnorel.object.yahooApi.YahooLog;

public class SymAlertListFragment extends MBkUIFragment{
	private ImageView noSymbolImage;
	private TextView noSymbolText;
	
	private LinearLayout noAlertLayout;
	private ListView listView;
	private SymAlertListAdapter adapter;
	
	/**
	 * Set in onAttach and cleared in onDetach; resume and row taps read it with no null check, so
	 * it has to be set while the fragment is shown.
	 */
	private OnSymAlertListParameter parameter;
	private SymAlertGroupInfo symAlertGroupInfo;
	private AllSymAlertGroup allSymAlertGroup;
	
	/**
	 * After resume this is the host's own list from getSymAlerts, so changes made by the switches
	 * are seen by the host as well.
	 */
	private ArrayList<AllSymAlertGroupItem> alertItems = new ArrayList<AllSymAlertGroupItem>();
	
	public interface OnSymAlertListParameter{
		ArrayList<AllSymAlertGroupItem> getSymAlerts();
		
		SymAlertGroupInfo getSymAlertGroupInfo();
	}
	
	class SymAlertListAdapter extends BaseAdapter {
		class AlertItemViewHolder {
			RelativeLayout rootLayout;
	        TextView nameView;
	        TextView idView;
	        Switch notifySwitch;
	    }
	        
	    @Override
	    public AllSymAlertGroupItem getItem(int position) {
	        return alertItems.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

		@Override
		public int getCount() {						
			return alertItems.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
	        AlertItemViewHolder alertItemViewHolder;
	        // A new row is inflated and scaled only when the list has no view to recycle; a
	        // recycled row keeps its listeners and sizing and only gets new data below.
	        if (convertView == null) {
				alertItemViewHolder = new AlertItemViewHolder();
	            view = LayoutInflater.from(getActivity()).inflate( R.layout.jalnorel_layout_fragment_notifysetting_list_child, null);
	            
	            alertItemViewHolder.rootLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_all);
	            alertItemViewHolder.nameView = (TextView) view.findViewById(R.id.textView_symName);
	            alertItemViewHolder.idView = (TextView) view.findViewById(R.id.textView_symID);
	            alertItemViewHolder.notifySwitch = (Switch) view.findViewById(R.id.switch_enable);
	            
	            alertItemViewHolder.rootLayout.setOnClickListener(clickListener);
	            alertItemViewHolder.notifySwitch.setOnCheckedChangeListener(checkedListener);
	            
	            setupViewHolder(alertItemViewHolder);
	            
	            view.setTag(alertItemViewHolder);	
	            			
	        } else {
	            view = convertView;
	            alertItemViewHolder = (AlertItemViewHolder) convertView.getTag();
	        }
	        
            // The position tags are rewritten on every bind because a recycled view may now show a
            // different row; both listeners read these tags.
            alertItemViewHolder.rootLayout.setTag(position);
            alertItemViewHolder.notifySwitch.setTag(position);
            alertItemViewHolder.nameView.setText(alertItems.get(position).uiGetSymbolName());
            alertItemViewHolder.idView.setText(alertItems.get(position).uiGetSymbolID());
            // checkedListener is detached while the stored state is applied, so a redraw of a
            // recycled switch is not taken as a user toggle.
            alertItemViewHolder.notifySwitch.setOnCheckedChangeListener(null);
            alertItemViewHolder.notifySwitch.setChecked(alertItems.get(position).uiGetNotifycation());
            alertItemViewHolder.notifySwitch.setOnCheckedChangeListener(checkedListener);
	        return view;
		}
	}
	
	/**
	 * Applies MBkUIDefine screen scaling to the row's two texts, its switch and its root layout;
	 * it runs once for each inflated row.
	 */
	private void setupViewHolder(SymAlertListAdapter.AlertItemViewHolder alertItemViewHolder){
        MBkUIDefine uiDefine = MBkUIDefine.getInstance(getActivity());
        uiDefine.setTextSizeAndLayoutParams(alertItemViewHolder.nameView);
        uiDefine.setTextSizeAndLayoutParams(alertItemViewHolder.idView);
        uiDefine.setLayoutParams(alertItemViewHolder.notifySwitch);
        
        uiDefine.setLayoutParams(alertItemViewHolder.rootLayout);
	}
	 
	CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
			int position = (Integer) buttonView.getTag();
			
			//如果是要打開提醒的話，就多一層判斷
			if(true == isChecked)
			{
				// Turning on an item that is already on changes nothing and logs nothing.
				if(alertItems.get(position).uiGetNotifycation())
					return;
				else
				{
					// Caps active alerts at 20: with 20 already on, a 21st is refused, while with
					// 19 on the change goes ahead. The dialog can only be closed with its button,
					// which unchecks the switch; that re-enters this listener with isChecked false
					// and runs the off path below.
					if(20 <= allSymAlertGroup.uiGetGroupActItems())
					{
						 new AlertDialog.Builder(getActivity()).setCancelable(false)
				         .setMessage("警示股最多20檔商品").setPositiveButton("確定", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int which) {
				        	   buttonView.setChecked(false);
				           }
				         }).show();
						 return;
					}
				}
			}
			
			// Stores the new state on the item, then replaces the group's items with the whole
			// list, so the group mirrors alertItems.
			alertItems.get(position).uiSetNotifycation(isChecked);
            allSymAlertGroup.uiReplaceSymbolGroupItems(alertItems);      
            
            // Each toggle that gets this far sends one logged event carrying the symbol ID, the
            // new state and a fixed space ID, and sends one more event to Tracker.
            String action = isChecked ? "enable" : "disable";
            Map<String, String> params = new HashMap<>();
            params.clear();
            String tickerid = alertItems.get(position).uiGetSymbolID();
            m_strSpaceId = "964320979";

            params.put("spaceid", m_strSpaceId);
            params.put("type", action);
            params.put("tickerid", tickerid);
            params.put("n_type", "pricealert");
            YahooLog.getInstance().LogEventWithAction("Setting_tickerswitcher", m_strSpaceId, params);
            Tracker.INSTANCE.logEvent(SettingsNotificationTapEvent.Companion.createAtLegacyPage(
                    DetailSettingType.PriceAlert,
                    tickerid,
                    isChecked));
		}		
	};
	
	View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
			// The tag set in getView gives the row position, and the symbol is looked up at that
			// position in the host's current list.
			int pos = (Integer) v.getTag();
			String symbolID = parameter.getSymAlerts().get(pos).uiGetSymbolID();
			String symbolName = parameter.getSymAlerts().get(pos).uiGetSymbolName();

            Map<String, String> params = new HashMap<>();
            params.clear();
            m_strSpaceId = "964320979";
            params.put("spaceid", m_strSpaceId);
            params.put("tickerid", symbolID);
            params.put("n_type", "pricealert");
            YahooLog.getInstance().LogEventWithAction("Setting_clickticker", m_strSpaceId, params);
            Tracker.INSTANCE.logEvent(SettingsNotificationTapEvent.Companion.createAtLegacyPage(
                    DetailSettingType.PriceAlert,
                    symbolID));

            // Passes the symbol ID, the name and a fixed byte argument.
            startActivity(NotifySymbolActivity.createIntent(symbolID, symbolName, Byte.valueOf((byte) -126)));
		}
	};

	@Override
	protected void InitializeScreenNameAndSpaceId() {
	}

	@Override
	protected void initialLayoutComponent(LayoutInflater layoutInflater, View rootView) {
		listView = (ListView) rootView.findViewById(R.id.listView);
		noAlertLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_noalert);
        noSymbolImage = (ImageView) rootView.findViewById(R.id.imageView_nosymbol);
        noSymbolText = (TextView) rootView.findViewById(R.id.textView_nosymbol);
        noSymbolText.setText("你尚未設定股票到價警示\n請於個股報價頁內設定");
        
		adapter = new SymAlertListAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onAttach(Context activity) {
	    super.onAttach(activity);
		
	    // If both the parent fragment and the activity implement the interface, the activity is
	    // used because it is checked last.
	    Fragment parentFragement = getParentFragment();
		if(parentFragement instanceof OnSymAlertListParameter){
			parameter = (OnSymAlertListParameter) parentFragement;
		}
	    
		if(activity instanceof OnSymAlertListParameter){
			parameter = (OnSymAlertListParameter) activity;
		}	    		
	}
	
	@Override 
    public void onDetach(){
        super.onDetach();
		parameter = null;
    }
	
	@Override
	protected void onMBkServicePause() {
		// Writes the edited group back before calling SymbolAlertManager, so the send sees the
		// latest switch states.
		symAlertGroupInfo.uiSetAllSymNotifyGroup(allSymAlertGroup);
		SymbolAlertManager.sendMsg(getActivity());
	}	

	@Override
	protected void onMBkServiceResume() {
		// Re-reads the group and the items from the host on every resume, then redraws so the
		// switches match the fresh data.
		symAlertGroupInfo = parameter.getSymAlertGroupInfo();
		allSymAlertGroup = symAlertGroupInfo.uiGetAllSymAlertNotifyGroup();
		alertItems = parameter.getSymAlerts();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onF1NetServerIsConnected_UI() {
		
	}	

	@Override
	protected void setTextSizeAndLayoutParams(View rootView, MBkUIDefine uiDefine) {
		// Scales the empty-state image and its text to the screen.
		uiDefine.setLayoutParams(noSymbolImage);
		uiDefine.setTextSizeAndLayoutParams(noSymbolText);
	}

	@Override
	protected void setOnParameterAndListener(View rootView) {
		
	}

	@Override
	protected void registerFragmentAndMBkView(FragmentManager fragmentManager, View rootView) {
		
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.jalnorel_layout_fragment_notifysetting_list;
	}
}

/*
 * Shows one level of a symbol category as a list and hands the next level to a listener. The
 * parameter, taken from the parent fragment or host context in onAttach, gives the service id and
 * category keyword. loadCategoryList asks the quote service task for that list and applies it at
 * once, or shows the progress bar until onCatalogListRecovery brings a matching result. A tap
 * stores the row in pendingSymbol and requests that symbol's sublist. Whichever of the click
 * handler or a later recovery callback holds the matching list passes it to nextSymbolCategoryList
 * and clears pendingSymbol.
 */
package jalnorel.Main.Category;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.yahoo.mobile.client.android.TWStock.R;

import java.util.ArrayList;

import jalnorel.base.MBkUIFragment;
import jalnorel.define.MBkUIDefine;

public class SymbolCateChildMenuFragment extends MBkUIFragment {
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	// Variables
	private byte					serviceId = 0;
	/**
	 * Keyword of the category this page shows, read from the parameter in loadCategoryList;
	 * recovery results are matched against it by category id.
	 */
	private String					categoryKeyword;
	/**
	 * Rows read directly by the adapter; null until the first matching info is applied, which the
	 * adapter treats as an empty list.
	 */
	private ArrayList<SymbolObj>	symbolList;

    private TextView				messageView = null;
	private ProgressBar				progressBar = null;

	/**
	 * Row whose sublist is awaited; set on click and cleared once its list is delivered, and while
	 * null deliverNextCategoryList consumes nothing.
	 */
	private SymbolObj				pendingSymbol;
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	// Variables
	private OnSymbolCateChildMenuFragmentParameter	parameter;
	/**
	 * Set in onAttach and nulled in onDetach; while null, deliverNextCategoryList returns false
	 * and no sublist is passed on.
	 */
	private OnSymbolCateChildMenuFragmentListener	listener;
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	// View
	private ListView							listView;
	private ChildMenuAdapter					adapter;
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	private boolean applyCategoryInfo(RecoverySymbolCateInfo recoverySymbolCateInfo) {
		// Returns false for a result of another category, so onCatalogListRecovery can try it as
		// the pending tap's sublist instead.
		if(recoverySymbolCateInfo.getCategoryId().equals(categoryKeyword) == false)
			return false;
		// The adapter reads this field, so replacing the reference and then notifying is what
		// refreshes the rows.
		symbolList = recoverySymbolCateInfo.getSymbolArrayList();
		adapter.notifyDataSetChanged();
		progressBar.setVisibility(View.INVISIBLE);
		return true;
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	private boolean deliverNextCategoryList(RecoverySymbolCateInfo recoverySymbolCateInfo) {
		// Returns true only when the result was consumed; on false, pendingSymbol is left as it
		// was so a later matching result can still be delivered.
		if(listener == null) return false;
		if(pendingSymbol == null) return false;

		// Only handle the category of the clicked symbol
		if(recoverySymbolCateInfo.getCategoryId().equals(pendingSymbol.getSymbolId()) == false)
			return false;

		// Pass the next level list to the listener
		boolean isShowBackArrow = (recoverySymbolCateInfo.getType() == 0);
		// Id and name come from the tapped row and the list from the result; for example, a result
		// with getType() 0 sends true, and any other type sends false.
		listener.nextSymbolCategoryList(isShowBackArrow, pendingSymbol.getSymbolId(), pendingSymbol.getSymbolName(), recoverySymbolCateInfo.getSymbolArrayList());

		// Clearing it means a second result for the same id no longer reaches the listener.
		pendingSymbol = null;
		progressBar.setVisibility(View.INVISIBLE);
		return true;
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	private void loadCategoryList() {
		// With no parameter attached, nothing loads and the previous service id and keyword stay
		// in place.
		if(parameter == null) return;
		serviceId = parameter.getSymbolCategoryServiceId();
		categoryKeyword = parameter.getSymbolCategoryKeyword();

		// A null return means the list is not at hand yet; the spinner stays visible until
		// onCatalogListRecovery applies a result whose id equals categoryKeyword.
		RecoverySymbolCateInfo symbolCateInfo = m_mbkQuoteServiceTask.getSymbolCateList(serviceId, categoryKeyword);
		if(symbolCateInfo == null) {
			progressBar.setVisibility(View.VISIBLE);
			return;
		}

		// Show the list of stocks
		applyCategoryInfo(symbolCateInfo);
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onF1NetServerIsConnected_UI() {
		// Reload the category list after reconnection
		loadCategoryList();
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onCatalogListRecovery(RecoverySymbolCateInfo recoverySymbolCateInfo) {
		// Apply the recovered list to this page first
		boolean isApplied = applyCategoryInfo(recoverySymbolCateInfo);
		// A result is used for at most one purpose, so a result applied to this page is never also
		// sent as a sublist.
		if(true == isApplied)
			return;
		
		// If not applied, deliver it as the next level list
		deliverNextCategoryList(recoverySymbolCateInfo);

	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onMBkServicePause() {
		// Only the spinner is reset on pause; symbolList and pendingSymbol are kept.
		progressBar.setVisibility(View.INVISIBLE);
	}
	@Override
	protected void onMBkServiceResume() {
		// Each resume reads the parameter again, so a changed keyword or service id is picked up
		// here.
		loadCategoryList();
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void InitializeScreenNameAndSpaceId() {
		// Get the parameters first
		String sRootKeyword = "";
		// Empty defaults make both root checks below fall through when no parameter is attached,
		// so the screen fields are left unchanged.
		String sCategoryKeyword = "";
		if (null != parameter) {
			sRootKeyword = parameter.getRootKeyword();
			sCategoryKeyword = parameter.getSymbolCategoryKeyword();
		}
		String sFutureType = "";
		String sFutureSpaceId = "";
		// Only the futures root sets the screen fields and the event-log flag; a stock root or any
		// other root leaves them as they were.
		if ("Yahoo_Stock".equals(sRootKeyword)) {
			// Stock categories add no futures parameters
		} else if ("Yahoo_Futures".equals(sRootKeyword)) {
			m_strSpaceId = "964309681";
			m_strScreenName = "Futures_n_Options";
			m_strEventName = "Futures_n_Options_view";
			m_bFlurryLog = true;
			// Each known futures sub-keyword gives its own value under the fnotype key; an unknown
			// sub-keyword switches the event-log flag off and keeps the empty value.
			if ("6D_C1".equals(sCategoryKeyword)) {
				sFutureSpaceId = "options";
			} else if ("01_S1_3".equals(sCategoryKeyword)) {
				sFutureSpaceId = "indexfutures";
			} else if ("01_S1_7".equals(sCategoryKeyword)) {
				sFutureSpaceId = "stockfutures";
			} else if ("01_S1_4".equals(sCategoryKeyword)) {
				sFutureSpaceId = "metalfutures";
			} else if ("01_S1_2".equals(sCategoryKeyword)) {
				sFutureSpaceId = "interestfutures";
			} else {
				m_bFlurryLog = false;
			}
			sFutureType = "fnotype";
		}
		//--Key-Value Map			
		m_hashMap.clear();
		// For a non-futures root, sFutureType keeps its empty default, so the pair is still put
		// under that key.
		m_hashMap.put(sFutureType, sFutureSpaceId);
		// m_strSpaceId is whatever the futures branch set, or its earlier value for any other
		// root.
		m_hashMap.put("spaceid", m_strSpaceId);
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void registerFragmentAndMBkView(FragmentManager fragmentManager, View v) {
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void initialLayoutComponent(LayoutInflater inflater, View v) {
		// The click handler, loadCategoryList and the apply and deliver methods use adapter and
		// progressBar without null checks, so these views must be set before they run.
		listView = (ListView)v.findViewById(R.id.listView);
		adapter = new ChildMenuAdapter();
		listView.setAdapter(adapter);

		progressBar = (ProgressBar)v.findViewById(R.id.probar_loading);
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void setOnParameterAndListener(View v) {
		// onItemClickListener is a field set up at construction, so it already exists when it is
		// registered here.
		listView.setOnItemClickListener(onItemClickListener);
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With no quote service task the tap is ignored and any earlier pendingSymbol stays.
			if(m_mbkQuoteServiceTask == null) return;
			// This replaces any earlier pending tap, so only the latest row's sublist can be
			// delivered.
			pendingSymbol = (SymbolObj)adapter.getItem(position);
			if(pendingSymbol == null) {
				Log.e("DebugTest", "[SymbolCateChildMenuFragment][onItemClick]m_symbolObj_Next NULL");
				return;
			}
			
			// Request the next category screen
			RecoverySymbolCateInfo recoverySymbolCateInfo = m_mbkQuoteServiceTask.getSymbolCateList(pendingSymbol.getServiceId(), pendingSymbol.getSymbolId());
			// The sublist is not available yet, so the spinner shows and a later
			// onCatalogListRecovery with this symbol's id delivers it.
			if(recoverySymbolCateInfo == null) {
                progressBar.setVisibility(View.VISIBLE);
				return;
			}
			
			// The sublist is available at once; if its category id differs from the tapped
			// symbol's id, nothing is delivered and pendingSymbol stays set.
			deliverNextCategoryList(recoverySymbolCateInfo);
		}
	};
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void setTextSizeAndLayoutParams(View v, MBkUIDefine mbkUIDefine) {
	}
	@Override
	protected int getLayoutResourceId() {
		return R.layout.jalnorel_layout_fragment_symbol_category_child_menu;
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	private class ChildMenuAdapter extends BaseAdapter {
		private class ViewHolder {
			RelativeLayout	container;
			View			divider;
			TextView		titleView;
		}
		@Override
		public int getCount() {
			// A null list counts as zero rows, so the list is empty until data arrives.
			if(symbolList == null) return 0;
			return symbolList.size();
		}
		@Override
		public Object getItem(int position) {
			if(symbolList == null) return null;
			return symbolList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and then recycled; the ViewHolder stored in the tag avoids
			// repeated findViewById calls.
			if(convertView == null) {
				convertView = m_layoutInflater.inflate(R.layout.jalnorel_layout_fragment_search_category_list, null);

				viewHolder = new ViewHolder();
				viewHolder.container = (RelativeLayout)convertView.findViewById(androidx.glance.appwidget.R.id.relativeLayout);
				viewHolder.titleView = (TextView)convertView.findViewById(com.quatador.mobile.analytics.applinks.R.id.textView);
				viewHolder.divider   = convertView.findViewById(R.id.vDiv);

				// Sizing runs only on inflation, because recycled rows keep the layout params they
				// were given.
				setTextSizeAndLayoutParams(viewHolder);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			SymbolObj symbolObj = (SymbolObj)getItem(position);
			// A null item returns the row untouched, so a recycled row keeps its old title.
			if(symbolObj == null) return convertView;

			viewHolder.titleView.setText(symbolObj.getSymbolName());
			return convertView;
		}
		private void setTextSizeAndLayoutParams(ViewHolder mbkHolder) {
			// The values 12, 36 and 9 go through MBkUIDefine to become the title text size, the
			// row height and equal left and right margins.
			MBkUIDefine mbkUIDefine = MBkUIDefine.getInstance(getActivity());
			mbkUIDefine.setTextSize(12.0, mbkHolder.titleView);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mbkHolder.container.getLayoutParams();
			// If the container has no layout params yet, the height and margins are skipped and
			// the case is logged.
			if(lp != null) {
				lp.height = mbkUIDefine.getLayoutHeight(36.0);
				lp.setMargins(mbkUIDefine.getLayoutWidth(9.0), 0, mbkUIDefine.getLayoutWidth(9.0), 0);
			} else {
				Log.e("DebugTest", "[DebugTest][SymbolCateChildMenuFragment][setTextSizeAndLayoutParams_ViewHolder]LP NULL");
			}
		}
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The parent fragment is checked first and the host context second, so a context that
		// implements an interface replaces the parent for it.
		Fragment fragment = getParentFragment();
		if(fragment instanceof OnSymbolCateChildMenuFragmentParameter) {
			parameter = (OnSymbolCateChildMenuFragmentParameter)fragment;
		}
		if(fragment instanceof OnSymbolCateChildMenuFragmentListener) {
			listener = (OnSymbolCateChildMenuFragmentListener)fragment;
		}
		
		if(context instanceof OnSymbolCateChildMenuFragmentParameter) {
			parameter = (OnSymbolCateChildMenuFragmentParameter)context;
		}
		if(context instanceof OnSymbolCateChildMenuFragmentListener) {
			listener = (OnSymbolCateChildMenuFragmentListener)context;
		}
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onDetach() {
		super.onDetach();
		// While these are null, loadCategoryList and deliverNextCategoryList return early.
		parameter = null;
		listener = null;
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	public interface OnSymbolCateChildMenuFragmentParameter {
		public byte getSymbolCategoryServiceId();
		public String getSymbolCategoryKeyword();
		public String getRootKeyword();
	}
	/**
	 * Receives the back-arrow flag taken from the result type, the tapped symbol's id and name,
	 * and its sublist.
	 */
	public interface OnSymbolCateChildMenuFragmentListener {
		public void nextSymbolCategoryList(boolean isShowBackArrow, String symbolId, String symbolName, ArrayList<SymbolObj> symbolObjList);
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
}

/*
 * Shows the categories under a root keyword as tabs in a ViewPager, with one
 * SymbolCateChildFragment per tab, and forwards each tab's events to a listener. On resume or
 * reconnect it asks the quote service task for the root list. Any result whose id equals
 * rootKeyword, whether from there or from onCatalogListRecovery, is posted as message 6005, and
 * the handler then rebuilds pagerItems and rebinds the adapter and tab strip. pagerItems is the
 * shared state: the adapter, the getters that children call with their pager index and the
 * forwarding methods all read it by index. cachedInfo records that a root list was fetched, so
 * resume does not fetch again.
 */
package jalnorel.Main.Category;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.yahoo.mobile.client.android.TWStock.R;

import java.util.ArrayList;

import jalnorel.base.MBkUIFragment;
import jalnorel.define.MBkUIDefine;
import jalnorel.ui.component.viewPager.PagerSlidingTabStrip;

public class SymbolCatePagerFragment extends MBkUIFragment implements
        SymbolCateChildFragment.OnSymbolCateChildFragmentParameter,
        SymbolCateChildFragment.OnSymbolCateChildFragmentListener {
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	// Variables
	private OnSymbolCatePagerFragmentParameter	parameter;
	/**
	 * Set in onAttach and nulled in onDetach; the forwarding methods return early while it is
	 * null.
	 */
	private OnSymbolCatePagerFragmentListener	listener;
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	// Variables
	private byte								rootServiceId = 0;
	/**
	 * Only results with this category id rebuild the tabs; sendCateInfo drops all others.
	 */
	private String								rootKeyword;
	/**
	 * Together with symbolCategoryName, picks the tab to open: a pager item must match both of
	 * them.
	 */
	private String								categoryKeyword;
    /**
     * Compared in rebindChildFragments with the concept menu string; it is read from the parameter
     * in onMBkServiceResume.
     */
    private String                              entrance;
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	private String								symbolCategoryName = "";
	/**
	 * Index-aligned with the tabs; each item owns its child fragment, which is created once and
	 * reused across rebinds.
	 */
	private ArrayList<PagerItem>				pagerItems = new ArrayList<PagerItem>();
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	// View
	private ViewPager							viewPager;
	private PagerSlidingTabStrip				tabStrip;
	private CategoryPagerAdapter				pagerAdapter;
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	private PagerRebindHandler	handler = new PagerRebindHandler();
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	private RecoverySymbolCateInfo cachedInfo = null;
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	private boolean sendCateInfo(RecoverySymbolCateInfo recoverySymbolCateInfo) {
		// Posting instead of rebinding at once lets onMBkServicePause cancel a rebind that is
		// still queued.
		if(true == recoverySymbolCateInfo.getCategoryId().equals(rootKeyword)) {
			// 6005: rebind the child fragments
			handler.obtainMessage(6005, recoverySymbolCateInfo).sendToTarget();
			return true;
		}
		return false;
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onRecoveryCateInfo() {
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	private class PagerRebindHandler extends Handler {
		//----------------------------------------------------------------------------------------------------------------------------------------------
		public void cancelPending() {
			// Removes only queued rebinds; a rebind already running finishes.
			removeMessages(6005);
		}
		
		//----------------------------------------------------------------------------------------------------------------------------------------------
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 6005:
					rebindChildFragments((RecoverySymbolCateInfo)msg.obj);
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
		//----------------------------------------------------------------------------------------------------------------------------------------------
		private void rebindChildFragments(RecoverySymbolCateInfo recoverySymbolCateInfo) {
			// Stays -1 until the first item that matches both categoryKeyword and
			// symbolCategoryName; if nothing matches, it later falls back to tab 0.
			int selectIndex = -1;
			ArrayList<SymbolObj>	symbolObjList = recoverySymbolCateInfo.getSymbolArrayList();

			int i = 0;
			for (; i < symbolObjList.size(); i++) {
				SymbolObj   symbolObj  =  symbolObjList.get(i);
				// Items grow only at the end, so existing items and their fragments are reused and
				// relabelled; for example, 3 old items and 5 symbols keep items 0 to 2 and add
				// items 3 and 4.
				if(pagerItems.size() == i) {
					pagerItems.add(new PagerItem(i, symbolObj.getServiceId(), symbolObj.getSymbolId(), symbolObj.getSymbolName()));
				}
				PagerItem	pagerItem  = pagerItems.get(i);
				// A reused item keeps the serviceId it was created with; only its keyword and name
				// are refreshed here.
				pagerItem.categoryKeyword = symbolObj.getSymbolId();
				pagerItem.categoryName = symbolObj.getSymbolName();


				// Convert a "#"-prefixed keyword into the real index category keyword
				if (pagerItem.categoryKeyword.startsWith("#") == true)
				{
					// When the lookup returns null, the '#' keyword is kept as it is and the case
					// is logged.
					String sRealKW = m_mbkQuoteServiceTask.GetIndexCategory(pagerItem.categoryKeyword);
					if (null == sRealKW)
						Log.e("DebugTest", "[SymbolCatePagerFragment][handleMessage_RebindChildFragment]sRealKW NULL, pagerItem.m_strCategoryKeyword=" + pagerItem.categoryKeyword);
					else
						pagerItem.categoryKeyword = sRealKW;
				}

				// The match uses the resolved keyword, so it succeeds only if categoryKeyword
				// holds the resolved form rather than the '#' form.
				if(selectIndex == -1 && pagerItem.categoryKeyword.equals(categoryKeyword) && symbolCategoryName.equals(pagerItem.categoryName))
					selectIndex = i;
			}

			// Remove excess child fragments
			for(int n = pagerItems.size() - 1; i <= n; n--)
			{
				// Walks from the last index down to i, the new count, so each removal never shifts
				// an item not yet visited; for example, 5 items and 3 symbols remove index 4 and
				// then index 3, each in its own commit.
				PagerItem pagerItem = pagerItems.get(n);
				FragmentManager  fragmentManager = getChildFragmentManager();
				FragmentTransaction  fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.remove(pagerItem.fragment);
				fragmentTransaction.commit();
				pagerItems.remove(n);
			}

			// Setting the adapter again makes the pager and tab strip re-read the count and
			// titles, and getItemPosition drops fragments that are no longer in pagerItems.
			viewPager.setAdapter(pagerAdapter);
			tabStrip.setViewPager(viewPager);
			pagerAdapter.notifyDataSetChanged();

			// Select the matching entry; the concept entrance always opens tab 4
			if(selectIndex < 0) selectIndex = 0;
			// Example: with no match, selectIndex is 0, so the first tab opens unless the entrance
			// is the concept menu.
			int iTWEnd = selectIndex;
			if (entrance.equals(getResources().getString(R.string.jalnorel_string_main_menu_concept)))
			{
				iTWEnd = 4;
				viewPager.setCurrentItem(4);
			}
			viewPager.setCurrentItem(iTWEnd);
			// The tab text colour is set to follow the chosen tab.
			tabStrip.ChangeTabTextColor(iTWEnd);
		}
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onMBkServicePause() {
		// A queued rebind means the fetched info was never applied, so cachedInfo is cleared to
		// let the next resume fetch again.
		if (handler.hasMessages(6005)) cachedInfo = null;
		handler.cancelPending();
	}
	@Override
	protected void onMBkServiceResume() {	
		if(parameter == null) return;
		// Once a root list has been fetched, later resumes keep the current tabs and do not read
		// the parameter again.
		if(cachedInfo != null) return;
		
		rootServiceId = parameter.getSymbolCategoryRootServiceId();
		rootKeyword = parameter.getSymbolCategoryRootKeyword();
		categoryKeyword = parameter.getSymbolCategoryKeyword();
		symbolCategoryName = parameter.getSymbolCategoryName();
		entrance = parameter.getEntrance();
		// A null result leaves cachedInfo null, so the next resume tries again; the list can still
		// arrive through onCatalogListRecovery.
		cachedInfo = m_mbkQuoteServiceTask.getSymbolCateList(rootServiceId, rootKeyword);
		if(cachedInfo == null) return;
		
		sendCateInfo(cachedInfo);	
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onF1NetServerIsConnected_UI() {
		// Fetches again only while no tabs exist, using the root id and keyword from the last
		// resume.
		if(pagerItems.isEmpty()) {
			cachedInfo = m_mbkQuoteServiceTask.getSymbolCateList(rootServiceId, rootKeyword);
			if(cachedInfo == null) return;
			sendCateInfo(cachedInfo);
		}
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onCatalogListRecovery(RecoverySymbolCateInfo recoverySymbolCateInfo) {
		// sendCateInfo ignores results whose id is not rootKeyword.
		sendCateInfo(recoverySymbolCateInfo);
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void InitializeScreenNameAndSpaceId() {
	}
	@Override
	protected void registerFragmentAndMBkView(FragmentManager fragmentManager, View v) {
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void initialLayoutComponent(LayoutInflater inflater, View v) {
		viewPager = (ViewPager)v.findViewById(R.id.viewPager);
		// The child fragment manager is used because the tab fragments are nested inside this
		// fragment.
		pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabStrip = (PagerSlidingTabStrip)v.findViewById(R.id.pagerSlidingTabStrip);
		tabStrip.setViewPager(viewPager);
		// Colours the text of tab 0 before any data arrives.
		tabStrip.ChangeTabTextColor(0);
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void setOnParameterAndListener(View v) {
	}
	@Override
	protected void setTextSizeAndLayoutParams(View v, MBkUIDefine mbkUIDefine) {
	}
	@Override
	protected int getLayoutResourceId() {
		return R.layout.mbkui_layout_fragment_symbol_category_pager;
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public String getRootKeyword() {
		// Read live from the parameter, so it is an empty string while detached.
		if(parameter == null)
			return "";
		return parameter.getSymbolCategoryRootKeyword();
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public byte getSymbolCategoryServiceId(int pagerIndex) {
		if(pagerItems == null)
			return 0;
		// An index at or beyond the item count returns 0 instead of reading the list.
		if(pagerIndex >= pagerItems.size())
			return 0;
		PagerItem pagerItem = pagerItems.get(pagerIndex);
		return pagerItem.serviceId;
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public String getSymbolCategoryKeyword(int pagerIndex) {
		// When there is no item at this index, a fixed default keyword is returned.
		if(pagerItems == null)
			return "Systex_Stock";
		if(pagerIndex >= pagerItems.size())
			return "Systex_Stock";
		PagerItem pagerItem = pagerItems.get(pagerIndex);
		
		// Same '#' resolution as in rebindChildFragments; a resolved keyword is stored back, so
		// later calls skip the lookup.
		if (pagerItem.categoryKeyword.startsWith("#") == true)
		{
			String sRealKW = m_mbkQuoteServiceTask.GetIndexCategory(pagerItem.categoryKeyword);
			if (null == sRealKW)
			Log.e("DebugTest", "[SymbolCatePagerFragment][getSymbolCategoryKeyword]sRealKW NULL, pagerItem.m_strCategoryKeyword=" + pagerItem.categoryKeyword);
			else
			pagerItem.categoryKeyword = sRealKW;
		}
		
		return pagerItem.categoryKeyword;
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public String getSymbolCategoryRootKeyword() {
		return rootKeyword;
	}
	@Override
	public String getSymbolCategoryName(int pagerIndex) {
		if(pagerItems == null) return null;
		// An index at or beyond the item count gives null.
		if(pagerIndex >= pagerItems.size()) return null;
		PagerItem pagerItem = pagerItems.get(pagerIndex);
		return pagerItem.categoryName;
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void nextSymbolCategoryList(int pagerIndex, boolean isShowBackArrow, String symbolId, String symbolName, ArrayList<SymbolObj> symbolObjList) {
		if(listener == null) return;
		if(pagerItems == null) return;
		if(pagerIndex >= pagerItems.size()) return;
		PagerItem pagerItem = pagerItems.get(pagerIndex);
		// False is reported as the last level and true as a further level; both pass the tab's own
		// service id, keyword and name along with the child's symbol.
		if(isShowBackArrow == false) {
			listener.symbolListAtLastLevel(pagerItem.serviceId, pagerItem.categoryKeyword, pagerItem.categoryName, symbolId, symbolName, symbolObjList);
		} else {
			listener.symbolListAtNextLevel(pagerItem.serviceId, pagerItem.categoryKeyword, pagerItem.categoryName, symbolId, symbolName, symbolObjList);
		}
	}
	@Override
	public void selectSymbol(int pagerIndex, byte serviceId, String symbolId, String symbolName, ArrayList<SymbolObj> symbolObjList) {
		if(listener == null) return;
		if(pagerItems == null) return;
		if(pagerIndex >= pagerItems.size()) return;
		PagerItem pagerItem = pagerItems.get(pagerIndex);		
		// The argument order differs from the child call: the symbol fields come first, then the
		// tab's keyword and name.
		listener.selectSymbol(serviceId, symbolId, symbolName, pagerItem.categoryKeyword, pagerItem.categoryName, symbolObjList);
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------
	private class CategoryPagerAdapter extends FragmentPagerAdapter {
		public CategoryPagerAdapter(FragmentManager fm) {
			// With this behaviour, only the current tab's fragment reaches the resumed state.
			super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}
		@Override
		public Fragment getItem(int position) {
			// Returns the fragment the item already holds rather than a new instance.
			return pagerItems.get(position).fragment;
		}
		@Override
		public int getCount() {
			if(pagerItems == null) return 0;
			return pagerItems.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return pagerItems.get(position).categoryName;
		}
		@Override
		public int getItemPosition(Object object) {
			// A fragment still held by an item keeps its place; any other fragment gives
			// POSITION_NONE, so notifyDataSetChanged drops it.
			SymbolCateChildFragment symbolCateChildFragment = (SymbolCateChildFragment)object;
			for (PagerItem pagerItem : pagerItems)
				if (symbolCateChildFragment == pagerItem.fragment) return POSITION_UNCHANGED;
			return POSITION_NONE;					
		}
	}
	
	private class PagerItem {
		public int								index;
		public byte								serviceId;
		public String							categoryKeyword;
		public String							categoryName;
		public SymbolCateChildFragment			fragment;

		public PagerItem(int index, byte serviceId, String categoryKeyword, String categoryName) {
			this.index = index;
			this.serviceId = serviceId;
			this.categoryKeyword = categoryKeyword;
			this.categoryName = categoryName;
			// The child gets its index so it can call back into this fragment's per-index getters.
			this.fragment = SymbolCateChildFragment.newInstance(index);
		}
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Fragment fragment = getParentFragment();
		// The parent fragment is checked before the host context, so a context that implements an
		// interface takes its place.
		if(fragment instanceof OnSymbolCatePagerFragmentParameter) {
			parameter = (OnSymbolCatePagerFragmentParameter)fragment;
		}
		if(fragment instanceof OnSymbolCatePagerFragmentListener) {
			listener = (OnSymbolCatePagerFragmentListener)fragment;
		}
		if(context instanceof OnSymbolCatePagerFragmentParameter) {
			parameter = (OnSymbolCatePagerFragmentParameter)context;
		}
		if(context instanceof OnSymbolCatePagerFragmentListener) {
			listener = (OnSymbolCatePagerFragmentListener)context;
		}
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------	
	@Override
	public void onDetach() {
		super.onDetach();
		// While these are null, onMBkServiceResume, getRootKeyword and the forwarding methods
		// return early.
		parameter = null;
		listener = null;
	}
	//--------------------------------------------------------------------------------------------------------------------------------------------------	
	public interface OnSymbolCatePagerFragmentParameter {
		public byte getSymbolCategoryRootServiceId();
		public String getSymbolCategoryRootKeyword();
		public String getSymbolCategoryKeyword();
		public String getSymbolCategoryName();
        public String getEntrance();
	}
	/**
	 * At-next-level and at-last-level receive the tab's fields first; selectSymbol receives the
	 * symbol's fields first.
	 */
	public interface OnSymbolCatePagerFragmentListener {
		public void symbolListAtNextLevel(byte serviceId, String categoryId, String categoryName, String symbolId, String symbolName, ArrayList<SymbolObj> symbolObjList);
		public void symbolListAtLastLevel(byte serviceId, String categoryId, String categoryName, String symbolId, String symbolName, ArrayList<SymbolObj> symbolObjList);
		public void selectSymbol(byte serviceId, String symbolId, String symbolName, String categoryId, String categoryName, ArrayList<SymbolObj> symbolObjList);
	}
}

/*
 * Hosts a technical-analysis chart view for one symbol and bridges it to a host parent fragment or
 * activity. The host supplies the symbol, the background gradients, the preferred indicator
 * layouts and the preferences store through OnTaFragmentParameter, and it receives chart events
 * through OnTaFragmentListener. On service resume the fragment registers the symbol for quotes and
 * then rebuilds the TaView inside the taParent container. Quote and recovery callbacks are passed
 * on only when they match the current service and symbol. The chosen indicator for each of the two
 * chart slots is saved in shared preferences, keyed separately for index symbols and for stocks.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.request.RecoveryBasicANInfo;
import com.midero.aBkManager.request.RecoveryDividendInfo;
import com.midero.aBkManager.symbol.HistoryData;
import com.yahoo.mobile.client.android.TWStock.R;

import java.util.Vector;

import renvaTra.define.MBkDefine;

import jalnorel.base.MBkUIFragment;
import jalnorel.define.MBkUIDefine;

public class TaFragment extends MBkUIFragment{
	
	/**
	 * Starting service and symbol values; registerSymbol replaces them with the host's values
	 * before any registration or view build happens.
	 */
	protected byte m_byServiceID = -126;
	protected String m_strSymbolID = "6214";
	protected String m_strSymbolName = "\u7bc4\u4f8b\u80a1\u4efd";
	
	protected LinearLayout m_llParent = null;
	
	protected TaView m_taView = null;//圖表介面
	protected int m_nOrientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Stays null until initTaView reads it from the host, so everything that reads or writes
	 * indicator choices depends on initTaView having run.
	 */
	protected SharedPreferences m_sharedPreferences = null;
	public static final String THE_TA_INFO = "TA_Info";
	/**
	 * Index symbols and stocks use separate keys, so each kind of symbol remembers its own first
	 * and second indicator.
	 */
	public static final String KEY_STOCK_FIRST_IDCT_ID = "KEY_STOCK_FIRST_IDCT";
	public static final String KEY_STOCK_SECOND_IDCT_ID = "KEY_STOCK_SECOND_IDCT";
	public static final String KEY_INDEX_FIRST_IDCT_ID = "KEY_INDEX_FIRST_IDCT";
	public static final String KEY_INDEX_SECOND_IDCT_ID = "KEY_INDEX_SECOND_IDCT";
	
	private OnTaFragmentParameter parameter = null;
	private OnTaFragmentListener listener = null;
	
	
    @Override protected int getLayoutResourceId() {
        return R.layout.jalnorel_layout_ui_fragment_ta;
    }
    
	@Override protected void InitializeScreenNameAndSpaceId() {
	}
    
    /**
     * The parent fragment is checked first and the context second, so when both implement an
     * interface the activity wins; when neither does, the field stays null and every
     * host-dependent step is skipped.
     */
    @Override public void onAttach(Context context) {
    	super.onAttach(context);
    	
    	final Fragment parent = getParentFragment();
		if (parent instanceof OnTaFragmentParameter) {
			parameter = (OnTaFragmentParameter) parent;
	    }
		if (parent instanceof OnTaFragmentListener) {
			listener = (OnTaFragmentListener) parent;
	    }
        
        if (context instanceof OnTaFragmentParameter) {
        	parameter = (OnTaFragmentParameter)context;
        }
        if (context instanceof OnTaFragmentListener) {
        	listener = (OnTaFragmentListener)context;
        }
    }
	
    /**
     * Clearing the host references makes the adapters below fall back to defaults or drop events
     * once the fragment is detached.
     */
    @Override public void onDetach() {
    	super.onDetach();
    	parameter = null;
    	listener = null;
	}
    
    @Override protected void registerFragmentAndMBkView(FragmentManager mFragmentManager, View llMainUI) {
	}
    
    @Override protected void setTextSizeAndLayoutParams(View view, MBkUIDefine mbkUIDefine) {
    }
	
	@Override protected void initialLayoutComponent(LayoutInflater inflater, View view) {
		// The chart view is added to and removed from this container; initTaView relies on it
		// being set before the service resumes.
		m_llParent = (LinearLayout)view.findViewById(R.id.taParent);;
	}
	
	@Override protected void setOnParameterAndListener(View view) {
	}
	
	//約定項目
	TaView.OnTaViewParameter taViewParameter = new TaView.OnTaViewParameter() {
		
		// When there is no host, each gradient getter in this adapter returns the matching
		// TaDefine default; TWSE and Default share TA_GRADIENT.
		public int[] GetBgGradient_TWSE() {
			if (parameter == null) {
				return TaDefine.TA_GRADIENT;
			}
			return parameter.GetBgGradient_TWSE();
		}
		
		public int[] GetBgGradient_TWSE_Index() {
			if (parameter == null) {
				return TaDefine.TA_GRADIENT_INDEX;
			}
			return parameter.GetBgGradient_TWSE_Index();
		}
		
		public int[] GetBgGradient_Default() {
			if (parameter == null) {
				return TaDefine.TA_GRADIENT;
			}
			return parameter.GetBgGradient_Default();
		}
		
		public int[] GetBgGradient_EMER() {
			if (parameter == null) {
				return TaDefine.TA_GRADIENT_EMER;
			}
			return parameter.GetBgGradient_EMER();
		}
		
		public int[] GetBgGradient_HK() {
			if (parameter == null) {
				return TaDefine.TA_GRADIENT_HK;
			}
			return parameter.GetBgGradient_HK();
		}
	};
	
	/**
	 * Forwards chart events to the host listener and silently drops them when no listener is
	 * attached.
	 */
	TaView.OnTaViewListener taViewListener = new TaView.OnTaViewListener() {

		@Override
		public void ShowTracking(int type) {
			if (listener != null) {
				listener.ShowTracking(type);
			}
		}

		@Override
		public  void onTouchIdctChart(int nTouchAction , String strIdctLayoutID ,Rect rc){
			if (listener != null) {
				listener.onTouchIdctChart(nTouchAction, strIdctLayoutID, rc);
			}
		}

		@Override
		public void onCancelTracking() {
			if (listener != null) {
				listener.onCancelTracking();
			}
		}

		@Override
		public void SetTaDataModeChange(int taDataMode) {
			if (listener != null) {
				listener.SetTaDataModeChange(taDataMode);
			}
		}

		@Override
		public void setHistoryData(HistoryData historyData) {
			if (listener != null) {
				listener.setHistoryData(historyData);
			}
		}
	};
	
	/**
	 * Recovery data is sent to the chart only when both the service ID and the symbol ID equal the
	 * ones being shown; compareTo returning 0 means the strings are equal, so data for any other
	 * symbol is ignored.
	 */
	public void onBasicANRecovery(RecoveryBasicANInfo stockInfo) {
		if(m_byServiceID == stockInfo.m_byServiceID && stockInfo.m_strSymbolID.compareTo(m_strSymbolID)==0) {
			m_taView.onBasicANRecovery(stockInfo);
		}
	}
	public void onDividendRecovery(RecoveryDividendInfo dividendInfo) {
		if(m_byServiceID == dividendInfo.m_byServiceID && dividendInfo.m_strSymbolID.compareTo(m_strSymbolID)==0) {
			m_taView.onDividendRecovery(dividendInfo);
		}
	}
	
	@Override
	public void onNewMinTick(byte byServiceID, String strSymbolID) {
		if(byServiceID == m_byServiceID && strSymbolID.compareTo(m_strSymbolID)==0) {
			m_taView.onNewMinTick(byServiceID,strSymbolID);
		}
	}
	
	@Override
	public void onHistoryRecovery(byte byServiceID,String strSymbolID,int nMode) {
		if(byServiceID == m_byServiceID && strSymbolID.compareTo(m_strSymbolID)==0)
			m_taView.onHistoryRecovery(byServiceID, strSymbolID, nMode);
	}

	/**
	 * The symbol is registered first because initTaView passes m_byServiceID and m_strSymbolID,
	 * which registerSymbol refreshes from the host, to the new view.
	 */
	@Override protected void onMBkServiceResume() {
		registerSymbol();
		initTaView();
	}

	/**
	 * Without a host, registerSymbol never registered anything, so there is nothing to unregister
	 * or stop here.
	 */
	@Override protected void onMBkServicePause() {
		if (parameter == null) {
			return;
		}
		
		m_mbkQuoteServiceTask.UnRegSymbol(m_byServiceID,m_strSymbolID);
		m_taView.stopTask();
	}
	
	/**
	 * Copies the host's current symbol into the fields and subscribes to its latest quotes; the
	 * same fields drive the filtering in the callbacks above.
	 */
	private void registerSymbol() {
		if (parameter == null) {
			return;
		}
		
		m_strSymbolID = parameter.GetSymbolID();
		m_byServiceID = parameter.GetServiceID();
		//註冊最新報價
		m_mbkQuoteServiceTask.RegSymbol(m_byServiceID,m_strSymbolID);
	}
	
	/**
	 * Rebuilds the chart from scratch each time it runs: any previous view's task is stopped, the
	 * container is emptied, a new TaView is built and wired, and its task is started only after
	 * the host has been told the view is ready.
	 */
	protected void initTaView() {
		if (parameter == null) {
			return;
		}
		
		if (null != m_taView) {
			m_taView.stopTask();
		}
		
		//Prevent duplicate add views
		m_llParent.removeAllViews();
		//創建與Layout Params
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// Must be assigned before buildIdctLayouts on the next line, which reads and writes these
		// preferences.
		m_sharedPreferences = parameter.getTaSharedPreferences();
		m_taView = new TaView(getActivity(),buildIdctLayouts(),m_mbkQuoteServiceTask,m_sharedPreferences);
		m_taView.uiSetOnParameterAndListener(taViewParameter,taViewListener);
		m_taView.initLayout();
		m_taView.setSymbolData(m_byServiceID, m_strSymbolID);
		
		m_llParent.addView(m_taView,layoutParams);
		
		if (listener != null) {
			listener.InitTaViewSuccess();
		}
		m_taView.startTask();
	}
	
	/**
	 * Returns two entries in a fixed order: the first chart slot, built with 2, and then the
	 * second slot, built with 1. For each slot, a layout supplied by the host is used and its ID
	 * is saved as the new preference; otherwise the saved ID is read, falling back to K chart for
	 * the first slot and VOL chart for the second.
	 */
	private Vector<TaIdctLayout> buildIdctLayouts() {
		Vector<TaIdctLayout> taIdctLayout = new Vector<TaIdctLayout>();
        taIdctLayout.clear();
		// The host's getter is typed TaIdctLayout, so this instanceof test fails only when it
		// returns null.
		if ((parameter.GetFirstIdctLayout() instanceof TaIdctLayout) == false) {
			if (MBkDefine.bIsIndexSymbol(m_byServiceID, m_strSymbolID) == true) {
				String firstIdctID = m_sharedPreferences.getString(KEY_INDEX_FIRST_IDCT_ID, "TA_IDCT_K_CHART");
				TaIdctLayout layout = new TaIdctLayout(firstIdctID,2);
				taIdctLayout.add(layout);
			} else {
				String firstIdctID = m_sharedPreferences.getString(KEY_STOCK_FIRST_IDCT_ID, "TA_IDCT_K_CHART");
				TaIdctLayout layout = new TaIdctLayout(firstIdctID,2);
				taIdctLayout.add(layout);
			}
		} else {
			// Saving the supplied ID means that a later rebuild without a supplied layout shows
			// the same indicator.
			taIdctLayout.add(parameter.GetFirstIdctLayout());
			SharedPreferences.Editor editor = m_sharedPreferences.edit();
			if (MBkDefine.bIsIndexSymbol(m_byServiceID, m_strSymbolID) == true) {
				editor.putString(KEY_INDEX_FIRST_IDCT_ID,parameter.GetFirstIdctLayout().getLayoutID());
			} else {
				editor.putString(KEY_STOCK_FIRST_IDCT_ID,parameter.GetFirstIdctLayout().getLayoutID());
			}
			editor.commit();
		}
		
		if ((parameter.GetSeconddctLayout() instanceof TaIdctLayout) == false) {
			if (MBkDefine.bIsIndexSymbol(m_byServiceID, m_strSymbolID) == true) {
				String firstIdctID = m_sharedPreferences.getString(KEY_INDEX_SECOND_IDCT_ID, "TA_IDCT_VOL_CHART");
				TaIdctLayout layout = new TaIdctLayout(firstIdctID,1);
				taIdctLayout.add(layout);
			}else {
				String firstIdctID = m_sharedPreferences.getString(KEY_STOCK_SECOND_IDCT_ID, "TA_IDCT_VOL_CHART");
				TaIdctLayout layout = new TaIdctLayout(firstIdctID,1);
				taIdctLayout.add(layout);
			}
		} else {
			taIdctLayout.add(parameter.GetSeconddctLayout());
			SharedPreferences.Editor editor = m_sharedPreferences.edit();
			if (MBkDefine.bIsIndexSymbol(m_byServiceID, m_strSymbolID) == true) {
				editor.putString(KEY_INDEX_SECOND_IDCT_ID,parameter.GetSeconddctLayout().getLayoutID());
			} else {
				editor.putString(KEY_STOCK_SECOND_IDCT_ID,parameter.GetSeconddctLayout().getLayoutID());
			}
			editor.commit();
		}
		return taIdctLayout;
	}
	
	/**
	 * On server reconnection the symbol is registered again, and an existing chart is asked to
	 * fetch its data again.
	 */
	@Override
	public void onF1NetServerIsConnected_UI() {
		registerSymbol();
		if (null != m_taView) {
			m_taView.regetData();
		}
	}
	
	public void onReconnectOccurred() {
		m_taView.regetData();
	}
	
	/**
	 * Control interface that the host gets from uiSetOnParameterAndListener; each call is ignored
	 * while no chart view exists.
	 */
	OnTaFragmentInterface fragmentInterface = new OnTaFragmentInterface() {
		
		@Override
		public void onTaModeChange(int TaMode) {
			// The TaMode argument is not passed on; the view is only told to switch its tracking
			// mode.
			if (null != m_taView) {
				m_taView.TrackingModeChange();
			}
		}
		
		@Override
		public void onTaDataModeChange(int TaDataMode) {
			if (null != m_taView) {
				m_taView.onTaModeChange(TaDataMode);
			}
		}
		
		@Override
		public void onChangeTaChartIdct(int id, String strIdctLayoutID) {
			// Slot id 0 saves to the first-indicator key and every other id saves to the second,
			// picking the index or stock key from the current symbol.
			if (null != m_taView) {
				m_taView.onChangeTaChartIdct(id, strIdctLayoutID);
				//儲存圖表狀態
				SharedPreferences.Editor editor = m_sharedPreferences.edit();
				if (id == 0) {
					if (MBkDefine.bIsIndexSymbol(m_byServiceID, m_strSymbolID) == true) {
						editor.putString(KEY_INDEX_FIRST_IDCT_ID,strIdctLayoutID);
					} else {
						editor.putString(KEY_STOCK_FIRST_IDCT_ID,strIdctLayoutID);
					}
				} else {
					if (MBkDefine.bIsIndexSymbol(m_byServiceID, m_strSymbolID) == true) {
						editor.putString(KEY_INDEX_SECOND_IDCT_ID,strIdctLayoutID);
					} else {
						editor.putString(KEY_STOCK_SECOND_IDCT_ID,strIdctLayoutID);
					}
				}
				editor.commit();
			}
		}
		
		@Override
		public Vector<TaIdctLayout> GetCurrentIdctLayout() {
			// With no view yet, the same two-slot list that buildIdctLayouts would make without
			// host layouts is built straight from the saved preferences.
			if (null != m_taView) {
				return m_taView.GetDefaultIdctLayout();
			} else {
				Vector<TaIdctLayout> taIdctLayout = new Vector<TaIdctLayout>();
				taIdctLayout.clear();
				if (MBkDefine.bIsIndexSymbol(m_byServiceID, m_strSymbolID) == true) {
					String firstIdctID = m_sharedPreferences.getString(KEY_INDEX_FIRST_IDCT_ID, "TA_IDCT_K_CHART");
					TaIdctLayout layout = new TaIdctLayout(firstIdctID,2);
					taIdctLayout.add(layout);
					String secondIdctID = m_sharedPreferences.getString(KEY_INDEX_SECOND_IDCT_ID, "TA_IDCT_VOL_CHART");
					TaIdctLayout secondlayout = new TaIdctLayout(secondIdctID,1);
					taIdctLayout.add(secondlayout);
				} else {
					String firstIdctID = m_sharedPreferences.getString(KEY_STOCK_FIRST_IDCT_ID, "TA_IDCT_K_CHART");
					TaIdctLayout layout = new TaIdctLayout(firstIdctID,2);
					taIdctLayout.add(layout);
					String secondIdctID = m_sharedPreferences.getString(KEY_STOCK_SECOND_IDCT_ID, "TA_IDCT_VOL_CHART");
					TaIdctLayout secondlayout = new TaIdctLayout(secondIdctID,1);
					taIdctLayout.add(secondlayout);
				}
				return taIdctLayout;
			}
		}

		@Override
		public void ChangeChartLayoutID(String strIdctChartLayoutID) {

		}

		@Override
		public void ChangeSecondChartLayoutID(String strIdctSecondheartLayoutID) {

		}
	};
	
	public OnTaFragmentInterface uiSetOnParameterAndListener() {
		return fragmentInterface;
	}
	
	/**
	 * Commands the host sends into the fragment.
	 */
	public static interface OnTaFragmentInterface {
		public void onTaModeChange(int TaMode);
		public void onTaDataModeChange(int TaDataMode);
		public void onChangeTaChartIdct(int id, String strIdctLayoutID);
		public Vector<TaIdctLayout> GetCurrentIdctLayout();

		public void ChangeChartLayoutID(String strIdctChartLayoutID);
		public void ChangeSecondChartLayoutID(String strIdctSecondheartLayoutID);
	}
	
	/**
	 * Values the fragment pulls from its host; both getters for the first and second indicator
	 * layouts may return null to mean "use the saved preference".
	 */
	public static interface OnTaFragmentParameter {
		public byte GetServiceID();
		public String GetSymbolID();
		public int[] GetBgGradient_TWSE();
		public int[] GetBgGradient_Default();
		public int[] GetBgGradient_EMER();
		public int[] GetBgGradient_HK();
		public int[] GetBgGradient_TWSE_Index();
		public TaIdctLayout GetFirstIdctLayout();
		public TaIdctLayout GetSeconddctLayout();
		public SharedPreferences getTaSharedPreferences();
	}
	
	/**
	 * Events the fragment pushes up to its host.
	 */
	public static interface OnTaFragmentListener {
		public void SetTaDataModeChange(int taDataMode);
		public  void onTouchIdctChart(int type,String ChartTag ,Rect rect);
		public void ShowTracking(int chartIndex);
		public void onCancelTracking();
		public void InitTaViewSuccess();
		public void setHistoryData(HistoryData historyData);
	}
}

/*
 * Shows the symbol alerts handed over by the host as a drag-sortable list whose rows can be
 * reordered and deleted, and lets the host read the resulting rows back. On each resume the host's
 * list is copied into a MatrixCursor that backs a DragSortCursorAdapter. Each row's remove button
 * asks for confirmation before the row is removed from the list view and from the stored notify
 * group. The host must implement OnSymAlertDragSortFragmentParameter, and it reads the result
 * through the interface returned by uiSetOnParameterAndListener. Resume has to run before any
 * delete, because it loads the group object that the delete edits.
 */
package jalnorel.Main.NotifySetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.yahoo.mobile.client.android.TWStock.R;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.ArrayList;

import jalnorel.base.MBkUIFragment;
import jalnorel.define.MBkUIDefine;
import jalnorel.object.SymAlertGroupInfo;
import jalnorel.object.TheAppInfo;
import jalnorel.object.symbolAlertFile.AllSymAlertGroup;
import jalnorel.object.symbolAlertFile.AllSymAlertGroupItem;
import jalnorel.object.symbolAlertFile.SymAlertGroup;
import jalnorel.object.symbolAlertFile.SymAlertGroupItem;
import jalnorel.ui.Dialog.ConfirmDialog;
import jalnorel.ui.listView.DragSort.DragSortController;
import jalnorel.ui.listView.DragSort.DragSortCursorAdapter;
import jalnorel.ui.listView.DragSort.DragSortListView;

public class SymAlertDragSortFragment extends MBkUIFragment {
	/**
	 * Cursor columns in index order are 0 row number, 1 symbol ID, 2 symbol name and 3 the notify
	 * flag; every cursor read in this file uses these indices, not the names.
	 */
	private static final String[] columnNames = { "_id", "SymbolID", "SymbolName",
        "true" };
	private DragSortListView listView;
	private SymAlertCursorAdapter adapter;
	/**
	 * Scratch list reused by each confirmed delete; it is cleared before it is refilled, so it
	 * only holds the result of the latest delete.
	 */
	private ArrayList<SymAlertGroupItem> symAlertGroupItems = new ArrayList<SymAlertGroupItem>();
	
	/**
	 * Set in onAttach from the parent fragment or activity and cleared in onDetach; while it is
	 * null, resume leaves the list as it is.
	 */
	private OnSymAlertDragSortFragmentParameter parameter;
	private SymAlertGroupInfo symAlertGroupInfo;
	private AllSymAlertGroup allSymAlertGroup;
	/**
	 * Loaded in onMBkServiceResume; the delete confirmation removes symbols from this group.
	 */
	private SymAlertGroup symAlertGroup;
	
	private Button saveButton = null;
	
	private DragSortController dragController;
	
	/**
	 * Returned to the host by uiSetOnParameterAndListener, so the host can read the list after the
	 * user has worked on it.
	 */
	public interface OnSymAlertDragSortFragmentInterface {
		ArrayList<AllSymAlertGroupItem> getAllSymAlertObjsAfterDragSort();
	}
	
	public interface OnSymAlertDragSortFragmentParameter{
		ArrayList<AllSymAlertGroupItem> getAllSymAlertObjs();
	}	
	
	private class SymAlertCursorAdapter extends DragSortCursorAdapter {
		public SymAlertCursorAdapter(Cursor cursor) {
			super(getActivity(), cursor, false);
		}

		@Override
		public void bindView(View v, Context context, Cursor cursor) {
			// Nothing is bound for a missing view or cursor; otherwise the view came from newView,
			// which always tags it with a DragSortViewHolder.
			if(v == null || cursor == null){
				return;
			}
            DragSortViewHolder alertItemViewHolder = (DragSortViewHolder) v.getTag();
            MBkUIDefine uiDefine = MBkUIDefine.getInstance(getActivity());
            // Sizes are given in design units and scaled to the screen by MBkUIDefine, e.g. a row
            // height of 36.0 units and side margins of 12.0 units.
            uiDefine.setTextSize(12.0, alertItemViewHolder.nameView);
            uiDefine.setTextSize(9.75, alertItemViewHolder.idView);
                        
            alertItemViewHolder.nameView.setText(cursor.getString(2));
            alertItemViewHolder.idView.setText(cursor.getString(1));
            		
            // The cursor position is stored on both remove views, so the click handler can tell
            // which row was tapped even after the view is recycled.
            alertItemViewHolder.removeIcon.setTag(cursor.getPosition());
            alertItemViewHolder.removeLayout.setTag(cursor.getPosition());

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) alertItemViewHolder.firstLayout.getLayoutParams();
            params.setMargins(uiDefine.getLayoutWidth(12.0), 0, uiDefine.getLayoutWidth(12.0), 0);
            
            ViewGroup.LayoutParams rootParams = alertItemViewHolder.rootLayout.getLayoutParams();
            rootParams.height = uiDefine.getLayoutHeight(36.0);
            
            rootParams = alertItemViewHolder.removeLayout.getLayoutParams();
            rootParams.width = uiDefine.getLayoutWidth(26.4);
            
            rootParams = alertItemViewHolder.removeIcon.getLayoutParams();
            rootParams.width = uiDefine.getLayoutWidth(19.0);
            rootParams.height = uiDefine.getLayoutWidth(19.0);
		}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View root = m_layoutInflater.inflate(R.layout.jalnorel_layout_fragment_sym_alert_drag_sort_cursor, parent, false);
		        
	    DragSortViewHolder viewholder = new DragSortViewHolder();
	    viewholder.rootLayout = (RelativeLayout) root.findViewById(R.id.relativeLayout);
	    viewholder.firstLayout = (RelativeLayout) root.findViewById(R.id.relativeLayout1);
	    viewholder.secondLayout = (RelativeLayout) root.findViewById(R.id.relativeLayout2);
	    
	    viewholder.removeIcon = (ImageView) root.findViewById(R.id.imageView_Remove);        
	    viewholder.removeLayout = (RelativeLayout) root.findViewById(R.id.relativeLayout_remove);
	    viewholder.removeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
				// Reads the cursor position that bindView stored, then moves the cursor from
				// getItem to that same position before it reads columns 1 and 2.
				int position = (Integer) view.getTag();
				
				Cursor cursor = (Cursor) getItem(position);
				cursor.moveToPosition(position);
				String symbolName = cursor.getString(2);
				String symbolID = cursor.getString(1);

	            showConfirmDialog("刪除", symbolName, symbolID, "?", "刪除","取消", position);
			}
	       	
	    });
	    	            
	    viewholder.nameView = (TextView) root.findViewById(R.id.textView_Name);
	    viewholder.idView = (TextView) root.findViewById(R.id.textView_ID);
	        
	    root.setTag(viewholder);
	                
	    return root;
		}
		
        class DragSortViewHolder {
            RelativeLayout rootLayout;
        	RelativeLayout firstLayout;
        	RelativeLayout secondLayout;
        	RelativeLayout removeLayout;
        	ImageView removeIcon;
        	
            TextView nameView;
            TextView idView;
        }

        /**
         * Joins action, symbol name and message with single spaces into one line of text, and
         * shows it with the two given button labels.
         */
        private void showConfirmDialog(String action, final String symbolName, final String symbolID, String message, String yesString, String noString, final int position) {
            String strMsg = String.format("%s %s %s", action, symbolName, message);

            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), strMsg , yesString, noString, new ConfirmDialog.OnConfirmDialogListener() {
				
				@Override
				public void onConfirmDialog_Confirm() {
					symAlertGroupItems.clear();
					// position is a cursor position, but removeItem works on positions in the list
					// as it is currently ordered, so the position is first translated through the
					// adapter.
					int testPos = SymAlertCursorAdapter.this.getListPosition(position);
					listView.removeItem(testPos);
								
					// Every item whose symbol ID matches is dropped, so all duplicates of that ID
					// go; the remaining items keep their order and replace the group's items.
					for(SymAlertGroupItem symGroupItem : symAlertGroup.uiGetSymbolGroupItems()){
						if(!symGroupItem.uiGetSymbolID().equals(symbolID)){
							symAlertGroupItems.add(symGroupItem);
						}
					}
					
					symAlertGroup.uiReplaceSymbolGroupItems(symAlertGroupItems); 
				}
				
				@Override
				public void onConfirmDialog_Cancel() {
									
				}
			});
            confirmDialog.show();
        }
    }
	
	private OnSymAlertDragSortFragmentInterface dragSortInterface = new OnSymAlertDragSortFragmentInterface(){

		@Override
		public ArrayList<AllSymAlertGroupItem> getAllSymAlertObjsAfterDragSort() {
			// Builds a new list by walking adapter positions 0 to getCount()-1 and turning each
			// row back into an AllSymAlertGroupItem; with no cursor yet, the list is empty.
			ArrayList<AllSymAlertGroupItem> allSymAlertObjs = new ArrayList<AllSymAlertGroupItem>();
			
			for(int i = 0 ; i < adapter.getCount() ; i ++){
				Cursor cursor = (Cursor) adapter.getItem(i);
			
				String id= cursor.getString(1);
				String name = cursor.getString(2);
				// MatrixCursor returns the stored flag in its text form, so only the string "true"
				// counts as on and anything else counts as off.
				boolean toggle = (cursor.getString(3).equals("true")?true:false);
				AllSymAlertGroupItem allSymAlertGroupItem = new AllSymAlertGroupItem(id, name, toggle);
				allSymAlertObjs.add(allSymAlertGroupItem);
			}
						
			return allSymAlertObjs;
		}		
	};
	
	public OnSymAlertDragSortFragmentInterface uiSetOnParameterAndListener(){
		return dragSortInterface;
	}
	
	@Override
	protected void InitializeScreenNameAndSpaceId() {
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void initialLayoutComponent(LayoutInflater inflater, View rootView) {
		listView = (DragSortListView) rootView.findViewById(R.id.dragSortListView);
        // Drags start only from the view with id imageView_Drag, and a tap on imageView_Remove
        // removes the row; the controller's background colour has zero alpha.
        listView.setDragEnabled(true);
        listView.setFloatAlpha(0.6f);
        listView.setDivider(null);
        listView.setBackgroundResource(R.drawable.jalnorel_color_background_15);
		
        dragController = new DragSortController(listView);
        dragController.setDragHandleId(R.id.imageView_Drag);
        dragController.setClickRemoveId(R.id.imageView_Remove);
        dragController.setDragInitMode(0);
        dragController.setRemoveEnabled(true);
        dragController.setRemoveMode(0);
        dragController.setSortEnabled(true);
        dragController.setBackgroundColor(0x00000000);
        
        // The controller draws the floating row and also receives touch events through
        // touchListener below.
        listView.setFloatViewManager(dragController);
        listView.setOnTouchListener(touchListener);
        
		// Starts without a cursor, so the list stays empty until onMBkServiceResume supplies rows.
		adapter = new SymAlertCursorAdapter(null);
		listView.setAdapter(adapter);
		
		saveButton = (Button) rootView.findViewById(R.id.btSave);
		
		saveButton.setVisibility(View.GONE);		
	}

	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener touchListener = new View.OnTouchListener(){

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {            
            // On a touch down while the list lacks focus, the soft keyboard is hidden and the list
            // takes focus before the event reaches the drag controller.
            if(!v.isFocused() 
            		&& event.getAction() == MotionEvent.ACTION_DOWN) {
            	InputMethodManager imm = 
            			(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            	v.requestFocus();
            }
            
			if(dragController != null){
				return dragController.onTouch(v, event);
			}
			
			return false;
		}
		
	};
	
	@Override
	public void onAttach(Context activity) {
	    super.onAttach(activity);
		
	    // Both the parent fragment and the activity are checked; if both implement the interface,
	    // the activity wins because it is checked last.
	    Fragment parentFragement = getParentFragment();
		if(parentFragement instanceof OnSymAlertDragSortFragmentParameter){
			parameter = (OnSymAlertDragSortFragmentParameter) parentFragement;
		}
	    
		if(activity instanceof OnSymAlertDragSortFragmentParameter){
			parameter = (OnSymAlertDragSortFragmentParameter) activity;
		}	    
	    
	}
	
	@Override 
    public void onDetach(){
        super.onDetach();
		parameter = null;
    }
	
	@Override
	protected void onMBkServicePause() {
	}
	
	@Override
	protected void onMBkServiceResume() {
		if( parameter == null ){
			return;
		}
		
        ArrayList<AllSymAlertGroupItem> allSymAlertObjs = parameter.getAllSymAlertObjs();
        if( allSymAlertObjs == null ){
        	return;
        }	
        
		// Rows are numbered by their index in the host's order, so a three-item list gets _id
		// values 0, 1 and 2.
		MatrixCursor mc = new MatrixCursor(columnNames);
		for (int j = 0; j < allSymAlertObjs.size(); j++) {
			AllSymAlertGroupItem allSymAlertObj = allSymAlertObjs.get(j);
			Object[] alRow = new Object[] { j, allSymAlertObj.uiGetSymbolID(), allSymAlertObj.uiGetSymbolName(), allSymAlertObj.uiGetNotifycation() };
			mc.addRow(alRow);
		}
		
        // Runs on every resume, so any change the host makes shows up the next time the screen
        // returns.
        adapter.changeCursor(mc);
        
        // The group objects are fetched after the cursor is set; deletes made after this point
        // edit symAlertGroup from the app-wide info.
        symAlertGroupInfo = TheAppInfo.getInstance(getActivity()).uiGetSymAlertGroupInfo();
        allSymAlertGroup = symAlertGroupInfo.uiGetAllSymAlertNotifyGroup();
        symAlertGroup = symAlertGroupInfo.uiGetSymAlertNotifyGroup();
	}

	@Override
	public void onF1NetServerIsConnected_UI() {
	}

	@Override
	protected void setTextSizeAndLayoutParams(View rootView, MBkUIDefine uiDefine) {
	}

	@Override
	protected void setOnParameterAndListener(View rootView) {
	}

	@Override
	protected void registerFragmentAndMBkView(FragmentManager fragmentManager, View rootView) {
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.jalnorel_layout_fragment_sym_alert_drag_sort;
	}

}

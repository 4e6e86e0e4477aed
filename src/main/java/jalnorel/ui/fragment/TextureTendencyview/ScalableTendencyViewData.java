/*
 * Holds a scalable view's visible index range and its list of time grid labels. vClear resets both
 * under the object's lock, while vSetIndexRange and vAddTimeGridData write without locking.
 */
package jalnorel.ui.fragment.TextureTendencyview;

import java.util.ArrayList;

public class ScalableTendencyViewData
{
	//====== Variables ==================================================================
	//Start Index of View List
	private int														startViewIndex							= 0;

	//End Index of View List
	private int														endViewIndex							= 0;

	//Time Grid List, Time/Date, 附加資訊
	private ArrayList<ScalableTendencyViewTimeGridData>				timeGridLabels							= new ArrayList<ScalableTendencyViewTimeGridData>();

	//====== Implement ==================================================================
	public ScalableTendencyViewData()
	{
		vClear();
	}

	//------ iGetEndViewIndex --------------------------------------------------------------
	public int iGetEndViewIndex()
	{
		return endViewIndex;
	}

	//------ iGetStartViewIndex --------------------------------------------------------------
	public int iGetStartViewIndex()
	{
		return startViewIndex;
	}

	//------ uiGetTimeGridLabels --------------------------------------------------------------
	public ArrayList<ScalableTendencyViewTimeGridData> uiGetTimeGridLabels()
	{
		// Returns the live list, so callers see later additions and clears.
		return timeGridLabels;
	}

	//------ vAddTimeGridData --------------------------------------------------------------
	public void vAddTimeGridData( ScalableTendencyViewTimeGridData item )
	{
		// Null items are ignored.
		if(item!=null)
			timeGridLabels.add(item);
	}

	//------ vClear --------------------------------------------------------------
	public void vClear( )
	{
		synchronized (this) {
			startViewIndex = 0;
			endViewIndex = 0;
			timeGridLabels.clear();
		}
	}

	//------ vSetIndexRange --------------------------------------------------------------
	public void vSetIndexRange( int start, int end )
	{
		// No check is made that start does not exceed end.
		startViewIndex = start;
		endViewIndex = end;
	}
}

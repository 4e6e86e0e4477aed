/*
 * Holds the data for one chart: the inclusive range of view indices, the tick records and the
 * time-axis labels. The getters return the live lists, so changes made through them change this
 * object. Both add methods skip null entries, and vClear resets the range to 0..0 and empties both
 * lists.
 */
package jalnorel.ui.fragment.ScalableTendencyView;

import java.util.ArrayList;

public class ScalableTendencyViewData {
	private int startViewIndex = 0;
	private int endViewIndex = 0;
	private ArrayList<ScalableTendencyViewTimeGridData> timeGridLabels = new ArrayList<ScalableTendencyViewTimeGridData>();
	private ArrayList<ScalableTendencyViewTickData> tickDatas = new ArrayList<ScalableTendencyViewTickData>();

	public ScalableTendencyViewData()
	{
		this.vClear();
	}

	public int iGetEndViewIndex()
	{
		return this.endViewIndex;
	}

	public int iGetStartViewIndex()
	{
		return this.startViewIndex;
	}

	public ArrayList<ScalableTendencyViewTickData> uiGetTickDatas()
	{
		return this.tickDatas;
	}

	public ArrayList<ScalableTendencyViewTimeGridData> uiGetTimeGridLabels()
	{
		return this.timeGridLabels;
	}

	public void vAddTickData(ScalableTendencyViewTickData data)
	{
		if(data != null)
		{
			this.tickDatas.add(data);
		}
	}

	public void vAddTimeGridData(ScalableTendencyViewTimeGridData data)
	{
		if(data != null)
		{
			this.timeGridLabels.add(data);
		}
	}


	public void vClear()
	{
		this.startViewIndex = 0;
		this.endViewIndex = 0;

		this.timeGridLabels.clear();
		this.tickDatas.clear();
	}

	/**
	 * 設定開始與結束
	 * @param iBeginViewIndex 開始
	 * @param iEndViewIndex 結束
	 */
	public void vSetIndexRange(int iBeginViewIndex, int iEndViewIndex)
	{
		// ScalableTendencyView divides the plot width by end - begin + 1 to get its base tick
		// spacing.
		this.startViewIndex = iBeginViewIndex;
		this.endViewIndex = iEndViewIndex;
	}
}

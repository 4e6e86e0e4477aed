package jalnorel.ui.fragment.TextureTendencyview;

/**
 * One time-axis grid line: its view index, label and section-line flag.
 */
public class ScalableTendencyViewTimeGridData
{
	//Time View Index, 時間視圖序號
	public int														m_iTimeViewIndex						= 0;
	
	//Time Label String
	public String													m_strTimeLable							= "";
	
	//Is Section Line
	public boolean													m_bSectionLine							= false;
}

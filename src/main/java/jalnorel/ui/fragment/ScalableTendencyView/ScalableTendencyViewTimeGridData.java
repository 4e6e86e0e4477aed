/*
 * Pairs a time-axis view index with the label text shown there.
 */
package jalnorel.ui.fragment.ScalableTendencyView;

public class ScalableTendencyViewTimeGridData {
	public int m_iTimeViewIndex = 0;	// 時間 Index
	public String m_strTimeLable = "";	// 時間文字
}

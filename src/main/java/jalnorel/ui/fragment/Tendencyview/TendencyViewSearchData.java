/*
 * Plain holder of close and time degrees plus display strings for time, close price and volume.
 */
package jalnorel.ui.fragment.Tendencyview;

public class TendencyViewSearchData {

	public float closeDegree;
	public float timeDegree;
	public String timeString;
	public String closePrice;
	public String volString;
}

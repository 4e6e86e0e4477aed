/*
 * Holds one price value with its item number, one of the ITEMNO constants, which tells which tick
 * field it is.
 */
package jalnorel.ui.fragment.ScalableTendencyView;

public class ScalableTendencyPriceItem {
	public static final int ITEMNO_TIME = 0;
	public static final int ITEMNO_OPEN = 1;
	public static final int ITEMNO_CLOSE = 2;
	public static final int ITEMNO_HIGH = 3;
	public static final int ITEMNO_LOW = 4;
	public static final int ITEMNO_VOL = 5;
	//
	public double m_dPrice = 0f;
	public int m_iItemNo = ITEMNO_CLOSE;
}

/*
 * Plain data holder pairing time, open, high, low, close and volume values with float degree
 * fields; no behavior.
 */
package jalnorel.ui.fragment.Tendencyview;

public class TendencyViewData {
	public int time;
	public double open;
	public double high;
	public double low;
	public double close;
	public double vol;
	public float openDegree;
	public float highDegree;
	public float lowDegree;
	public float closeDegree;
	public float volDegree;
	public float timeDegree;
}

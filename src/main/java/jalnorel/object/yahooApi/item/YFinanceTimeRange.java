/*
 * Immutable pair of start and end times, in whatever unit the caller passes, for one trading
 * window.
 */
package jalnorel.object.yahooApi.item;

public class YFinanceTimeRange {
	
	private long minTime = 0;
	private long maxTime = 0;

	public YFinanceTimeRange(long lmin,long lmax) {
		minTime = lmin;
		maxTime = lmax;
	}
	
	public long lGetMinTime(){
		return minTime;		
	}
	public long lGetMaxTime(){
		return maxTime;		
	}	
}

package jalnorel.object.yahooApi.item;

/**
 * One bar of an international symbol's chart: its time and its open, close, high, low and
 * volume.
 */
public class YFinanceMinObject {
	private final long lTime;
	private final double dOpen;
	private final double dClose;
	private final double dHigh;
	private final double dLow;
	private final long lVolume;

	public YFinanceMinObject(long lTime, double dOpen, double dClose, double dHigh, double dLow, long lVolume) {
		this.lTime = lTime;
		this.dOpen = dOpen;
		this.dClose = dClose;
		this.dHigh = dHigh;
		this.dLow = dLow;
		this.lVolume = lVolume;
	}

	public long lGetTime() {
		return lTime;
	}

	public double dGetOpen() {
		return dOpen;
	}

	public double dGetClose() {
		return dClose;
	}

	public double dGetHigh() {
		return dHigh;
	}

	public double dGetLow() {
		return dLow;
	}

	public long lGetVolume() {
		return lVolume;
	}
}

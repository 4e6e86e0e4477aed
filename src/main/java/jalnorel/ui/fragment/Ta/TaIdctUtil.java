/*
 * Static helpers for the indicator charts, covering statistics over a range and linear mapping
 * between positions and values. The average, maximum and minimum helpers scan an inclusive index
 * range, either of a TaIdctDataObj series or of one column of HistoryData records. When the input
 * is null or the range is rejected they return a marker value instead of throwing: 0 for averages
 * and -1 for maxima and minima. getUpNet and getDownNet add up the rises and the falls of column 3
 * between neighbouring records. getTransValue and the getTransLoc overloads convert linearly
 * between a position range and a value range, and getTransRange rounds a range up to a coarser
 * step.
 */
package jalnorel.ui.fragment.Ta;

import com.midero.aBkManager.symbol.HistoryData;

public class TaIdctUtil {

	/**
	 * Mean of series entries idxL..idxR inclusive, for example entries 2, 4, 6 at 0..2 give 12 / 3
	 * = 4. A null series, an index at or past getDataSize(), a negative index or idxL > idxR all
	 * return 0, which reaches callers as an ordinary zero.
	 */
	public static double getDoubleAvg(TaIdctDataObj obj, int idxL, int idxR) {
		if (obj == null) {
			return 0.000;
		}

		if (idxL >= obj.getDataSize() || idxR >= obj.getDataSize() || idxL > idxR) {
			return 0.000;
		}

		if (idxL < 0 || idxR < 0) {
			return 0.000;
		}

		// Seeding with the entry at idxL and looping from idxL + 1 reads each index once. The
		// divisor idxR - idxL + 1 is the element count, at least 1 here because idxL <= idxR.
		double iRet = obj.getDataByIdx(idxL);
		for (int i = idxL + 1; i <= idxR; i++) {
			iRet += obj.getDataByIdx(i);
		}

		return iRet / (idxR - idxL + 1);
	}

	/**
	 * Mean of column iTypeIdx over records iStartRecord..iStopRecord inclusive, for example values
	 * 100, 200, 300 in records 4..6 give 600 / 3 = 200. It returns 0 for null data, a bound at or
	 * past getRecordSize(), or a reversed range.
	 */
	public static double getAvg(int iTypeIdx, HistoryData dataMember, int iStartRecord, int iStopRecord) {
		double dRet = 0.000;

		if (dataMember == null) {
			return dRet;
		}

		if (iStartRecord >= dataMember.getRecordSize() || iStopRecord >= dataMember.getRecordSize()) {
			return dRet;
		}

		if (iStartRecord > iStopRecord) {
			return dRet;
		}

		for (int iIdx = iStartRecord; iIdx <= iStopRecord; iIdx++) {
			dRet += dataMember.getDoubleValue(iIdx, iTypeIdx);
		}

		return dRet / (iStopRecord - iStartRecord + 1);
	}

	/**
	 * Largest series entry in idxL..idxR inclusive, found by a linear scan that starts from the
	 * entry at idxL. It returns -1 for null input or a rejected range.
	 */
	public static double getDoubleMax(TaIdctDataObj obj, int idxL, int idxR) {
		if (obj == null) {
			return -1.00;
		}

		if (idxL >= obj.getDataSize() || idxR >= obj.getDataSize() || idxL > idxR) {
			return -1.00;
		}

		double max = obj.getDataByIdx(idxL);
		for (int i = idxL + 1; i <= idxR; i++) {
			double tmp = obj.getDataByIdx(i);
			if (tmp > max) {
				max = tmp;
			}
		}

		return max;

	}

	/**
	 * Same scan as getDoubleMax, but over column iTypeIdx of the inclusive record range, with -1
	 * for null data or a rejected range.
	 */
	public static double getMax(int iTypeIdx, HistoryData dataMember, int iStartRecord, int iStopRecord) {
		if (dataMember == null) {
			return -1.00;
		}

		if (iStartRecord >= dataMember.getRecordSize() || iStopRecord >= dataMember.getRecordSize()) {
			return -1.00;
		}

		if (iStartRecord > iStopRecord) {
			return -1.00;
		}

		double dRet = dataMember.getDoubleValue(iStartRecord, iTypeIdx);
		for (int iIdx = iStartRecord + 1; iIdx <= iStopRecord; iIdx++) {
			double dTmp = dataMember.getDoubleValue(iIdx, iTypeIdx);
			if (dTmp > dRet) {
				dRet = dTmp;
			}
		}
		return dRet;
	}

	/**
	 * Smallest entry in idxL..idxR inclusive, the mirror of getDoubleMax, with the same -1 result
	 * for null input or a rejected range.
	 */
	public static double getDoubleMin(TaIdctDataObj obj, int idxL, int idxR) {
		if (obj == null) {
			return -1.00;
		}

		if (idxL >= obj.getDataSize() || idxR >= obj.getDataSize() || idxL > idxR) {
			return -1.00;
		}

		double min = obj.getDataByIdx(idxL);
		for (int i = idxL + 1; i <= idxR; i++) {
			double tmp = obj.getDataByIdx(i);
			if (tmp < min) {
				min = tmp;
			}
		}

		return min;
	}

	/**
	 * Smallest value of column iTypeIdx over the inclusive record range. TaIdctWMSRChart pairs it
	 * with getMax to get the spread of its window.
	 */
	public static double getMin(int iTypeIdx, HistoryData dataMember, int iStartRecord, int iStopRecord) {
		if (dataMember == null) {
			return -1.00;
		}

		if (iStartRecord >= dataMember.getRecordSize() || iStopRecord >= dataMember.getRecordSize()) {
			return -1.00;
		}

		if (iStartRecord > iStopRecord) {
			return -1.00;
		}

		double dRet = dataMember.getDoubleValue(iStartRecord, iTypeIdx);
		for (int iIdx = iStartRecord + 1; iIdx <= iStopRecord; iIdx++) {
			double dTmp = dataMember.getDoubleValue(iIdx, iTypeIdx);
			if (dTmp < dRet) {
				dRet = dTmp;
			}
		}
		return dRet;
	}

	/**
	 * int array version of the maximum, bounded by obj.length, returning -1 for null or a rejected
	 * range.
	 */
	public static int getMax(int[] obj, int idxL, int idxR) {
		if (obj == null) {
			return -1;
		}

		if (idxL >= obj.length || idxR >= obj.length || idxL > idxR) {
			return -1;
		}

		int max = obj[idxL];
		for (int i = idxL + 1; i <= idxR; i++) {
			int tmp = obj[i];
			if (tmp > max) {
				max = tmp;
			}
		}

		return max;
	}

	/**
	 * Sum of the rises in column 3 from each record to the next inside the range. For example,
	 * values 10, 12, 11, 15 in records 0..3 give (12 - 10) + (15 - 11) = 6. dataMember is read
	 * without a null check, so the caller must pass loaded data.
	 */
	public static double getUpNet(HistoryData dataMember, int iStartRecord, int iStopRecord) {
		double dRet = 0.000;
		int iRecordSize = dataMember.getRecordSize();

		if (iStartRecord >= iRecordSize || iStopRecord >= iRecordSize) {
			return dRet;
		}

		if (iStartRecord > iStopRecord) {
			return dRet;
		}

		for (int iIdx = iStartRecord; iIdx <= iStopRecord; iIdx++) {
			// Record 0 has no previous record to compare with, so it adds nothing even when it is
			// iStartRecord.
			if (iIdx < 1) {
				continue;
			}
			double closePrice = dataMember.getDoubleValue(iIdx, 3);
			double closeYdPrice = dataMember.getDoubleValue(iIdx - 1, 3);
			if (closePrice > closeYdPrice) {
				dRet += dataMember.getDoubleValue(iIdx, 3)
						- dataMember.getDoubleValue(iIdx - 1, 3);
			}
		}
		return dRet;
	}

	/**
	 * Mirror of getUpNet that sums the size of each fall. For values 10, 12, 11, 15 in records
	 * 0..3 only the step from 12 to 11 falls, giving 1.
	 */
	public static double getDownNet(HistoryData dataMember, int iStartRecord, int iStopRecord) {
		double dRet = 0.000;
		int iRecordSize = dataMember.getRecordSize();

		if (iStartRecord >= iRecordSize || iStopRecord >= iRecordSize) {
			return dRet;
		}

		if (iStartRecord > iStopRecord) {
			return dRet;
		}

		for (int iIdx = iStartRecord; iIdx <= iStopRecord; iIdx++) {
			if (iIdx < 1) {
				continue;
			}
			double closePrice = dataMember.getDoubleValue(iIdx, 3);
			double closeYdPrice = dataMember.getDoubleValue(iIdx - 1, 3);
			if (closePrice < closeYdPrice) {
				dRet += dataMember.getDoubleValue(iIdx - 1, 3)
						- dataMember.getDoubleValue(iIdx, 3);
			}
		}

		return dRet;
	}

	/**
	 * Value at loc on the line through (from, fromVal) and (to, toVal). Example: 0→100, 10→200,
	 * loc 3 gives 130. Equal values return fromVal.
	 */
	public static double getTransValue(int from, int to, double fromVal, double toVal, int loc) {
		if (fromVal == toVal) {
			return fromVal;
		} else {
			return fromVal + (loc - from) * ((toVal - fromVal) / (to - from));

		}
	}

	/**
	 * Inverse of getTransValue: the position of val on the line through (from, fromVal) and (to,
	 * toVal), truncated toward zero. For example, from 0, to 100, fromVal 200, toVal 0 and val 50
	 * give 0 + (50 - 200) * (100 / -200) = 75. Equal values return 0.
	 */
	public static int getTransLoc(int from, int to, double fromVal, double toVal, double val) {
		if (fromVal == toVal) {
			return 0;
		} else {
			return (int) (from + (val - fromVal) * ((to - from) / (double) (toVal - fromVal)));

		}
	}
	/**
	 * The quotient here is computed in double, but the result is cast to int before widening to
	 * float, so fractions are lost. For example, from 0, to 10, values 0 to 3 and val 1 give 3.33
	 * and return 3.0.
	 */
	public static float getTransLoc(int from, int to, int fromVal, int toVal, int val) {
		if (fromVal == toVal) {
			return 0;
		} else {
			return (int) (from + (val - fromVal) * ((double) (to - from) / (double) (toVal - fromVal)));
		}
	}

	/**
	 * Rounds a range up to the next step above it, with a larger step for larger ranges. The
	 * division is integer, so Math.round only sees the truncated quotient, and each branch from 10
	 * upward adds one step. For example, 57 gives 5 + 1 = 6, so 60; an exact 50 also becomes 60;
	 * 5000 gives 51 * 100 = 5100. Anything below 10, negatives included, gives 10.
	 */
	public static int getTransRange(int range) {
		if (range < 10) {
			return 10;
		} else if (range < 100) {
			range = Math.round(range / 10) + 1;
			return range * 10;
		} else if (range < 999) {
			range = Math.round(range / 10) + 1;
			return range * 10;
		} else if (range < 9999) {
			range = Math.round(range / 100) + 1;
			return range * 100;
		} else if (range < 99999) {
			range = Math.round(range / 1000) + 1;
			return range * 1000;
		} else if (range < 999999) {
			range = Math.round(range / 10000) + 1;
			return range * 10000;
		} else {
			range = Math.round(range / 100000) + 1;
			return range * 100000;
		}
	}
}

/*
 * Compares yyyyMMdd date strings with each other or with the current time, returning false
 * whenever an input is empty or cannot be parsed. Calendar checks go through parseDate and then
 * isBeforeAfterShift, and differ only in which calendar is shifted and by how many days.
 */
package telleTia.CalTools;

import android.text.TextUtils;

import java.util.Calendar;

import midero.LogManager.aLog;

public class DateEstimation
{
	private static boolean isBeforeAfterShift(Calendar mStartDate,
			Calendar mEndDate, int shift_day) 
	{
		if (mStartDate == null || mEndDate == null) 
		{
			return false;
		}
		// Mutates the start calendar in place, so callers pass freshly built instances.
		mStartDate.add(Calendar.DAY_OF_MONTH, shift_day);
		return mEndDate.before(mStartDate);
	}
	
	
	// Parses a "yyyyMMdd" string
	private static Calendar parseDate(String strDate) 
	{
		Calendar mDate = null;
		if (!TextUtils.isEmpty(strDate)) 
		{
			try 
			{
				int nYear = 0;
				int nMonth = 1;
				int nDay = 2;

				// Only year, month and day are set, so the time of day stays at the current time.
				// Calendar months are zero-based, hence the minus one.
				mDate = Calendar.getInstance();
				mDate.set(Calendar.YEAR, Integer.parseInt(strDate.substring(nYear,nYear + 4)));
				mDate.set(Calendar.MONTH,Integer.parseInt(strDate.substring(nMonth + 3,nMonth + 5)) - 1);
				mDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strDate.substring(nDay + 4, nDay + 6)));
			} 
			catch (Exception e) 
			{
				aLog.i("RDLog",
						String.format("The DateString is %s", strDate));
				mDate = null;
				aLog.printException("RDLog", e);
			}
		}
		return mDate;
	}
	
	
	public static boolean bIsEndBeforeBegin(String mBeginDateStr,String mEndDateStr) 
	{
		if(TextUtils.isEmpty(mBeginDateStr) || TextUtils.isEmpty(mEndDateStr)) 
		{
			return false;
		}
			
		try 
		{
			// For equal-length yyyyMMdd strings, integer order matches date order.
			if( Integer.parseInt(mBeginDateStr) > Integer.parseInt(mEndDateStr)) 
			{
				return true;
			}
		} 
		catch (NumberFormatException e) 
		{
			aLog.i("RDLog",String.format("The Begin Date is %s,and the End Date is %s", mBeginDateStr, mEndDateStr));
			aLog.printException("RDLog", e);
			return false;
		}
		return false;
	}
	
	
	public static boolean bIsInRange(String mBeginDate, String mEndDate,int nMaxDiffDate) 
	{	
		if(nMaxDiffDate<0) 
		{
			return false;
		}
			
		Calendar mCalBeginDate = parseDate(mBeginDate);
		Calendar mCalEndDate = parseDate(mEndDate);
		// True when the end falls before the begin date plus nMaxDiffDate days, including an end
		// that is earlier than the begin.
		return isBeforeAfterShift(mCalBeginDate, mCalEndDate, nMaxDiffDate);
	}
	
	
	public static boolean bIsVaildAfterToday(String mEndDate,int nDays) 
	{
		Calendar mCurrentCalendar = Calendar.getInstance();
		Calendar mEndDateCalendar = parseDate(mEndDate);
		// The shift is minus the absolute day count: nDays of 5 or -5 both test whether the end
		// date is before the current time less five days.
		return isBeforeAfterShift(mCurrentCalendar, mEndDateCalendar,nDays>0?0-nDays:nDays);
	}
	
	
	public static boolean bIsVaildBeforeToday(String mBeginDate,int nDays) 
	{
		Calendar mCurrentCalendar = Calendar.getInstance();
		Calendar mBeginDateCalendar = parseDate(mBeginDate);
		// True when the current time is before the begin date plus the absolute day count.
		return isBeforeAfterShift(mBeginDateCalendar, mCurrentCalendar,nDays<0?0-nDays:nDays);
	}
}

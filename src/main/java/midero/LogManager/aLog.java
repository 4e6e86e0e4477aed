/*
 * Wraps android.util.Log behind one static switch that starts off, so nothing is written until
 * vSetEnable(true) is called. The d, e, i, v and w methods read the current thread's stack and
 * prefix the message with a frame's simple class name, method name and line before logging at the
 * matching priority. printException logs an exception at error level with an optional message.
 */
package midero.LogManager;

import android.util.Log;

/**
 * 日誌記錄工具
 */
@SuppressWarnings("unused")
public class aLog {

	private static boolean enabled = false;
	/**
	 * 記錄原始的例外狀況錯誤訊息 (Throwable)
	 * @param strTAG 字串的TAG，一般給類別名稱
	 * @param e 例外狀況物件
	 */
	public static void printException(String strTAG, Exception e) {
		// The two-argument form checks the switch, then delegates with an empty message, and the
		// delegate checks the switch again.
		if (aLog.enabled) {
			printException(strTAG, "", e);
		}
	}
	/**
	 * 記錄指定字串的例外狀況錯誤訊息 (Throwable)
	 * @param strTAG 字串的TAG，一般給類別名稱
	 * @param sMsg  想要記錄的字串
	 * @param e  例外狀況物件
	 */
	public static void printException(String strTAG, String sMsg, Exception e) {
		if (aLog.enabled) {
			if (e != null) {
				Log.e(strTAG, sMsg, e);
			} else {
				// A null exception still produces an error line, with a note appended to the
				// message.
				Log.e(strTAG, sMsg + "\n But the exception is null!");
			}
		}
	}
	/**
	 * 輸出使用者自訂之case session的除錯用，除錯用debug訊息
	 * @param strTAG 字串的TAG，一般給類別名稱
	 * @param strMsg 想印出的文字
	 */
	public static void d(String strTAG, String strMsg) {
		if (aLog.enabled) {
			StackTraceElement[] traces = Thread.currentThread().getStackTrace();
			if (traces.length < 3) {
				Log.e(strTAG, "[aLog]Stack to shallow");
			} else {
				String className = traces[3].getClassName();
				// lastIndexOf returns -1 for a class with no package, so adding 1 keeps the whole
				// name.
				strMsg = "[" + className.substring(className.lastIndexOf(".") + 1) + "]" +
						"[" + traces[3].getMethodName() + "]" +
						"[L" + traces[3].getLineNumber() + "]" +
						strMsg;
			}
			Log.d(strTAG, strMsg);
		}
	}
	/**
	 * 輸出使用者自訂之case session的error訊息
	 * @param strTAG 字串的TAG，一般給類別名稱
	 * @param strMsg 想印出的文字
	 */
	public static void e(String strTAG, String strMsg) {
		if (aLog.enabled) {
			StackTraceElement[] traces = Thread.currentThread().getStackTrace();
			if (traces.length < 3) {
				Log.e(strTAG, "[aLog]Stack to shallow");
			} else {
				String className = traces[3].getClassName();
				strMsg = "[" + className.substring(className.lastIndexOf(".") + 1) + "]" +
						"[" + traces[3].getMethodName() + "]" +
						"[L" + traces[3].getLineNumber() + "]" +
						strMsg;
			}
			Log.e(strTAG, strMsg);
		}
	}
	/**
	 * 輸出使用者自訂之case session的系統狀態訊息
	 * @param strTAG 字串的TAG，一般給類別名稱
	 * @param strMsg 想印出的文字
	 */
	public static void i(String strTAG, String strMsg) {
		if (aLog.enabled) {
			StackTraceElement[] traces = Thread.currentThread().getStackTrace();
			if (traces.length < 3) {
				Log.e(strTAG, "[aLog]Stack to shallow");
			} else {
				String className = traces[3].getClassName();
				strMsg = "[" + className.substring(className.lastIndexOf(".") + 1) + "]" +
						"[" + traces[3].getMethodName() + "]" +
						"[L" + traces[3].getLineNumber() + "]" +
						strMsg;
			}
			Log.i(strTAG, strMsg);
		}
	}
	/**
	 * 輸出使用者自訂之case session的詳細狀態訊息
	 * @param strTAG 字串的TAG，一般給類別名稱
	 * @param strMsg 想印出的文字
	 */
	public static void v(String strTAG, String strMsg) {
		if (aLog.enabled) {
			StackTraceElement[] traces = Thread.currentThread().getStackTrace();
			if (traces.length < 3) {
				Log.e(strTAG, "[aLog]Stack to shallow");
			} else {
				String className = traces[3].getClassName();
				strMsg = "[" + className.substring(className.lastIndexOf(".") + 1) + "]" +
						"[" + traces[3].getMethodName() + "]" +
						"[L" + traces[3].getLineNumber() + "]" +
						strMsg;
			}
			Log.v(strTAG, strMsg);
		}
	}
	/**
	 * 開關印出們
	 * @param enable true:有印出 false:不印出
	 */
	public static void vSetEnable(boolean enable){
		// The switch is a single static field, so one call changes logging for every caller in the
		// process.
		aLog.enabled = enable;
	}
	/**
	 * 輸出使用者自訂之case session的系統警告訊息
	 * @param strTAG 字串的TAG，一般給類別名稱
	 * @param strMsg 想印出的文字
	 */
	public static void w(String strTAG, String strMsg) {
		if (aLog.enabled) {
			// w builds its prefix exactly as d does and logs at warning priority.
			StackTraceElement[] traces = Thread.currentThread().getStackTrace();
			if (traces.length < 3) {
				Log.e(strTAG, "[aLog]Stack to shallow");
			} else {
				String className = traces[3].getClassName();
				strMsg = "[" + className.substring(className.lastIndexOf(".") + 1) + "]" +
						"[" + traces[3].getMethodName() + "]" +
						"[L" + traces[3].getLineNumber() + "]" +
						strMsg;
			}
			Log.w(strTAG, strMsg);
		}
	}
}

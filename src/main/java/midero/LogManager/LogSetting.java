/*
 * Saves this app's logcat output to timestamped files through one shared instance. LogSaveFile
 * kills any running logcat found in ps output, trims the log folder to its 30 newest files,
 * optionally clears the logcat buffer, then starts logcat filtered to this app's pid and level.
 * The process handle stays set until LogSaveFileStop destroys it, and while it is set LogSaveFile
 * returns at once.
 */
package midero.LogManager;

import android.annotation.SuppressLint;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogSetting {

	private Process logProcess = null;
	@SuppressLint("SdCardPath")
	private String logDirectory = "/mnt/sdcard/mBroker/logs/";

	private LogSetting() {}


	/**
	 * 如果logcat程序已在執行中,將其終止
	 */
	private void killLogcatProcesses() {
		List<LogEntry> procList = parseProcessList(
				this.listProcesses()
		);

		for (LogEntry entry : procList) {
			if (entry.processName.toLowerCase(Locale.TAIWAN).equals("logcat")) {
				android.os.Process.killProcess(Integer.parseInt(entry.pid));
			}
		}
	}
	/**
	 * 刪除舊的LOG，只留下newest幾個
	 * @param objFile 資料夾路徑
	 * @param newest 要保留幾個
	 */
	private void trimOldLogs(File objFile, int newest )
	{
		List<String> stringList=new ArrayList<>();
		File[] files = objFile.listFiles();
		if(files == null){
			return;
		}
		for (int i = 0; i < files.length; i++)
		{
			stringList.add(files[i].getName());
		}
		// Names are compared as text, so the yyyyMMdd_HHmmss names written by LogSaveFile sort
		// oldest first; for example, 32 files with newest 30 deletes the first 2.
		Collections.sort(stringList);
		int nNum=stringList.size();
		if(nNum>newest)
		{
			for (int i = 0; i < nNum-newest; i++)
			{
				String sPath = objFile.getPath() + "/" + stringList.get(i);
				File file = new File(sPath);
				file.delete();
			}
		}
		return;
	}
	/**
	 * 使用shell command列出目前的執行中的程序
	 */
	private List<String> listProcesses(){
		Process proc = null;
		ArrayList<String> procsList = new ArrayList<>();

		try{
			proc = Runtime.getRuntime().exec("ps");

			LogReaderThread err = new LogReaderThread(this, proc.getInputStream(), procsList);
			err.start();

			// Calling waitFor and then join makes sure the reader thread has added every ps line
			// before the list is returned.
			proc.waitFor();
			err.join();
		} catch (Exception e) {
			aLog.printException("RDLog:", e);
		} finally {
			try{
				proc.destroy();
			} catch (Exception e) {
				aLog.printException("RDLog:", e);
			}
		}

		return procsList;
	}

	/**
	 * 解析ps顯示出來的所有執行中程序
	 */
	private List<LogEntry> parseProcessList(List<String> procLines){
		List<LogEntry> procEntries = new ArrayList<>();

		// The index starts at 1 to skip the ps header line. Runs of spaces give empty tokens,
		// which are dropped. Rows that do not leave exactly 9 columns are skipped; column 0 is
		// user, 1 is pid, 2 is ppid and 8 is name.
		for (int i = 1; i < procLines.size(); i++){
			String[] entryText = procLines.get(i).split(" ");

			List<String> entryList = new ArrayList<>();

			for (String temp : entryText) {
				if (!temp.equals("")) {
					entryList.add(temp);
				}
			}

			if (entryList.size() != 9) {
				continue;
			}

			LogEntry procEntry = new LogEntry(this);
			procEntry.user = entryList.get(0);
			procEntry.pid = entryList.get(1);
			procEntry.ppid = entryList.get(2);
			procEntry.processName = entryList.get(8);

			procEntries.add(procEntry);
		}
		return procEntries;
	}

	private static LogSetting instance = new LogSetting();

	public static LogSetting getInstance() {
		return instance;
	}
	/**
	 * 將LOG儲存在檔案，以權限過濾，保留指定數量的LOG檔案
	 * @param mainPath log的路徑
	 * @param vLevel 要儲存的等級
	 * @param bInit 是否要清除log
	 */
	public void LogSaveFile(String mainPath,String vLevel,boolean bInit){
		if(logProcess != null){
			return;
		}
		killLogcatProcesses();

		logDirectory = mainPath + "/logs/";

		String pid = android.os.Process.myPid()+"";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.TAIWAN);

		String time = sdf.format(new Date());

		File vDir=new File(logDirectory);

		if(vDir.exists()==false) {
			vDir.mkdir();
		}
		trimOldLogs(vDir,30); //保留30個LOG檔

		String ipath = logDirectory + time + ".log";
		try {
			if(bInit) {
				Process clearProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-c"});
				clearProcess.waitFor();
				clearProcess.destroy();
			}
			// -f writes to the file named by the start time, -v time adds timestamps, --pid keeps
			// only this process, and *:level sets the minimum priority for every tag.
			logProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-f", ipath, "-v", "time", "--pid=" + pid, "*:" + vLevel});
		} catch (Exception e) {
			aLog.printException("RDLog:", e);
		}
	}

	/**
	 * 結束 LOG PROCESS
	 */
	public void LogSaveFileStop(){
		if(logProcess != null){
			logProcess.destroy();
			logProcess = null;
		}
	}
}

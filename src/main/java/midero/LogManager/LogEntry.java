package midero.LogManager;

/**
 * 一筆log資料
 */
class LogEntry {
    /**
     * Raw ps columns kept as text. pid is parsed to int only when a process is killed.
     */
    public String user;
    public String pid;
    public String ppid;
    public String processName;

    final LogSetting owner;

    LogEntry(LogSetting enclosingSilentLogcatVNCService1) {
        owner= enclosingSilentLogcatVNCService1;
    }

    /**
     * 輸出字串
     * @return "user=" + user + " pid=" + pid + " ppid=" + ppid + " name=" + processName;
     */
    @Override
    public String toString(){
        return "user=" + user + " pid=" + pid + " ppid=" + ppid + " name=" + processName;
    }
}

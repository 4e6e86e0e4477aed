/*
 * Reads an input stream line by line on its own thread and appends each line to a caller-supplied
 * list; LogSetting runs it over ps output and joins it before using the list.
 */
package midero.LogManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 讀取一行資料
 */
class LogReaderThread extends Thread {

    InputStream stream;
    List<String> lines;

    final LogSetting owner;

    LogReaderThread(LogSetting enclosingSilentLogcatVNCService1, InputStream stream, List lines) {
        super();
        owner= enclosingSilentLogcatVNCService1;
        this.stream = stream;
        this.lines = lines;
    }
    /**
     * 開始讀取資料 每一行資料放在lines
     */
    @Override
    public void run() {
        try {
            InputStreamReader input = new InputStreamReader(this.stream);
            BufferedReader reader = new BufferedReader(input);

            // A null from readLine means end of stream and ends the thread; an IOException is
            // logged and also ends it, keeping the lines already added.
            while(true) {
                String line = reader.readLine();
                if(line == null) return;
                if (lines != null) {
                    lines.add(line);
                }
            }
        } catch (IOException e){
            aLog.printException("RDLog:", e);
        }
    }
}

package AppSecurity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a fixed shell command and returns the first line it prints, or null when it prints
 * nothing or cannot be run.
 */
public class ExecShell {

    public enum SHELL_CMD {
        check_su_binary(new String[] { "/system/xbin/which", "su" });

        final String[] command;

        SHELL_CMD(String[] command) {
            this.command = command;
        }
    }

    public String executeCommand(SHELL_CMD shellCmd) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(shellCmd.command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return reader.readLine();
        } catch (Exception e) {
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}

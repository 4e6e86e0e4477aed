/*
 * Decides whether the device looks rooted by running four independent checks in a fixed order and
 * stopping at the first that succeeds. The checks look at the build tags, two fixed APK paths, the
 * result of a command run through ExecShell, and an su file in a list of directories.
 */
package AppSecurity;

import android.os.Build;

import java.io.File;

import midero.LogManager.aLog;

public class RootUtil {

    /**
     * Method check test-keys.
     */
    private static boolean hasTestKeysBuildTags(){
        String BuildTags = Build.TAGS;

        // Build.TAGS may be null, which counts as not rooted.
        if (BuildTags != null && BuildTags.contains("test-keys")) {
            aLog.i("RDTest", "Rooted");
            return true;
        }
        return false;
    }

    /**
     * Method check Superuser apk.
     */
    private static boolean hasSuperuserApk() {
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                aLog.i("RDTest", "Superuser Rooted");
                return true;
            }

            file = new File("/system/app/SuperSU.apk");
            if (file.exists()) {
                aLog.i("RDTest", "SuperSU Rooted");
                return true;
            }
        } catch (Exception e) { }
        return false;
    }

    /**
     * Method check su binary.
     */
    private static boolean hasSuBinary() {
        ExecShell exec = new ExecShell();
        String suResult;

        suResult = exec.executeCommand(ExecShell.SHELL_CMD.check_su_binary);
        // Any non-null result counts as rooted, whatever its contents.
        if (suResult != null) {
            aLog.i("RDTest", "Rooted");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Method check known paths.
     */
    private static boolean hasSuInKnownPaths (){
        boolean su = false;
        String paths[] = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};

        for (int i = 0; i < paths.length; i++) {
            // Each directory ends with a slash, so "su" is appended directly, e.g.
            // "/system/xbin/su"; the loop stops at the first path that exists.
            File suFile = new File(paths[i] + "su");

            if (suFile.exists()) {
                su = true;
                break;
            }
        }
        return su;
    }

    public static boolean isDeviceRooted() {
        // Short-circuits: later checks, which touch files or a shell, run only when every earlier
        // one returned false.
        if (hasTestKeysBuildTags()) return true;
        else if (hasSuperuserApk()) return true;
        else if (hasSuBinary()) return true;
        else if (hasSuInKnownPaths()) return true;
        else return false;
    }
}

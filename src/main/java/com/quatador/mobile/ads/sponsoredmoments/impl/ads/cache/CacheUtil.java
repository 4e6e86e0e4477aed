/*
 * Static helpers for the sponsored moments file cache. They build per-component directory paths
 * under the app's cache and files directories, and make stable hex file names from a 64-bit string
 * hash. They also look up a file extension and MIME type from a URL. The directory helpers read
 * the application context through FlurryAdModuleInternal's instance.
 */
package com.quatador.mobile.ads.sponsoredmoments.impl.ads.cache;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.flurry.android.impl.ads.FlurryAdModuleInternal;

import java.io.File;

public final class CacheUtil {

    private static File getAppCacheDir() {
        return FlurryAdModuleInternal.getInstance().getApplicationContext().getCacheDir();
    }

    private static File getAppFilesDir() {
        return FlurryAdModuleInternal.getInstance().getApplicationContext().getFilesDir();
    }

    public static String encodeKey(String key) {
        // Returns null for a null or empty key; otherwise 16 lowercase hex digits, zero-padded,
        // with negative hashes printed in two's-complement form, so equal keys give equal names.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return String.format("%016x", hash64(key)).trim();
    }

    public static File getCacheDir(String componentId) {
        // Gives <app cache dir>/.smcaches/<componentId>; only builds the path and does not create
        // the directory.
        return new File(getAppCacheDir().getPath() + File.separator + ".smcaches" + File.separator + componentId);
    }

    public static String getFileExtensionFromUrl(String url) {
        String ext = "";
        if (!TextUtils.isEmpty(url)) {
            int pos = url.lastIndexOf('#');
            if (pos > 0) {
                // exclude fragment
                url = url.substring(0, pos);
            }
            pos = url.lastIndexOf('?');
            if (pos > 0) {
                // exclude query string
                url = url.substring(0, pos);
            }
            pos = url.lastIndexOf('/');
            if (pos >= 0) {
                // the rest is the filename
                url = url.substring(pos + 1);
            }
            if (!url.isEmpty()) {
                pos = url.lastIndexOf('.');
                if (pos >= 0) {
                    ext = url.substring(pos + 1);
                }
            }
        }
        return ext;
    }

    public static String getMimeType(String url) {
        String type = null;
        String ext = CacheUtil.getFileExtensionFromUrl(url);
        if (ext != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(ext);
        }
        return type;
    }

    public static File getTempDir(String componentId) {
        return getTempDir(componentId, -1);
    }

    // hash string to come up with a 64bit digest
    public static long hash64(String s) {
        if (s == null) {
            return 0;
        }
        int len = s.length();
        // Multiply-by-31 polynomial hash that wraps on long overflow; "a" gives 1125899906842597 *
        // 31 + 97 = 34902897112120604.
        long h = 1125899906842597L;
        for (int i = 0; i < len; i++) {
            h = h * 31L + s.charAt(i);
        }
        return h;
    }

    public static File getTempDir(String componentId, int id) {
        // A negative id leaves the last segment empty, so the path names the component folder
        // itself; id 3 gives <app files dir>/.smcaches/<componentId>/3, under the files directory
        // unlike getCacheDir.
        String sid = id < 0 ? "" : String.valueOf(id);
        return new File(getAppFilesDir().getPath() + File.separator + ".smcaches" + File.separator + componentId +
                        File.separator + sid);
    }
}

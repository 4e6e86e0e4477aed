/*
 * Stand-in for the remote-config SDK's storage (the maker's library is absent), written from its
 * callers. Under the app's files directory ("yconfig") it keeps each fetched parse result in a file
 * named after its etag, and the mapping from user (the SHA-1 of the YUID, "default" without one,
 * and "latest") to etag; the experiment buckets a tester opted into and the time of each account's
 * last successful fetch are kept in preferences.
 */
package com.yahoo.android.yconfig.internal.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.yahoo.android.yconfig.internal.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IOUtils {

    private static final String MAPPING_FILE = "yuidMapping.json";
    private static final String KEY_BUCKETS = "bucketSelections";

    private static File directory;
    private static SharedPreferences preferences;
    private static boolean firstInstall = true;

    private IOUtils() {
    }

    public static synchronized void init(Context context) {
        directory = new File(context.getFilesDir(), "yconfig");
        firstInstall = !directory.exists();
        directory.mkdirs();
        preferences = context.getSharedPreferences("YCONFIG_IO", Context.MODE_PRIVATE);
    }

    public static synchronized boolean isFirstInstall() {
        return firstInstall;
    }

    public static boolean isInternalUser(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static File file(String name) {
        return directory == null ? null : new File(directory, name);
    }

    private static String read(String name) {
        File file = file(name);
        if (file == null || !file.exists()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static void write(String name, String text) throws IOException {
        File file = file(name);
        if (file != null) {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String etagFileName(String etag) {
        return "exp_" + Utils.toSHA1(etag);
    }

    public static synchronized boolean doesYUIDMappingFileExist() {
        File file = file(MAPPING_FILE);
        return file != null && file.exists();
    }

    /** The user-to-etag mapping, or null when there is none. */
    public static synchronized JSONObject readYUIDMapping() {
        String text = read(MAPPING_FILE);
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Stores a parse result under its etag, as the given user's and, when asked, as the latest one. */
    public static synchronized void writeCachedExperiments(String etag, String yuid, String parseResult,
                                                           boolean latest) throws IOException {
        write(etagFileName(etag), parseResult);
        JSONObject mapping = readYUIDMapping();
        if (mapping == null) {
            mapping = new JSONObject();
        }
        try {
            if (latest) {
                mapping.put("latest", etag);
            }
            mapping.put(Utils.isEmpty(yuid) ? "default" : Utils.toSHA1(yuid), etag);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        write(MAPPING_FILE, mapping.toString());
    }

    public static synchronized String readCachedExpByEtag(String etag) {
        return Utils.isEmpty(etag) ? "" : read(etagFileName(etag));
    }

    public static synchronized String readCachedExpByYUID(String yuid) {
        JSONObject mapping = readYUIDMapping();
        if (mapping == null) {
            return "";
        }
        return readCachedExpByEtag(mapping.optString(Utils.isEmpty(yuid) ? "default" : Utils.toSHA1(yuid)));
    }

    public static synchronized void deleteFile(String name) {
        File file = file(name);
        if (file != null) {
            file.delete();
        }
    }

    public static synchronized void deleteV2FileByEtag(String etag) {
        if (!Utils.isEmpty(etag)) {
            deleteFile(etagFileName(etag));
        }
    }

    public static synchronized void deleteFileByEtag(String etag) {
        deleteV2FileByEtag(etag);
    }

    public static synchronized void clearEtagMapping() {
        deleteFile(MAPPING_FILE);
    }

    /** Forgets every fetched result; the tester's bucket selections stay. */
    public static synchronized void reset() {
        File[] files = directory == null ? null : directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static synchronized long getGUIDLastSuccessfulFetch(String guid) {
        return preferences == null ? 0 : preferences.getLong("fetch_" + guid, 0);
    }

    public static synchronized void recordGUIDSuccessfulFetch(String guid, long time) {
        if (preferences != null) {
            preferences.edit().putLong("fetch_" + guid, time).apply();
        }
    }

    public static synchronized Map<String, String> getBucketSelections() {
        Map<String, String> selections = new HashMap<>();
        if (preferences == null) {
            return selections;
        }
        try {
            JSONObject stored = new JSONObject(preferences.getString(KEY_BUCKETS, "{}"));
            for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
                String key = keys.next();
                selections.put(key, stored.getString(key));
            }
        } catch (JSONException e) {
            return selections;
        }
        return selections;
    }

    private static void storeBucketSelections(Map<String, String> selections) {
        if (preferences != null) {
            preferences.edit().putString(KEY_BUCKETS, new JSONObject(selections).toString()).apply();
        }
    }

    public static synchronized boolean doesBucketSlectionFileExist() {
        return !getBucketSelections().isEmpty();
    }

    public static synchronized void persistBucketSelection(String experiment, String bucket) {
        Map<String, String> selections = getBucketSelections();
        selections.put(experiment, bucket);
        storeBucketSelections(selections);
    }

    /** Removes the experiment's selection only while it is still the given bucket. */
    public static synchronized void deleteBucketSelection(String experiment, String bucket) {
        Map<String, String> selections = getBucketSelections();
        selections.remove(experiment, bucket);
        storeBucketSelections(selections);
    }

    public static synchronized void deleteBucketSelectionFile() {
        if (preferences != null) {
            preferences.edit().remove(KEY_BUCKETS).apply();
        }
    }
}

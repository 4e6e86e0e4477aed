/*
 * Stand-in for the remote-config SDK's default payload reader (the maker's library is absent),
 * written from ConfigManagerImpl: the app may ship a default payload (the Parser's form) as the
 * asset "yconfig_defaults.json"; without it there are no defaults, and every value answers the
 * caller's own default until a fetch brings one.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DefaultConfigManager {

    private final Context context;

    public DefaultConfigManager(Context context) {
        this.context = context;
    }

    public String getDefaultPayload() {
        try (InputStream stream = context.getAssets().open("yconfig_defaults.json")) {
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                payload.write(buffer, 0, read);
            }
            return payload.toString("UTF-8");
        } catch (FileNotFoundException e) {
            return "";
        } catch (IOException e) {
            ConfigManagerImpl.increaseErrorCounter();
            return "";
        }
    }
}

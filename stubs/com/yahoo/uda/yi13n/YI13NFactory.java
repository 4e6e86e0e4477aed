// Stand-in for the maker's absent analytics library yi13n, written from its callers: events are
// not sent anywhere.
package com.yahoo.uda.yi13n;

import android.app.Application;

import java.util.Properties;

public final class YI13NFactory {

    private static YI13N instance;

    private YI13NFactory() {
    }

    public static synchronized YI13N getConfiguredDefault(Application application, Properties properties) {
        if (instance == null) instance = new YI13N();
        return instance;
    }
}

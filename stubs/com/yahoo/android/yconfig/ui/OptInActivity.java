// Stand-in for the opt-in screen of the maker's remote-config SDK (yconfig), which no registry
// serves; written from its one caller, the developer settings' "bucketOptInPage" entry, which only
// opens it. Experiment buckets are not rebuilt: the screen opens empty and back closes it.
package com.yahoo.android.yconfig.ui;

import android.app.Activity;

public class OptInActivity extends Activity {
}

// Stand-in for the Embrace Android SDK (io.embrace:embrace-android-sdk), which no registry serves;
// written from its callers. The hooks that Embrace's bytecode instrumentation left in the click
// handlers record nothing here.
package io.embrace.android.embracesdk;

import android.view.View;

public final class ViewSwazzledHooks {
    private ViewSwazzledHooks() {
    }

    public static final class OnClickListener {
        private OnClickListener() {
        }

        public static void _preOnClick(View.OnClickListener listener, View view) {
        }
    }

    public static final class OnLongClickListener {
        private OnLongClickListener() {
        }

        public static void _preOnLongClick(View.OnLongClickListener listener, View view) {
        }
    }
}

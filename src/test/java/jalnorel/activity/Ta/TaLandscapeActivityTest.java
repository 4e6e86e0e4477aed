/*
 * Builds the technical-analysis screen in portrait from an intent carrying a service id, symbol id
 * and name, switches the configuration to landscape, and expects the screen to start the landscape
 * chart. That chart is then built from the very intent it was started with, so it sees the same
 * extras. Turning it back to portrait should finish it with RESULT_OK.
 */
package jalnorel.activity.Ta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.TextView;

import com.yahoo.mobile.client.android.TWStock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Turning the technical-analysis screen to landscape opens the landscape chart of its symbol; turning
 * back to portrait closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaLandscapeActivityTest {

    private static final byte LISTED = (byte) 0x82;

    @Test
    public void turningToLandscapeOpensTheLandscapeChart() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaActivity.class)
                .putExtra(TaActivity.BUNDLE_Byte_ServiceID, LISTED)
                .putExtra(TaActivity.BUNDLE_String_SymbolID, "2330")
                .putExtra(TaActivity.BUNDLE_String_SymbolName, "台積電");
        ActivityController<TaActivity> portrait = Robolectric.buildActivity(TaActivity.class, intent).setup();
        // The qualifiers must change before configurationChange(), which hands the activity the
        // new configuration; without it the screen would see no change.
        RuntimeEnvironment.setQualifiers("+land");
        portrait.configurationChange();
        // The portrait screen records a started activity only after the change; if it starts none,
        // this is null and the next line fails.
        Intent opened = shadowOf(portrait.get()).getNextStartedActivity();
        assertEquals(TaLandscapeActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<TaLandscapeActivity> landscape = Robolectric.buildActivity(TaLandscapeActivity.class, opened).setup();
        TaLandscapeActivity screen = landscape.get();
        assertEquals("台積電", ((TextView) screen.findViewById(R.id.tv_symbol_name)).getText().toString());

        // The device turns back (the screen keeps the night mode its theme gave it).
        Configuration turned = new Configuration(screen.getResources().getConfiguration());
        // Copying the landscape screen's configuration keeps its other fields, night mode among
        // them, so only the orientation changes.
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        landscape.configurationChange(turned);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}

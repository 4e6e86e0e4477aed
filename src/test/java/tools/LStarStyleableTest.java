package tools;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import androidx.core.content.res.ResourcesCompat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** androidx.core inflates color state lists itself and reads ColorStateListItem_android_lStar, which the build puts back into R. */
@RunWith(RobolectricTestRunner.class)
public class LStarStyleableTest {

    @Test
    public void colorStateListWithAlphaInflatesThroughAndroidxCore() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        ColorStateList hint = ResourcesCompat.getColorStateList(resources, androidx.appcompat.R.color.abc_hint_foreground_material_light, null);
        float hintAlpha = ResourcesCompat.getFloat(resources, androidx.appcompat.R.dimen.hint_alpha_material_light);
        assertEquals(Math.round(255 * hintAlpha), Color.alpha(hint.getDefaultColor()));
    }
}

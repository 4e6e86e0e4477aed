/*
 * Base activity that applies the configured theme and logs it before creation, and sets a secure
 * flag on start outside debug and dogfood builds.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BasePhoenixActivity extends AppCompatActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        int themeValue = ThemeManager.getThemeResId();
        // A theme id of 0 means none is configured, so the default DayNight theme is used.
        themeValue = themeValue == 0 ? R.style.Theme_Phoenix_DayNight_Default : themeValue;
        setTheme(themeValue);
        // The attribute is resolved after setTheme so that it reads from the applied theme, and
        // setTheme comes before the parent's onCreate so that views are created with it.
        final String theme = UiUtils.ThemeUtils.resolveThemeAttribute(this, R.attr.phoenixTheme).string.toString();
        AnalyticsHelper.getInstance().logEvent(AnalyticsHelper.ThemeMapper.mapThemeToResource(theme), null);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        if (!GlobalUtils.BuildConfigWrapper.isOnDebugMode(getApplicationContext()) && !GlobalUtils.BuildConfigWrapper.isOnDogfoodMode(getApplicationContext())) {
            UiUtils.setSecureFlag(this);
        }
        super.onStart();
    }

}

/*
 * Turns gyroscope readings into horizontal scrolling of a HorizontalScrollView. register attaches
 * it to the default gyroscope at the fastest rate. Each reading's y-axis value is scaled,
 * smoothed, capped and applied with scrollBy, and the optional listener is told the step. The
 * scroll view must be set before readings arrive, and setPaused skips readings without touching
 * the smoothed state.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.HorizontalScrollView;

public class SimpleGyroListener implements SensorEventListener {

    public static final int SCALE_FACTOR = 8;
    SensorManager sensorManager;
    private HorizontalScrollView scrollView;
    private int maxScrollValue;
    private ISensorChangedListener sensorChangeListener;
    private float smoothedValue = 0;
    private boolean paused;

    public void setMaxScrollValue(int maxScroll) {
        this.maxScrollValue = maxScroll;
    }

    public void setHorizontalScrollView(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setSensorChangeListener(ISensorChangedListener listener){
        this.sensorChangeListener = listener;
    }

    float smooth(float newVal, float smooth) {
        float smoothFactor = 1.5f;
        // Moves 1.5 times the gap toward the new value, overshooting it, then truncates to a whole
        // number. Example: smooth 0 and new 4 give 6; then new 4 from 6 gives 3.
        smooth = (int) (smooth + (newVal - smooth) * smoothFactor);

        return smooth;
    }

    public void setPaused(boolean paused){
        this.paused = paused;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(paused){
            return;
        }
        float value = event.values[1];
        // With a previous value of 0, a raw reading of 0.05 becomes 0.4, then 0.6, truncated to 0,
        // so slow turns produce no scroll.
        value = smooth(value *= SCALE_FACTOR, smoothedValue);
        smoothedValue = value;
        if (value != 0) {
            int currentX = scrollView.getScrollX();
            // Caps the step against maxScrollValue relative to scrollX. With max 500, scrollX 480
            // and value -40, the step becomes -20.
            if (currentX - value >= maxScrollValue) {
                value = currentX - maxScrollValue;
            } else if (currentX - value <= -maxScrollValue) {
                value = currentX + maxScrollValue;
            }
            // Scroll opposite to the rotation; the listener gets the unnegated value
            scrollView.scrollBy((int) (-1 * value), 0);
            if(sensorChangeListener != null)
                sensorChangeListener.onSensorChanged(value);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void register(Context context) {
        // The manager is fetched lazily and dropped in unregister, so register after unregister
        // fetches it again.
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        int sensorType = Sensor.TYPE_GYROSCOPE;
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    public interface ISensorChangedListener{
        public void onSensorChanged(float value);
    }
}

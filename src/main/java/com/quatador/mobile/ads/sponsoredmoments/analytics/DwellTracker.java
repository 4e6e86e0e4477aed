/*
 * Accumulates dwell time into equal percentage bands and reports them as analytics events. Callers
 * add time to the band holding a given percentage through updateList, then call fireDwellTime,
 * which sends one event with every band's total and the creative id. For playable moments it sends
 * a second event built from the values last stored by updatePlayableMetrics. clearDwellTimes
 * zeroes the bands but keeps their number, so one tracker can be reused across reporting rounds.
 */
package com.quatador.mobile.ads.sponsoredmoments.analytics;

import android.util.Log;

import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement;
import com.quatador.mobile.analytics.Config;

import java.util.ArrayList;
import java.util.HashMap;

public class DwellTracker {

  public static final String TAG = DwellTracker.class.getSimpleName();
  private ArrayList<Integer> dwellTimes;
  private int percentagePerQuadrant;
  private int quadrantCount;
  public static final int TOTAL_PERCENTAGE = 100;
  private long playableDwellTime = 0;

  private String playableAdId;

  public static final String DW_PLAYABLE_MOMENTS = "pl1";
  public static final String DW_QUADRANT = "pl%d";

  public DwellTracker(int quadrantCount) {
    // calculate the percentage wise quadrants for measurement
    this.quadrantCount = quadrantCount;
    // Integer division, so 3 bands gives 33 per band and the last band is stretched to 100 in
    // updateList; a count of zero throws ArithmeticException here.
    percentagePerQuadrant = TOTAL_PERCENTAGE / quadrantCount;
    dwellTimes = new ArrayList<>(quadrantCount);
    initializeDwellTimes();
  }

  private void initializeDwellTimes() {
    for (int i = 0; i < quadrantCount; i++) {
      dwellTimes.add(0);
    }
  }

  public void clearDwellTimes() {
    for (int i = 0; i < dwellTimes.size(); i++) {
      dwellTimes.set(i, 0);
    }
  }

  public void fireDwellTime(String creativeId, SMAdPlacement.AdType adType) {
    HashMap<String, Object> dwellTime = new HashMap<>();
    for (int i = 0; i < dwellTimes.size(); i++) {
      int percentage = percentagePerQuadrant * (i + 1);

      Log.d(TAG, "fireDwellTime perc - "+percentage+" Dwell time - "+dwellTimes.get(i));
      // Keys run pl1 to plN and each total is divided by 1000.0, so 2500 is sent as "2.5".
      dwellTime.put(String.format(DW_QUADRANT, i + 1),
          String.valueOf((dwellTimes.get(i))/1000.0));
    }

    dwellTime.put(TrackingUtil.KEY_CREATIVE_ID, creativeId);
    TrackingUtil.logSponsorsMomentAdEvent(
        TrackingUtil.SMAdEvents.SM_AD_DWELL_TIME, Config.EventTrigger.SCROLL, dwellTime);

    if (adType.equals(SMAdPlacement.AdType.PLAYABLE_MOMENTS)) {
      HashMap<String, Object> fullScreenDwellTime = new HashMap<>();
      // Sent raw, not divided like the band totals, and clearDwellTimes does not reset it, so the
      // last stored value is reported again until updatePlayableMetrics replaces it.
      fullScreenDwellTime.put(DW_PLAYABLE_MOMENTS, playableDwellTime);
      fullScreenDwellTime.put(TrackingUtil.KEY_CREATIVE_ID, playableAdId);
      TrackingUtil.logSponsorsMomentAdEvent(
          TrackingUtil.SMAdEvents.SM_AD_PLAYABLE_MOMENTS_FULL_SCREEN_DWELL_TIME,
          Config.EventTrigger.SCROLL,
          fullScreenDwellTime);
    }
  }

  public void updateList(int percentage, int dwellTime) {
    for (int i = 0; i < dwellTimes.size(); i++) {
      int lowPercentage = i * percentagePerQuadrant;
      int highPercentage =
          (i == dwellTimes.size() - 1) ? TOTAL_PERCENTAGE : lowPercentage + percentagePerQuadrant;
      // The low bound is exclusive and the high bound inclusive: with 3 bands, 33 lands in band 0
      // and 34 in band 1, while 0 or anything above 100 matches no band and is dropped.
      if (percentage > lowPercentage && percentage <= highPercentage) {
        int temp = dwellTimes.get(i) + dwellTime;
        dwellTimes.set(i, temp);
        Log.d(TAG, "updateList percentage - "+lowPercentage+" dwell time - "+temp);
      }
    }
  }

  public void updatePlayableMetrics(long dwellTime, String creativeId) {
    playableDwellTime = dwellTime;
    playableAdId = creativeId;
  }
}

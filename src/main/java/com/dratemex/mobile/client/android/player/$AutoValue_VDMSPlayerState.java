/*
 * Immutable player state: position, duration, window index, paused flag, an optional telemetry
 * decorator, a required id and an optional media item list. The nested Builder collects the
 * values, and build() checks that each required one was set before it creates
 * AutoValue_VDMSPlayerState. That class is constructed through this class's constructor. equals,
 * hashCode and toString all cover the same seven values.
 */
package com.dratemex.mobile.client.android.player;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

abstract class $AutoValue_VDMSPlayerState extends VDMSPlayerState {

  private final long position;
  private final long duration;
  private final int windowIndex;
  private final boolean paused;
  private final TelemetryEventDecorator telemetryEventDecorator;
  private final String id;
  private final List<MediaItem> mediaItems;

  $AutoValue_VDMSPlayerState(
      long position,
      long duration,
      int windowIndex,
      boolean paused,
      @Nullable TelemetryEventDecorator telemetryEventDecorator,
      String id,
      @Nullable List<MediaItem> mediaItems) {
    this.position = position;
    this.duration = duration;
    this.windowIndex = windowIndex;
    this.paused = paused;
    this.telemetryEventDecorator = telemetryEventDecorator;
    // Rejecting a null id here lets equals and hashCode call id.equals and id.hashCode without a
    // null check.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.mediaItems = mediaItems;
  }

  @Override
  public long getPosition() {
    return position;
  }

  @Override
  public long getDuration() {
    return duration;
  }

  @Override
  public int getWindowIndex() {
    return windowIndex;
  }

  @Override
  public boolean isPaused() {
    return paused;
  }

  @Override
  @Nullable
  public TelemetryEventDecorator getTelemetryEventDecorator() {
    return telemetryEventDecorator;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  @Nullable
  public List<MediaItem> getMediaItems() {
    return mediaItems;
  }

  @Override
  public String toString() {
    return "VDMSPlayerState{"
        + "position=" + position + ", "
        + "duration=" + duration + ", "
        + "windowIndex=" + windowIndex + ", "
        + "paused=" + paused + ", "
        + "telemetryEventDecorator=" + telemetryEventDecorator + ", "
        + "id=" + id + ", "
        + "mediaItems=" + mediaItems
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any VDMSPlayerState through its getters, not just this class, so another
    // implementation holding the same values is equal; the nullable decorator and list match when
    // both are null.
    if (o instanceof VDMSPlayerState) {
      VDMSPlayerState that = (VDMSPlayerState) o;
      return this.position == that.getPosition()
          && this.duration == that.getDuration()
          && this.windowIndex == that.getWindowIndex()
          && this.paused == that.isPaused()
          && (this.telemetryEventDecorator == null
              ? that.getTelemetryEventDecorator() == null
              : this.telemetryEventDecorator.equals(that.getTelemetryEventDecorator()))
          && this.id.equals(that.getId())
          && (this.mediaItems == null
              ? that.getMediaItems() == null
              : this.mediaItems.equals(that.getMediaItems()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in one value, in field order; for example with
    // position 5, h becomes 1000003 and then 1000003 ^ 5 = 1000006.
    int h$ = 1;
    h$ *= 1000003;
    // A long is folded into an int by XORing its high 32 bits into its low 32 bits; for a position
    // of 5 the high half is 0 and the result is 5.
    h$ ^= (int) ((position >>> 32) ^ position);
    h$ *= 1000003;
    h$ ^= (int) ((duration >>> 32) ^ duration);
    h$ *= 1000003;
    h$ ^= windowIndex;
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h$ ^= paused ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (telemetryEventDecorator == null) ? 0 : telemetryEventDecorator.hashCode();
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= (mediaItems == null) ? 0 : mediaItems.hashCode();
    return h$;
  }

  /**
   * Each value is kept in a boxed or reference field where null means not yet set, so build() can
   * tell an unset primitive from one set to zero or false.
   */
  static final class Builder extends VDMSPlayerState.Builder {
    private Long position;
    private Long duration;
    private Integer windowIndex;
    private Boolean paused;
    private TelemetryEventDecorator telemetryEventDecorator;
    private String id;
    private List<MediaItem> mediaItems;
    Builder() {
    }
    @Override
    public VDMSPlayerState.Builder position(long position) {
      this.position = position;
      return this;
    }
    @Override
    public VDMSPlayerState.Builder duration(long duration) {
      this.duration = duration;
      return this;
    }
    @Override
    public VDMSPlayerState.Builder windowIndex(int windowIndex) {
      this.windowIndex = windowIndex;
      return this;
    }
    @Override
    public VDMSPlayerState.Builder paused(boolean paused) {
      this.paused = paused;
      return this;
    }
    @Override
    public VDMSPlayerState.Builder telemetryEventDecorator(TelemetryEventDecorator telemetryEventDecorator) {
      this.telemetryEventDecorator = telemetryEventDecorator;
      return this;
    }
    @Override
    public VDMSPlayerState.Builder id(String id) {
      // A null id is rejected at once instead of being left for build() to report.
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    public VDMSPlayerState.Builder mediaItems(@Nullable List<MediaItem> mediaItems) {
      this.mediaItems = mediaItems;
      return this;
    }
    @Override
    public VDMSPlayerState build() {
      // All unset required names are collected before throwing, so one exception lists them all;
      // with position and id unset the message is "Missing required properties: position id".
      String missing = "";
      if (this.position == null) {
        missing += " position";
      }
      if (this.duration == null) {
        missing += " duration";
      }
      if (this.windowIndex == null) {
        missing += " windowIndex";
      }
      if (this.paused == null) {
        missing += " paused";
      }
      if (this.id == null) {
        missing += " id";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The boxed required values are unboxed only after the check above has shown they are
      // non-null; the decorator and list pass through even if never set.
      return new AutoValue_VDMSPlayerState(
          this.position,
          this.duration,
          this.windowIndex,
          this.paused,
          this.telemetryEventDecorator,
          this.id,
          this.mediaItems);
    }
  }

}

/*
 * Holds a request id and a pa id as final strings that may be null, and implements value equality
 * and a matching hash over both of them.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import androidx.annotation.Nullable;

/**
 * Immutable value type. equals and hashCode use both properties; either may be null.
 */
abstract class $AutoValue_InstrumentationParams extends InstrumentationParams {

  @Nullable
  private final String requestId;
  @Nullable
  private final String paId;

  $AutoValue_InstrumentationParams(
      @Nullable String requestId,
      @Nullable String paId) {
    this.requestId = requestId;
    this.paId = paId;
  }

  @Nullable
  @Override
  public String getRequestId() {
    return requestId;
  }

  @Nullable
  @Override
  public String getPaId() {
    return paId;
  }

  @Override
  public String toString() {
    return "InstrumentationParams{"
        + "requestId=" + requestId + ", "
        + "paId=" + paId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the getters of any InstrumentationParams, so an equal instance of another
    // subclass also counts as equal.
    if (o instanceof InstrumentationParams) {
      InstrumentationParams that = (InstrumentationParams) o;
      return (this.requestId == null ? that.getRequestId() == null : this.requestId.equals(that.getRequestId()))
          && (this.paId == null ? that.getPaId() == null : this.paId.equals(that.getPaId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and then xor-ing its hash, with null
    // counted as 0, so the order of the fields changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (requestId == null) ? 0 : requestId.hashCode();
    h$ *= 1000003;
    h$ ^= (paId == null) ? 0 : paId.hashCode();
    return h$;
  }
}

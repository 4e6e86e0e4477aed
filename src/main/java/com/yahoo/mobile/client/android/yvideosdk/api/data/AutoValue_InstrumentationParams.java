/*
 * Writes InstrumentationParams, which is two nullable strings, to an Android Parcel and reads it
 * back. Each field is preceded by an int flag, 1 for null and 0 for present, and CREATOR reads the
 * fields in the same order: requestId, then paId.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

final class AutoValue_InstrumentationParams extends $AutoValue_InstrumentationParams {
  AutoValue_InstrumentationParams(
      @Nullable String requestId, @Nullable String paId) {
    super(requestId, paId);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The flag lets a null be told apart from a written string. For example, requestId "abc" with
    // paId null writes 0, "abc", 1.
    if (getRequestId() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getRequestId());
    }
    if (getPaId() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getPaId());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoValue_InstrumentationParams> CREATOR
      = new Parcelable.Creator<AutoValue_InstrumentationParams>() {
    @Override
    public AutoValue_InstrumentationParams createFromParcel(Parcel in) {
      // The two reads must follow the write order; swapping them would put paId into requestId.
      return new AutoValue_InstrumentationParams(
        in.readInt() == 0 ? in.readString() : null,
        in.readInt() == 0 ? in.readString() : null
      );
    }

    @Override
    public AutoValue_InstrumentationParams[] newArray(int size) {
      return new AutoValue_InstrumentationParams[size];
    }
  };

}

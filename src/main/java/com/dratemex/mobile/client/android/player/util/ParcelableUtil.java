/*
 * Converts a Parcelable to bytes and back through a pooled Parcel. A finally block recycles the
 * Parcel once the bytes or the new object have been produced.
 */
package com.dratemex.mobile.client.android.player.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.InternalApi;

/**
 * A helper class for commonly used {@link Parcelable} actions.
 */
@InternalApi
public class ParcelableUtil {

    private ParcelableUtil() {}

    private static Parcel toParcel(byte[] bytearray) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytearray, 0, bytearray.length);
        // Unmarshalling leaves the read position at the end of the data, so it is reset to 0;
        // otherwise the creator would read nothing.
        parcel.setDataPosition(0);
        return parcel;
    }

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();

        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    public static <T> T unmarshall(byte[] bytearray, Parcelable.Creator<T> creator) {
        Parcel parcel = null;
        try {
            parcel = toParcel(bytearray);
            return creator.createFromParcel(parcel);

        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }
}

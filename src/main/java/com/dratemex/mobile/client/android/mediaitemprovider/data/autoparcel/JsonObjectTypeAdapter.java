package com.dratemex.mobile.client.android.mediaitemprovider.data.autoparcel;

import android.os.Parcel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Writes a JSON object into a parcel as its text and reads it back.
 */
public class JsonObjectTypeAdapter {

    public JsonObject fromParcel(Parcel in) {
        return JsonParser.parseString(in.readString()).getAsJsonObject();
    }

    public void toParcel(JsonObject value, Parcel dest) {
        dest.writeString(value.toString());
    }
}

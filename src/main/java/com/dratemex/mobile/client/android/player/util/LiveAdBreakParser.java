package com.dratemex.mobile.client.android.player.util;

import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.player.AdBreak;

/**
 * A helper class for parsing live ad breaks from manifest metadata.
 */
@InternalApi
public class LiveAdBreakParser {

    /**
     * One Gson instance is shared by all calls, and Gson is thread-safe.
     */
    static final Gson gson = new Gson();

    /**
     * Creates a {@link AdBreak} instance from manifest metadata.
     *
     * @param id3Frame frame contents in ID3 tag.
     * @return Parsed {@link AdBreak}.
     */
    public static final AdBreak parse(TextInformationFrame id3Frame) {
        try {
            // Only malformed JSON falls back to an empty AdBreak. Other exceptions propagate to
            // the caller.
            return gson.fromJson(id3Frame.value, AdBreak.class);

        } catch (JsonSyntaxException e) {
            //invalid payload, return an empty AdBreak
            return new AdBreak();
        }
    }
}

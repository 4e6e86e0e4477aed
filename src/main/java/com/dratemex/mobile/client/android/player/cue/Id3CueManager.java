/*
 * Turns timed metadata reported by the player into cues and hands them to the cueListener
 * inherited from AbstractCueManager. The constructor registers a MetadataListener on the player.
 * Each metadata batch is converted entry by entry, so text-information ID3 frames, private ID3
 * frames and event messages each become an Id3MessageCue of type "metadata". The whole batch is
 * then fired in one onCueEnter call. destroy unregisters that listener before the base cleanup
 * runs.
 */
package com.dratemex.mobile.client.android.player.cue;

import android.util.Log;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Id3MessageCue;
import com.dratemex.mobile.client.android.player.extensions.VDMSExoPlayerWrapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages the firing of cues that come from timed metadata (ID3 frames and event messages)
 * embedded in the media.
 */
@InternalApi
public class Id3CueManager extends AbstractCueManager {
    private static final String TAG = "Id3CueManager";

    /**
     * Kept as a field so destroy removes the very instance the constructor added.
     */
    private final Player.Listener listener;
    private final VDMSExoPlayerWrapper player;

    public Id3CueManager(VDMSExoPlayerWrapper player) {
        this.player = player;
        this.listener = new MetadataListener();

        // With a null player no listener is registered, so no cues are ever produced, and destroy
        // skips removal as well.
        if (player != null) {
            player.addListener(listener);
        }
    }

    class MetadataListener implements Player.Listener {

        @Override
        public void onMetadata(final Metadata metadata) {
            // Null or zero-entry metadata produces nothing.
            if (metadata != null && metadata.length() != 0) {
                final List<Cue> cues = new ArrayList<>();

                // Entries of any other Metadata.Entry type match none of the three branches and
                // add no cue.
                for (int i = 0; i < metadata.length(); i++) {
                    final Metadata.Entry entry = metadata.get(i);

                    if (entry instanceof TextInformationFrame) {
                        final TextInformationFrame f = (TextInformationFrame) entry;
                        Log.d(TAG, String.format("%s: value=%s", f.id, f.value));

                        cues.add(buildTextInformationCue(f));
                    } else if (entry instanceof PrivFrame) {
                        cues.add(buildPrivFrameCue((PrivFrame) entry));
                    } else if (entry instanceof EventMessage) {
                        final EventMessage m = (EventMessage) entry;
                        // The message bytes are decoded as UTF-8 only for this log line; the cue
                        // itself keeps the raw bytes.
                        Log.d(TAG, String.format(
                                "EMSG: scheme=%s, id=%d, value=%s message=%s", m.schemeIdUri,
                                m.id, m.value, new String(m.messageData, StandardCharsets
                                        .UTF_8)));

                        cues.add(buildEventMessageCue(m));
                    }
                }

                // All cues from one batch go out in a single call stamped with the player position
                // at delivery time, not per entry; a batch of only unrecognised entries fires
                // nothing.
                if (!cues.isEmpty()) {
                    cueListener.onCueEnter(cues, player.getCurrentPosition());
                }
            }
        }
    };

    /**
     * The parsed JSON holds only value and schemeIdUri; the id that is logged above does not reach
     * the cue, while the payload is passed on as raw data.
     */
    private Id3MessageCue buildEventMessageCue(final EventMessage message) {
        JsonObject content = new JsonObject();
        content.addProperty("value", message.value);
        content.addProperty("schemeIdUri", message.schemeIdUri);

        return Id3MessageCue.builder()
                .type("metadata")
                .underlyingType("eventMessage")
                .parsedContent(content)
                .rawData(message.messageData)
                .build();
    }

    /**
     * The frame id and owner go into the JSON and the private bytes become the raw data; the UTF-8
     * decoding here serves only the log.
     */
    private Id3MessageCue buildPrivFrameCue(final PrivFrame frame) {
        Log.d(TAG, String.format("%s: owner=%s %s", frame.id, frame.owner,
                new String(frame.privateData, StandardCharsets.UTF_8)));

        JsonObject content = new JsonObject();
        content.addProperty("id", frame.id);
        content.addProperty("owner", frame.owner);

        return Id3MessageCue.builder()
                .type("metadata")
                .underlyingType("privMessage")
                .parsedContent(content)
                .rawData(frame.privateData)
                .build();
    }

    /**
     * Puts id, value and description into the JSON; no raw data is set, so the cue carries only
     * the parsed text.
     */
    private Id3MessageCue buildTextInformationCue(
            final TextInformationFrame f) {
        JsonObject content = new JsonObject();
        content.addProperty("id", f.id);
        content.addProperty("value", f.value);
        content.addProperty("description", f.description);

        return Id3MessageCue.builder()
                .type("metadata")
                .underlyingType("textInformationMessage")
                .parsedContent(content)
                .build();
    }

    /**
     * The listener is removed before super.destroy, so the player stops delivering metadata to
     * this manager before the base teardown.
     */
    @Override
    public void destroy() {
        if (player != null) {
            player.removeListener(listener);
        }

        super.destroy();
    }
}

/*
 * Records per-segment HLS download and rebuffering statistics and serializes them to JSON. The
 * container holds one in-progress HLSSegmentInfo and a list of closed records. The current record
 * moves into the list when a buffer completes, or when a segment download finishes on a record
 * that never started buffering. toJSON emits only the closed records, under "seg".
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import android.os.SystemClock;

import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.InternalApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InternalApi
public class HLSSegmentContainer {

    /**
     * Closed records in the order they were closed. Nothing in this class removes from the list.
     */
    public ArrayList<HLSSegmentInfo> mSegments = new ArrayList<>();

    public HLSSegmentInfo mCurrentSegment = new HLSSegmentInfo();

    @VisibleForTesting
    List<HLSSegmentInfo> getAllSegments() {
        return mSegments;
    }

    /**
     * Returns 0 when the current record has not started buffering, otherwise the elapsedRealtime
     * value at its start.
     */
    public long getCurrentSegmentBufferStartTimeMs() {
        return mCurrentSegment.getBufferStartTimeMs();
    }

    public void onBufferComplete() {
        mCurrentSegment.onBufferComplete();
        // The record is closed even if no buffer start was seen, and its counters then stay
        // unchanged.
        mSegments.add(mCurrentSegment);
        mCurrentSegment = new HLSSegmentInfo();
    }

    public void onBufferStart() {
        mCurrentSegment.onBufferStart();
    }

    public void onSegmentDownloaded(final long indicatedBitrate,
                                    final long observedBitrate,
                                    final long downloadDurationMs,
                                    final long maxAllowedBitRate) {
        mCurrentSegment.onSegmentDownloaded(indicatedBitrate, observedBitrate, downloadDurationMs, maxAllowedBitRate);
        // A start of 0 means onBufferStart was never called, so the download closes the record.
        // While buffering is in progress the record stays current until onBufferComplete.
        if (HLSSegmentInfo.getBufferStartMs(mCurrentSegment) == 0) {
            mSegments.add(mCurrentSegment);
            mCurrentSegment = new HLSSegmentInfo();
        }
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        JSONArray segArr = new JSONArray();
        for (HLSSegmentInfo segment : mSegments) {
            segArr.put(segment.toJSON());
        }

        try {
            json.put("seg", segArr);
        } catch (JSONException e) {
            return null;
        }

        return json;
    }

    private static class HLSSegmentInfo {
        private int mTsSegmentNumber = -1;
        private long mIndicatedBitrate = -1;
        private long mObservedBitrate = -1;
        private int mBufferingCount = 0;
        private long mBufferingDurationMs = 0;
        /**
         * Stays 0 until onBufferStart and holds an elapsedRealtime timestamp while buffering. It
         * becomes -1 after completion.
         */
        private long mBufferStartMs;
        private long mSegmentRequestStartMs = -1;
        private long mSegmentRequestEndMs = -1;
        private long mDownloadDurationMs = -1;
        private long mMaxAllowedBitRate = -1;

        // Package private
        static long getBufferStartMs(final HLSSegmentInfo arg) {
            return arg.mBufferStartMs;
        }

        public long getBufferStartTimeMs() {
            return mBufferStartMs;
        }

        public void onBufferComplete() {
            // Only a positive start counts. For example, a start at 10,000 ms and completion at
            // 10,750 ms add 750 to the duration and 1 to the count.
            if (mBufferStartMs > 0) {
                mBufferingDurationMs += (SystemClock.elapsedRealtime() - mBufferStartMs);
                mBufferingCount++;
                mBufferStartMs = -1;
            }
        }

        public void onBufferStart() {
            mBufferStartMs = SystemClock.elapsedRealtime();
        }

        public void onSegmentDownloaded(final long indicatedBitrate,
                                        final long observedBitrate,
                                        final long downloadDurationMs,
                                        final long maxAllowedBitRate) {
            mIndicatedBitrate = indicatedBitrate;
            mObservedBitrate = observedBitrate;
            mSegmentRequestEndMs = System.currentTimeMillis();
            mDownloadDurationMs = downloadDurationMs;
            mMaxAllowedBitRate = maxAllowedBitRate;
            // Derived backwards from the wall-clock end, so ending at 1,000,000 ms after a 250 ms
            // download gives 999,750 ms.
            mSegmentRequestStartMs = mSegmentRequestEndMs - mDownloadDurationMs;
        }

        public JSONObject toJSON() {
            JSONObject json = new JSONObject();
            try {
                json.put("seg_num", mTsSegmentNumber);
                json.put("ib", mIndicatedBitrate);
                json.put("ob", mObservedBitrate);
                json.put("num_buf", mBufferingCount);
                json.put("buf_dur", mBufferingDurationMs);
                json.put("req_t", mSegmentRequestStartMs);
                json.put("req_dl_t", mDownloadDurationMs);
                json.put("fb_dl_t", mSegmentRequestEndMs);
                json.put("mb", mMaxAllowedBitRate);
            } catch (JSONException e) {
                return null;
            }
            return json;
        }
    }
}

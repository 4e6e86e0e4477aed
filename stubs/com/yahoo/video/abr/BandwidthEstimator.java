// Stand-in for the maker's absent library video.abr, written from its callers: a bandwidth meter
// that estimates from the last transfers (a sliding window of samples, scaled by a factor) and
// reports each sample to its listener.
package com.yahoo.video.abr;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.ArrayDeque;

public class BandwidthEstimator implements BandwidthMeter, TransferListener {

    private final BandwidthMeter.EventListener.EventDispatcher eventDispatcher =
            new BandwidthMeter.EventListener.EventDispatcher();
    private final int collectionIntervalMs;
    private final float bandwidthFactor;
    private final int sampleQueueLength;
    /** Each sample: { bytes, elapsed milliseconds }. */
    private final ArrayDeque<long[]> samples = new ArrayDeque<>();
    private long bitrateEstimate;
    private int streamCount;
    private long sampleStartMs;
    private long sampleBytes;

    /**
     * @param collectionIntervalMs transfers shorter than this are added to the next sample
     * @param instanceSampleQueueLength not used: one window of samples is kept
     */
    public BandwidthEstimator(Handler handler, BandwidthMeter.EventListener listener, int collectionIntervalMs,
            float bandwidthFactor, int sampleQueueLength, int instanceSampleQueueLength) {
        this.collectionIntervalMs = collectionIntervalMs;
        this.bandwidthFactor = bandwidthFactor;
        this.sampleQueueLength = Math.max(1, sampleQueueLength);
        if (handler != null && listener != null) eventDispatcher.addListener(handler, listener);
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public TransferListener getTransferListener() {
        return this;
    }

    @Override
    public void addEventListener(Handler eventHandler, BandwidthMeter.EventListener eventListener) {
        eventDispatcher.addListener(eventHandler, eventListener);
    }

    @Override
    public void removeEventListener(BandwidthMeter.EventListener eventListener) {
        eventDispatcher.removeListener(eventListener);
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (!isNetwork) return;
        if (streamCount++ == 0) sampleStartMs = SystemClock.elapsedRealtime();
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork,
            int bytesTransferred) {
        if (isNetwork) sampleBytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (!isNetwork || --streamCount > 0) return;
        long elapsedMs = SystemClock.elapsedRealtime() - sampleStartMs;
        if (elapsedMs < collectionIntervalMs || sampleBytes == 0) {
            streamCount = 0;
            return;
        }
        samples.addLast(new long[] {sampleBytes, elapsedMs});
        while (samples.size() > sampleQueueLength) samples.removeFirst();
        long totalBytes = 0;
        long totalMs = 0;
        for (long[] sample : samples) {
            totalBytes += sample[0];
            totalMs += sample[1];
        }
        bitrateEstimate = (long) (totalBytes * 8000f / totalMs * bandwidthFactor);
        eventDispatcher.bandwidthSample((int) elapsedMs, sampleBytes, bitrateEstimate);
        sampleBytes = 0;
    }
}

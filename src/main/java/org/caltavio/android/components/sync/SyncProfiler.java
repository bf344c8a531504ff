/*
 * Records wall-clock timestamps at the boundaries of a sync's phases and reports the milliseconds
 * between each start and end pair. Each on* method overwrites one field, so only the latest call
 * of each counts.
 */
package org.caltavio.android.components.sync;

import android.util.Log;

public class SyncProfiler {

    private static final String TAG = SyncProfiler.class.getSimpleName();

    /**
     * Fields start at 0, so reading a pair whose start was never recorded yields the end's full
     * millisecond timestamp.
     */
    private long mSyncRequestCreateStart;
    private long mSyncRequestCreateEnd;
    private long mSyncRequestStart;
    private long mSyncRequestEnd;
    private long mProcessResponseStart;
    private long mProcessResponseEnd;
    private long mSyncStart;
    private long mSyncEnd;

    public void onSyncStart() {
        mSyncStart = measure();
    }

    public void onBuildRequestStart() {
        mSyncRequestCreateStart = measure();
    }

    public void onBuildRequestEnd() {
        mSyncRequestCreateEnd = measure();
    }

    public void onRequestStart() {
        mSyncRequestStart = measure();
    }

    public void onRequestEnd() {
        mSyncRequestEnd = measure();
    }

    public void onProcessResponseStart() {
        mProcessResponseStart = measure();
    }

    public void onProcessResponseEnd() {
        mProcessResponseEnd = measure();
    }

    public void onSyncStop() {
        mSyncEnd = measure();
    }

    public long getLastSyncDuration() {
        return diff(mSyncStart, mSyncEnd);
    }

    public void logLastSync() {
        Log.i(TAG, "build sync request time: " + diff(mSyncRequestCreateStart, mSyncRequestCreateEnd));
        Log.i(TAG, "sync request time: " + diff(mSyncRequestStart, mSyncRequestEnd));
        Log.i(TAG, "sync process time: " + diff(mProcessResponseStart, mProcessResponseEnd));
        Log.i(TAG, "sync total time: " + diff(mSyncStart, mSyncEnd));
    }

    private long measure() {
        return System.currentTimeMillis();
    }

    /**
     * Example: a start at 1000 and an end at 1350 give 350; an end recorded before its start gives
     * a negative value.
     */
    private long diff(long from, long to) {
        return to - from;
    }
}

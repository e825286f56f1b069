/*
 * Holds one download's counters. The static update adds written bytes and, throttled by
 * lastRefreshTime, recomputes fraction and calls the listener.
 */
package model;

import android.os.SystemClock;

import java.io.Serializable;

/**
 * Progress of one download. fraction runs from 0 to 1; totalSize is -1 when the server sends no
 * length.
 */
public class Progress implements Serializable {
    /**
     * Listeners hear at most one update per this many milliseconds, plus the last one.
     */
    private static final long REFRESH_TIME = 300;

    public String tag;
    public String url;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize;
    public long currentSize;
    /**
     * 2 while loading.
     */
    public int status;
    /**
     * Transient, so it is not serialized and starts at 0 after deserializing, which lets the next
     * update through.
     */
    private transient long lastRefreshTime;

    public interface OnUpdateListener {
        void onUpdate(Progress progress);
    }

    /**
     * Adds the bytes just written and tells the listener when the refresh time has passed or the
     * download is complete.
     */
    public static Progress update(Progress progress, long writeSize, OnUpdateListener listener) {
        progress.currentSize += writeSize;
        long now = SystemClock.elapsedRealtime();
        // For example, writes 100 ms and 250 ms after the last report are held back; one at 320
        // ms, or the one that reaches totalSize, is reported.
        if (now - progress.lastRefreshTime >= REFRESH_TIME || progress.currentSize == progress.totalSize) {
            // With totalSize -1 or 0 the fraction stays 0.
            progress.fraction = progress.totalSize > 0 ? progress.currentSize * 1.0f / progress.totalSize : 0;
            progress.lastRefreshTime = now;
            listener.onUpdate(progress);
        }
        return progress;
    }
}

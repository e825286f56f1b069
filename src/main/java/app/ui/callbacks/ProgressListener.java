/*
 * Receives an integer progress value as it changes.
 */
package app.ui.callbacks;

public interface ProgressListener {
    void onProgress(int progress);
}

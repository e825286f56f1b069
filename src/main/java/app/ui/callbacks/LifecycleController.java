/*
 * Receives the pause, start and stop lifecycle steps.
 */
package app.ui.callbacks;

public interface LifecycleController {
    void onPause();

    void onStart();

    void onStop();
}

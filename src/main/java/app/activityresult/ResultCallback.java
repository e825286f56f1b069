/*
 * Receives the result code and the returned intent of a started activity.
 */
package app.activityresult;

import android.content.Intent;

/**
 * result callback
 */
public interface ResultCallback {
    void onResult(int resultCode, Intent data);
}

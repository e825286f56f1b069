/*
 * Supplies the Activity that a component should work against.
 */
package app.ui.callbacks;

import android.app.Activity;

public interface ActivityProvider {
    Activity getActivity();
}

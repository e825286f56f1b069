/*
 * Lazily built singleton whose one action removes an activity from the list
 * App.getInstance().getActivities() returns.
 */
package manager;

import android.app.Activity;

import com.norvinor.library.App;

/**
 * The stack of live activities is App's list, which its lifecycle callbacks fill.
 */
public class ActivityStack {

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return ActivityStackHolder.instance;
    }

    /**
     * Drops the activity from the stack before its destroy callback would.
     */
    public void unregister(Activity activity) {
        // An activity not in the list leaves the list unchanged.
        App.getInstance().getActivities().remove(activity);
    }

    private static class ActivityStackHolder {

        static final ActivityStack instance = new ActivityStack();
    }
}

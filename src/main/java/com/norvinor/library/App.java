/*
 * Tracks the process's activities and keeps a weak reference to the one whose class is the
 * concrete subclass's generic type argument. onCreate publishes the singleton and a main-looper
 * Handler, sets the statistics authorization from the stored agreement, initializes AppHelper, and
 * only then registers itself for lifecycle callbacks, so the list holds just activities reported
 * after that point. While a game id is set, pausing and resuming the target activity pauses and
 * resumes the CacheManager singleton. The static accessors depend on onCreate having run first.
 */
package com.norvinor.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobstat.StatService;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.settings.AgreementSettings;
import app.settings.Logger;
import app.settings.TypeUtils;
import cache.CacheManager;
import helper.AppHelper;

public class App<T extends Activity> extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Assigned in onCreate; getAppContext dereferences it and getInstance returns it, so both need
     * onCreate to have run.
     */
    private static App<?> instance;
    private static Handler mainHandler;
    /**
     * Filled in onActivityCreated and emptied in onActivityDestroyed;
     * EntryAbsActivity.jumpToMarket reads its size to tell whether other activities are still
     * alive.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Weak so the target activity can still be collected; its referent is cleared when the target
     * is destroyed.
     */
    private WeakReference<T> activityRef;

    public App() {
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Unchecked cast: the caller's T is not checked against the subclass's real type argument.
     */
    public static <T extends Activity> App<T> getInstance() {
        return (App<T>) instance;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * Any failure while reading the type argument is logged and treated as not the target.
     */
    protected boolean isTargetActivity(Activity activity) {
        try {
            // The target activity type is the generic argument of the concrete App subclass
            Type superclass = getClass().getGenericSuperclass();
            Type clazz = TypeUtils.getFirstTypeArgument(superclass);
            // Exact class equality, so a subclass of the target activity type does not match.
            return activity.getClass() == clazz;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every activity is recorded, whether or not it is the target.
        activities.add(activity);
        if (isTargetActivity(activity)) {
            Logger.debug("目标的onActivityCreated:" + activity.getClass().getCanonicalName());
            activityRef = new WeakReference<>((T) activity);
        } else {
            Logger.debug("忽略的onActivityCreated:" + activity.getClass().getCanonicalName());
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (isTargetActivity(activity)) {
            Logger.debug("目标的onActivityDestroyed:" + activity.getClass().getCanonicalName());
            if (activityRef != null)
                activityRef.clear();
        } else {
            Logger.debug("忽略的onActivityDestroyed:" + activity.getClass().getCanonicalName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cache pause and resume happen only while a game id is set, and only for the target
        // activity.
        if (EmulatorSettings.hasGameId()) {
            if (isTargetActivity(activity)) {
                CacheManager.getInstance().pause();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (EmulatorSettings.hasGameId()) {
            if (isTargetActivity(activity)) {
                CacheManager.getInstance().resume();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and mainHandler are assigned before AppHelper.init runs, so getAppContext and
        // getMainHandler already work during that call.
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        StatService.setAuthorizedState(this, AgreementSettings.getInstance().isAgreed());
        AppHelper.getInstance().init(this);
        // The list is emptied before registering, so it starts empty and only gains activities
        // reported from here on.
        activities.clear();
        this.registerActivityLifecycleCallbacks(this);
    }
}

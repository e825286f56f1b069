/*
 * FrameLayout that hosts its own GameOverlayController and feeds it the host activity, itself as
 * the container, and configuration changes. Registration follows window attachment: each attach
 * registers and each detach unregisters, while the activity and container are handed over only on
 * the first attach. It also anchors guides to itself, applies display-cutout mode changes when
 * laid out with WindowManager.LayoutParams, and lets a set key listener take over key dispatch.
 */
package com.norvinor.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norvinor.library.ui.widget.guide.core.GuideController;

@SuppressLint("ViewConstructor")
public class OperateUI extends FrameLayout implements GameOverlayController.CutoutListener, GameOverlayController.GuideListener {
    private GameOverlayController operateHelper;
    /**
     * Guards the one-time activity and container setup across repeated attach and detach cycles.
     */
    private boolean attached;
    private Activity hostActivity;
    private OnKeyListener keyListener;

    protected OperateUI(Activity activity) {
        super(activity);
        hostActivity = activity;
        operateHelper = new GameOverlayController();
    }

    @Override
    public void onGuideCreated(GuideController guide) {
        // Guides are anchored to this overlay view.
        guide.setAnchor(this);
    }

    @Override
    public void onCutoutChanged(int cutoutMode) {
        // layoutInDisplayCutoutMode exists from API 28; before that, and when the view is not laid
        // out directly through the WindowManager, nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        if (hostActivity == null) return;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (!(params instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams winParams = (WindowManager.LayoutParams) params;
        winParams.layoutInDisplayCutoutMode = cutoutMode;
        WindowManager windowManager = hostActivity.getWindowManager();
        // updateViewLayout applies the new cutout mode to the view already in the window.
        windowManager.updateViewLayout(this, winParams);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A set listener replaces normal dispatch entirely, and its return value becomes the
        // result for every key event.
        OnKeyListener listener = keyListener;
        if (listener != null) {
            return listener.onKey(this, event.getKeyCode(), event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            attached = true;
            operateHelper.attachActivity(hostActivity);
            operateHelper.attachToContainer(OperateUI.this);
        }
        operateHelper.register();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        operateHelper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        operateHelper.unregister();
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        super.setOnKeyListener(l);
        // Kept in a field because dispatchKeyEvent reads it and View offers no getter for it.
        this.keyListener = l;
    }
}

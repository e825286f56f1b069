/*
 * Hosts a GameOverlayController inside an empty FrameLayout that this fragment creates as its
 * view. The controller receives the host activity and registers on attach, receives the container
 * once the view exists, follows configuration changes, and unregisters on destroy, after which the
 * FeatureManager singleton is released.
 */
package com.norvinor.library;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import feature.FeatureManager;

public class OperateFragment extends Fragment {
    /**
     * One controller per fragment instance, created in the constructor so it already exists when
     * onAttach runs.
     */
    private final GameOverlayController operateHelper;
    private FrameLayout container;

    public OperateFragment() {
        operateHelper = new GameOverlayController();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        // The activity is attached only when present, but register runs either way.
        if (activity != null) operateHelper.attachActivity(activity);
        operateHelper.register();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        operateHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Starts with no children; the controller populates it in onViewCreated.
        this.container = new FrameLayout(getContext());
        return this.container;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        operateHelper.unregister();
        // Unregisters the controller first, then releases the shared FeatureManager.
        FeatureManager.getInstance().release();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        operateHelper.attachToContainer(this.container);
    }
}

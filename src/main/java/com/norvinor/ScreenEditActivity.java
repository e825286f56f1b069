/*
 * An activity that start() launches for a result. onCreate reads the config id and the new flag,
 * loads the stored layout unless the layout is new, and builds a ScreenViewGroup whose screens are
 * created once it has been laid out. The group reports through OnActionListener. onBack, which the
 * back key also reaches, saves the eight bounds and finishes the activity. onRevert resets the
 * screens without saving anything.
 */
package com.norvinor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvinor.bean.ScreenConfig;
import com.norvinor.widget.ScreenViewGroup;

import app.resource.AppSettings;

/**
 * Edits one custom screen layout: the two screens are dragged and resized in a ScreenViewGroup and
 * their bounds stored as screen config configId. The result (RESULT_OK with EXTRA_CONFIG_ID and
 * EXTRA_IS_NEW) goes back to the game screen, which hands it to its OnScreenConfigListener.
 */
public class ScreenEditActivity extends Activity implements ScreenViewGroup.OnActionListener {
    /**
     * The caller compares this with the request code it receives in onActivityResult.
     */
    public static final int REQUEST_CODE = 2301;
    public static final String EXTRA_CONFIG_ID = "config_id";
    public static final String EXTRA_IS_NEW = "is_new";

    private ScreenViewGroup screenGroup;
    private int configId;
    private boolean isNew;
    /**
     * The stored layout being edited; null for a new one.
     */
    private ScreenConfig config;

    public static void start(Activity activity, int configId, boolean isNew) {
        Intent intent = new Intent(activity, ScreenEditActivity.class);
        intent.putExtra(EXTRA_CONFIG_ID, configId);
        intent.putExtra(EXTRA_IS_NEW, isNew);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to -1 if the extra is missing. A missing new flag counts as a new layout.
        configId = getIntent().getIntExtra(EXTRA_CONFIG_ID, -1);
        isNew = getIntent().getBooleanExtra(EXTRA_IS_NEW, true);
        // If no stored config comes back for the id, config stays null and the editor acts as for
        // a new layout: default screens on open and saveScreenConfig on back.
        config = isNew ? null : AppSettings.getInstance().getScreenConfig(configId);
        screenGroup = new ScreenViewGroup(this, null);
        screenGroup.setOnActionListener(this);
        setContentView(screenGroup);
        // The default screens are sized from the measured group, so they are made after layout.
        screenGroup.post(this::createScreens);
    }

    /**
     * Uses the stored bounds for an existing layout and the group's default arrangement otherwise.
     * It runs once, posted from onCreate.
     */
    private void createScreens() {
        if (config == null) {
            screenGroup.createScreens();
        } else {
            screenGroup.createScreensFromBounds(config.getTopLeft(), config.getTopTop(), config.getTopRight(), config.getTopBottom(),
                    config.getBottomLeft(), config.getBottomTop(), config.getBottomRight(), config.getBottomBottom());
        }
    }

    /**
     * Stores the bounds as they are now and returns them to the game screen. A new layout is
     * named after its id; an edited one keeps its name.
     */
    @Override
    public void onBack() {
        int[] bounds = screenGroup.getResultLocation();
        // With any other length no result is set, so the caller sees RESULT_CANCELED and nothing
        // is stored. The activity finishes either way.
        if (bounds.length == 8) {
            if (config == null) {
                AppSettings.getInstance().saveScreenConfig(configId, "自定义布局" + configId, bounds[0], bounds[1], bounds[2], bounds[3], bounds[4], bounds[5], bounds[6], bounds[7]);
            } else {
                AppSettings.getInstance().setScreenConfigLayout(configId, bounds[0], bounds[1], bounds[2], bounds[3], bounds[4], bounds[5], bounds[6], bounds[7]);
            }
            // isNew goes back unchanged, so the caller can tell a newly added layout from an
            // edited one.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_CONFIG_ID, configId).putExtra(EXTRA_IS_NEW, isNew));
        }
        finish();
    }

    /**
     * Puts the screens back where they were when the editor opened.
     */
    @Override
    public void onRevert() {
        if (config == null) {
            // A new layout has nothing stored, so the group rebuilds its default arrangement
            // instead.
            screenGroup.relayoutScreens();
        } else {
            screenGroup.setScreenBounds(config.getTopLeft(), config.getTopTop(), config.getTopRight(), config.getTopBottom(),
                    config.getBottomLeft(), config.getBottomTop(), config.getBottomRight(), config.getBottomBottom());
        }
    }

    @Override
    public void onBackPressed() {
        // The back key saves just like the editor's own back action. super is not called because
        // onBack already finishes the activity.
        onBack();
    }
}

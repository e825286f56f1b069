/*
 * Shows draggable floating controls over the emulator: a bottom-screen toggle, a quick
 * screen-layout switch and a net-play chat box. A ViewDragHelper moves any child. A release within
 * 200 ms of capture counts as a tap and runs that child's action; other releases store the child's
 * position in AppSettings. Saved positions are applied as margins after inflation and are applied
 * again, clamped to the padding, on every layout pass. Layout switches write the Layout section of
 * the settings file and then call NativeLibrary.ReloadSettings. While attached, the view listens
 * to NetPlayDialogs so that chat visibility follows the net-play join state.
 */
package com.norvinor.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.bean.ScreenConfig;
import com.norvinor.citra.R;
import com.norvinor.library.App;

import app.model.Setting;
import app.model.SettingSection;
import app.model.Settings;

import androidx.customview.widget.ViewDragHelper;

import app.resource.AppSettings;
import app.resource.NetPlayDialogs;

import app.screenlayout.EmulationSettingsDialog;
import app.screenlayout.ScreenLayoutDialog2;

import app.settings.DeviceUtils;
import app.settings.SimulatorOtherSettings;

import app.layout.LayoutState;

import org.obsator.citra_emu.NativeLibrary;

public class FloatingLayout extends FrameLayout implements NetPlayDialogs.MessageListener {
    private ViewDragHelper dragHelper;
    private ImageView bottomScreenButton;
    private ImageView screenLayoutButton;
    private LinearLayout chatInput;
    private EditText chatTextInput;

    /**
     * True from capture until release, so onTouchEvent passes the whole gesture to the drag helper
     * even after the finger leaves the child.
     */
    private boolean dragging = false;
    /**
     * Mirrors the value last sent to NativeLibrary.SwitchBottomScreen and survives recreation
     * through SavedState.
     */
    private boolean bottomScreenShown = true;
    /**
     * Time of capture; onViewReleased compares against it to tell a tap from a drag.
     */
    private long lastTouchTime;
    /**
     * X of the chat box before it was shifted left to fit its expanded width; -1 when no shift is
     * pending.
     */
    private int chatInputSavedX = -1;

    public FloatingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Built-in indices switch the custom layout off, while other indices copy the eight edge
     * values of the stored ScreenConfig into the settings. Both paths then notify the current
     * rotation. The index becomes the last config only after it is applied, and switchScreenLayout
     * alternates from that value next time.
     */
    private void applyScreenLayout(int layoutIndex) {
        // Indices 0..5 are built-in layouts; others come from saved custom configs
        boolean isDefaultLayout = layoutIndex >= 0 && layoutIndex <= 5;
        String keyLayout = "custom_layout",
                keyTopLeft = "custom_top_left",
                keyTopTop = "custom_top_top",
                keyTopRight = "custom_top_right",
                keyTopBottom = "custom_top_bottom",
                keyBottomLeft = "custom_bottom_left",
                keyBottomTop = "custom_bottom_top",
                keyBottomRight = "custom_bottom_right",
                keyBottomBottom = "custom_bottom_bottom";
        if (isDefaultLayout) {
            // All nine values are zero, so custom_layout becomes 0 and the stored custom edges are
            // cleared.
            writeLayoutSettings(
                    new String[]{keyLayout, keyTopLeft, keyTopTop, keyTopRight, keyTopBottom, keyBottomLeft, keyBottomTop, keyBottomRight, keyBottomBottom},
                    new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0}
            );
            ScreenLayoutDialog2.notifyOrientation(layoutIndex, getWindowRotation());
        } else {
            ScreenConfig config = AppSettings.getInstance().getScreenConfig(layoutIndex);
            // With no stored config for this index, the quick pair is cleared and the button
            // hidden, and the last config stays unchanged.
            if (config == null) {
                resetScreenLayout();
                return;
            }
            writeLayoutSettings(
                    new String[]{keyLayout, keyTopLeft, keyTopTop, keyTopRight, keyTopBottom, keyBottomLeft, keyBottomTop, keyBottomRight, keyBottomBottom},
                    new int[]{1, config.getTopLeft(), config.getTopTop(), config.getTopRight(), config.getTopBottom(), config.getBottomLeft(), config.getBottomTop(), config.getBottomRight(), config.getBottomBottom()}
            );
            NativeLibrary.NotifyOrientationChange(LayoutState.getCurrentLayout(), getWindowRotation());
        }
        AppSettings.getInstance().setLastScreenConfig(layoutIndex);
    }

    /**
     * Reads the display rotation from the hosting Activity; if the context is not an Activity, it
     * uses the application context's WindowManager.
     */
    private int getWindowRotation() {
        if (getContext() instanceof Activity) {
            return ((Activity) getContext()).getWindowManager()
                    .getDefaultDisplay()
                    .getRotation();
        }
        return ((WindowManager) App.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    /**
     * keys and values are parallel arrays of equal length, and each pair becomes an int setting in
     * the Layout section. The file is loaded, edited and saved before ReloadSettings, so the
     * native side reads all values together.
     */
    private void writeLayoutSettings(String[] keys, int[] values) {
        Settings settingsFile = new Settings();
        settingsFile.loadSettings(null);
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            int value = values[i];
            SettingSection section = settingsFile.getSection("Layout");
            Setting item = EmulationSettingsDialog.makeIntSetting(value, section.getSetting(key), key, "Layout");
            // When makeIntSetting returns null, that key is left as it was in the section.
            if (item != null) {
                section.putSetting(item);
            }
        }
        settingsFile.saveSettings(null);
        NativeLibrary.ReloadSettings();
    }

    private void updateBottomScreenIcon() {
        bottomScreenButton.setImageResource(
                bottomScreenShown
                        ? R.drawable.ic_show_bottom_screen
                        : R.drawable.ic_hide_bottom_screen
        );
    }

    /**
     * Called from the three-argument constructor, so the children exist before any other callback.
     * The overlay starts hidden when the float-window setting is off.
     */
    private void init() {
        initViews();
        boolean shown = SimulatorOtherSettings.getInstance().isFloatWindowShown();
        setVisibility(shown ? VISIBLE : GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        inflate(getContext(), R.layout.view_floating, this);
        bottomScreenButton = findViewById(R.id.iv_bottom_screen);
        screenLayoutButton = findViewById(R.id.iv_screen_layout);
        chatInput = findViewById(R.id.chat_input);
        chatTextInput = findViewById(R.id.chat_text_input);
        chatTextInput.setOnEditorActionListener((v, actionId, event) -> FloatingLayout.this.sendChatMessage(v, actionId, event));
        // Any child can be dragged, and the clamp callbacks below keep it inside the padded area.
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public int clampViewPositionHorizontal(View view, int left, int dLeft) {
                // The allowed range is [paddingLeft, width - childWidth - paddingLeft], using the
                // left padding on both sides. For example, width 1000, padding 20 and child 100
                // give 20..880.
                int paddingLeft = getPaddingLeft();
                int paddingRight = getWidth() - view.getWidth() - paddingLeft;
                return Math.min(Math.max(left, paddingLeft), paddingRight);
            }

            @Override
            public int clampViewPositionVertical(View view, int top, int dTop) {
                // Same bound vertically, using the top padding at both the top and the bottom.
                int paddingTop = getPaddingTop();
                int paddingBottom = getHeight() - view.getHeight() - paddingTop;
                return Math.min(Math.max(top, paddingTop), paddingBottom);
            }

            @Override
            public boolean tryCaptureView(View view, int index) {
                return true;
            }

            @Override
            public void onViewCaptured(View view, int index) {
                dragging = true;
                lastTouchTime = System.currentTimeMillis();
            }

            @Override
            public void onViewReleased(View view, float dx, float dy) {
                dragging = false;
                // A short press is treated as a click rather than a drag
                boolean clicked = System.currentTimeMillis() - lastTouchTime < 200;
                // Both buttons save their spot on every release, taps included. For example,
                // capture at 1000 ms and release at 1150 ms gives 150 < 200, so the release is
                // also a tap.
                if (view == bottomScreenButton) {
                    AppSettings.getInstance().setFloatingBottomScreenLocation((int) bottomScreenButton.getX(), (int) bottomScreenButton.getY());
                } else if (view == screenLayoutButton) {
                    AppSettings.getInstance().setFloatingScreenLayoutLocation((int) screenLayoutButton.getX(), (int) screenLayoutButton.getY());
                } else if (view == chatInput) {
                    // The chat box saves only after a real drag, because a tap runs
                    // toggleChatInput, which stores its own, possibly shifted, position.
                    if (!clicked)
                        AppSettings.getInstance().setFloatingChatLayoutLocation((int) chatInput.getX(), (int) chatInput.getY());
                }
                if (clicked) {
                    if (view == bottomScreenButton)
                        toggleBottomScreen();
                    else if (view == screenLayoutButton)
                        switchScreenLayout();
                    else if (view == chatInput)
                        toggleChatInput();
                }
            }
        });
        updateBottomScreenIcon();
        updateScreenLayoutVisibility();
        updateChatVisibility();
    }

    /**
     * x and y are in this layout's coordinates, matching the children's getLeft/getTop. Invisible
     * or gone children never match.
     */
    private boolean isTouchInsideViews(float x, float y) {
        return isPointInView(bottomScreenButton, x, y)
                || isPointInView(screenLayoutButton, x, y)
                || isPointInView(chatInput, x, y);
    }

    private boolean isPointInView(View view, float x, float y) {
        return view != null
                && view.getVisibility() == VISIBLE
                && x >= view.getLeft()
                && x < view.getRight()
                && y >= view.getTop()
                && y < view.getBottom();
    }

    /**
     * Handles the keyboard's Send action. The text is trimmed, shown locally with a generated
     * name, sent over net play, and the field is cleared. Send is consumed even when the text is
     * blank; other actions return false so the default handling runs.
     */
    private static boolean sendChatMessage(TextView chatTextInput, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            String name = NetPlayDialogs.generateRandomUsername();
            String text = chatTextInput.getText().toString().trim();
            if (!text.isEmpty()) {
                NetPlayDialogs.getInstance().notifyMessage(name + ": " + text);
                NativeLibrary.NetPlaySendMessage(text);
                chatTextInput.setText("");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A child can be positioned in two ways. New margin LayoutParams last through later passes. A
     * direct layout() on the measured size is used from onLayout, where setting params would
     * request yet another layout.
     */
    private void placeView(int x, int y, View v, boolean usingMargin) {
        if (usingMargin) {
            LayoutParams oldParams = (LayoutParams) v.getLayoutParams();
            // The fresh params keep only the width and height, so the saved x,y becomes the
            // child's top-left offset.
            LayoutParams params = new LayoutParams(oldParams.width, oldParams.height);
            params.setMargins(x, y, 0, 0);
            v.setLayoutParams(params);
        } else {
            // Kept inside the padded area as a drag is, so a position saved in the other
            // orientation stays on screen.
            x = Math.min(Math.max(x, getPaddingLeft()), getWidth() - v.getMeasuredWidth() - getPaddingLeft());
            y = Math.min(Math.max(y, getPaddingTop()), getHeight() - v.getMeasuredHeight() - getPaddingTop());
            v.layout(
                    x, y,
                    x + v.getMeasuredWidth(),
                    y + v.getMeasuredHeight()
            );
        }
    }

    /**
     * A null location from AppSettings leaves that child where the XML put it.
     */
    private void restoreViewPositions(boolean usingMargin) {
        int[] loc;
        loc = AppSettings.getInstance().getFloatingBottomScreenLocation();
        if (loc != null)
            placeView(loc[0], loc[1], bottomScreenButton, usingMargin);
        loc = AppSettings.getInstance().getFloatingScreenLayoutLocation();
        if (loc != null)
            placeView(loc[0], loc[1], screenLayoutButton, usingMargin);
        loc = AppSettings.getInstance().getFloatingChatLayoutLocation();
        if (loc != null)
            placeView(loc[0], loc[1], chatInput, usingMargin);
    }

    /**
     * Flips the flag, then updates the icon and NativeLibrary to match it.
     */
    private void toggleBottomScreen() {
        bottomScreenShown = !bottomScreenShown;
        updateBottomScreenIcon();
        NativeLibrary.SwitchBottomScreen(bottomScreenShown);
    }

    /**
     * Alternates between the two quick layouts. With the pair {2, 7}, a last config of 2 applies
     * 7, and any other last value applies 2.
     */
    private void switchScreenLayout() {
        int[] screenLayout = AppSettings.getInstance().getQuickScreenLayout();
        // If no pair is stored, the button is cleared and hidden instead of switching.
        if (screenLayout == null) {
            resetScreenLayout();
            return;
        }

        int lastScreenConfig = AppSettings.getInstance().getLastScreenConfig();
        int screenConfig = lastScreenConfig == screenLayout[0] ? screenLayout[1] : screenLayout[0];
        applyScreenLayout(screenConfig);
    }

    private void resetScreenLayout() {
        AppSettings.getInstance().clearQuickScreenLayout();
        updateScreenLayoutVisibility();
    }

    /**
     * Alpha holds the state: 1.0 means expanded with the text field shown, and 0.5 means
     * collapsed. Collapsing returns the box to chatInputSavedX if expanding had shifted it, then
     * hides the field and the keyboard.
     */
    private void toggleChatInput() {
        float alpha = chatInput.getAlpha();
        InputMethodManager im = getContext().getSystemService(InputMethodManager.class);
        if (alpha > 0.5F) {
            int x = (int) chatInput.getX();
            if (chatInputSavedX != -1) {
                x = chatInputSavedX;
                chatInputSavedX = -1;
            }
            int y = (int) chatInput.getY();
            AppSettings.getInstance().setFloatingChatLayoutLocation(x, y);
            placeView(x, y, chatInput, true);
            chatTextInput.clearFocus();
            chatTextInput.setVisibility(GONE);
            chatInput.setAlpha(0.5F);
            im.hideSoftInputFromWindow(chatTextInput.getWindowToken(), 0);
        } else {
            // The expanded width is 284dp. If the box would cross the right edge, it moves so its
            // right side meets that edge. For example, if 284dp is 568 px, width 1000 and x 800
            // give x 432, and 800 is kept for collapsing.
            int newWidth = DeviceUtils.dpToPx(284.0F);
            if (chatInput.getX() + newWidth > getWidth()) {
                chatInputSavedX = (int) chatInput.getX();
                int x = getWidth() - newWidth;
                int y = (int) chatInput.getY();
                AppSettings.getInstance().setFloatingChatLayoutLocation(x, y);
                placeView(x, y, chatInput, true);
            } else {
                chatInputSavedX = -1;
                int x = (int) chatInput.getX();
                int y = (int) chatInput.getY();
                AppSettings.getInstance().setFloatingChatLayoutLocation(x, y);
                placeView(x, y, chatInput, true);
            }
            chatInput.setAlpha(1.0F);
            chatTextInput.setVisibility(VISIBLE);
            chatTextInput.requestFocus();
            im.showSoftInput(chatTextInput, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onMessage(String message) {
        updateChatVisibility();
    }

    /**
     * Does nothing while the chat view has not been found.
     */
    public void updateChatVisibility() {
        if (chatInput != null)
            chatInput.setVisibility(NativeLibrary.NetPlayIsJoined() ? VISIBLE : GONE);
    }

    public void updateScreenLayoutVisibility() {
        screenLayoutButton.setVisibility(AppSettings.getInstance().hasQuickScreenLayout() ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers as the listener while attached; onDetachedFromWindow sets it back to null.
        NetPlayDialogs.getInstance().setListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NetPlayDialogs.getInstance().setListener(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the saved positions as margins once the children are in place.
        restoreViewPositions(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // ViewDragHelper decides whether a gesture is taken from the child views.
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after every layout pass, so saved positions override the XML placement. Because
        // drag releases store positions, a later layout keeps the dragged spot.
        restoreViewPositions(false);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the state produced by onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        bottomScreenShown = savedState.bottomScreenState == 1;
        updateBottomScreenIcon();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superParcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superParcelable);
        savedState.bottomScreenState = bottomScreenShown ? 1 : 0;
        return savedState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once a drag has begun, every event goes to the helper, wherever it lands.
        if (dragging) {
            dragHelper.processTouchEvent(event);
            return true;
        } else if (isTouchInsideViews(event.getX(), event.getY())) {
            dragHelper.processTouchEvent(event);
            return true;
        }
        // Touches outside the controls are not consumed, so they pass on to the views beneath this
        // overlay.
        return false;
    }

    /**
     * Holds only the bottom-screen flag, as 1 or 0; the Parcel constructor must read fields in the
     * same order writeToParcel writes them.
     */
    private static class SavedState extends BaseSavedState {
        int bottomScreenState;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            bottomScreenState = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(bottomScreenState);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public FloatingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}

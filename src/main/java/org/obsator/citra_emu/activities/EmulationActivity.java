/*
 * Hosts a running game: it reads the ROM path, title and library path from the launch intent and
 * starts the native core on that path. It stacks the core's SurfaceView, a container for the
 * on-screen controls fragment and a floating layer in one FrameLayout. Keys, generic motion,
 * touches and on-screen button presses go to the shared GamePadTouchController, while menu choices
 * become native calls such as speed, sound, screenshots, amiibo and CIA installs. As save-state
 * listener it writes and reads state files and their screenshots through NativeLibrary. onCreate
 * registers the activity in NativeLibrary through a weak reference; onDestroy withdraws the
 * save-state and connection listeners and stops the core.
 */
package org.obsator.citra_emu.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.norvinor.ScreenEditActivity;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.OperateFragment;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.memory.MemoryDialogActivity;
import com.norvinor.widget.FloatingLayout;

import org.obsator.citra_emu.CitraApplication;
import org.obsator.citra_emu.NativeLibrary;
import org.obsator.citra_emu.utils.DirectoryInitialization;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import app.callback.OnScreenConfigListener;
import app.controller.BaseSaveStateManager;
import app.layout.LayoutState;
import app.model.Settings;
import app.resource.GamePadTouchController;
import app.resource.NetPlayDialogs;
import app.resource.SaveBackupManager;
import app.resource.SaveStateManager;
import app.resource.StringIds;
import app.screenlayout.EmulationSettingsDialog;
import app.settings.BackgroundExecutor;
import app.settings.SimulatorOtherSettings;
import app.settings.ToastUtils;
import app.settings.UriUtils;
import app.ui.callbacks.MenuController;
import app.ui.callbacks.TouchEventHandler;

/**
 * 游戏界面：核心的画面在下，OperateFragment(虚拟按键、悬浮菜单)在上，FloatingLayout 在最上层。
 * <p>
 * The overlay consumes every touch it does not use, while FloatingLayout passes on touches
 * outside its own controls, so FloatingLayout must be the top layer. The activity is the host the
 * overlay reports to: menu actions and orientation (MenuController), on-screen buttons and
 * touches (TouchEventHandler, forwarded to GamePadTouchController) and the save-state slots.
 */
public class EmulationActivity extends FragmentActivity implements MenuController, TouchEventHandler,
        BaseSaveStateManager.SaveStateListener {
    /**
     * Extra keys shared by launch and onCreate; a rename must change both sides together.
     */
    private static final String EXTRA_ROM_PATH = "romPath";
    private static final String EXTRA_ROM_TITLE = "romTitle";
    private static final String EXTRA_APP_NAME = "appName";
    /**
     * Request codes that let onActivityResult tell the file picker's two uses apart.
     */
    private static final int REQUEST_DLC_OR_PATCH = 1;
    private static final int REQUEST_AMIIBO = 2;
    /**
     * Fixed, so the restored OperateFragment finds its container after a recreate.
     */
    private static final int OVERLAY_CONTAINER_ID = 0x00e10001;

    private String romPath;
    private String romTitle;
    private String appName;
    private GamePadTouchController padController;
    private FloatingLayout floatingLayout;
    /**
     * Set by the screen-layout list through setListener; while it is null, results from the layout
     * editor are dropped.
     */
    private OnScreenConfigListener screenConfigListener;

    /**
     * 启动游戏界面
     *
     * @param romPath  核心运行的游戏文件
     * @param romTitle 游戏名
     * @param appName  游戏在游戏库中的路径(存档备份按它定位)
     */
    public static void launch(Activity activity, String romPath, String romTitle, String appName) {
        Intent intent = new Intent(activity, EmulationActivity.class);
        intent.putExtra(EXTRA_ROM_PATH, romPath);
        intent.putExtra(EXTRA_ROM_TITLE, romTitle);
        intent.putExtra(EXTRA_APP_NAME, appName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        romPath = getIntent().getStringExtra(EXTRA_ROM_PATH);
        romTitle = getIntent().getStringExtra(EXTRA_ROM_TITLE);
        appName = getIntent().getStringExtra(EXTRA_APP_NAME);
        // A weak reference lets native code reach this activity without keeping a destroyed
        // instance alive.
        NativeLibrary.sEmulationActivity = new WeakReference<>(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The controller registers itself in EmulatorSettings on creation; setupDefaultRocker
        // hands this activity the orientation from EmulatorSettings at once (selectMenuItem).
        padController = GamePadTouchController.getInstance();
        EmulatorSettings.setupDefaultRocker(this, this, padController, padController);
        SaveStateManager.getInstance().setListener(this);

        // floatingLayout is only created inside createContentView, so the connection listener
        // below must be set after this line.
        setContentView(createContentView());
        EmulatorSettings.setConnectionListener(shown -> floatingLayout.setVisibility(shown ? View.VISIBLE : View.GONE));
        // After a recreate the FragmentManager restores the overlay fragment into the container
        // with the fixed id, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(OVERLAY_CONTAINER_ID, new OperateFragment())
                    .commit();
        }

        // Run gets the same path that restart later reuses.
        NativeLibrary.Run(romPath);
        // The core starts with the config's audio output; the 声音 row shows the same.
        Settings config = new Settings();
        config.loadSettings(null);
        // The sound flag follows the config's audio output engine, so the menu's sound toggle
        // starts in step with what the core plays.
        EmulatorSettings.setSoundEnabled(EmulationSettingsDialog.isOutputEngineEnabled(config.getSection("Audio").getSetting("output_engine")));
        // Sent once at start; onConfigurationChanged sends it again whenever the configuration
        // changes.
        notifyScreenLayout();
        // Backups are located by appName, and restart is the callback the manager gets.
        SaveBackupManager.getInstance().initialize(appName, this::restart);
    }

    /**
     * The core arranges the two screens by the chosen layout and the display's rotation.
     */
    private void notifyScreenLayout() {
        // The rotation is one of the Surface.ROTATION_* constants that Display.getRotation
        // returns.
        NativeLibrary.NotifyOrientationChange(LayoutState.getCurrentLayout(), getWindowManager().getDefaultDisplay().getRotation());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        notifyScreenLayout();
    }

    private View createContentView() {
        FrameLayout root = new FrameLayout(this);
        SurfaceView surfaceView = new SurfaceView(this);
        // surfaceCreated does nothing because surfaceChanged always follows it with the new
        // surface, and that is where the core receives it.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                NativeLibrary.SurfaceChanged(holder.getSurface());
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The core is told before the surface is released, so it stops drawing into a
                // surface that is going away.
                NativeLibrary.SurfaceDestroyed();
            }
        });
        // Order of addView sets the stacking: game picture at the bottom, overlay fragment in the
        // middle, floating layer on top.
        root.addView(surfaceView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout overlayContainer = new FrameLayout(this);
        overlayContainer.setId(OVERLAY_CONTAINER_ID);
        root.addView(overlayContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        floatingLayout = new FloatingLayout(this, null);
        root.addView(floatingLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        return root;
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before the core stops, so no callback reaches an activity that is
        // being torn down.
        SaveBackupManager.getInstance().stopTimer();
        SaveStateManager.getInstance().setListener(null);
        EmulatorSettings.setConnectionListener(null);
        NativeLibrary.StopEmulation();
        // Only clears the reference if it still points here, so a newer instance that already
        // registered itself keeps its entry.
        if (NativeLibrary.sEmulationActivity.get() == this) {
            NativeLibrary.sEmulationActivity.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back, the pause-menu shortcut and the gamepad mapping all go through the controller.
        return padController.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // The controller sees joystick and other generic motion first; only what it does not
        // consume goes on to the framework.
        return padController.handleMotionEvent(event) || super.dispatchGenericMotionEvent(event);
    }

    public String getGamePath() {
        return romPath;
    }

    /**
     * 重新启动游戏
     */
    public void restart() {
        // Stops and restarts the core on the same ROM path; the activity and its views stay as
        // they are.
        NativeLibrary.StopEmulation();
        NativeLibrary.Run(romPath);
    }

    public void selectDlcOrPatch() {
        pickFile(REQUEST_DLC_OR_PATCH);
    }

    public void selectAmiibo() {
        pickFile(REQUEST_AMIIBO);
    }

    public void removeAmiibo() {
        NativeLibrary.RemoveAmiibo();
    }

    private void pickFile(int requestCode) {
        // Lets the user pick any openable file; the request code decides whether it is installed
        // or loaded as an amiibo.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or editor returns no data and changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == ScreenEditActivity.REQUEST_CODE) {
            if (screenConfigListener != null) {
                // -1 stands for a missing id; whether it is reported as added or selected depends
                // on EXTRA_IS_NEW.
                int layoutId = data.getIntExtra(ScreenEditActivity.EXTRA_CONFIG_ID, -1);
                if (data.getBooleanExtra(ScreenEditActivity.EXTRA_IS_NEW, false)) {
                    screenConfigListener.onConfigAdded(layoutId);
                } else {
                    screenConfigListener.onConfigSelected(layoutId);
                }
            }
            return;
        }
        // The content URI must map to a local file, because the core takes absolute paths;
        // anything UriUtils cannot map is ignored.
        File file = data.getData() == null ? null : UriUtils.toFile(data.getData());
        if (file == null) {
            return;
        }
        if (requestCode == REQUEST_DLC_OR_PATCH) {
            // The installer takes an array of paths; here it always holds the one picked file.
            NativeLibrary.InstallCIA25(new String[]{file.getAbsolutePath()});
        } else if (requestCode == REQUEST_AMIIBO) {
            NativeLibrary.LoadAmiibo(file.getAbsolutePath());
        }
    }

    /**
     * 刷新悬浮控件：显示开关、快捷布局按钮、聊天框
     */
    public void refreshFloatingLayout() {
        // Visibility follows the stored float-window setting, then the layout button and chat box
        // refresh their own visibility.
        floatingLayout.setVisibility(SimulatorOtherSettings.getInstance().isFloatWindowShown() ? View.VISIBLE : View.GONE);
        floatingLayout.updateScreenLayoutVisibility();
        floatingLayout.updateChatVisibility();
    }

    /**
     * The screen-layout list hears here what the layout editor saved.
     */
    public void setListener(OnScreenConfigListener listener) {
        this.screenConfigListener = listener;
    }

    /**
     * 在游戏画面上显示一条消息(联机消息)
     */
    public void showMessage(String message) {
        // Null or empty messages produce no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showMessage(message);
        }
    }

    // ---- MenuController ----

    @Override
    public void bindMenu(View anchor, Menu menu, Object data, boolean fromPauseMenu, boolean menuDismissed, MenuCallback callback) {
        // SPEED and SOUND return early so the menu stays open while the value changes, and
        // unhandled items return with no action; every other handled case falls through to dismiss
        // its menu.
        switch (menu) {
            case SCREENSHOT:
                takeScreenshot();
                break;
            case SPEED:
                // data is the chosen speed as an Integer here and the sound switch as a Boolean
                // below; a different type throws ClassCastException.
                NativeLibrary.SetSpeedScale((Integer) data);
                return;
            case SOUND:
                NativeLibrary.SetSoundEnabled((Boolean) data);
                return;
            case MEMORY_CHEAT:
                MemoryDialogActivity.start(this);
                break;
            case QUICK_SETTING:
            case EMU_SETTING:
                new EmulationSettingsDialog(this, CitraApplication.getUserPath()).show();
                break;
            case NET_PLAY:
                NetPlayDialogs.showNetPlay(this);
                break;
            case RESTART_GAME:
                restart();
                break;
            case EXIT_GAME:
                finish();
                break;
            default:
                return;
        }
        // Actions that leave the game's menus close the menu they came from.
        if (callback != null) {
            callback.onMenuDismissed();
        }
    }

    @Override
    public void showMenu() {
        // Opening the menu pauses the game and closing it resumes, so the core stands still while
        // a menu is shown.
        padController.pauseGame();
    }

    @Override
    public void dismissMenu() {
        padController.resumeGame();
    }

    @Override
    public void selectMenuItem(int screenOrientation) {
        // Applies the orientation the rocker settings pass in, including the one sent at once from
        // setupDefaultRocker.
        setRequestedOrientation(screenOrientation);
    }

    // ---- TouchEventHandler ----

    @Override
    public void onClickButtons(View view, int player, ClickOperateButtonBean... buttons) {
        // Presses and releases go to the controller with the player index, so each player's
        // buttons are tracked apart.
        padController.pressClick(player, buttons);
    }

    @Override
    public void onTouch(MotionEvent event) {
        padController.handleTouchEvent(event);
    }

    @Override
    public void onReleaseButtons(View view, int player, ClickOperateButtonBean... buttons) {
        padController.releaseClick(player, buttons);
    }

    @Override
    public void onOneKeyOperate(View view, int player, OneKeyOperateButtonBean buttonBean, List<OneKeyOperate> operations) {
        // The button's advanced mode and interval travel with the operation list, and the
        // controller plays the sequence with them.
        padController.runOneKeyOperate(player, buttonBean.isAdvancedMode(), buttonBean.getInterval(), operations);
    }

    // ---- SaveStateListener ----

    /**
     * The core's part of a save: the state file and its screenshot at the manager's paths. The
     * manager tells the state page around this call. A state the core could not write gets no
     * screenshot, so a slot never shows a picture of a state it does not hold.
     */
    @Override
    public void onSaveState(int slot, String path, String screenshotPath) {
        try {
            NativeLibrary.SaveState(path);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // A null screenshot path saves the state without a picture.
        if (screenshotPath != null) {
            writeScreenshot(screenshotPath);
        }
    }

    @Override
    public void onLoadState(int slot, String path) {
        try {
            // A failed load is only logged; the caller is not told.
            NativeLibrary.LoadState(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void takeScreenshot() {
        // With title "Game" the file is "Game_<millis>.png"; with no title it is
        // "screenshot_<millis>.png", and the time part keeps shots from overwriting each other.
        String name = (TextUtils.isEmpty(romTitle) ? "screenshot" : romTitle) + "_" + System.currentTimeMillis() + ".png";
        String path = DirectoryInitialization.getUserDirectory() + "/screenshots/" + name;
        // Capture and PNG encoding run off the UI thread; only the success toast is posted back,
        // and a failed write shows nothing.
        BackgroundExecutor.getInstance().execute(() -> {
            if (writeScreenshot(path)) {
                runOnUiThread(() -> ToastUtils.showMessage(getString(StringIds.emu_lib_save_screenshot_success, path)));
            }
        });
    }

    /**
     * Writes the core's current picture to path as PNG; false when it could not be written.
     */
    private static boolean writeScreenshot(String path) {
        // The one-element array carries the bitmap out of the lambda, since a captured local must
        // stay effectively final.
        Bitmap[] picture = new Bitmap[1];
        NativeLibrary.Screenshot((width, height, argb) -> picture[0] = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888));
        File file = new File(path);
        // The result of mkdirs is not checked; a folder that could not be made shows up as the
        // IOException from FileOutputStream.
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect; the method returns
            // what compress reports.
            return picture[0].compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}

/*
 * Test helpers that build the app's launch intent, start the activity it names under Robolectric,
 * drive the main looper until a condition holds, and reach dialogs and views. They also write a
 * minimal ROM header and zip archives. openGameScreen chains several of them: it writes a game
 * file with gameFile, points the emulator's static settings and user path at it, and writes the
 * cheat data. It then launches the game screen through EmulationActivity.launch and builds the
 * activity from the intent that launch recorded. The helpers share Robolectric's single main
 * looper and the emulator's static settings, so a test's looper runs and settings carry into the
 * next helper it calls.
 */
package com.norvinor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.guide.GuideManager;
import app.resource.RomUtils;
import com.norvinor.library.EmulatorSettings;
import org.obsator.citra_emu.CitraApplication;
import org.obsator.citra_emu.activities.EmulationActivity;
import org.obsator.citra_emu.utils.DirectoryInitialization;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The market app's part, for the tests and the start: the launch intent with its extras, a game
 * file, and the main looper run while the app works. Screens are named by class, as an intent
 * names them.
 */
public final class MarketApp {
    /**
     * Class names kept as strings, as an intent's component holds them; start loads ENTRY and
     * GAME_SCREEN by name through Class.forName.
     */
    public static final String APPLICATION = "org.obsator.citra_emu.CitraApplication";
    public static final String ENTRY = "com.norvinor.EntryActivity";
    public static final String GAME_SCREEN = "org.obsator.citra_emu.activities.EmulationActivity";

    private MarketApp() {
    }

    /**
     * The component sits in package com.norvinor.citra with ENTRY as its class, so start can load
     * that class from the component.
     */
    public static Intent launchIntent(int action, String path, long gameId, String gameName) {
        return new Intent().setClassName("com.norvinor.citra", ENTRY)
                .putExtra("extraMarketAction", action)
                .putExtra("extraMarketPath", path)
                .putExtra("extraMarketGameId", gameId)
                .putExtra("extraMarketGameName", gameName);
    }

    /**
     * Creates, starts and resumes the activity the intent names, on a device whose storage is
     * mounted with 4 GiB free.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With the shadow's default 4096-byte block, 2^20 total, free and available blocks give 4
        // GiB of free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // The unchecked cast rests on the intent naming an Activity subclass; a name not on the
        // test classpath throws ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and makes the window visible, so the
        // returned activity is already on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper and its clock until the condition holds or 20 s pass. */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        // The 20 s budget is wall-clock time, while each round moves the looper's own clock 50 ms.
        // A condition met only after background threads finish still gets real time through the 10
        // ms sleep.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The next screen the activity started, passing over the system's permission prompt. */
    public static Intent nextScreen(Activity activity) {
        Intent intent;
        // Started intents with no component, such as the implicit permission request, are skipped;
        // the result is null once the queue is empty.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at, so if the newest one is dismissed this gives null
        // even while an older dialog still shows.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Waits for a dialog and taps its positive button; gives the dialog. */
    public static Dialog clickPositive() throws InterruptedException {
        runUntil(() -> showingDialog() != null);
        AlertDialog dialog = (AlertDialog) showingDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work the click posted, such as the dismissal and the listeners, run
        // before the caller looks again.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * The start of a ROM as the app reads it: the NCCH magic (in a ROM at 0x100, after the
     * signature), the content size and the title id, little-endian.
     */
    public static File gameFile(File file, int magicOffset, long titleId) throws IOException {
        // The 16 bytes after the offset hold 4 magic bytes, a 4-byte int and an 8-byte long. With
        // offset 0x100 the buffer is 272 bytes: magic at 256–259, size 1 at 260–263, title id at
        // 264–271, and everything before it zero.
        ByteBuffer rom = ByteBuffer.allocate(magicOffset + 16).order(ByteOrder.LITTLE_ENDIAN);
        rom.position(magicOffset);
        rom.put("NCCH".getBytes("US-ASCII")).putInt(1).putLong(titleId);
        // Parent folders are made first, so a fresh path under games/ can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), rom.array());
        return file;
    }

    public static File zip(File zip, File... files) throws IOException {
        // Entries take only each file's base name, so the archive is flat. Two files with the same
        // name make ZipOutputStream throw on the duplicate entry. Closing the stream writes the
        // central directory.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
            }
        }
        return zip;
    }

    /** The first view of the type in the tree, depth first. */
    public static <T> T find(View view, Class<T> type) {
        // The root itself is tested before its children, so a matching root is returned even if it
        // is a group.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The game screen as the launcher opens it (EmulationActivity.launch) for a game file made with
     * the title id, with the user folder, game path, title id and cheat data the launcher sets,
     * the window in the layout's orientation (the overlay lays out only then) and past the one-time
     * guides, which would take the keys first.
     */
    public static ActivityController<EmulationActivity> openGameScreen(long titleId) throws IOException {
        // The screen size is chosen to match the orientation EmulatorSettings reports, so the
        // overlay's layout pass runs.
        RuntimeEnvironment.setQualifiers(EmulatorSettings.isLandscape() ? "w640dp-h360dp" : "w360dp-h640dp");
        // A shown count of 1 for both pause-dialog guides keeps them from opening over the game.
        GuideManager.setShownCount(RuntimeEnvironment.getApplication(), "guide_label_phone_show_pause_dialog", 1);
        GuideManager.setShownCount(RuntimeEnvironment.getApplication(), "guide_label_game_pad_show_pause_dialog", 1);
        // The title id is written into the path in decimal, and the header at 0x100 carries the
        // same id.
        File game = gameFile(new File(Environment.getExternalStorageDirectory(), "games/" + titleId + "/game.3ds"), 0x100, titleId);
        DirectoryInitialization.initialize(RuntimeEnvironment.getApplication());
        EmulatorSettings.appName = game.getPath();
        // The user path comes from the title id read back out of the file just written, so it
        // depends on gameFile's layout being what RomUtils reads.
        CitraApplication.setUserPath(RomUtils.readTitleId(game.getPath()));
        // The cheat data file's path comes from the provider's getGameId. Its RomName is the user
        // path just set, and its GameName is the same name passed to launch below.
        Files.write(new File(EmulatorSettings.getCheatDataProvider().getGameId()).toPath(),
                ("{\"RomName\":\"" + CitraApplication.getUserPath() + "\",\"GameName\":\"游戏\"}").getBytes("UTF-8"));
        // A plain activity serves as launcher so that its shadow records the intent that launch
        // starts.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        EmulationActivity.launch(launcher, game.getPath(), "游戏", EmulatorSettings.appName);
        ActivityController<EmulationActivity> controller =
                Robolectric.buildActivity(EmulationActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        // Idling runs the initialisation the game screen posted during setup before the caller
        // uses it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}

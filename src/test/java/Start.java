import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.norvinor.MarketApp;

import server.WebServiceStandIn;

/**
 * The start: the market app's part. Run with {@code mvn -B test -Dtest=Start -Dgame=<game file>};
 * without -Dgame it makes a small game file (target/start/made/game.3ds: the NCCH magic and a title
 * id) and its init data for the web service. Robolectric creates the application, the storage
 * permissions are granted, the web-service stand-in answers on loopback from a folder
 * (-Dservice, default target/start/service; {@code <game id>.json} is a game's init data) with
 * {@code emu.server} pointing at it, and EntryActivity gets the market app's extras (game id 1). The main looper runs; each window, dialog and toast shown is printed,
 * each window and dialog saved as a PNG under target/screens/; dialogs are answered with their
 * positive button and permission requests granted, as a user would; a started game screen is
 * followed for a few seconds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final File screens = new File("target/screens");
    private final Map<Object, String> shown = new IdentityHashMap<>();
    /**
     * Counts saved pictures so the PNG files are numbered in order.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        String path = System.getProperty("game");
        File game;
        File serviceFolder;
        if (path != null) {
            game = new File(path).getAbsoluteFile();
            serviceFolder = new File(System.getProperty("service", "target/start/service"));
            serviceFolder.mkdirs();
        } else {
            game = MarketApp.gameFile(new File("target/start/made/game.3ds").getAbsoluteFile(), 0x100, 0x0004000000055D00L);
            serviceFolder = new File(System.getProperty("service", "target/start/made/service"));
            serviceFolder.mkdirs();
            // 1.json is the answer for game id 1, the id the launch intent carries.
            Files.write(new File(serviceFolder, "1.json").toPath(),
                    "{\"RomName\":\"0004000000055D00\",\"GameName\":\"game\"}".getBytes(StandardCharsets.UTF_8));
        }
        WebServiceStandIn service = new WebServiceStandIn(serviceFolder);
        service.start();
        System.setProperty("emu.server", service.getUrl());
        try {
            run(game);
        } finally {
            System.clearProperty("emu.server");
            service.stop();
        }
    }

    private void run(File game) throws Exception {
        screens.mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        System.out.println("market app: start " + MarketApp.ENTRY + " with " + game + " (game id 1), web service at " + System.getProperty("emu.server"));
        Activity activity = MarketApp.start(MarketApp.launchIntent(0, game.getPath(), 1, game.getName()));

        int toasts = 0;
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            // The looper is advanced 50 ms of its own clock per pass, while the Thread.sleep at
            // the end gives real time to background threads such as the HTTP call, whose results
            // are posted to this looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            show(activity.getClass().getSimpleName(), activity, activity.getWindow().getDecorView());
            Dialog dialog = MarketApp.showingDialog();
            if (dialog != null) {
                show("dialog", dialog, dialog.getWindow().getDecorView());
                Button positive = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) : null;
                if (positive != null && positive.getVisibility() == View.VISIBLE) {
                    System.out.println("user: taps \"" + positive.getText() + "\"");
                    positive.performClick();
                }
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // getLastRequestedPermission keeps returning the same request on every pass; put
            // returns null only the first time that object is seen, so each request is granted
            // once.
            if (request != null && shown.put(request, "") == null) {
                System.out.println("user: allows " + Arrays.toString(request.requestedPermissions));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // The result is handed straight to the activity so it carries on as after a user's
                // grant.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("started: " + started + (started.getExtras() == null ? "" : " " + started.getExtras()));
                // An intent without a component is only printed; the current screen stays.
                String screen = started.getComponent() == null ? null : started.getComponent().getClassName();
                if (screen != null) {
                    activity = MarketApp.start(started);
                    // A started screen gets at most five more seconds of the run, e.g. started 10
                    // s in, the loop ends at about 15 s instead of 60 s.
                    end = Math.min(end, System.currentTimeMillis() + 5_000);
                }
            } else if (activity.isFinishing()) {
                System.out.println(activity.getClass().getSimpleName() + " finished");
                break;
            }
            Thread.sleep(10);
        }
    }

    /** Prints the window's texts and saves a picture of it, again each time its texts change. */
    private void show(String name, Object window, View view) throws IOException {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        // Unchanged texts mean nothing new is printed or saved; a window seen for the first time
        // has no entry, so it is shown.
        if (texts.toString().equals(shown.get(window))) {
            return;
        }
        shown.put(window, texts.toString());
        System.out.println("== " + name + texts);
        // A view not yet laid out has zero size; it is measured within the display size and laid
        // out at the origin so the picture has content.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // createBitmap rejects a zero dimension, hence at least 1 pixel each way.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // E.g. the third picture, of a dialog, is named 03-dialog.png.
        File png = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // An invisible or gone view hides its whole subtree, so none of its texts are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text, button labels included, goes on its own line indented by two
            // spaces, in depth-first order.
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

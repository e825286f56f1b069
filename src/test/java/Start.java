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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.norvinor.MarketApp;

/**
 * The start: the market app's part. Run with {@code mvn -B test -Dtest=Start -Dgame=<game file>};
 * without -Dgame it makes a small game file (target/start/game.3ds: the NCCH magic and a title id).
 * Robolectric creates the application, the storage permissions are granted and EntryActivity gets
 * the market app's extras. The main looper runs; each window, dialog and toast shown is printed,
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
    private int shots;

    /** Until the launcher screen compiles, says which source files keep the program from starting. */
    @ClassRule
    public static final TestRule BUILT = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            if (!MarketApp.built(MarketApp.APPLICATION) || !MarketApp.built(MarketApp.ENTRY)) {
                printLeftOut();
            }
            MarketApp.skipUnlessBuilt(MarketApp.APPLICATION, MarketApp.ENTRY).apply(base, description).evaluate();
        }
    };

    @Test
    public void start() throws Exception {
        String path = System.getProperty("game");
        File game = path != null ? new File(path).getAbsoluteFile()
                : MarketApp.gameFile(new File("target/start/game.3ds").getAbsoluteFile(), 0x100, 0x0004000000055D00L);
        screens.mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        System.out.println("market app: start " + MarketApp.ENTRY + " with " + game);
        Activity activity = MarketApp.start(MarketApp.launchIntent(0, game.getPath(), 1, game.getName()));

        int toasts = 0;
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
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
            if (request != null && shown.put(request, "") == null) {
                System.out.println("user: allows " + Arrays.toString(request.requestedPermissions));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("started: " + started + (started.getExtras() == null ? "" : " " + started.getExtras()));
                String screen = started.getComponent() == null ? null : started.getComponent().getClassName();
                if (screen != null && MarketApp.built(screen)) {
                    activity = MarketApp.start(started);
                    end = Math.min(end, System.currentTimeMillis() + 5_000);
                } else if (screen != null) {
                    System.out.println(screen + " is not in the build yet");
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
        if (texts.toString().equals(shown.get(window))) {
            return;
        }
        shown.put(window, texts.toString());
        System.out.println("== " + name + texts);
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void printLeftOut() throws IOException {
        String pom = new String(Files.readAllBytes(new File("pom.xml").toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<exclude>([^<]+)</exclude>").matcher(pom.substring(pom.indexOf("Source files left out")));
        System.out.println("The launcher screen is not in the build yet; left out of it:");
        while (m.find()) {
            System.out.println("  " + m.group(1));
        }
    }
}

/*
 * Runs screenshot translation on the game screen. It sets values on the TRANSLATE page of the
 * menu, triggers a translation by toggling the touch controller's lock, and reads the first child
 * the TranslateViewGroup overlay gets. setUp resets the settings singleton and deletes the shared
 * credentials file. tearDown destroys the controller that startGame set, so every test has to call
 * startGame.
 */
package feature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.Menu;
import com.norvinor.translate.service.ScreenShooterService;
import com.norvinor.translate.view.TranslateViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsator.citra_emu.activities.EmulationActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.resource.ViewIds;
import app.settings.FileUtils;
import app.settings.SimulatorOtherSettings;
import app.share.ShareManager;
import com.norvinor.MarketApp;

/**
 * Screenshot translation on the game screen: the TRANSLATE page's values, the translate action
 * (the hotkey's press and release) and the answer over the game.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationTest {
    private ActivityController<EmulationActivity> controller;
    private EmulationActivity activity;

    @Before
    public void setUp() {
        // The settings store and the shared file outlive a test.
        SimulatorOtherSettings.getInstance().setTranslateAppId("");
        SimulatorOtherSettings.getInstance().setTranslateAppSecret("");
        SimulatorOtherSettings.getInstance().setTranslateEnabled(false);
        // Layout 1 and language "auto" are the starting point; the later checks for layout 0 and
        // "jp" then prove the page's clicks changed them.
        SimulatorOtherSettings.getInstance().setTranslateResultLayout(1);
        SimulatorOtherSettings.getInstance().setTranslateGameLanguage("auto");
        new File(ShareManager.getSharedTranslatePath()).delete();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void pageValuesReachTheStoresAndTheTranslation() throws Exception {
        // Credentials another game saved; the page takes them when it has none of its own.
        FileUtils.writeText(ShareManager.getSharedTranslatePath(), "id-1\nsecret-1");
        startGame();
        OperateManager.getInstance().showMenu(Menu.TRANSLATE);
        idle();
        View page = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // With no credentials of its own, the page shows the shared id in its field and has
        // already stored the shared secret.
        assertEquals("id-1", ((EditText) page.findViewById(ViewIds.et_app_id)).getText().toString());
        assertEquals("secret-1", SimulatorOtherSettings.getInstance().getTranslateAppSecret());

        page.findViewById(ViewIds.tv_select_game_language).performClick();
        // Language row 2 shows as 日语 and is stored as "jp", read back through getStoragePath.
        clickPopupRow(2);
        page.findViewById(ViewIds.tv_select_result_layout).performClick();
        // Result layout row 0 stores 0, the summary layout checked below.
        clickPopupRow(0);
        page.findViewById(ViewIds.switch_enable).performClick();
        assertEquals("日语", ((TextView) page.findViewById(ViewIds.tv_select_game_language)).getText().toString());
        assertEquals("jp", EmulatorSettings.getStoragePath());
        assertEquals(0, SimulatorOtherSettings.getInstance().getTranslateResultLayout());
        assertTrue(EmulatorSettings.isTranslateActive());
        ShadowDialog.getLatestDialog().dismiss();

        TextView block = translate();
        // One summary block at the bottom of the game, inside the margins.
        assertEquals("400x480 jp -> zh", block.getText().toString());
        View overlay = (View) block.getParent();
        assertTrue(block.getTop() > overlay.getHeight() / 2 && block.getBottom() < overlay.getHeight());
    }

    @Test
    public void translateActionShowsTheAnswerInPlaceAndSharesTheCredentials() throws Exception {
        SimulatorOtherSettings.getInstance().setTranslateAppId("id-2");
        SimulatorOtherSettings.getInstance().setTranslateAppSecret("secret-2");
        SimulatorOtherSettings.getInstance().setTranslateEnabled(true);
        startGame();
        // Its notification stays while translation is on.
        assertEquals(ScreenShooterService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        TextView block = translate();
        assertEquals("400x480 auto -> zh", block.getText().toString());
        // In place: the block covers the whole screenshot, which is the whole overlay.
        View overlay = (View) block.getParent();
        // With layout 1 the block is placed in place: from the top and at the overlay's full
        // width.
        assertEquals(0, block.getTop());
        assertEquals(overlay.getWidth(), block.getWidth());
        // After a translation the store's credentials have been written to the shared file, read
        // back as id then secret.
        assertArrayEquals(new String[]{"id-2", "secret-2"}, ShareManager.readSharedTranslate());
    }

    @Test
    public void translateActionWithoutCredentialsShowsTheTip() throws Exception {
        startGame();
        // Without credentials the press alone shows the toast, and no overlay is ever added.
        EmulatorSettings.getTouchController().setLocked(true);
        assertEquals("请先在翻译设置中开启翻译", ShadowToast.getTextOfLatestToast());
        assertNull(MarketApp.find(activity.getWindow().getDecorView(), TranslateViewGroup.class));
    }

    // ---- helpers ----

    private void startGame() throws Exception {
        controller = MarketApp.openGameScreen(0x0004000000055D00L);
        activity = controller.get();
    }

    /**
     * A short press of the translate hotkey; the answer comes back from the service's thread.
     */
    private TextView translate() {
        // Locking then unlocking is the press and release of the hotkey.
        EmulatorSettings.getTouchController().setLocked(true);
        EmulatorSettings.getTouchController().setLocked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        TranslateViewGroup view = MarketApp.find(activity.getWindow().getDecorView(), TranslateViewGroup.class);
        long end = System.currentTimeMillis() + 3000;
        // The service's thread answers in real time, so the overlay is polled for its first child
        // for up to 3 s.
        while (view.getChildCount() == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
        // One more idle lays out the block before its bounds are read.
        idle();
        return (TextView) view.getChildAt(0);
    }

    private void clickPopupRow(int position) {
        // Idling first shows the popup the last click opened, so it is the latest one.
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = MarketApp.find(popup.getContentView(), RecyclerView.class);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Sets up the emulator front end when the process starts. onCreate records the singleton, creates
 * storage directories if permission is already granted, creates the notification channel, opens
 * the game database and registers the on-screen controls, menus, screenshot hook and cheat handler
 * with EmulatorSettings. Cheats are stored as "ADDRESS-VALUE" pairs joined by commas. addCheat
 * builds that form, formatCheatCode turns it back into editable lines, and updateCheats sends
 * enabled entries to NativeLibrary as "ADDRESS VALUE" lines. The user path is kept in a static
 * field and filled lazily from the running EmulationActivity's game path.
 */
package org.obsator.citra_emu;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.norvinor.citra.R;
import com.norvinor.library.App;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.CheatAddResult;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OperateConfig;
import com.norvinor.library.bean.RockerOperateButtonBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.settings.DeviceUtils;

import app.resource.RomUtils;
import app.resource.GamePadTouchController;

import storage.StorageUtils;

import org.obsator.citra_emu.activities.EmulationActivity;
import org.obsator.citra_emu.model.GameDatabase;
import org.obsator.citra_emu.utils.DirectoryInitialization;

import app.controller.CheatParser;

import screenshot.ScreenshotCallback;

public class CitraApplication extends App<EmulationActivity> {
    /**
     * Assigned in onCreate and read as a static; it is null until the Application has been
     * created.
     */
    public static GameDatabase gameDatabase;
    private static final String TAG = CitraApplication.class.getName();
    /**
     * The running Application, assigned in onCreate; getContext depends on it.
     */
    private static CitraApplication instance;

    /**
     * Cached user path. An empty value means not yet resolved, so getUserPath tries again to
     * derive it on each call until it is non-empty.
     */
    private static String userPath = "";

    /**
     * instance is set in onCreate; calling this earlier throws NullPointerException.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * Registers the app's notification channel. Below Android O the method does nothing, because
     * channels do not exist there.
     */
    private void createNotificationChannel() {
        // Create notification channels on devices with Oreo or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_notification_channel_name);
            String description = getString(R.string.app_notification_channel_description);
            // Name, description and id all come from string resources; notifications must name
            // this same id to use the channel.
            NotificationChannel notificationChannel =
                    new NotificationChannel(getString(R.string.app_notification_channel_id), name, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(description);
            // Clearing sound and vibration, together with IMPORTANCE_LOW, keeps notifications on
            // this channel quiet.
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(null);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // getSystemService can return null, so the channel is only created when the manager is
            // available.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate so getContext works for every step below and for
        // anything those steps call.
        instance = this;
        // Directories are set up here only if storage permission is already granted; without it,
        // onCreate skips this step and continues.
        if (StorageUtils.hasStoragePermission(getApplicationContext())) {
            DirectoryInitialization.initialize(getApplicationContext());
        }
        createNotificationChannel();
        gameDatabase = new GameDatabase(this);
        // Registers layout, menus, screenshot and cheat handling with EmulatorSettings.
        initOperateConfig();
    }

    /**
     * Computes the landscape on-screen controls in pixels and returns an unbuilt builder, so
     * setPortraitLayout can add the portrait set before initOperateConfig calls build().
     */
    private OperateConfig.Builder buildOperateConfig() {
        // screenHeight receives DeviceUtils' width and screenWidth its height. Below, screenHeight
        // is always used for x positions and screenWidth for y positions.
        int screenHeight = DeviceUtils.getScreenWidth();
        int screenWidth = DeviceUtils.getScreenHeight();
        // Every size goes through dpToPx, so the layout scales with density; the traces below
        // assume a density of 1 (1 dp = 1 px).
        int margin = DeviceUtils.dpToPx(8.0f);
        int height = DeviceUtils.dpToPx(55.0f);

        int shoulderWidth = DeviceUtils.dpToPx(60.0f);
        int shoulderHeight = DeviceUtils.dpToPx(30.0f);
        int width36 = DeviceUtils.dpToPx(36);
        int height20 = DeviceUtils.dpToPx(20);

        int lt_size = DeviceUtils.dpToPx(140);

        int key_lt_size = DeviceUtils.dpToPx(112);
        int key_rt_size = DeviceUtils.dpToPx(84);
        // The left column is stacked bottom-up: main stick, cross pad, ZL/ZR, then L/R. With a
        // vertical extent of 720: top = 720 - 140 - 8 = 572, key_top = 572 - 112 + 24 = 484,
        // k1_top = 484 - 16 - 30 = 438, k2_top = 438 - 8 - 30 = 400. Because key_top adds margin *
        // 3, the 112px cross pad box reaches 596 and overlaps the stick's box by 24.
        int top = screenWidth - lt_size - margin;
        int key_top = top - key_lt_size + margin * 3;
        int k1_top = key_top - margin * 2 - shoulderHeight;

        int k2_top = k1_top - margin - shoulderHeight;

        // screenHeight / 2 is integer division done before the float math. With a horizontal
        // extent of 1280: s1_left = (int)(640 - 46.8) = 593, s2_left = 593 + 36 + 16 = 645, and
        // s_top = 720 - 20 - 32 = 668.
        int s1_left = (int)(screenHeight / 2 - width36 * 1.3f);
        int s2_left = s1_left + width36 + margin * 2;
        int s_top = screenWidth - height20 - margin * 4;

        // Face buttons form a diamond stepped by 0.9 of the 55dp button size, so neighbours
        // overlap slightly. At 1280 x 720: left = 1217, last_left = 1167, last_left2 = 1117; top2
        // = 657, last_top2 = 607, last_top = 557. Each (int) cast truncates the .5.
        int left = screenHeight - height - margin;
        int last_left = (int) (left - height * 0.9);
        int last_left2 = (int) (last_left - height * 0.9);
        int top2 = screenWidth - height - margin;
        int last_top2 = (int) (top2 - height * 0.9);
        int last_top = (int) (last_top2 - height * 0.9);

        // The C stick goes left of Y with a margin gap: lt_left = 1117 - 8 - 84 = 1025 and lt_top
        // = 720 - 84 - 24 = 612 in the same example.
        int lt_left = last_left2 - margin - key_rt_size;
        int lt_top = screenWidth - key_rt_size - margin * 3;



        // LinkedHashSet keeps insertion order, so buttons are listed in the order they are added
        // below.
        LinkedHashSet<ClickOperateButtonBean> buttons = new LinkedHashSet<>();
        // The 60x30dp default size matches shoulderWidth and shoulderHeight, which the positions
        // rely on; change them together.
        ClickOperateButtonBean btnLBean = new BurstOperateButtonBean("L", margin, k2_top, R.drawable.button_l, R.drawable.button_l_press, false);
        btnLBean.setDefaultWidthDp(60);
        btnLBean.setDefaultHeightDp(30);
        buttons.add(btnLBean);

        // Right-aligned as a mirror of L at x = margin: x = 1280 - 60 - 8 = 1212 in the example.
        ClickOperateButtonBean btnRBean = new BurstOperateButtonBean("R", screenHeight - shoulderWidth - margin, k2_top, R.drawable.button_r, R.drawable.button_r_press, false);
        btnRBean.setDefaultWidthDp(60);
        btnRBean.setDefaultHeightDp(30);
        buttons.add(btnRBean);

        ClickOperateButtonBean btnZLBean = new BurstOperateButtonBean("ZL", margin, k1_top, R.drawable.button_zl, R.drawable.button_zl_press, false);
        btnZLBean.setDefaultWidthDp(60);
        btnZLBean.setDefaultHeightDp(30);
        // ZL and ZR are created but hidden by default.
        btnZLBean.setShow(false);
        buttons.add(btnZLBean);

        ClickOperateButtonBean btnZRBean = new BurstOperateButtonBean("ZR", screenHeight - shoulderWidth - margin, k1_top, R.drawable.button_zr, R.drawable.button_zr_press, false);
        btnZRBean.setDefaultWidthDp(60);
        btnZRBean.setDefaultHeightDp(30);
        btnZRBean.setShow(false);
        buttons.add(btnZRBean);

        // SELECT and START are plain click buttons, not burst buttons. Their 36x20dp default
        // matches the width36 and height20 used for their positions.
        ClickOperateButtonBean btnSelectBean = new ClickOperateButtonBean("SELECT", s1_left, s_top, R.drawable.button_select, R.drawable.button_select_press);
        btnSelectBean.setDefaultWidthDp(36);
        btnSelectBean.setDefaultHeightDp(20);

        ClickOperateButtonBean btnStartBean = new ClickOperateButtonBean("START", s2_left, s_top, R.drawable.button_start, R.drawable.button_start_press);
        btnStartBean.setDefaultWidthDp(36);
        btnStartBean.setDefaultHeightDp(20);

        buttons.add(btnSelectBean);
        buttons.add(btnStartBean);

        // A is the right point of the diamond, B the bottom, X the top and Y the left.
        buttons.add(new BurstOperateButtonBean("A", left, last_top2, R.drawable.button_a, R.drawable.button_a_press, false));
        buttons.add(new BurstOperateButtonBean("B", last_left, top2, R.drawable.button_b, R.drawable.button_b_press, false));
        buttons.add(new BurstOperateButtonBean("X", last_left, last_top, R.drawable.button_x, R.drawable.button_x_press, false));
        buttons.add(new BurstOperateButtonBean("Y", last_left2, last_top2, R.drawable.button_y, R.drawable.button_y_press, false));

        LinkedHashSet<RockerOperateButtonBean> rockerButtons = new LinkedHashSet<>();
        // The size arguments 112, 140 and 84 repeat the dp values behind key_lt_size, lt_size and
        // key_rt_size, so change each pair together.
        rockerButtons.add(new RockerOperateButtonBean("ROCKER_CROSS", margin, key_top, 112, 112, 1));
        // The main stick starts at x = key_lt_size, to the right of the cross pad at x = margin;
        // portrait uses margin * 3 instead.
        rockerButtons.add(new RockerOperateButtonBean("ROCKER_MAIN", key_lt_size, top, 140, 140, 0));

        // The C stick is hidden by default.
        RockerOperateButtonBean buttonRight = new RockerOperateButtonBean("ROCKER_C", lt_left, lt_top, 84, 84, 0, 0.6f);
        buttonRight.setShow(false);
        rockerButtons.add(buttonRight);

        // The builder gets the click buttons, the landscape sticks, gamepad key maps from
        // GamePadTouchController and support for a single player.
        return new OperateConfig.Builder(buttons, -1).setLandscapeRockers(rockerButtons)
                .setGamePadMap(GamePadTouchController.buildNamedKeyMap(), true, GamePadTouchController.buildKeyCodeMap())
                .setSupportPlayerNum(1);
    }

    /**
     * Adds the portrait buttons and sticks to the builder returned by buildOperateConfig. It must
     * run before build(), which initOperateConfig ensures.
     */
    private void setPortraitLayout(OperateConfig.Builder builder) {
        // Unlike buildOperateConfig, screenHeight is DeviceUtils' height and screenWidth its
        // width. x positions still come from screenHeight and y positions from screenWidth. margin
        // is 6dp here instead of 8dp.
        int screenHeight = DeviceUtils.getScreenHeight();
        int screenWidth = DeviceUtils.getScreenWidth();
        int margin = DeviceUtils.dpToPx(6.0f);
        int height = DeviceUtils.dpToPx(55.0f);

        int shoulderWidth = DeviceUtils.dpToPx(60.0f);
        int shoulderHeight = DeviceUtils.dpToPx(30.0f);
        int width36 = DeviceUtils.dpToPx(36);
        int height20 = DeviceUtils.dpToPx(20);

        int lt_size = DeviceUtils.dpToPx(140);

        int key_lt_size = DeviceUtils.dpToPx(112);
        int key_rt_size = DeviceUtils.dpToPx(84);
        // Stacking is bottom-up as in landscape, but key_top subtracts margin * 4 instead of
        // adding margin * 3, so the cross pad sits fully above the main stick. With screenWidth
        // 1280: top = 1280 - 140 - 18 = 1122, key_top = 1122 - 112 - 24 = 986, k1_top = 986 - 12 -
        // 30 = 944, k2_top = 944 - 6 - 30 = 908.
        int top = screenWidth - lt_size - margin * 3;
        int key_top = top - key_lt_size - margin * 4;
        int k1_top = key_top - margin * 2 - shoulderHeight;

        int k2_top = k1_top - margin - shoulderHeight;

        // SELECT's right edge sits at the horizontal centre, and START begins margin * 2 to the
        // right of it.
        int s1_left = screenHeight / 2 - width36;
        int s2_left = s1_left + width36 + margin * 2;

        int left = screenHeight - height - margin;
        int last_left = (int) (left - height * 0.9);
        // Face buttons form three rows that step up by 0.9 x 55 from the bottom. With screenWidth
        // 1280: last_top = 1280 - 55 - 18 = 1207, last_top2 = 1157, last_top3 = 1107.
        int last_top = screenWidth - height - margin * 3;
        int last_left2 = (int) (last_left - height * 0.9);
        int last_top2 = (int) (last_top - height * 0.9);
        int last_top3 = (int) (last_top2 - height * 0.9);

        // SELECT and START go above the top face row: s_top = 1107 - 20 - 12 = 1075 in the
        // example.
        int s_top = last_top3 - height20 - margin * 2;
        // The C stick is right-aligned and level with the cross pad, since lt_top equals key_top.
        int lt_left = screenHeight - key_rt_size - margin;
        int lt_top = key_top;

        LinkedHashSet<ClickOperateButtonBean> buttons = new LinkedHashSet<>();
        ClickOperateButtonBean btnLBean = new BurstOperateButtonBean("L", margin, k2_top, R.drawable.button_l, R.drawable.button_l_press, false);
        btnLBean.setDefaultWidthDp(60);
        btnLBean.setDefaultHeightDp(30);
        buttons.add(btnLBean);

        ClickOperateButtonBean btnRBean = new BurstOperateButtonBean("R", screenHeight - shoulderWidth - margin, k2_top, R.drawable.button_r, R.drawable.button_r_press, false);
        btnRBean.setDefaultWidthDp(60);
        btnRBean.setDefaultHeightDp(30);
        buttons.add(btnRBean);

        ClickOperateButtonBean btnZLBean = new BurstOperateButtonBean("ZL", margin, k1_top, R.drawable.button_zl, R.drawable.button_zl_press, false);
        btnZLBean.setDefaultWidthDp(60);
        btnZLBean.setDefaultHeightDp(30);
        btnZLBean.setShow(false);
        buttons.add(btnZLBean);

        ClickOperateButtonBean btnZRBean = new BurstOperateButtonBean("ZR", screenHeight - shoulderWidth - margin, k1_top, R.drawable.button_zr, R.drawable.button_zr_press, false);
        btnZRBean.setDefaultWidthDp(60);
        btnZRBean.setDefaultHeightDp(30);
        btnZRBean.setShow(false);
        buttons.add(btnZRBean);

        ClickOperateButtonBean btnSelectBean = new ClickOperateButtonBean("SELECT", s1_left, s_top, R.drawable.button_select, R.drawable.button_select_press);
        btnSelectBean.setDefaultWidthDp(36);
        btnSelectBean.setDefaultHeightDp(20);

        ClickOperateButtonBean btnStartBean = new ClickOperateButtonBean("START", s2_left, s_top, R.drawable.button_start, R.drawable.button_start_press);
        btnStartBean.setDefaultWidthDp(36);
        btnStartBean.setDefaultHeightDp(20);
        buttons.add(btnSelectBean);
        buttons.add(btnStartBean);

        // A's x repeats the formula used for left.
        buttons.add(new BurstOperateButtonBean("A", screenHeight - height - margin, last_top2, R.drawable.button_a, R.drawable.button_a_press, false));
        buttons.add(new BurstOperateButtonBean("B", last_left, last_top, R.drawable.button_b, R.drawable.button_b_press, false));
        buttons.add(new BurstOperateButtonBean("X", last_left, last_top3, R.drawable.button_x, R.drawable.button_x_press, false));
        buttons.add(new BurstOperateButtonBean("Y", last_left2, last_top2, R.drawable.button_y, R.drawable.button_y_press, false));

        LinkedHashSet<RockerOperateButtonBean> rockerButtons = new LinkedHashSet<>();
        rockerButtons.add(new RockerOperateButtonBean("ROCKER_CROSS", margin, key_top, 112, 112, 1));
        // The main stick is inset by margin * 3 from the left edge rather than starting at
        // key_lt_size as in landscape.
        rockerButtons.add(new RockerOperateButtonBean("ROCKER_MAIN", margin * 3, top, 140, 140, 0));

        RockerOperateButtonBean buttonRight = new RockerOperateButtonBean("ROCKER_C", lt_left, lt_top, 84, 84, 0, 0.6f);
        buttonRight.setShow(false);

        rockerButtons.add(buttonRight);

        // Mutates the caller's builder; nothing is returned.
        builder.setPortraitButtons(buttons).setPortraitRockers(rockerButtons);
    }

    /**
     * Layout order matters: landscape values first, then portrait, and only then build() inside
     * configure.
     */
    private void initOperateConfig() {
        EmulatorSettings.setCloudSync(false);
        EmulatorSettings.setOrientationLock(false);
        OperateConfig.Builder builder = buildOperateConfig();
        setPortraitLayout(builder);
        EmulatorSettings.setScaleModes(new int[]{1, 2, 4});
        // List.remove(Object) removes only the first matching entry and leaves the list unchanged
        // if the entry is absent.
        List<Menu> menuList = Menu.getAllMenuList();
        menuList.remove(Menu.SWITCH_DISC);
        menuList.remove(Menu.BIOS);
        EmulatorSettings.configure(builder.build(), menuList);
        // Screenshot requests from EmulatorSettings go to takeScreenshot, which asks the native
        // side for pixels and answers the callback with a Bitmap.
        EmulatorSettings.setGameConfig((fileName, callback) -> takeScreenshot(fileName, callback));
        // The stored cheat form is "ADDRESS-VALUE" pairs joined by commas. addCheat and
        // addCheatToGroup produce it, formatCheatCode turns it back into lines for editing, and
        // updateCheats passes enabled entries to native code.
        EmulatorSettings.setCheatDataProvider(new CheatParser() {
            @Override
            public void setCheatEnabled(boolean enable) {
                // Whatever the flag, this rebuilds the whole native cheat list from the enable
                // states held in EmulatorSettings' cheat data.
                updateCheats();
            }

            @Override
            public String formatCheatCode(String content) {
                // Turns the stored form back into one "ADDRESS VALUE" line per code. For example,
                // "1208B334-0000027C,2208B324-00000003" becomes "1208B334 0000027C" and "2208B324
                // 00000003" on two lines. Uppercasing first lets lower-case stored text convert
                // too.
                String[] lines = content.toUpperCase().trim().split(",");
                Pattern pattern = Pattern.compile("([A-Z0-9]{8})-([A-Z0-9]{8})");
                StringBuilder builder = new StringBuilder();
                for (String line : lines) {
                    Matcher match = pattern.matcher(line);
                    // Each piece must match exactly. One bad piece, including an empty one between
                    // two commas, returns the original content unchanged and not uppercased.
                    if (!match.matches()) {
                        return content;
                    }

                    // Newlines go only between codes, so the result has no trailing newline.
                    if (!TextUtils.isEmpty(builder)) {
                        builder.append("\n");
                    }

                    String code1 = match.group(1) == null ? "" : match.group(1);
                    String code2 = match.group(2) == null ? "" : match.group(2);
                    builder.append(code1);
                    builder.append(" ");
                    builder.append(code2);

                }
                return builder.toString();
            }

            // The code text arrives in cheatCode. Each line must be "ADDRESS VALUE" with free
            // spacing. The value is left-padded to 8 chars, and codes are joined as "A-B,C-D", the
            // form formatCheatCode and updateCheats read. Example: "1208b334 27c" gives
            // "1208B334-0000027C".
            @Override
            public CheatAddResult addCheat(String desc, String cheatCode, boolean parseOnly) {
                // Lines are split on "\n" after trimming, and the "\r" strip below lets
                // Windows-style line endings parse. Uppercasing first means lower-case input is
                // accepted.
                String[] lines = cheatCode.toUpperCase().trim().split("\\n");
                // The address must be exactly 8 letters or digits and the value 1 to 8, separated
                // by one or more spaces. Tabs, other characters or a blank line in the middle fail
                // the match.
                Pattern pattern = Pattern.compile(" *([A-Z0-9]{8}) +([A-Z0-9]{1,8}) *");
                StringBuilder builder = new StringBuilder();

                for (String line : lines) {
                    Matcher matcher = pattern.matcher(line.replace("\r", ""));

                    if (!matcher.matches()) {
                        // A single non-matching line rejects the whole cheat; nothing is partly
                        // returned.
                        return new CheatAddResult(false);
                    }

                    if (!TextUtils.isEmpty(builder)) {
                        builder.append(",");
                    }

                    String code1 = matcher.group(1) == null ? "" : matcher.group(1);
                    String code2 = matcher.group(2) == null ? "" : matcher.group(2);

                    // Left-pads the value with zeros to 8 characters, e.g. "27C" becomes
                    // "0000027C", so stored values match the 8-8 pattern that updateCheats checks.
                    while (code2.length() < 8) {
                        code2 = "0" + code2;
                    }
                    builder.append(code1);
                    builder.append("-");
                    builder.append(code2);

                }

                String codeStr = builder.toString();
                return new CheatAddResult(true, desc, codeStr, null);
            }

            @Override
            public CheatAddResult addCheatToGroup(String desc, String cheatCode, int position, CheatGroupBean group) {
                String[] lines = cheatCode.toUpperCase().trim().split("\\n");
                Pattern pattern = Pattern.compile(" *([A-Z0-9]{8}) +([A-Z0-9]{1,8}) *");
                StringBuilder builder = new StringBuilder();

                for (String line : lines) {
                    Matcher matcher = pattern.matcher(line.replace("\r", ""));

                    if (!matcher.matches()) {
                        return new CheatAddResult(false);
                    }

                    if (!TextUtils.isEmpty(builder)) {
                        builder.append(",");
                    }

                    String code1 = matcher.group(1) == null ? "" : matcher.group(1);
                    String code2 = matcher.group(2) == null ? "" : matcher.group(2);

                    while (code2.length() < 8) {
                        code2 = "0" + code2;
                    }
                    builder.append(code1);
                    builder.append("-");
                    builder.append(code2);

                }

                String codeStr = builder.toString();
                return new CheatAddResult(true, desc, codeStr, null);
            }

            @Override
            public String[] getPatterns() {
                // The same line pattern that addCheat and addCheatToGroup match against.
                return new String[]{
                        " *([A-Z0-9]{8}) +([A-Z0-9]{1,8}) *",
                };
            }

            @Override
            public boolean supportsGroups() {
                return true;
            }

            @Override
            public boolean isEditable() {
                return true;
            }

            @Override
            public String getHelpText() {
                // Help text in Chinese describing the entry syntax. "#" lines give a description
                // and code lines are "xxxxxxxx xxxxxxxx". A group opens with "D" (single choice)
                // or "F" (multiple choice) followed by "#" and its description, and closes with
                // "E". An example follows.
                return "输入作弊码内容,格式：\n" +
                        "普通金手指：\n" +
                        "#金手指描述\n" +
                        "xxxxxxxx xxxxxxxx\n" +
                        "xxxxxxxx xxxxxxxx\n" +
                        "分组金手指：\"D\"(单选)或者\"F\"(多选)分组开始，\"E\"分组结束\n" +
                        "D#组描述\n" +
                        "#子描述\n" +
                        "xxxxxxxx xxxxxxxx\n" +
                        "#子描述\n" +
                        "xxxxxxxx xxxxxxxx\n" +
                        "E\n" +
                        "\n" +
                        "例如：\n" +
                        "#无敌\n" +
                        "1208B334 0000027C\n" +
                        "D#选关\n" +
                        "#第一关\n" +
                        "12345678 00000001\n" +
                        "#第二关\n" +
                        "12345678 00000002\n" +
                        "E";
            }

            @Override
            public String getHint() {
                // A shorter hint in Chinese: one "xxxxxxxx xxxxxxxx" code per line, followed by a
                // two-line example.
                return "输入作弊码内容,格式：xxxxxxxx xxxxxxxx\n" +
                        "多条换行显示例如：\n" +
                        "1208B334 0000027C\n" +
                        "2208B324 00000003";
            }
        });
    }

    /**
     * Wraps raw pixels in an ARGB_8888 Bitmap. rgbArray is read row by row with a stride of width,
     * so it must hold at least width * height ints or setPixels throws. The second callback
     * argument is always null here.
     */
    private static void sendScreenshot(ScreenshotCallback callback, int width, int height, int[] rgbArray) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(rgbArray, 0, width, 0, 0, width, height);
        callback.onScreenshot(bitmap,null);
    }

    private static void takeScreenshot(String fileName, ScreenshotCallback callback) {
        // The native library supplies width, height and pixels through its callback, and they are
        // forwarded to sendScreenshot.
        NativeLibrary.Screenshot((width, height, rgbArray) -> sendScreenshot(callback, width, height, rgbArray));
    }


    /**
     * Sends each enabled, well-formed cheat to the native library with one "ADDRESS VALUE" line
     * per code. For example, "1208B334-0000027C,2208B324-00000003" becomes "1208B334
     * 0000027C\n2208B324 00000003".
     */
    public static void updateCheats() {
        // Without cheat data, UpdateCheat is not called at all.
        if (EmulatorSettings.getCheatData() == null) {
            return;
        }

        List<CheatGroupBean> groupList = EmulatorSettings.getCheatData().getCheatList();
        List<String> parsedCheatList = new ArrayList<>();
        if (groupList != null && !groupList.isEmpty()) {
            // Requires exactly 8 + 8 upper-case letters or digits joined by a hyphen, the form
            // addCheat stores.
            Pattern pattern = Pattern.compile("([A-Z0-9]{8})-([A-Z0-9]{8})");
            for (CheatGroupBean groupBean : groupList) {
                // For a group with children, each child's own enable flag decides. The group's
                // flag and its own code are not read, because of the continue below.
                if (groupBean.haveChildren()) {
                    for (CheatChildBean subcode : groupBean.getChildren()) {
                        if (!subcode.isEnable()) {
                            continue;
                        }

                        boolean correctFormat = true;
                        for (String line : subcode.getCheatCode().split(",")) {
                            // An entry is skipped whole if any piece fails. An empty code string
                            // or an empty middle piece fails, but String.split drops trailing
                            // empty pieces, so a trailing comma is tolerated.
                            if (TextUtils.isEmpty(line) || !pattern.matcher(line).matches()) {
                                correctFormat = false;
                                break;
                            }
                        }

                        if (correctFormat) {
                            // Commas become newlines and hyphens become spaces; validation
                            // guarantees exactly one hyphen per piece.
                            parsedCheatList.add(subcode.getCheatCode().replace(",", "\n").replace("-", " "));
                        }
                    }
                    continue;
                }

                if (!groupBean.isEnable()) {
                    continue;
                }

                boolean correctFormat = true;
                for (String line : groupBean.getCheatCode().split(",")) {
                    if (TextUtils.isEmpty(line) || !pattern.matcher(line).matches()) {
                        correctFormat = false;
                        break;
                    }
                }

                if (correctFormat) {
                    parsedCheatList.add(groupBean.getCheatCode().replace(",", "\n").replace("-", " "));
                }
            }
        }
        // When nothing qualifies, null is passed instead of an empty array.
        if (parsedCheatList.isEmpty()) {
            NativeLibrary.UpdateCheat(null);
        } else {
            NativeLibrary.UpdateCheat(parsedCheatList.toArray(new String[0]));
        }
    }

    /**
     * Returns the cached title id of the running game, derived from its path. While no emulation
     * activity is available, or the derived id is empty, the value stays empty and the next call
     * tries again.
     */
    public static String getUserPath() {
        if (TextUtils.isEmpty(userPath)) {
            EmulationActivity emulationActivity = NativeLibrary.sEmulationActivity.get();
            if(emulationActivity != null) {
                userPath = RomUtils.getTitleIdFromPath(emulationActivity.getGamePath());
            }
        }
        return userPath;
    }

    /**
     * Overrides the cached value; passing null or an empty string makes the next getUserPath
     * derive it again.
     */
    public static void setUserPath(String userPath) {
        CitraApplication.userPath = userPath;
    }
}

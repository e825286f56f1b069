/*
 * Builds the in-game settings list and applies the choices, partly at once and partly when the
 * dialog closes. initAdapter loads the Settings store, the native running flags and the stored
 * font region, which createData reads for each row's starting state, and then wires the click,
 * switch, seek bar and select listeners. Some actions take effect immediately: copying the game
 * id, swapping screens, and opening the amiibo, layout, backup and settings screens. Renderer and
 * audio values are edited in settingsStore, and the running switches and font switch are only read
 * back later. onDismiss sends changed running flags, saves the store, reloads native settings and
 * installs a new font if its region changed.
 */
package app.screenlayout;

import android.content.DialogInterface;
import android.view.View;

import com.norvinor.citra.R;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.bean.setting.SeekBarSettingBean;
import com.norvinor.library.bean.setting.SelectSettingBean;
import com.norvinor.library.bean.setting.SwitchCommonSettingBean;
import com.norvinor.library.bean.setting.TextSettingBean;
import com.norvinor.library.ui.adapter.SettingMultipleTypeAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import app.dialog.BaseSettingDialog;

import app.model.BooleanSetting;
import app.model.FloatSetting;
import app.model.IntSetting;
import app.model.Setting;
import app.model.SettingSection;
import app.model.Settings;
import app.model.StringSetting;

import java.util.ArrayList;
import java.util.List;

import app.settings.ToastUtils;

import app.resource.RomUtils;
import app.resource.AppSettings;

import app.settings.Logger;
import app.utils.SwapScreenSettings;

import org.obsator.citra_emu.NativeLibrary;
import org.obsator.citra_emu.activities.EmulationActivity;
import org.obsator.citra_emu.features.settings.ui.SettingsActivity;

import app.settings.CheatUtils;
import app.settings.DialogUtils;

/**
 * 游戏中设置对话框
 */
public class EmulationSettingsDialog extends BaseSettingDialog<SettingMultipleTypeAdapter> {
    /**
     * Source of strings, display rotation and the follow-up actions, such as DLC import, restart
     * and floating layout refresh.
     */
    private final EmulationActivity activity;
    /**
     * Shown upper-cased as the first row and copied when that row is tapped.
     */
    private final String gameId;
    /**
     * Native running flags captured in initAdapter. Indexes 0 to 5 seed the six running switches
     * in createData, and onDismiss compares them against the switch states to decide whether to
     * send new values.
     */
    private boolean[] runningSettings;
    /**
     * Edited in place by the listeners and written out only by saveSettings in onDismiss.
     */
    private final Settings settingsStore = new Settings();
    /**
     * Pending font region. It starts as the stored font and becomes 1 or 0 when the font switch is
     * toggled. onDismiss installs it only when it differs from the stored value.
     */
    private int fontRegion = 0;

    public EmulationSettingsDialog(EmulationActivity activity, String gameId) {
        super(activity);
        this.activity = activity;
        this.gameId = gameId;
    }

    @Override
    protected void initAdapter() {
        // The store and the running flags must be loaded here, before createData reads them for
        // the initial row states. The same null argument is passed to saveSettings on dismiss.
        settingsStore.loadSettings(null);
        runningSettings = NativeLibrary.GetRunningSettings();
        fontRegion = AppSettings.getInstance().getFont();
        super.initAdapter();
        // Text and switch rows are matched by title string, not by position, so each title must
        // stay unique within createData.
        adapter.setOnItemClickListener((adapter, view, position) -> onTextItemClick(adapter, view, position));
        adapter.setOnSwitchChangeListener((position, on) -> onSwitchChanged(position, on));
        // Every seek bar row is treated as the resolution factor, because createData adds only
        // one.
        adapter.setOnSeekBarChangeListener((position, value) -> onResolutionChanged(position, value));
        adapter.setOnSelectChangeListener((position, value) -> onShaderChanged(position, value));
    }

    private void onTextItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MultiItemEntity entity = this.adapter.getItem(position);
        if (!(entity instanceof TextSettingBean)) {
            return;
        }
        TextSettingBean textSettingBean = (TextSettingBean) entity;
        String title = textSettingBean.getTitle();
        // Copies the row's shown text, which is the upper-cased id set in createData.
        if (title.equals(getString(R.string.game_id))) {
            String gameId = textSettingBean.getCurrentText();
            CheatUtils.copyText(gameId, true);
        } else if (title.equals(getString(R.string.emulation_import_dlc_or_patch))) {
            // Import, backup and more settings close this dialog before opening the next screen.
            // The amiibo and layout dialogs open on top of it and get this dialog as their parent.
            dismiss();
            activity.selectDlcOrPatch();
        } else if (title.equals(getString(R.string.menu_emulation_amiibo))) {
            new AmiiboMenuDialog(activity, this)
                    .show();
        } else if (title.equals(getString(R.string.emulation_switch_screen_layout))) {
                new ScreenLayoutDialog2(activity, this).show();
        } else if (title.equals(getString(R.string.backup_archive))) {
            dismiss();
            new BackupArchiveDialog(activity).show();
        } else if (title.equals(getString(R.string.more_setting))) {
            dismiss();
            SettingsActivity.launch(activity, "config-25game", "");
        }
    }

    private void onSwitchChanged(int position, boolean on) {
        MultiItemEntity entity = this.adapter.getItem(position);
        if (!(entity instanceof SwitchCommonSettingBean)) {
            return;
        }
        String title = ((SwitchCommonSettingBean) entity).getTitle();
        // show_fps, audio stretching and the audio engine are only changed in settingsStore and
        // are applied when onDismiss saves and reloads. Swap screens is pushed to native code at
        // once.
        if (title.equals(getString(R.string.emulation_show_fps))) {
            SettingSection renderer = settingsStore.getSection("Renderer");
            Setting showFps = renderer.getSetting("show_fps");
            // makeBoolSetting returns a new IntSetting only when the key was missing. An existing
            // setting is updated in place and null comes back, so putSetting runs only for keys
            // the section didn't have yet.
            IntSetting result = makeBoolSetting(on, showFps, "show_fps", "Renderer");
            if (result != null) {
                renderer.putSetting(result);
            }
        } else if (title.equals(getString(R.string.emulation_swap_screens))) {
            // The swap state is saved for later openings and applied natively together with the
            // current display rotation.
            SwapScreenSettings.setSwapScreens(on);
            NativeLibrary.SwapScreens(on, activity.getWindowManager().getDefaultDisplay().getRotation());
        } else if (title.equals(getString(R.string.emulation_font_acg))) {
            // Only recorded here. The font is installed in onDismiss, where a failed install
            // leaves the stored font unchanged.
            fontRegion = on ? 1 : 0;
        } else if (title.equals(getString(R.string.audio_output))) {
            SettingSection audio = settingsStore.getSection("Audio");
            // On stores "auto" and off stores the literal string "null". isOutputEngineEnabled
            // reads that string back when the dialog is next built.
            StringSetting outputEngine = makeStringSetting(on, audio.getSetting("output_engine"), "output_engine", "Audio");
            if (outputEngine != null) {
                audio.putSetting(outputEngine);
            }
            // Sound is also toggled through EmulatorSettings right away, separately from the saved
            // engine value.
            EmulatorSettings.setSoundEnabled(on);
        } else if (title.equals(getString(R.string.audio_stretch))) {
            SettingSection audio = settingsStore.getSection("Audio");
            Setting enableAudioStretching = audio.getSetting("enable_audio_stretching");
            IntSetting audioStretching = makeBoolSetting(on, enableAudioStretching, "enable_audio_stretching", "Audio");
            if (audioStretching != null) {
                audio.putSetting(audioStretching);
            }
        } else if (title.equals(getString(R.string.quick_screen_layout))) {
            // Turning the switch on opens the pair picker. That picker's onDismiss calls
            // setQuickLayoutOn, which turns this switch back off unless both slots were filled.
            if (on) {
                new ScreenLayoutDialog(activity, this).show();
            } else {
                AppSettings.getInstance().clearQuickScreenLayout();
            }
        }
    }

    private void onResolutionChanged(int position, int value) {
        MultiItemEntity entity = this.adapter.getItem(position);
        if (!(entity instanceof SeekBarSettingBean)) {
            return;
        }
        // The seek bar value is stored unchanged as resolution_factor. A missing key is created in
        // the Renderer section.
        SettingSection renderer = settingsStore.getSection("Renderer");
        Setting resolution = renderer.getSetting("resolution_factor");
        IntSetting resolutionSetting = makeIntSetting(value, resolution, "resolution_factor", "Renderer");
        if (resolutionSetting != null) {
            renderer.putSetting(resolutionSetting);
        }
    }

    private void onShaderChanged(int position, int value) {
        MultiItemEntity entity = this.adapter.getItem(position);
        if (!(entity instanceof SelectSettingBean)) {
            return;
        }
        SelectSettingBean settingBean = (SelectSettingBean) entity;
        // The data is the ShaderOption list built in createData. value is the selected row, and
        // option.value comes from R.array.shaderValues.
        List<ShaderOption> options = settingBean.getData();
        ShaderOption option = options.get(value);
        // Value 1 enables the disk shader cache only, and 2 enables separable shaders only. Value
        // 0, or any value not listed, turns both off.
        switch (option.value) {
            case 1: {
                applyShaderCache(true, false);
                break;
            }
            case 2: {
                applyShaderCache(false, true);
                break;
            }
            default:
            case 0: {
                applyShaderCache(false, false);
                break;
            }
        }
    }

    /**
     * Both flags are written on every call. Turning the disk cache on also forces use_hw_shader to
     * 1, while turning it off leaves use_hw_shader as it was.
     */
    private void applyShaderCache(boolean disk, boolean separable) {
        SettingSection renderer = settingsStore.getSection("Renderer");
        Setting useShaderCache = renderer.getSetting("use_disk_shader_cache");
        Setting separableShader = renderer.getSetting("separable_shader");
        IntSetting diskResult = makeBoolSetting(disk, useShaderCache, "use_disk_shader_cache", "Renderer");
        if (diskResult != null) {
            renderer.putSetting(diskResult);
        }
        IntSetting separableResult = makeBoolSetting(separable, separableShader, "separable_shader", "Renderer");
        if (separableResult != null) {
            renderer.putSetting(separableResult);
        }
        if (disk) {
            Setting useHwShader = renderer.getSetting("use_hw_shader");
            IntSetting hwShaderResult = makeBoolSetting(true, useHwShader, "use_hw_shader", "Renderer");
            if (hwShaderResult != null) {
                renderer.putSetting(hwShaderResult);
            }
        }
    }

    /**
     * Passed as the confirm action of the font-changed prompt in onDismiss.
     */
    private void onRestartConfirm(View v) {
        activity.restart();
    }

    /**
     * Tries IntSetting first, where only 1 reads as true, so a stored 2 gives false, and then
     * BooleanSetting. A null setting or any other type returns def.
     */
    public static boolean readBoolSetting(Setting setting, boolean def) {
        if (setting == null) {
            return def;
        }
        try {
            IntSetting intSetting = (IntSetting) setting;
            return intSetting.getValue() == 1;
        } catch (ClassCastException ignored) {
        }

        try {
            BooleanSetting bs = (BooleanSetting) setting;
            return bs.getValue();
        } catch (ClassCastException ignored) {
        }

        return def;
    }

    /**
     * Returns an IntSetting's value, or a FloatSetting rounded to nearest, so 2.5f gives 3. Any
     * other type logs an error and returns def, and null returns def without logging.
     */
    public static int readIntSetting(Setting setting, int def) {
        if (setting == null) {
            return def;
        }

        try {
            IntSetting intSetting = (IntSetting) setting;
            return intSetting.getValue();
        } catch (ClassCastException e) {
        }

        try {
            FloatSetting s = (FloatSetting) setting;
            return Math.round(s.getValue());
        } catch (ClassCastException e) {
        }

        Logger.error("[SliderSetting] Error casting setting type.");

        return def;
    }

    /**
     * An existing setting is changed in place and null is returned. Only a missing key yields a
     * new IntSetting of 1 or 0, which the caller must put into its section. An existing setting is
     * expected to be an IntSetting.
     */
    public static IntSetting makeBoolSetting(boolean value, Setting setting, String key, String section) {
        IntSetting result = null;
        if (setting == null) {
            result = new IntSetting(key, section, value ? 1 : 0);
        } else {
            IntSetting intSetting = (IntSetting) setting;
            intSetting.setValue(value ? 1 : 0);
        }

        return result;
    }

    /**
     * Same contract as makeBoolSetting, but stores the int exactly as given.
     */
    public static IntSetting makeIntSetting(int value, Setting setting, String key, String section) {
        IntSetting result = null;
        if (setting == null) {
            result = new IntSetting(key, section, value);
        } else {
            IntSetting intSetting = (IntSetting) setting;
            intSetting.setValue(value);
        }

        return result;
    }

    /**
     * Same contract, with true mapped to "auto" and false to the literal string "null".
     */
    public static StringSetting makeStringSetting(boolean value, Setting setting, String key, String section) {
        StringSetting result = null;
        String v = value ? "auto" : "null";
        if (setting == null) {
            result = new StringSetting(key, section, v);
        } else {
            StringSetting ss = (StringSetting) setting;
            ss.setValue(v);
        }

        return result;
    }

    /**
     * Maps the two renderer flags to the shader row's selected index, and the disk cache takes
     * priority, so both on gives 1. A missing disk cache key counts as on, so a section without
     * that key starts at 1.
     */
    private int getShaderType() {
        SettingSection renderer = settingsStore.getSection("Renderer");
        Setting useShaderCache = renderer.getSetting("use_disk_shader_cache");
        Setting separableShader = renderer.getSetting("separable_shader");
        boolean isUseShaderCache = readBoolSetting(useShaderCache, true);
        boolean isSeparableShader = readBoolSetting(separableShader, false);
        if (isUseShaderCache) {
            return 1;
        }
        if (isSeparableShader) {
            return 2;
        }
        return 0;
    }

    /**
     * The running switches and others not handled in onSwitchChanged are read back from the row
     * beans by title. This returns false when no switch row has that title.
     */
    private boolean getSwitchValue(int resId) {
        String title = getString(resId);
        for (MultiItemEntity data : this.adapter.getData()) {
            if (!(data instanceof SwitchCommonSettingBean)) {
                continue;
            }
            SwitchCommonSettingBean switchCommonSettingBean = (SwitchCommonSettingBean) data;
            if (switchCommonSettingBean.getTitle().equals(title)) {
                return switchCommonSettingBean.isOn();
            }
        }

        return false;
    }

    /**
     * A missing key counts as enabled. A StringSetting is enabled unless its value equals "null"
     * ignoring case, and any other type counts as disabled.
     */
    public static boolean isOutputEngineEnabled(Setting setting) {
        if (setting == null) {
            return true;
        }
        try {
            StringSetting outputEngine = (StringSetting) setting;
            return !outputEngine.getValue().equalsIgnoreCase("null");
        } catch (ClassCastException e) {
        }

        return false;
    }

    @Override
    protected SettingMultipleTypeAdapter createAdapter() {
        SettingMultipleTypeAdapter settingAdapter = new SettingMultipleTypeAdapter();
        // For a factor of 3, the title, hint and summary show "3X" and the value text shows
        // "3X(1200x720)".
        settingAdapter.setSeekBarTextFormatter(new SettingMultipleTypeAdapter.SeekBarTextFormatter() {

            @Override
            public String formatTitle(int value, SeekBarSettingBean bean) {
                return value + "X";
            }

            @Override
            public String formatValue(int value, SeekBarSettingBean bean) {
                return resolutionLabel(value);
            }

            @Override
            public String formatHint(int value, SeekBarSettingBean bean) {
                return value + "X";
            }

            @Override
            public String formatSummary(int value, SeekBarSettingBean bean) {
                return value + "X";
            }
        });

        return settingAdapter;
    }

    @Override
    protected List<MultiItemEntity> createData() {
        List<MultiItemEntity> data = new ArrayList<>();
        // Row order here is the display order. Handlers find rows by title, and onDismiss by title
        // too.
        data.add(new TextSettingBean(getString(R.string.game_id), gameId.toUpperCase()));

        SettingSection renderer = settingsStore.getSection("Renderer");
        SettingSection audio = settingsStore.getSection("Audio");

        Setting showFps = renderer.getSetting("show_fps");
        // Defaults when a key is missing: show_fps off, the output engine on and audio stretching
        // on.
        data.add(new SwitchCommonSettingBean(getString(R.string.emulation_show_fps), readBoolSetting(showFps, false)));
        data.add(new SwitchCommonSettingBean(getString(R.string.emulation_swap_screens), SwapScreenSettings.getSwapScreens()));
        // These six switches use runningSettings indexes 0 to 5 in the same order onDismiss fills
        // newRunningSettings, so both places must change together.
        data.add(new SwitchCommonSettingBean(getString(R.string.skip_slow_draw), getString(R.string.skip_slow_draw_desc), runningSettings[0]));
        data.add(new SwitchCommonSettingBean(getString(R.string.fmv_hack), getString(R.string.fmv_hack_desc), runningSettings[1]));
        data.add(new SwitchCommonSettingBean(getString(R.string.skip_cpu_write), runningSettings[2]));
        data.add(new SwitchCommonSettingBean(getString(R.string.skip_texture_copy), runningSettings[3]));
        data.add(new SwitchCommonSettingBean(getString(R.string.use_linear_filter), runningSettings[4]));
        data.add(new SwitchCommonSettingBean(getString(R.string.sharper_distant_objects), runningSettings[5]));
        data.add(new SwitchCommonSettingBean(getString(R.string.emulation_font_acg), getString(R.string.font_acg_desc), fontRegion == 1));
        Setting outputEngine = audio.getSetting("output_engine");
        data.add(new SwitchCommonSettingBean(getString(R.string.audio_output), isOutputEngineEnabled(outputEngine)));
        Setting enableAudioStretching = audio.getSetting("enable_audio_stretching");
        data.add(new SwitchCommonSettingBean(getString(R.string.audio_stretch), getString(R.string.audio_stretch_description), readBoolSetting(enableAudioStretching, true)));

        List<ShaderOption> shaderOptions = new ArrayList<>();
        String[] shaderNames = getContext().getResources().getStringArray(R.array.shaderEntries);
        int[] shaderValues = getContext().getResources().getIntArray(R.array.shaderValues);
        // Names and values are paired by index, so shaderValues must have at least as many entries
        // as shaderEntries.
        for (int i = 0; i < shaderNames.length; i++) {
            ShaderOption option = new ShaderOption(shaderNames[i], shaderValues[i]);
            shaderOptions.add(option);
        }
        // getShaderType's result is used directly as the selected row of the option list.
        data.add(new SelectSettingBean(getString(R.string.setting_shader_type), getString(R.string.setting_shader_type_description), shaderOptions, getShaderType()));

        data.add(new TextSettingBean(getString(R.string.emulation_import_dlc_or_patch), getString(R.string.emulation_import_dlc_or_patch_desc), true));
        data.add(new TextSettingBean(getString(R.string.menu_emulation_amiibo), true));
        data.add(new TextSettingBean(getString(R.string.emulation_switch_screen_layout), true));
        data.add(new SwitchCommonSettingBean(getString(R.string.quick_screen_layout), AppSettings.getInstance().hasQuickScreenLayout()));
        data.add(new TextSettingBean(getString(R.string.backup_archive), true));

        // A missing resolution_factor defaults to 1, which is labelled 1X(400x240).
        int resolution = readIntSetting(renderer.getSetting("resolution_factor"), 1);
        data.add(new SeekBarSettingBean(getString(R.string.internal_resolution), resolutionLabel(resolution), resolution, 1, 6));

        data.add(new TextSettingBean(getString(R.string.more_setting), true));

        return data;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Rebuilt from the switch rows in createData's order, then compared with the captured
        // flags. Native code gets the new array only if at least one flag differs.
        boolean[] newRunningSettings = new boolean[6];
        newRunningSettings[0] = getSwitchValue(R.string.skip_slow_draw);
        newRunningSettings[1] = getSwitchValue(R.string.fmv_hack);
        newRunningSettings[2] = getSwitchValue(R.string.skip_cpu_write);
        newRunningSettings[3] = getSwitchValue(R.string.skip_texture_copy);
        newRunningSettings[4] = getSwitchValue(R.string.use_linear_filter);
        newRunningSettings[5] = getSwitchValue(R.string.sharper_distant_objects);
        boolean runningChanged = false;
        for (int i = 0; i < newRunningSettings.length; i++) {
            if (newRunningSettings[i] != this.runningSettings[i]) {

                runningChanged = true;
                break;

            }
        }
        if (runningChanged) {
            NativeLibrary.SetRunningSettings(newRunningSettings);
        }
        // The store is saved and native settings reloaded on every dismiss, even when nothing was
        // changed.
        settingsStore.saveSettings(null);
        NativeLibrary.ReloadSettings();
        if (fontRegion != AppSettings.getInstance().getFont()) {
            // The stored font is updated only if RomUtils.installFontByType succeeds. After a failure the
            // next opening shows the old font state again.
            if (RomUtils.installFontByType(fontRegion)) {
                AppSettings.getInstance().setFont(fontRegion);
                // After a successful install, the player is asked whether to restart. Confirming
                // calls onRestartConfirm, which restarts through the activity.
                DialogUtils.showConfirmDialog(activity, "切换字体成功，是否重启游戏以适用字体？", this::onRestartConfirm, null);
            } else {
                ToastUtils.showMessage("切换字库失败");
            }
        }
        activity.refreshFloatingLayout();
    }

    /**
     * The live store. Edits made through it are saved at the next dismiss of this dialog.
     */
    public Settings getSettingsStore() {
        return settingsStore;
    }

    /**
     * Sets only the quick layout switch row and redraws that single row. ScreenLayoutDialog calls
     * this on dismiss so the switch shows whether a pair was saved.
     */
    public void setQuickLayoutOn(boolean on) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MultiItemEntity entity = adapter.getItem(i);
            if (!(entity instanceof SwitchCommonSettingBean)) {
                continue;
            }
            SwitchCommonSettingBean switchCommonSettingBean = (SwitchCommonSettingBean) entity;
            if (switchCommonSettingBean.getTitle().equals(getString(R.string.quick_screen_layout))) {
                switchCommonSettingBean.setOn(on);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private String getString(int resId) {
        return activity.getString(resId);
    }

    /**
     * Each label is a 400x240 base multiplied by the factor, so 3 gives 1200x720. Values outside 2
     * to 10 fall back to the 1X label.
     */
    private String resolutionLabel(int value) {
        switch (value) {
            case 2:
                return "2X(800x480)";
            case 3:
                return "3X(1200x720)";
            case 4:
                return "4X(1600x960)";
            case 5:
                return "5X(2000x1200)";
            case 6:
                return "6X(2400x1440)";
            case 7:
                return "7X(2800x1680)";
            case 8:
                return "8X(3200x1920)";
            case 9:
                return "9X(3600x2160)";
            case 10:
                return "10X(4000x2400)";
            case 1:
            default:
                return "1X(400x240)";
        }
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * One shader choice: the display text plus its number from shaderValues, which onShaderChanged
     * reads directly from the field.
     */
    private static class ShaderOption implements SelectSettingBean.SelectSettingDataEntity {

        private String text;
        private int value;

        public ShaderOption(String text, int value) {
            this.text = text;
            this.value = value;
        }

        @Override
        public String getText() {
            return text;
        }
    }
}

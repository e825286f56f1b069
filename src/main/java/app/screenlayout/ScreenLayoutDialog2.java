/*
 * Shows a dialog that lists screen layout configurations and lets the user apply, rename, edit,
 * copy, delete or add them. The chosen layout is sent to the native emulator. On create, the
 * window, views and adapter are set up in that order. The list is built from preset entries plus
 * custom entries read from AppSettings within an id range that depends on the device type.
 * Applying a config records it as the last used one, writes nine Layout settings, saves and
 * reloads them natively, then sends an orientation change. While shown, the dialog is the
 * activity's OnScreenConfigListener, so callbacks reach onConfigSelected and onConfigAdded;
 * dismissing it unregisters it.
 */
package app.screenlayout;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.ScreenEditActivity;
import com.norvinor.bean.ScreenConfig;
import com.norvinor.citra.R;
import com.norvinor.library.App;
import com.norvinor.library.abs.ui.adapter.BaseMultiFocusAdapter;
import com.norvinor.library.ui.widget.layoutmanager.FocusFixedLinearLayoutManager;
import com.chad.library.adapter.base.BaseViewHolder;

import app.callback.OnScreenConfigListener;
import app.model.Setting;
import app.model.SettingSection;
import app.model.Settings;
import app.dialog.BaseEditDialog;
import app.layout.LayoutState;
import app.resource.AppSettings;
import app.settings.DeviceUtils;
import app.settings.DialogUtils;
import app.settings.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.obsator.citra_emu.NativeLibrary;
import org.obsator.citra_emu.activities.EmulationActivity;

public class ScreenLayoutDialog2 extends AlertDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener, View.OnClickListener, OnScreenConfigListener {
    private RecyclerView recyclerView;
    private ConfigAdapter adapter;
    private final EmulationActivity activity;
    /**
     * Supplies the settings store that saveLayout writes to.
     */
    private final EmulationSettingsDialog settings;
    /**
     * Preset layout ids in list order: tablets list all four, other devices only the first (5).
     * Each value is also the id of its default ScreenConfig and the layout number passed to native
     * code when that preset is applied.
     */
    public static final int[] layoutTypes = {5, 4, 1, 3};

    public ScreenLayoutDialog2(EmulationActivity activity, EmulationSettingsDialog settings) {
        super(activity, R.style.AiWuDialog);
        this.activity = activity;
        this.settings = settings;
    }

    /**
     * Pairs keys[i] with values[i], so both arrays must have the same length and order. Each pair
     * becomes an int setting in the Layout section and is skipped when makeIntSetting returns
     * null. Saving happens once after the loop, and ReloadSettings follows so native code reads
     * the new values.
     */
    private void saveLayout(String[] keys, int[] values) {
        Settings settingsStore = this.settings.getSettingsStore();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            int value = values[i];
            SettingSection group = settingsStore.getSection("Layout");
            Setting setting = EmulationSettingsDialog.makeIntSetting(value, group.getSetting(key), key, "Layout");
            if (setting != null) {
                group.putSetting(setting);
            }
        }
        settingsStore.saveSettings(null);
        NativeLibrary.ReloadSettings();
    }

    private void applyConfig(int currentItem, ScreenConfig config) {
        if (config == null) {
            return;
        }
        // The order matches both value arrays below: index 0 is the custom layout flag, then the
        // top screen's left, top, right and bottom, then the same four for the bottom screen.
        final String[] keys = new String[]{
                "custom_layout",
                "custom_top_left",
                "custom_top_top",
                "custom_top_right",
                "custom_top_bottom",
                "custom_bottom_left",
                "custom_bottom_top",
                "custom_bottom_right",
                "custom_bottom_bottom"
        };
        // Custom configs set the flag to 1 with their own edges and pass the layout number already
        // held by LayoutState, so LayoutState is left unchanged here.
        if (config.isCustom()) {
            final int[] values = new int[]{
                    1,
                    config.getTopLeft(),
                    config.getTopTop(),
                    config.getTopRight(),
                    config.getTopBottom(),
                    config.getBottomLeft(),
                    config.getBottomTop(),
                    config.getBottomRight(),
                    config.getBottomBottom()
            };
            saveLayout(keys, values);
            NativeLibrary.NotifyOrientationChange(LayoutState.getCurrentLayout(), activity.getWindowManager().getDefaultDisplay().getRotation());
        } else {
            // Presets reset the flag and all edges to 0, then report the config id itself as the
            // layout. For example, choosing preset 4 writes nine zeros, calls
            // NotifyOrientationChange(4, rotation) and leaves LayoutState at 4.
            final int[] values = new int[]{
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0
            };
            saveLayout(keys, values);
            notifyOrientation(currentItem, activity.getWindowManager().getDefaultDisplay().getRotation());
        }
    }

    /**
     * Sends the layout and display rotation to native code, then records the layout in LayoutState
     * so that later custom configs reuse that number.
     */
    public static void notifyOrientation(int currentItem, int rotation) {
        NativeLibrary.NotifyOrientationChange(currentItem, rotation);
        LayoutState.setCurrentLayout(currentItem);
    }

    /**
     * Takes the lowest id in the device range that no listed row uses; for example, on a tablet
     * with 11 and 12 listed, the copy gets 13. Tablets allow ids 11–20 (ten) and other devices
     * 100–110 (eleven). When all are taken it shows a toast and returns false. Only the adapter's
     * rows are checked, not AppSettings.
     */
    private boolean duplicateConfig(ScreenConfig sourceConfig) {
        final int startId;
        final int endId;
        if (DeviceUtils.isTablet()) {
            startId = 11;
            endId = 20;
        } else {
            startId = 100;
            endId = 110;
        }
        int newConfigId = -1;
        for (int id = startId; id <= endId; id++) {
            boolean exists = false;
            for (ScreenConfig config : adapter.getData()) {
                if (config.getId() == id) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                newConfigId = id;
                break;
            }
        }

        if (newConfigId == -1) {
            ToastUtils.showMessage("配置已满,新建配置失败");
            return false;
        }


        // The copy keeps the source's eight edge values and its name plus a suffix. It is
        // persisted, appended at the end and scrolled to, but not applied.
        ScreenConfig newConfig = new ScreenConfig(true, false, newConfigId, sourceConfig.getName() + "-副本",
                sourceConfig.getTopLeft(), sourceConfig.getTopTop(), sourceConfig.getTopRight(), sourceConfig.getTopBottom(),
                sourceConfig.getBottomLeft(), sourceConfig.getBottomTop(), sourceConfig.getBottomRight(), sourceConfig.getBottomBottom()
        );

        AppSettings.getInstance().saveScreenConfig(newConfigId, newConfig.getName(),
                newConfig.getTopLeft(),
                newConfig.getTopTop(),
                newConfig.getTopRight(),
                newConfig.getTopBottom(),
                newConfig.getBottomLeft(),
                newConfig.getBottomTop(),
                newConfig.getBottomRight(),
                newConfig.getBottomBottom());

        adapter.addData(newConfig);
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        return true;
    }

    @Override
    public void onConfigSelected(int layoutId) {
        // Re-reads the stored config and rebuilds the whole list so the stored values show before
        // the config is applied. An id with no stored config does nothing.
        ScreenConfig config = AppSettings.getInstance().getScreenConfig(layoutId);
        if (config != null) {
            refreshList();
            useConfig(config);
        }
    }

    @Override
    public void onConfigAdded(int layoutId) {
        // Appends without rebuilding, so the new row sits at the end whatever its id, then applies
        // it.
        ScreenConfig config = AppSettings.getInstance().getScreenConfig(layoutId);
        if (config != null) {
            adapter.addData(config);
            useConfig(config);
        }
    }

    /**
     * Builds a preset entry whose id is the layout type and marks it in use when it equals the
     * last used id in AppSettings. Types other than 5, 4, 1 and 3 get an empty name.
     */
    public static ScreenConfig createDefaultConfig(int layoutType) {
        ScreenConfig config = new ScreenConfig();
        config.setId(layoutType);
        config.setUsing(layoutType == AppSettings.getInstance().getLastScreenConfig());
        config.setCustom(false);
        String name;
        switch (layoutType) {
            case 5:
                name = App.getAppContext().getString(R.string.emulation_screen_layout_landscape);
                break;
            case 4:
                name = App.getAppContext().getString(R.string.emulation_screen_layout_portrait);
                break;
            case 1:
                name = App.getAppContext().getString(R.string.emulation_screen_layout_single);
                break;
            case 3:
                name = App.getAppContext().getString(R.string.emulation_screen_layout_sidebyside);
                break;
            default:
                name = "";
                break;
        }
        config.setName(name);
        return config;
    }

    /**
     * Presets come first, then stored custom configs in ascending id order. Ids with no stored
     * config are skipped, so an empty store yields only the presets.
     */
    private List<ScreenConfig> buildConfigList() {
        List<ScreenConfig> list = new ArrayList<>();
        final int startId;
        final int endId;
        if (DeviceUtils.isTablet()) {
            // 添加预设 布局
            for (int layoutType : layoutTypes) {
                list.add(createDefaultConfig(layoutType));
            }

            startId = 11;
            endId = 20;
        } else {
            ScreenConfig config = createDefaultConfig(layoutTypes[0]);
            list.add(config);
            startId = 100;
            endId = 110;
        }
        // 添加自定义 布局
        for (int i = startId; i <= endId; i++) {
            ScreenConfig config = AppSettings.getInstance().getScreenConfig(i);
            if (config != null) {
                list.add(config);
            }
        }

        return list;
    }

    private void initWindow() {
        // 设置 layout
        setContentView(R.layout.dialog_screen_layout_list);
        this.setCancelable(true);
        //点击外部是否关闭dialog
        this.setCanceledOnTouchOutside(true);

        // 监听显示和消失事件
        this.setOnShowListener(this);
        this.setOnDismissListener(this);
    }

    private void initAdapter() {
        adapter = new ConfigAdapter();
        recyclerView.setAdapter(adapter);

        // Dispatches on the clicked child view; only the views registered in convert deliver
        // clicks here. Edit opens the editor for the row's id with false, and a null item at the
        // position is ignored.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            ScreenConfig item = this.adapter.getItem(position);
            if (item == null) {
                return;
            }

            if (view.getId() == R.id.layout_name) {
                showRenameDialog(item, position);
            } else if (view.getId() == R.id.btn_use) {
                useConfig(item);
            } else if (view.getId() == R.id.btn_edit) {
                ScreenEditActivity.start(activity, item.getId(), false);
            } else if (view.getId() == R.id.btn_copy) {
                duplicateConfig(item);
            } else if (view.getId() == R.id.btn_delete) {
                showDeleteConfirm(item.getId(), position);
            }
        });
        refreshList();
    }

    private void initViews() {
        findViewById(R.id.tv_insert).setOnClickListener(this);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new FocusFixedLinearLayoutManager(getContext()).setInterceptFocus(true));
    }

    /**
     * Uses the same free-id search as duplicateConfig but stores nothing: it only opens the editor
     * with the free id and true, or shows a toast when the range is full.
     */
    private void newConfig() {
        final int startId;
        final int endId;
        if (DeviceUtils.isTablet()) {
            startId = 11;
            endId = 20;
        } else {
            startId = 100;
            endId = 110;
        }
        int newConfigId = -1;
        for (int id = startId; id <= endId; id++) {
            boolean exists = false;
            for (ScreenConfig config : adapter.getData()) {
                if (config.getId() == id) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                newConfigId = id;
                break;
            }
        }

        if (newConfigId != -1) {
            ScreenEditActivity.start(activity, newConfigId, true);
        } else {
            ToastUtils.showMessage("配置已满,新建配置失败");
        }
    }

    /**
     * Removes the row first, then the stored config for that id; position must still point at the
     * same row when the confirmation fires.
     */
    private void deleteConfig(int position, int layoutType, View view) {
        adapter.remove(position);
        // 移除配置
        AppSettings.getInstance().clearScreenConfig(layoutType);
    }


    private void refreshList() {
        if (adapter != null) {
            // Replaces all rows with freshly built data, dropping any in-memory changes that were
            // not stored. Before onCreate the adapter is null and this does nothing.
            adapter.setNewData(buildConfigList());
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void useConfig(ScreenConfig config) {
        AppSettings.getInstance().setLastScreenConfig(config.getId());
        applyConfig(config.getId(), config);
        if (adapter != null) {
            for (ScreenConfig item : adapter.getData()) {
                item.setUsing(item.getId() == config.getId());
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void showDeleteConfirm(int layoutType, int position) {
        // The row's id is passed as the layoutType argument, so deleteConfig clears the stored
        // config with that id.
        DialogUtils.showConfirmDialog(getContext(), R.string.emu_lib_delete_config_tip, v -> deleteConfig(position, layoutType, v), null);
    }

    private void showRenameDialog(ScreenConfig config, int position) {
        BaseEditDialog dialog = new BaseEditDialog(getContext()) {
            @Override
            protected void setupViews() {
                ((TextView) findViewById(R.id.tv_title)).setText(R.string.emu_lib_rename_config_name);
                final EditText editText = findViewById(R.id.et);
                editText.setText(config.getName());
                editText.setSelection(config.getName().length());
                editText.setHint(R.string.emu_lib_input_config_name);
                TextView cancelButton = findViewById(R.id.btn_cancel);
                TextView confirmButton = findViewById(R.id.btn_confirm);
                cancelButton.setOnClickListener(this::onCancel);
                confirmButton.setOnClickListener(v -> onConfirm(editText, config, position, v));
            }

            // An empty name shows a toast and keeps the dialog open. Otherwise the dialog closes,
            // the name is persisted, the in-memory item is renamed and only that row is redrawn.
            private void onConfirm(EditText editText, ScreenConfig config, int position, View v) {
                String newName = editText.getText().toString();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.showResource(R.string.emu_lib_config_name_empty);
                    return;
                }

                dismiss();
                AppSettings.getInstance().setScreenConfigName(config.getId(), newName);
                config.setName(newName);
                adapter.notifyItemChanged(position);
            }

            private void onCancel(View v) {
                dismiss();
            }
        };
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_insert) {
            newConfig();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        // initViews must come before initAdapter, because the adapter is attached to the
        // recyclerView it assigns.
        initViews();
        initAdapter();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the activity's listener so config callbacks stop reaching this dialog after it
        // closes.
        activity.setListener(null);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Registers for config callbacks each time the dialog is shown.
        activity.setListener(this);
    }

    @Override
    public void show() {
        super.show();
        // Sizing runs after super.show(), so it acts on the window once it is displayed.
        DialogUtils.setWindowSize(this, 0.6f, 0.85f, 0.85f, 0.6f);
    }

    private static class ConfigAdapter extends BaseMultiFocusAdapter<ScreenConfig, BaseViewHolder> {
        public ConfigAdapter() {
            super(R.layout.emu_lib_item_operate_config, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, ScreenConfig item) {
            // Presets get only the use button, because the edit icon, name editing, edit, copy and
            // delete all depend on isCustom. Delete also requires the row not to be in use, so the
            // active config cannot be deleted from its row. The use button is relabelled and
            // disabled while its config is in use.
            boolean supportCustom = item.isCustom();
            helper.setText(R.id.tv_name, item.getName())
                    .setGone(R.id.iv_edit, supportCustom)
                    .setEnabled(R.id.layout_name, supportCustom)
                    .setText(R.id.btn_use, item.isUsing() ? R.string.emu_lib_using : R.string.emu_lib_use)
                    .setEnabled(R.id.btn_use, !item.isUsing())
                    .setGone(R.id.btn_edit, supportCustom)
                    .setGone(R.id.btn_copy, supportCustom)
                    .setGone(R.id.btn_delete, supportCustom && !item.isUsing())
                    .addOnClickListener(R.id.layout_name, R.id.btn_use, R.id.btn_edit, R.id.btn_copy, R.id.btn_delete);
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            View view = super.getItemView(layoutResId, parent);
            // Clears the inflated item root's own padding.
            view.setPadding(0, 0, 0, 0);
            return view;
        }
    }
}

/*
 * Lists the on-screen control configs for the current orientation. A built-in default (key 0 in
 * landscape, 21 in portrait) always comes first, followed by custom keys 1–10 in landscape or
 * 11–20 in portrait that have stored JSON. Row buttons rename, apply, edit, copy or delete a
 * config. Copying serialises the source buttons to JSON and stores them under the first key in the
 * orientation's range that is not in the list. Editing a default first copies it into a custom
 * slot, so defaults are never edited directly. The list is rebuilt whenever the page becomes
 * visible or the layout changes.
 */
package app.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.library.OperateManager;
import com.norvinor.library.abs.ui.adapter.BaseMultiFocusAdapter;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.OperateConfigItemBean;
import com.norvinor.library.ui.widget.layoutmanager.FocusFixedLinearLayoutManager;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.settings.DeviceUtils;
import app.settings.DialogUtils;
import app.settings.Logger;
import app.settings.SimulatorSettings;
import app.settings.BackgroundExecutor;
import app.settings.ToastUtils;

import app.resource.ViewIds;
import app.resource.LayoutIds;
import app.resource.StringIds;

import app.base.BaseFragment;

import app.dialog.BaseEditDialog;

/**
 * 触屏按键配置管理页面
 * <p>
 * 管理多个虚拟按键配置，支持复制、使用、编辑、重命名和删除配置
 * </p>
 */
public class OnScreenControlsConfigPager extends BaseFragment {

    private RecyclerView recyclerView;
    private OperateConfigAdapter adapter;

    public OnScreenControlsConfigPager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChanged(boolean isLandscape) {
        // Orientation decides which default and which key range are shown, so the layout manager
        // is recreated, cached holders are dropped and the list is rebuilt.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new FocusFixedLinearLayoutManager(context)
                .setInterceptFocus(true));
            recyclerView.getRecycledViewPool().clear();
        }
        refreshConfigList();
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(ViewIds.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new FocusFixedLinearLayoutManager(context)
            .setInterceptFocus(true));
        adapter = new OperateConfigAdapter();
        recyclerView.setAdapter(adapter);

        // Only views registered through addOnClickListener in convert reach this handler.
        adapter.setOnItemChildClickListener((a, v, position) -> handleItemChildClick(a, v, position));
    }

    @Override
    protected void onPageVisible(boolean firstShown, boolean fromCache) {
        super.onPageVisible(firstShown, fromCache);
        refreshConfigList();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.emu_lib_pager_on_screen_controls_config_list;
    }


    private void handleItemChildClick(BaseQuickAdapter adapter, View v, int position) {
        OperateConfigItemBean item = (OperateConfigItemBean) adapter.getItem(position);
        if (item == null) return;
        if (v.getId() == ViewIds.layout_name) {
            showRenameDialog(item, position);
        } else if (v.getId() == ViewIds.btn_use) {
            selectConfig(item.getId());
        } else if (v.getId() == ViewIds.btn_edit) {
            // Defaults are copied into a new custom key and that copy is opened for editing; if
            // the copy fails with -1, nothing is opened.
            if (isCustomConfig(item.getId())) {
                applyEditConfig(item.getId());
            } else {
                int key = saveOperateConfig(item.getId());
                if (key != -1) {
                    applyEditConfig(key);
                }
            }
        } else if (v.getId() == ViewIds.btn_copy) {
            saveOperateConfig(item.getId());
        } else if (v.getId() == ViewIds.btn_delete) {
            showDeleteDialog(item.getId(), position);
        }
    }

    /**
     * Returns the new config key, or -1 after showing an error toast. For key 0 and key 21, the
     * JSON comes from getBackupButtons(true) and getBackupButtons(false) respectively; for custom
     * keys, it is read from storage.
     */
    private int saveOperateConfig(int configKey) {
        String json;
        if (configKey == 0) {
            HashSet<BaseOperateButtonBean> buttonBeans = OperateManager.getInstance().getBackupButtons(true);
            if (buttonBeans == null) {
                ToastUtils.showResource(StringIds.emu_lib_copy_config_error);
                return -1;
            }
            json = JSON.toJSONString(buttonBeans);
        } else if (configKey == 21) {
            HashSet<BaseOperateButtonBean> buttonBeans = OperateManager.getInstance().getBackupButtons(false);
            if (buttonBeans == null) {
                ToastUtils.showResource(StringIds.emu_lib_copy_config_error);
                return -1;
            }
            json = JSON.toJSONString(buttonBeans);
        } else {
            json = SimulatorSettings.getInstance().getOperateConfig(configKey);
            // An empty stored string means the source slot holds no config.
            if (TextUtils.isEmpty(json)) {
                ToastUtils.showResource(StringIds.emu_lib_copy_config_error);
                return -1;
            }
        }
        int startKey;
        int endKey;
        // The target range follows the current orientation, not the source key. Copying in
        // portrait always lands in 11–20.
        if (DeviceUtils.isLandscape(context)) {
            startKey = 1;
            endKey = 10;
        } else {
            startKey = 11;
            endKey = 20;
        }
        int tempKey = -1;
        // Free slots are found from the adapter's list, not from storage. For example, in
        // landscape with keys 1, 2 and 4 listed, the first gap gives 3; with all ten listed, the
        // copy fails with the full-slots message.
        for (int i = startKey; i <= endKey; i++) {
            boolean exists = false;
            for (OperateConfigItemBean bean : adapter.getData()) {
                if (bean.getId() == i) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                tempKey = i;
                break;
            }
        }
        if (tempKey == -1) {
            ToastUtils.showResource(StringIds.emu_lib_copy_config_error_full);
            return -1;
        }
        // The new row is appended as not in use and scrolled into view, and its JSON is then
        // stored under the same key.
        adapter.addData(new OperateConfigItemBean(false, tempKey));
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        SimulatorSettings.getInstance().setOperateConfig(tempKey, json);
        Logger.info("保存配置:" + tempKey);
        return tempKey;
    }


    private void showDeleteDialog(int key, int index) {
        DialogUtils.showConfirmDialog(context, StringIds.emu_lib_delete_config_tip,
                (v -> confirmDelete(index, key, v)), null);

    }

    private void confirmDelete(int index, int key, View v) {
        // The row disappears at once on the UI thread, while the stored config is removed on the
        // background executor. The index is the position captured when the dialog opened.
        adapter.remove(index);
        BackgroundExecutor.getInstance().execute(() -> deleteConfig(key));
    }

    private static void deleteConfig(int configKey) {
        SimulatorSettings.getInstance().removeOperateConfig(configKey);
        Logger.info("删除虚拟按键配置:" + configKey);
    }


    /**
     * 显示重命名对话框
     */
    private void showRenameDialog(OperateConfigItemBean item, int index) {
        // The dialog is pre-filled with the current name, with the cursor placed at the end.
        new BaseEditDialog(context) {
            @Override
            protected void setupViews() {
                TextView tvTitle = findViewById(ViewIds.tv_title);
                tvTitle.setText(StringIds.emu_lib_rename_config_name);
                EditText et = findViewById(ViewIds.et);
                et.setText(item.getName());
                et.setSelection(item.getName().length());
                et.setHint(StringIds.emu_lib_input_config_name);
                TextView btnCancel = findViewById(ViewIds.btn_cancel);
                TextView btnConfirm = findViewById(ViewIds.btn_confirm);
                btnCancel.setOnClickListener(this::onCancelClick);
                btnConfirm.setOnClickListener((v) -> onConfirmClick(et, item, index, v));
            }

            private void onConfirmClick(EditText et, OperateConfigItemBean item, int index, View v) {
                String name = et.getText().toString();
                // An empty name shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showResource(StringIds.emu_lib_config_name_empty);
                    return;
                }
                dismiss();
                // The name is stored under the item's key, and only that row is rebound.
                SimulatorSettings.getInstance().setOperateConfigName(item.getId(), name);
                adapter.notifyItemChanged(index);
            }

            private void onCancelClick(View v) {
                dismiss();
            }
        }.show();
    }

    /**
     * 刷新配置列表
     */
    private void refreshConfigList() {
        if (adapter != null) {
            adapter.setNewData(buildConfigItems());
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void selectConfig(int configKey) {
        // The key is applied first; after that, exactly the row with the matching id is marked in
        // use. A full refresh is used because both the old and the new in-use rows change.
        OperateManager.getInstance().applyConfigKey(configKey);
        if (adapter != null) {
            for (OperateConfigItemBean item : adapter.getData()) {
                item.setUsing(item.getId() == configKey);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void applyEditConfig(int configKey) {
        // Sets the config to edit and clears the second-level menu flag.
        OperateManager.getInstance().setEditConfigKey(configKey);
        OperateManager.getInstance().setMenuTwoFlag(false);
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    private static boolean isCustomConfig(int key) {
        // Keys 0 and 21 are the landscape and portrait defaults; every other key is a user-created
        // copy.
        return key != 0 && key != 21;
    }


    private List<OperateConfigItemBean> buildConfigItems() {
        // 获取上次使用的配置key
        int lastSelectedKey = SimulatorSettings.getInstance().getLastConfigPosition();
        List<OperateConfigItemBean> configs = new ArrayList<>();
        int firstDefaultKey;

        int startKey;
        int endKey;
        if (DeviceUtils.isLandscape(context)) {
            startKey = 1;
            endKey = 10;
            firstDefaultKey = 0;
        } else {
            startKey = 11;
            endKey = 20;
            firstDefaultKey = 21;
        }

        // 添加默认配置
        configs.add(new OperateConfigItemBean(lastSelectedKey == firstDefaultKey, firstDefaultKey));
        for (int key = startKey; key <= endKey; key++) {
            String json = SimulatorSettings.getInstance().getOperateConfig(key);
            // Custom keys appear only if they have non-empty stored JSON, so gaps in the range are
            // skipped.
            if (!TextUtils.isEmpty(json)) {
                OperateConfigItemBean item = new OperateConfigItemBean(lastSelectedKey == key, key);
                configs.add(item);
            }
        }
        return configs;
    }

    private static class OperateConfigAdapter extends BaseMultiFocusAdapter<OperateConfigItemBean, BaseViewHolder> {

        public OperateConfigAdapter() {
            super(LayoutIds.emu_lib_item_operate_config, null);
        }

        @Override
        protected void convert(BaseViewHolder vh, OperateConfigItemBean item) {
            // Only custom rows show the edit icon and allow renaming. The delete button shows only
            // on custom rows that are not in use, and the in-use row's use button is disabled and
            // shows the in-use text.
            boolean isCustom = isCustomConfig(item.getId());
            vh.setText(ViewIds.tv_name, item.getName())
                .setGone(ViewIds.iv_edit, isCustom)
                .setEnabled(ViewIds.layout_name, isCustom)
                .setText(ViewIds.btn_use, item.isUsing() ? StringIds.emu_lib_using : StringIds.emu_lib_use)
                .setEnabled(ViewIds.btn_use, !item.isUsing())
                .setGone(ViewIds.btn_delete, isCustom && !item.isUsing())
                .addOnClickListener(ViewIds.layout_name, ViewIds.btn_use, ViewIds.btn_edit, ViewIds.btn_copy, ViewIds.btn_delete);
        }
    }
}

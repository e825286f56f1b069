/*
 * Lists game pad mapping configurations, with a built-in one at id 0 followed by whichever custom
 * slots 1 to 10 are non-empty in GamePadConfigStore, and lets the user select, rename, copy, edit
 * or delete them. buildConfigList creates the rows, and refreshList hands them to the adapter when
 * the page becomes visible without cache or when settings change. Button taps on a row go through
 * onItemChildClick. Copying saves the key map under a new slot id and appends a row for it.
 * Editing selects the config and opens KeyMapperPage as a child page; for the built-in config it
 * first makes a copy. setUsingConfig keeps the key mapper's handle and every row's in-use flag
 * consistent.
 */
package app.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.library.GamePadKeyMapper;
import com.norvinor.library.abs.ui.adapter.BaseMultiFocusAdapter;
import com.norvinor.library.bean.GamePadMapperConfig;
import com.norvinor.library.ui.widget.PagerManagerFrameLayout;
import com.norvinor.library.ui.widget.layoutmanager.FocusFixedLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.base.BasePager;
import app.base.SettingsChangeEvent;

import app.settings.BackgroundExecutor;
import app.settings.DialogUtils;
import app.settings.GamePadConfigStore;
import app.settings.Logger;
import app.settings.ToastUtils;

import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.ViewIds;

import app.gamepad.KeyMapperPage;

import app.dialog.BaseEditDialog;

/**
 * 手柄按键映射配置页面
 */
public class GamePadMapperPage extends BasePager {

    /**
     * Both fields are assigned in initView; copyConfig, confirmDelete and updateEmptyState
     * dereference them without a null check, so they must run only after initView.
     */
    private RecyclerView recyclerView;
    private ConfigAdapter adapter;

    public GamePadMapperPage(Context context) {
        super(context);
    }

    /**
     * Picks the lowest slot from 1 to 10 that no adapter row already uses, stores the key map of
     * config handle there and returns the new id, or -1 on failure. For example, with rows 0, 1, 2
     * and 4 the new slot is 3. A missing config or null key map shows a copy error; all ten slots
     * taken shows the full error.
     */
    @SuppressLint("Range")
    private int copyConfig(int handle){
        HashMap<String, Integer> keyMap = null;
        GamePadMapperConfig config = GamePadConfigStore.getInstance().loadConfig(handle);
        if(config != null){
            keyMap = config.keyMap;
        }
        if(keyMap == null){
            ToastUtils.showResource(StringIds.emu_lib_copy_config_error);
            return -1;
        }
        int id = -1;
        for(int i=1;i<=10;i++){
            boolean hasExist = false;
            for(GamePadMapperConfig data : adapter.getData()){
                if(data.getId() == i){
                    hasExist = true;
                    break;
                }
            }
            if(!hasExist){
                id = i;
                break;
            }
        }
        if(id == -1){
            ToastUtils.showResource(StringIds.emu_lib_copy_config_error_full);
            return -1;
        }
        // The new row starts as not in use and is appended at the end, which is why the scroll
        // targets the last position.
        adapter.addData(new GamePadMapperConfig(false, id));
        recyclerView.smoothScrollToPosition(adapter.getItemCount()-1);
        GamePadConfigStore.getInstance().saveConfig(id,keyMap);
        Logger.info("保存手柄映射:"+id);
        return id;
    }

    /**
     * Row 0 is always present and is marked in use when the last config id is 0. A custom row is
     * marked only when its id equals that last id, so a last id naming an empty slot leaves no row
     * marked.
     */
    private List<GamePadMapperConfig> buildConfigList() {
        List<GamePadMapperConfig> data = new ArrayList<>();
        int currentHandleId = GamePadConfigStore.getInstance().getLastConfigId();
        data.add(new GamePadMapperConfig(!isCustomConfig(currentHandleId), 0));
        for(int id = 1; id<=10; id++){
            if(!GamePadConfigStore.getInstance().isConfigEmpty(id)){
                data.add(new GamePadMapperConfig(currentHandleId == id, id));
            }
        }
        return data;
    }

    /**
     * For edit, a custom row opens the editor directly. The built-in row is copied first and the
     * editor opens on the copy, and nothing opens when the copy returns -1.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        GamePadMapperConfig item = (GamePadMapperConfig) adapter.getItem(position);
        if(item == null){
            return;
        }
        if(view.getId() == ViewIds.layout_name) {
            showRenameDialog(item, position);
        }
        else if(view.getId() == ViewIds.btn_use){
            setUsingConfig(item.getId());
        }
        else if(view.getId() == ViewIds.btn_edit) {
            if(isCustomConfig(item.getId())){
                openEditor(item.getId());
            }
            else{
                int id = copyConfig(item.getId());
                if(id != -1){
                    openEditor(id);
                }
            }
        }
        else if(view.getId() == ViewIds.btn_copy){
            copyConfig(item.getId());
        }
        else if(view.getId() == ViewIds.btn_delete){
            showDeleteDialog(item.getId(), position);
        }
    }

    private void openEditor(int id) {
        // Selecting the config first makes the key mapper's handle point at the id being edited
        // before the child page opens.
        setUsingConfig(id);
        openChildPage(new KeyMapperPage(context, id));
        updateEmptyState();
    }

    private static void deleteConfig(int id){
        GamePadConfigStore.getInstance().deleteConfig(id);
        Logger.info("删除手柄映射:"+id);
    }

    /**
     * The row is removed from the list at once using the position captured when the dialog opened,
     * while the store deletion runs on the background executor.
     */
    private void confirmDelete(int position, int id, View v) {
        adapter.remove(position);
        BackgroundExecutor.getInstance().execute(() -> deleteConfig(id));
    }

    /**
     * Only id 0 counts as built-in; every other id is treated as a custom slot.
     */
    private static boolean isCustomConfig(int id) {
        return id != 0;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        recyclerView = rootView.findViewById(ViewIds.rv);
        // A null item animator makes row inserts, removals and rebinds take effect without
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new FocusFixedLinearLayoutManager(context).setInterceptFocus(true));
        adapter = new ConfigAdapter();
        recyclerView.setAdapter(adapter);
        // Only the child views registered with addOnClickListener in convert reach this handler.
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    @Override
    protected PagerManagerFrameLayout getChildContainer() {
        return rootView.findViewById(ViewIds.frame_child);
    }

    private void refreshList(){
        if(adapter != null){
            adapter.setNewData(buildConfigList());
        }
    }
    @Override
    protected void onPageVisible(boolean firstVisible, boolean fromCache) {
        super.onPageVisible(firstVisible, fromCache);
        // Reloads from the store on the first show or whenever the page is not being restored from
        // cache.
        if(firstVisible || !fromCache){
            refreshList();
        }
    }

    /**
     * An empty name shows a toast and keeps the dialog open. Otherwise the dialog closes, the name
     * is stored under the config id, and only that row is rebound.
     */
    private void showRenameDialog(GamePadMapperConfig config, int position) {
        new BaseEditDialog(context) {
            @Override
            protected void setupViews() {
                TextView tvTitle = findViewById(ViewIds.tv_title);
                tvTitle.setText(StringIds.emu_lib_rename_config_name);
                EditText et = findViewById(ViewIds.et);
                et.setText(config.getName());
                // Places the cursor at the end of the current name.
                et.setSelection(config.getName().length());
                et.setHint(StringIds.emu_lib_input_config_name);
                TextView btnCancel = findViewById(ViewIds.btn_cancel);
                TextView btnConfirm = findViewById(ViewIds.btn_confirm);
                // 设置按钮点击监听器
                btnCancel.setOnClickListener(this::cancel);
                btnConfirm.setOnClickListener(v -> confirm(et, config, position,v));
            }

            private void cancel(View v) {
                dismiss();
            }

            private void confirm( EditText et, GamePadMapperConfig config, int position, View v) {
                String name = et.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showResource(StringIds.emu_lib_config_name_empty);
                    return;
                }
                dismiss();
                GamePadConfigStore.getInstance().setConfigName(config.getId(), name);
                adapter.notifyItemChanged(position);
            }
        }.show();
    }

    private void showDeleteDialog(int id, int position) {
        DialogUtils.showConfirmDialog(context, StringIds.emu_lib_delete_config_tip, v -> confirmDelete(position, id, v), null);
    }

    /**
     * When emptyView reports empty, the empty view is hidden, the list is shown and the last
     * focused child regains focus; otherwise the list is hidden behind the empty view.
     */
    private void updateEmptyState() {
        if (emptyView.isEmpty()) {
            emptyView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.restoreFocus();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebinds every row because the button label, its enabled state and the delete button's
     * visibility all depend on the in-use flag. At most one row, the one whose id matches, ends up
     * flagged.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setUsingConfig(int configId){
        GamePadKeyMapper.getInstance().setPadHandle(configId);
        if (adapter != null) {
            for(GamePadMapperConfig config : adapter.getData()){
                config.setUsing(config.getId() == configId);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScreenChanged(boolean isTablet) {
        super.onScreenChanged(isTablet);
        if (recyclerView != null) {
            // A fresh layout manager plus a cleared recycled pool keeps previously recycled
            // holders from being reused after the screen size changes.
            recyclerView.setLayoutManager(new FocusFixedLinearLayoutManager(context).setInterceptFocus(true));
            recyclerView.getRecycledViewPool().clear();
        }
    }

    @Override
    public void onSettingsChanged(SettingsChangeEvent event, int position) {
        refreshList();
        updateEmptyState();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.emu_lib_pager_game_pad_mapper;
    }

    private static class ConfigAdapter extends BaseMultiFocusAdapter<GamePadMapperConfig, BaseViewHolder> {

        /**
         * A value of -1 means no child has been focused yet; restoreFocus does nothing until both
         * values are set.
         */
        private int lastTabItemPos = -1;
        private int lastTabItemChildId = -1;

        public ConfigAdapter() {
            super(LayoutIds.emu_lib_item_operate_config, null);
        }

        private void restoreFocus() {
            if(lastTabItemPos != -1 && lastTabItemChildId != -1){
                requestFocusAt(lastTabItemPos, lastTabItemChildId);
            }
        }

        @Override
        protected void onItemFocused(View itemView, int position) {
            super.onItemFocused(itemView, position);
            lastTabItemPos = position;
            lastTabItemChildId = itemView.getId();
        }

        @Override
        protected void convert(BaseViewHolder holder, GamePadMapperConfig config) {
            boolean isCustom = isCustomConfig(config.getId());
            holder.setText(ViewIds.tv_name, config.getName())
                    .setGone(ViewIds.iv_edit, isCustom)
                    .setEnabled(ViewIds.layout_name, isCustom)
                    .setText(ViewIds.btn_use, config.isUsing() ? StringIds.emu_lib_using : StringIds.emu_lib_use)
                    .setEnabled(ViewIds.btn_use, !config.isUsing())
                    .setGone(ViewIds.btn_delete, isCustom && !config.isUsing())
                    .addOnClickListener(ViewIds.layout_name, ViewIds.btn_use, ViewIds.btn_edit, ViewIds.btn_copy, ViewIds.btn_delete);
        }
    }
}

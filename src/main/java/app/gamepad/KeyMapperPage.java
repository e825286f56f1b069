/*
 * Lets the user edit one stored gamepad configuration by binding each listed key code to an input
 * name. The constructor loads the configuration by id. setupViews then seeds keyNames from every
 * known key code and lays the stored bindings over it, and the list adapter draws each row from
 * that map. A row click opens KeyInputDialog, whose onKeyBound callback writes back into keyNames
 * and refreshes the affected rows, moving a name off any other code that held it. Pressing back
 * asks whether to save, delete or leave, depending on whether any binding remains, and each dialog
 * choice ends by calling exitPage.
 */
package app.gamepad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.library.GamePadKeyMapper;
import com.norvinor.library.abs.ui.adapter.BaseSingleFocusAdapter;
import com.norvinor.library.bean.CheckBean;
import com.norvinor.library.bean.GamePadMapperConfig;
import com.norvinor.library.ui.pop.ListPop;
import com.norvinor.library.ui.widget.layoutmanager.FocusFixedLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog.KeyInputDialog;

import app.resource.ColorResIds;
import app.resource.Dimens;
import app.resource.DrawableIds;
import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.ViewIds;

import app.settings.DeviceUtils;
import app.settings.DialogUtils;
import app.settings.DrawableUtils;
import app.settings.GamePadConfigStore;
import app.settings.Logger;
import app.settings.ToastUtils;

import popup.BasePopup;

import app.base.SettingsChangeEvent;

public class KeyMapperPage extends SettingsChangeEvent implements View.OnClickListener,
        KeyInputDialog.OnKeyBindListener {

    /**
     * Key code to bound key name. "" marks an unbound code, so values are never null for seeded
     * codes.
     */
    private final HashMap<Integer, String> keyNames = new HashMap<>();
    /**
     * Loaded once in the constructor. Its id is the key for both saving and deleting, and its
     * keyMap and multi-handle flag seed the editor state.
     */
    private final GamePadMapperConfig config;
    private TextView selectTypeView;
    /**
     * Index of the player page currently listed; the type popup reads it to mark and focus the
     * checked option.
     */
    private int selectedIndex = 0;
    private RecyclerView recyclerView;
    /**
     * Editor copy of the multi-handle mode, passed to each KeyInputDialog and flipped only when
     * the confirm dialog is accepted.
     */
    private boolean multiHandle;
    private CheckBox multiHandleBox;
    private MappingAdapter adapter;

    public KeyMapperPage(Context context, int configId) {
        super(context);
        config = GamePadConfigStore.getInstance().loadConfig(configId);
    }

    /**
     * Builds the rows for one player page by pairing the page's key names with its key codes by
     * index. A size mismatch is only logged; the loop still runs over the name list and reads
     * codes at the same indexes.
     */
    private List<MappingItem> buildMappingItems(int extraIndex) {
        List<MappingItem> list = new ArrayList<>();
        List<String> keys = GamePadKeyMapper.getInstance().getKeyNamesForPage(extraIndex);
        List<Integer> codes = GamePadKeyMapper.getInstance().getKeyCodesForPage(extraIndex);
        if (keys.size() != codes.size()) {
            Logger.error("映射的数据有问题！！！");
        }
        for (int i = 0; i < keys.size(); i++) {
            String keyName = keys.get(i);
            Integer keyCode = codes.get(i);
            list.add(new MappingItem(keyName, keyCode));
        }

        return list;
    }

    /**
     * Every known code is first mapped to "" so rows with no stored binding show as unbound;
     * stored entries, held as name to code, then overwrite their code. If two stored names share a
     * code, whichever entry the iteration reaches last wins.
     */
    private void loadKeyMap() {
        for (Integer keyCode : GamePadKeyMapper.getInstance().getAllKeyCodes()) {
            keyNames.put(keyCode, "");
        }
        multiHandle = config.multiHandle();
        for (Map.Entry<String, Integer> kv : config.keyMap.entrySet()) {
            String keyName = kv.getKey();
            int keyCode = kv.getValue();
            keyNames.put(keyCode, keyName);
        }
    }

    /**
     * Linear search for the first code, in map iteration order, whose bound name equals keyName;
     * returns -1 when none matches. keyName must be non-null, since equals is called on it.
     */
    private Integer findKeyCode(String keyName) {
        for (Map.Entry<Integer, String> entry : keyNames.entrySet()) {
            if (keyName.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return -1;
    }


    @Override
    protected void setupViews(final View rootView) {
        // Must run before the adapter is built, because convert reads keyNames for every row.
        loadKeyMap();
        applyPadding(DeviceUtils.isLandscape(context));
        TextView playerName = rootView.findViewById(ViewIds.tv_name);
        playerName.setText(config.getName());
        ImageView ivTip = rootView.findViewById(ViewIds.iv_tip);
        ivTip.setOnClickListener(this);
        multiHandleBox = rootView.findViewById(ViewIds.cb_multi_handle);
        // The multi-handle check box and its help icon are offered only when the mapper reports
        // more than one player.
        if (GamePadKeyMapper.getInstance().getPlayerCount() > 1) {
            Drawable drawable = DrawableUtils.getSizedDrawable(DrawableIds.emu_lib_selector_cb_rec, Dimens.qb_px_21);
            multiHandleBox.setCompoundDrawables(drawable, null, null, null);
            multiHandleBox.setVisibility(View.VISIBLE);
            multiHandleBox.setChecked(multiHandle);
            multiHandleBox.setOnClickListener(this);
            ivTip.setVisibility(View.VISIBLE);
        } else {
            multiHandleBox.setVisibility(View.GONE);
            ivTip.setVisibility(View.GONE);
        }
        selectTypeView = rootView.findViewById(ViewIds.tv_select_type);
        FocusFixedLinearLayoutManager manager = new FocusFixedLinearLayoutManager(context);
        manager.setInterceptFocus(true);
        // With several player pages the selector is shown and given focus shortly after layout.
        // Otherwise the layout manager's focus search sends upward focus from the list to the
        // check box instead.
        if (GamePadKeyMapper.getInstance().getPlayerNameCount() > 1) {
            Drawable drawable = DrawableUtils.getSizedDrawable(DrawableIds.emu_lib_icon_arrow_down,
                    Dimens.qb_px_13, Dimens.qb_px_9);
            selectTypeView.setCompoundDrawables(null, null, drawable, null);
            selectTypeView.setOnClickListener(this);
            selectTypeView.setVisibility(View.VISIBLE);
            selectTypeView.postDelayed(this::focusSelectType, 300);
        } else {
            selectTypeView.setVisibility(View.GONE);
            manager.setFocusSearchListener(this::onFocusSearch);
        }

        recyclerView = rootView.findViewById(ViewIds.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(manager);
        adapter = new MappingAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onMappingItemClick);
        // Opens on page 1 when an extra page exists, otherwise on page 0; this call also fills the
        // adapter for the first time.
        int initialPage = GamePadKeyMapper.getInstance().hasExtraPage() ? 1 : 0;
        setSelectedType(initialPage);
    }

    private void focusSelectType() {
        selectTypeView.requestFocus();
    }

    @Override
    public void onWideLayoutChanged(boolean isWide) {
        applyPadding(isWide);
    }

    // Moving up from above the first item hands focus to the multi-handle check box.
    private View onFocusSearch(int itemPostion, View child, int direction) {
        if (itemPostion < 0 && direction == View.FOCUS_UP) {
            return multiHandleBox;
        }
        return null;
    }

    /**
     * Opens the key input dialog for the tapped row with its label, key code, current bound name
     * (possibly "") and list position, so that onKeyBound can refresh that row afterwards. Combo
     * input is enabled as GamePadKeyMapper.isShortcutExceptTranslate reports for the code.
     */
    private void onMappingItemClick(BaseQuickAdapter adapter, View view, int position) {
        MappingItem item = this.adapter.getItem(position);
        if (item == null) {
            return;
        }
        String label = item.name;
        Integer targetKey = item.keyCode;
        String currentCode = keyNames.get(targetKey);
        boolean supportsCombo = GamePadKeyMapper.isShortcutExceptTranslate(targetKey);
        new KeyInputDialog(context, this, supportsCombo,
                multiHandle, label, targetKey, currentCode, position).show();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showMultiHandleTip() {
        // Clicking the check box has already toggled it. Confirming flips the flag to match
        // through onMultiHandleToggle; the other action sets the box back to the unchanged flag.
        DialogUtils.showConfirmDialog(context, StringIds.emu_lib_switch_multi_handle_tip,
                (v) -> onMultiHandleToggle(v), (v) -> syncMultiHandleBox(v), false);
    }

    // Switching the mode clears every mapping except the shortcut keys.
    private void onMultiHandleToggle(View view) {
        multiHandle = !multiHandle;
        for (Integer keyCode : keyNames.keySet()) {
            boolean isShortcut = GamePadKeyMapper.isShortcutKey(keyCode);
            if (isShortcut) {
                continue;
            }
            keyNames.put(keyCode, "");
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void syncMultiHandleBox(View view) {
        multiHandleBox.setChecked(multiHandle);
    }

    /**
     * If no code has a non-empty binding, offers to delete the configuration or leave without
     * saving; otherwise offers to save or leave.
     */
    private void confirmSaveOrExit() {
        boolean hasMapping = false;
        for (String keyName : keyNames.values()) {
            if (!TextUtils.isEmpty(keyName)) {
                hasMapping = true;
                break;
            }
        }
        if (!hasMapping) {
            DialogUtils.showChoiceDialog(context,
                    context.getString(StringIds.emu_lib_game_pad_mapper_empty_warn),
                    context.getString(StringIds.emu_lib_delete),
                    (v) -> onDeleteConfirm(v),
                    context.getString(StringIds.emu_lib_not_save),
                    (v) -> onNotSaveConfirm(v));
        } else {
            DialogUtils.showSaveDialog(context, StringIds.emu_lib_save_config_tip,
                    (v) -> onSaveConfirm(v), (v) -> onSaveCancel(v));
        }
    }

    /**
     * Inverts keyNames into name-to-code form for storage, then reloads the mapper's configuration
     * before leaving so the saved bindings take effect.
     */
    private void onSaveConfirm(View view) {
        HashMap<String, Integer> configMap = new HashMap<>();
        for (Map.Entry<Integer, String> entry : keyNames.entrySet()) {
            configMap.put(entry.getValue(), entry.getKey());
        }
        GamePadConfigStore.getInstance().saveConfig(config.getId(), configMap);
        GamePadKeyMapper.getInstance().loadConfig();
        exitPage();
    }

    private void onSaveCancel(View view) {
        exitPage();
    }

    private void onDeleteConfirm(View view) {
        GamePadKeyMapper.getInstance().setPadHandle(0);
        GamePadConfigStore.getInstance().deleteConfig(config.getId());
        exitPage();
    }

    private void onNotSaveConfirm(View view) {
        exitPage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.tv_select_type) {
            showTypePopup(v);
        } else if (v.getId() == ViewIds.cb_multi_handle) {
            showMultiHandleTip();
        } else if (v.getId() == ViewIds.iv_tip) {
            DialogUtils.showInfoDialog(context, StringIds.emu_lib_multi_handle_tip_title,
                    StringIds.emu_lib_multi_handle_tip);
        }
    }

    /**
     * Wide layouts get the larger horizontal padding while top and bottom padding are kept. Does
     * nothing until the content view exists.
     */
    private void applyPadding(boolean wide) {
        if (contentView == null) {
            return;
        }
        int padding = context.getResources().getDimensionPixelOffset(wide ? Dimens.qb_px_60 : Dimens.qb_px_15);
        contentView.setPadding(padding, contentView.getPaddingTop(), padding, contentView.getPaddingBottom());
    }

    /**
     * Switches the visible player page by updating the selector text and replacing the adapter
     * data with that page's rows. selectTypeView and adapter must already be set, so this only
     * works once setupViews has created them.
     */
    private void setSelectedType(final int selected) {
        this.selectedIndex = selected;
        String typeName = GamePadKeyMapper.getInstance().getPlayerName(selectedIndex);
        selectTypeView.setText(typeName);
        adapter.setNewData(buildMappingItems(selectedIndex));

    }

    private void showTypePopup(View view) {
        boolean isLandscape = DeviceUtils.isLandscape(context);
        // In landscape the popup anchors to the whole content view; in portrait it hangs from the
        // tapped selector.
        BasePopup popup = new ListPop<CheckBean<String>>(isLandscape ? contentView : view) {

            private void onPopItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                setSelectedType(position);
            }

            @Override
            protected List<CheckBean<String>> loadItems() {
                List<CheckBean<String>> items = new ArrayList<>();
                List<String> options = GamePadKeyMapper.getInstance().getPlayerNames();
                for (int i = 0; i < options.size(); i++) {
                    // Only the option matching the current page is checked.
                    items.add(new CheckBean<>(options.get(i)).setChecked(selectedIndex == i));
                }
                return items;
            }

            @Override
            protected void convertItem(ListViewHolder holder, CheckBean<String> item) {
                holder.titleView.setText(item.getData());
                holder.checkIcon.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onShown() {
                super.onShown();
                if (selectedIndex >= 0) {
                    // Puts focus on the current page's option so that D-pad navigation starts
                    // there.
                    focusItemAt(selectedIndex);
                }
            }

            @Override
            protected void onInflated(View rootView) {
                super.onInflated(rootView);
                // Picking an option dismisses the popup and reloads the list for that page.
                adapter.setOnItemClickListener(this::onPopItemClick);
            }
        }.setBackgroundColor(ColorResIds.color_09101D)
                .setFocusable(true);
        // Landscape uses a fixed width, while portrait matches the selector's width and adds an
        // offset.
        if (isLandscape) {
            popup.setGravity(132).setWidth(context.getResources().getDimensionPixelOffset(Dimens.qb_px_400));
        } else {
            popup.setGravity(144).setWidth(view.getWidth())
                    .setOffsetRes(Dimens.qb_px_15);
        }
        popup.show();
    }

    /**
     * D-pad up from the page selector jumps to the multi-handle box and consumes the event; every
     * other key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            View curView = contentView.findFocus();
            if (curView != null) {
                if (curView == selectTypeView) {
                    multiHandleBox.requestFocus();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A name may be bound to only one code. If the new name already sits on another code, that
     * code is cleared, its row is refreshed when shown on this page, and a toast is shown;
     * rebinding a name to the code that already holds it returns with no change. Example: if "X"
     * is on code 5 and is then bound to code 7, code 5 becomes "" and code 7 becomes "X".
     */
    @Override
    public void onKeyBound(Integer keyCode, String keyName, int position) {
        if (keyName != null && !"".equals(keyName) && keyNames.containsValue(keyName)) {
            // 找到旧的key code清除对应的配置
            int repeatedKey = findKeyCode(keyName);
            if (keyCode == repeatedKey) {
                return;
            }
            keyNames.put(repeatedKey, "");
            // Only the first matching row of the current page is refreshed; rows on other pages
            // pick up the change when their page is rebuilt.
            for (int i = 0; i < adapter.getData().size(); i++) {
                MappingItem curItem = adapter.getData().get(i);
                if (curItem.keyCode == repeatedKey) {
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
            ToastUtils.showResource(StringIds.emu_lib_mapper_repeat_tip);
        }
        // Null or empty names skip the duplicate check and are stored as given.
        keyNames.put(keyCode, keyName);
        adapter.notifyItemChanged(position);
        // Refocuses the edited row so navigation resumes where the dialog was opened. The holder
        // is null when that row is not laid out.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        if (holder != null) {
            holder.itemView.requestFocusFromTouch();
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.emu_lib_pager_game_pad_mapper_edit;
    }

    /**
     * Always consumes back and leaves the decision to the save dialogs.
     */
    @Override
    public boolean onBackPressed() {
        confirmSaveOrExit();
        return true;
    }

    /**
     * One row: its display label and the key code used to look up its binding in keyNames.
     */
    private static class MappingItem {
        private final String name;
        private final Integer keyCode;

        public MappingItem(String name, Integer keyCode) {
            this.name = name;
            this.keyCode = keyCode;
        }
    }

    /**
     * Rows are drawn from the shared keyNames map, so notify calls after an edit re-read the
     * current bindings. A focused row hides its divider.
     */
    private class MappingAdapter extends BaseSingleFocusAdapter<MappingItem, BaseViewHolder> {

        public MappingAdapter() {
            super(LayoutIds.emu_lib_item_game_pad_mapper);
        }

        @Override
        protected void onItemFocused(View itemView, int adapterPosition) {
            super.onItemFocused(itemView, adapterPosition);
            itemView.findViewById(ViewIds.divider).setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onItemUnfocused(View itemView, int adapterPosition) {
            super.onItemUnfocused(itemView, adapterPosition);
            itemView.findViewById(ViewIds.divider).setVisibility(View.VISIBLE);
        }

        @Override
        protected void convert(BaseViewHolder holder, MappingItem item) {
            holder.setText(ViewIds.tv_name, item.name)
                    .setText(ViewIds.tv_value, GamePadKeyMapper.describeMapping(keyNames.get(item.keyCode)));
        }
    }
}

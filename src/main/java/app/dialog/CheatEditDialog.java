/*
 * Shows a dialog for adding a new custom cheat, or for viewing or editing an existing cheat group.
 * The dialog has two input modes: a single code editor, or a list of description/code rows shown
 * in a RecyclerView, and the adapter's emptiness decides which one is active. On confirm, input is
 * checked locally, each entry is passed to the cheat data provider for parsing, and the result is
 * placed into the custom cheat list of the data from EmulatorSettings. That data is then written
 * back through the provider as JSON, and the caller is told through CheatChangeListener. Views are
 * only built in onCreate, so every method that touches them needs the dialog to have been shown
 * first.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.library.App;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.bean.CheatAddResult;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatEditBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.ui.adapter.CheatEditAdapter;
import com.norvinor.library.ui.widget.layoutmanager.FocusFixedLinearLayoutManager;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import app.resource.Dimens;
import app.resource.DrawableIds;
import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.StyleIds;
import app.resource.ViewIds;
import app.settings.AppUtils;
import app.settings.CheatUtils;
import app.settings.DialogUtils;
import app.settings.DrawableUtils;
import app.settings.Logger;
import app.settings.ToastUtils;

/**
 * Three modes come from the constructors: add (isAdd true), edit (editable taken from the group's
 * custom flag), and read-only view. onClick uses isAdd and editable to choose between saving a new
 * cheat, saving a modified group, or just closing.
 */
public class CheatEditDialog extends AlertDialog implements View.OnClickListener {
    private final Context context;
    private final CheatChangeListener listener;
    private CheatGroupBean group;
    private View contentView;
    private TextView titleView;
    private RecyclerView recyclerView;
    private EditText codeEdit;
    private EditText descEdit;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView insertMultipleButton;
    private TextView insertItemButton;
    private ImageView tipIcon;
    private CheckBox radioModeBox;
    private final CheatEditAdapter adapter;
    /**
     * Final and set by each constructor; together with editable it decides the title, which
     * buttons are visible, and which save path confirm takes.
     */
    private final boolean isAdd;
    private boolean editable;
    /**
     * Index of the group being edited; it is passed to addCheatToGroup and reported back through
     * onCheatChanged.
     */
    private int position;
    /**
     * Row of the group to scroll to and focus when the dialog opens; a negative value focuses the
     * group description instead.
     */
    private int childPosition;
    /**
     * Only the add constructor sets this; when true, populate fills the code editor with the
     * clipboard text.
     */
    private boolean autoPaste;

    /**
     * Add mode. editable keeps its default of false, but the adapter is built with true so new
     * rows can be typed into; confirm checks isAdd first, so editable has no effect here.
     */
    public CheatEditDialog(Context context, CheatChangeListener listener, boolean autoPaste) {
        super(context, StyleIds.AiWuDialog);
        this.context = context;
        this.listener = listener;
        this.autoPaste = autoPaste;
        this.isAdd = true;
        adapter = new CheatEditAdapter(true);
    }

    /**
     * Edit mode. Only custom groups can be changed; for any other group the dialog opens read-only
     * with a non-editable adapter.
     */
    public CheatEditDialog(Context context, CheatChangeListener listener, CheatGroupBean group, int position, int childPosition) {
        super(context, StyleIds.AiWuDialog);
        this.context = context;
        this.listener = listener;
        this.isAdd = false;
        this.editable = group.isCustom();
        this.group = group;
        this.position = position;
        this.childPosition = childPosition;
        adapter = new CheatEditAdapter(editable);
    }

    /**
     * Read-only viewer with no listener, so confirm only dismisses and nothing is ever reported.
     */
    public CheatEditDialog(Context context, CheatGroupBean group, int position, int childPosition) {
        super(context, StyleIds.AiWuDialog);
        this.context = context;
        this.listener = null;
        this.isAdd = false;
        this.editable = false;
        this.group = group;
        this.position = position;
        this.childPosition = childPosition;
        adapter = new CheatEditAdapter(false);
    }

    private void setupDialog() {
        setCancelable(true);
        // A touch outside closes only the read-only view; add and edit dialogs close through
        // cancel or back, and both go through onCancelClick.
        setCanceledOnTouchOutside(!isAdd && !editable);
        contentView = View.inflate(context, LayoutIds.emu_lib_dialog_edit_cheat, null);
        bindViews();
        // bindViews must run before populate, because populate writes to the views it assigns;
        // calling them in the other order would throw on null fields.
        setContentView(contentView);
        populate();
    }

    private void populate() {
        if (isAdd) {
            titleView.setText(StringIds.emu_lib_add_cheat);
            // The batch-entry button is offered only in add mode, and only when the provider
            // supports groups.
            insertMultipleButton.setVisibility(EmulatorSettings.getCheatDataProvider().supportsGroups() ? View.VISIBLE : View.GONE);
            confirmButton.setText(StringIds.emu_lib_add);
            if (autoPaste) {
                codeEdit.setText(CheatUtils.getClipboardText());
                // Puts the cursor at the end of the pasted text; setSelection also runs here on
                // the code rewritten by the colon watcher.
                codeEdit.setSelection(codeEdit.getText().length());
            }
        } else {
            insertMultipleButton.setVisibility(View.GONE);
            // A group that has children opens in row mode; a plain cheat shows its
            // provider-formatted code in the single editor.
            if (group.haveChildren()) {
                showGroupItems(group);
            } else {
                codeEdit.setText(EmulatorSettings.getCheatDataProvider().formatCheatCode(group.getCheatCode()));
                codeEdit.setSelection(codeEdit.getText().length());
                descEdit.setText(group.getDesc());
                if (editable) {
                    descEdit.requestFocus();
                }
            }

            if (editable) {
                titleView.setText(StringIds.emu_lib_modify_cheat);
                cancelButton.setText(StringIds.emu_lib_cancel);
                confirmButton.setText(StringIds.emu_lib_modify);
                confirmButton.setVisibility(View.VISIBLE);
                insertItemButton.setVisibility(View.VISIBLE);
            } else {
                titleView.setText(StringIds.emu_lib_check_cheat);
                confirmButton.setText(StringIds.emu_lib_confirm);
                cancelButton.setVisibility(View.GONE);
                // In view-only mode the whole action row is hidden and only confirm stays visible,
                // acting as a close button.
                findViewById(ViewIds.layout_action).setVisibility(View.GONE);
                confirmButton.requestFocus();
            }
        }
    }

    private void bindViews() {
        titleView = contentView.findViewById(ViewIds.tv_title);
        tipIcon = contentView.findViewById(ViewIds.iv_tip);
        tipIcon.setOnClickListener(this);
        codeEdit = contentView.findViewById(ViewIds.et_code);
        // The provider is checked for null only here; other calls to getCheatDataProvider in this
        // class assume it is present.
        codeEdit.setHint(EmulatorSettings.getCheatDataProvider() == null ? "" : EmulatorSettings.getCheatDataProvider().getHint());
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Replaces full-width colons with ASCII colons as the user types
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.contains("：")) {
                    text = text.replace("：", ":");
                    // Calling setText inside afterTextChanged fires the watcher again, but the
                    // second pass finds no full-width colon and stops, so it does not loop.
                    codeEdit.setText(text);
                    codeEdit.setSelection(text.length());
                }
            }
        });
        descEdit = contentView.findViewById(ViewIds.et_desc);
        recyclerView = contentView.findViewById(ViewIds.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new FocusFixedLinearLayoutManager(context).setInterceptFocus(true));
        recyclerView.setAdapter(adapter);
        // The lambda parameter hides the field name; onItemChildClick uses this.adapter to read
        // the row.
        adapter.setOnItemChildClickListener((adapter, view, position)
                -> onItemChildClick(adapter, view, position));

        insertItemButton = contentView.findViewById(ViewIds.btn_insert_item);
        insertItemButton.setOnClickListener(this);
        insertMultipleButton = contentView.findViewById(ViewIds.btn_insert_multiple_items);
        insertMultipleButton.setOnClickListener(this);
        confirmButton = contentView.findViewById(ViewIds.btn_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = contentView.findViewById(ViewIds.btn_cancel);
        cancelButton.setOnClickListener(this);
        radioModeBox = contentView.findViewById(ViewIds.cb_radio_mode);
        // Puts a sized selector drawable on the left of the radio-mode checkbox.
        radioModeBox.setCompoundDrawables(DrawableUtils.getSizedDrawable(DrawableIds.emu_lib_selector_cb_rec, Dimens.qb_px_21), null, null, null);
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the same path as the cancel button, so add mode asks for
        // confirmation before unsaved input is thrown away.
        onCancelClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is built on first creation instead of in a constructor, so the views exist
        // only once show() has been called.
        setupDialog();
    }

    @Override
    public void show() {
        super.show();
        // Sizing comes after super.show(), which runs onCreate the first time and attaches the
        // window.
        DialogUtils.setWindowSize(this, 0.6f, 0.95f, 0.82f, 0.7f);
    }

    // True when the item list is empty (single code entry); also repairs an inconsistent view state
    private boolean isListMode() {
        // An empty adapter means the single code editor is the active input, even though the
        // method name suggests the opposite. Both save methods and onInsertItemClick depend on
        // this meaning.
        boolean listMode = adapter.hasNoItems();
        if (listMode) {
            if (recyclerView.getVisibility() == View.VISIBLE) {
                // Repairs the case where rows are gone but the list is still on screen, by
                // switching back to the single editor.
                setListMode(false);
                Logger.error("列表显示不对");
            }
        } else if (!TextUtils.isEmpty(codeEdit.getText())) {
            // When rows exist, leftover single-editor text is cleared, so at most one input mode
            // holds data at any time.
            codeEdit.setText("");
            Logger.error("数据不对");
        }
        return listMode;
    }

    /**
     * Passing true switches to row mode and moves any typed code into the first row. For example,
     * editor text "ABC" becomes one row with an empty description and code "ABC", and the editor
     * is cleared. Passing false clears every row and shows the single editor again.
     */
    private void setListMode(boolean listMode) {
        if (listMode) {
            recyclerView.setVisibility(View.VISIBLE);
            radioModeBox.setVisibility(View.VISIBLE);
            codeEdit.setVisibility(View.GONE);
            List<CheatEditBean> data = new ArrayList<>();
            String content = codeEdit.getText().toString();
            if (TextUtils.isEmpty(content)) {
                // With nothing typed, the list starts with one blank row, so the user always has a
                // row to fill in.
                data.add(new CheatEditBean());
            } else {
                data.add(new CheatEditBean("", content));
                codeEdit.setText("");
            }
            adapter.setNewData(data);
        } else {
            recyclerView.setVisibility(View.GONE);
            radioModeBox.setVisibility(View.GONE);
            codeEdit.setVisibility(View.VISIBLE);
            // Focus is moved only when not in touch mode, such as with D-pad or keyboard
            // navigation. It is posted so that it runs after the visibility change has been laid
            // out.
            if (!codeEdit.isInTouchMode()) {
                codeEdit.post(() -> codeEdit.requestFocus());
            }
            adapter.setNewData(null);
        }
        // Batch entry stays visible only while adding in single-editor mode with group support.
        // Switching to rows hides it.
        insertMultipleButton.setVisibility(isAdd && !listMode && EmulatorSettings.getCheatDataProvider().supportsGroups() ? View.VISIBLE : View.GONE);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == ViewIds.iv_delete) {
            CheatEditBean item = this.adapter.getItem(position);
            confirmRemoveItem(item, position);
        }
    }

    /**
     * A row with a description or a code needs confirmation before it is deleted; a blank row is
     * removed at once. Removing the last row returns the dialog to the single editor.
     */
    private void confirmRemoveItem(CheatEditBean item, int position) {
        if (item != null && (!TextUtils.isEmpty(item.getDesc()) || !TextUtils.isEmpty(item.getCode()))) {
            DialogUtils.showConfirmDialog(getContext(), StringIds.emu_lib_delete_cheat_item_tip, (v) -> {
                adapter.remove(position);
                if (adapter.hasNoItems()) {
                    setListMode(false);
                }
            }, null);
        } else {
            adapter.remove(position);
            if (adapter.hasNoItems()) {
                setListMode(false);
            }
        }
    }

    private void onInsertItemClick() {
        // When no rows exist, the first press turns the current single code into row one. Later
        // presses append blank rows until there are 100, and then a toast refuses more.
        if (isListMode()) {
            setListMode(true);
        } else {
            if (adapter.getItemCount() >= 100) {
                ToastUtils.showResource(StringIds.emu_lib_add_cheat_item_full);
                return;
            }
            adapter.addData(new CheatEditBean());
            // Scrolls to the new last row so it can be seen.
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Replaces this dialog with MultipleCheatDialog and hands over the same listener. When
     * anything has been entered, the user first confirms that it will be lost.
     */
    private void onInsertMultipleClick() {
        if (hasContent()) {
            DialogUtils.showConfirmDialog(context, StringIds.emu_lib_add_cheat_multiple_items_tip, (view) -> {
                new MultipleCheatDialog(context, listener).show();
                dismiss();
            }, null);
        } else {
            new MultipleCheatDialog(context, listener).show();
            dismiss();
        }
    }

    private boolean hasContent() {
        return !TextUtils.isEmpty(descEdit.getText()) ||
                !TextUtils.isEmpty(codeEdit.getText()) ||
                !adapter.hasNoItems();
    }

    private void onCancelClick() {
        // Only add mode warns about losing input. Cancelling an edit closes at once and keeps the
        // stored group unchanged, because saving is the only thing that writes to it.
        if (isAdd && hasContent()) {
            DialogUtils.showConfirmDialog(context, StringIds.emu_lib_content_lost_tip, (view) -> {
                dismiss();
            }, null);
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_cancel) {
            onCancelClick();
        } else if (v.getId() == ViewIds.btn_confirm) {
            if (isAdd) {
                saveNewCheat();
            } else if (editable) {
                saveModifiedGroup();
            } else {
                dismiss();
            }
        } else if (v.getId() == ViewIds.btn_insert_item) {
            onInsertItemClick();
        } else if (v.getId() == ViewIds.btn_insert_multiple_items) {
            onInsertMultipleClick();
        } else if (v.getId() == ViewIds.iv_tip) {
            openFaq();
        }
    }

    private void openFaq() {
        AppUtils.openUrl("https://support.example/faqs/cheat");
    }

    /**
     * Both branches insert the new group at index 0 of the custom list and then persist. That is
     * why the listener is told isNew with position 0.
     */
    private void saveNewCheat() {
        String desc = descEdit.getText().toString();
        if (isListMode()) {
            String cheatCode = codeEdit.getText().toString();
            // A single cheat needs both a description and a code; there is no partial save.
            if (TextUtils.isEmpty(cheatCode) || TextUtils.isEmpty(desc)) {
                ToastUtils.showResource(StringIds.emu_lib_insert_cheat_empty);
                return;
            }
            if (EmulatorSettings.getCheatDataProvider() != null) {
                // The provider parses and checks the code. On failure a toast is shown, the dialog
                // stays open, and the input is kept.
                CheatAddResult result = EmulatorSettings.getCheatDataProvider().addCheat(desc, cheatCode, true);
                if (result.isSuccess()) {
                    dismiss();
                    CheatDataBean data = EmulatorSettings.getCheatData();
                    // With no stored data yet, a new CheatDataBean is created, so the first custom
                    // cheat for a game can still be saved.
                    if (data == null) {
                        data = new CheatDataBean();
                    }
                    List<CheatGroupBean> itemList = data.getCustomCheatList();
                    String resultDesc = result.getDesc();
                    String code = result.getCheatCode();
                    if (result.getCodeJoiner() != null) {
                        // The provider may join code lines with its own separator, and it is
                        // replaced with commas before storage. For example, with a joiner of "+",
                        // "A+B" is stored as "A,B".
                        code = code.replace(result.getCodeJoiner(), ",");
                    }
                    itemList.add(0, new CheatGroupBean(resultDesc, code));
                    // Persisting takes three steps: the provider gets the updated data, the full
                    // data is saved as JSON under the game id, and the custom list alone is saved
                    // under the game name.
                    EmulatorSettings.getCheatDataProvider().updateCheat(EmulatorSettings.getCheatDataProvider().getCheatCode(data), data);
                    String cheatData = JSON.toJSONString(data);
                    EmulatorSettings.getCheatDataProvider().saveValue(EmulatorSettings.getCheatDataProvider().getGameId(), cheatData);
                    String customCheatString = JSON.toJSONString(data.getCustomCheatList());
                    EmulatorSettings.getCheatDataProvider().saveValue(EmulatorSettings.getCheatDataProvider().getGameName(), customCheatString);
                    if (listener != null) {
                        listener.onCheatChanged(true, 0);
                    }
                } else {
                    ToastUtils.showResource(StringIds.emu_lib_insert_cheat_error);
                }
            }
        } else {
            if (TextUtils.isEmpty(desc)) {
                ToastUtils.showResource(StringIds.emu_lib_insert_cheat_group_desc_empty);
                return;
            }
            List<CheatEditBean> data = adapter.getData();
            if (data.isEmpty()) {
                return;
            }
            List<CheatEditBean> hasDataItems = new ArrayList<>();
            // Each row must be either fully blank or fully filled in. For rows ("a","1"), ("",""),
            // ("b",""), the third row fails and the toast reports item 3. Blank rows are skipped
            // instead of rejected.
            for (int i = 0; i < data.size(); i++) {
                CheatEditBean item = data.get(i);
                String childDesc = item.getDesc();
                String childCode = item.getCode();
                if (!TextUtils.isEmpty(childDesc) && TextUtils.isEmpty(childCode)
                        || TextUtils.isEmpty(childDesc) && !TextUtils.isEmpty(childCode)) {
                    ToastUtils.showMessage(App.getAppContext().getString(StringIds.emu_lib_insert_cheat_item_empty, i + 1));
                    return;
                }
                if (!TextUtils.isEmpty(childDesc) || !TextUtils.isEmpty(childCode)) {
                    hasDataItems.add(item);
                }
            }
            // A group needs at least two filled rows. For example, ("a","1") plus one blank row
            // leaves one item and is rejected.
            if (hasDataItems.size() < 2) {
                ToastUtils.showResource(StringIds.emu_lib_insert_cheat_group_item_no_2);
                return;
            }
            if (EmulatorSettings.getCheatDataProvider() != null) {
                List<CheatChildBean> child = new ArrayList<>();
                for (int i = 0; i < hasDataItems.size(); i++) {
                    CheatEditBean item = hasDataItems.get(i);
                    String childDesc = item.getDesc();
                    String childCode = item.getCode();
                    // Each row is parsed on its own. The first failure stops the whole save,
                    // reports the row's number among the filled rows, and leaves the stored data
                    // unchanged.
                    CheatAddResult result = EmulatorSettings.getCheatDataProvider().addCheat(childDesc, childCode, true);
                    if (result.isSuccess()) {
                        childDesc = result.getDesc();
                        childCode = result.getCheatCode();
                        if (result.getCodeJoiner() != null) {
                            childCode = childCode.replace(result.getCodeJoiner(), ",");
                        }
                        child.add(new CheatChildBean(childDesc, childCode));
                    } else {
                        ToastUtils.showMessage(App.getAppContext().getString(StringIds.emu_lib_insert_cheat_group_error, i + 1));
                        return;
                    }
                }
                // Repeats the two-item check after parsing. Every successful parse adds one child,
                // so this matches the earlier count.
                if (child.size() < 2) {
                    ToastUtils.showResource(StringIds.emu_lib_insert_cheat_group_item_no_2);
                    return;
                }
                CheatDataBean cheatData = EmulatorSettings.getCheatData();
                if (cheatData == null) {
                    cheatData = new CheatDataBean();
                }
                List<CheatGroupBean> itemList = cheatData.getCustomCheatList();
                // The checkbox is read in reverse. Checked means radio mode, so the group is
                // stored with its checkbox flag set to false.
                itemList.add(0, new CheatGroupBean(desc, child, !radioModeBox.isChecked()));
                dismiss();
                EmulatorSettings.getCheatDataProvider().updateCheat(EmulatorSettings.getCheatDataProvider().getCheatCode(cheatData), cheatData);
                String cheatDataString = JSON.toJSONString(cheatData);
                EmulatorSettings.getCheatDataProvider().saveValue(EmulatorSettings.getCheatDataProvider().getGameId(), cheatDataString);
                String customCheatDataString = JSON.toJSONString(cheatData.getCustomCheatList());
                EmulatorSettings.getCheatDataProvider().saveValue(EmulatorSettings.getCheatDataProvider().getGameName(), customCheatDataString);
                if (listener != null) {
                    listener.onCheatChanged(true, 0);
                }
            }
        }
    }

    private void saveModifiedGroup() {
        // With no stored data there is nothing to update, so confirm does nothing and the dialog
        // stays open.
        CheatDataBean cheatData = EmulatorSettings.getCheatData();
        if (cheatData == null) {
            return;
        }
        String desc = descEdit.getText().toString();
        if (isListMode()) {
            String cheatCode = codeEdit.getText().toString();
            if (TextUtils.isEmpty(cheatCode) || TextUtils.isEmpty(desc)) {
                ToastUtils.showResource(StringIds.emu_lib_insert_cheat_empty);
                return;
            }
            // Parsing goes through addCheatToGroup, with the group and its position, instead of
            // addCheat.
            CheatAddResult result = EmulatorSettings.getCheatDataProvider().addCheatToGroup(desc, cheatCode, position, group);
            boolean success = result.isSuccess();
            if (success) {
                dismiss();
                String resultDesc = result.getDesc();
                String code = result.getCheatCode();
                if (result.getCodeJoiner() != null) {
                    code = code.replace(result.getCodeJoiner(), ",");
                }
                // The group is changed in place. Clearing its children turns a former group into a
                // single cheat, and the change reaches storage only through group's place inside
                // cheatData.
                group.setDesc(resultDesc);
                group.setCheatCode(code);
                group.setChildren(null);
                // Cheats are switched on again only when this group was already enabled.
                if (group.isEnable()) {
                    EmulatorSettings.getCheatDataProvider().setCheatEnabled(true);
                }
            } else {
                ToastUtils.showResource(StringIds.emu_lib_modify_cheat_error);
                return;
            }
            EmulatorSettings.getCheatDataProvider().updateCheat(EmulatorSettings.getCheatDataProvider().getCheatCode(cheatData), cheatData);
            String cheatDataString = JSON.toJSONString(cheatData);
            EmulatorSettings.getCheatDataProvider().saveValue(EmulatorSettings.getCheatDataProvider().getGameId(), cheatDataString);
            String customCheatDataString = JSON.toJSONString(cheatData.getCustomCheatList());
            EmulatorSettings.getCheatDataProvider().saveValue(EmulatorSettings.getCheatDataProvider().getGameName(), customCheatDataString);
            if (listener != null) {
                // Edits report isNew false with the group's own position, so the caller can
                // refresh that one entry.
                listener.onCheatChanged(false, position);
            }
        } else {
            // The row-mode edit uses the same checks as adding: a group description, rows that are
            // complete or blank, and at least two filled rows.
            if (TextUtils.isEmpty(desc)) {
                ToastUtils.showResource(StringIds.emu_lib_insert_cheat_group_desc_empty);
                return;
            }
            List<CheatEditBean> data = adapter.getData();
            if (data.isEmpty()) {
                return;
            }
            List<CheatEditBean> hasDataItems = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                CheatEditBean item = data.get(i);
                String childDesc = item.getDesc();
                String childCode = item.getCode();
                if (!TextUtils.isEmpty(childDesc) && TextUtils.isEmpty(childCode)
                        || TextUtils.isEmpty(childDesc) && !TextUtils.isEmpty(childCode)) {
                    ToastUtils.showMessage(App.getAppContext().getString(StringIds.emu_lib_insert_cheat_item_empty, i + 1));
                    return;
                }
                if (!TextUtils.isEmpty(childDesc) || !TextUtils.isEmpty(childCode)) {
                    hasDataItems.add(item);
                }
            }
            if (hasDataItems.size() < 2) {
                ToastUtils.showResource(StringIds.emu_lib_insert_cheat_group_item_no_2);
                return;
            }
            if (EmulatorSettings.getCheatDataProvider() != null) {
                List<CheatChildBean> child = new ArrayList<>();
                for (int i = 0; i < hasDataItems.size(); i++) {
                    CheatEditBean item = hasDataItems.get(i);
                    String childDesc = item.getDesc();
                    String childCode = item.getCode();
                    // If any row fails, the method returns before the group is touched, so a
                    // half-parsed edit never reaches the stored data.
                    CheatAddResult result = EmulatorSettings.getCheatDataProvider().addCheatToGroup(childDesc, childCode, position, group);
                    if (result.isSuccess()) {
                        childDesc = result.getDesc();
                        childCode = result.getCheatCode();
                        if (result.getCodeJoiner() != null) {
                            childCode = childCode.replace(result.getCodeJoiner(), ",");
                        }
                        child.add(new CheatChildBean(childDesc, childCode));
                    } else {
                        ToastUtils.showMessage(App.getAppContext().getString(StringIds.emu_lib_modify_cheat_group_error, i + 1));
                        return;
                    }
                }
                if (child.size() < 2) {
                    ToastUtils.showResource(StringIds.emu_lib_insert_cheat_group_item_no_2);
                    return;
                }
                group.setDesc(desc);
                // Clearing the single code and setting children turns the entry into a group. The
                // radio flag is stored in reverse, the same way as when adding.
                group.setCheatCode("");
                group.setChildren(child);
                group.setCheckbox(!radioModeBox.isChecked());
                dismiss();
                // Unlike the single-cheat edit, saving a group always enables cheats, whatever the
                // group's previous state was.
                EmulatorSettings.getCheatDataProvider().setCheatEnabled(true);
                EmulatorSettings.getCheatDataProvider().updateCheat(EmulatorSettings.getCheatDataProvider().getCheatCode(cheatData), cheatData);
                String cheatDataString = JSON.toJSONString(cheatData);
                EmulatorSettings.getCheatDataProvider().saveValue(EmulatorSettings.getCheatDataProvider().getGameId(), cheatDataString);
                String customCheatDataString = JSON.toJSONString(cheatData.getCustomCheatList());
                EmulatorSettings.getCheatDataProvider().saveValue(EmulatorSettings.getCheatDataProvider().getGameName(), customCheatDataString);
                if (listener != null) {
                    listener.onCheatChanged(false, position);
                }
            }
        }
    }

    /**
     * Loads an existing group into row mode without calling setListMode, so it skips that method's
     * handling of the single editor. The checkbox state is restored in reverse from the group's
     * checkbox flag.
     */
    private void showGroupItems(CheatGroupBean group) {
        recyclerView.setVisibility(View.VISIBLE);
        radioModeBox.setVisibility(View.VISIBLE);
        codeEdit.setVisibility(View.GONE);
        codeEdit.setText("");
        descEdit.setText(group.getDesc());
        radioModeBox.setChecked(!group.isCheckbox());
        List<CheatEditBean> data = new ArrayList<>();
        for (CheatChildBean child : group.getChildren()) {
            // Each child's code goes through formatCheatCode for display, the same way a single
            // cheat's code does in populate.
            data.add(new CheatEditBean(child.getDesc(), EmulatorSettings.getCheatDataProvider().formatCheatCode(child.getCheatCode())));
        }
        adapter.setNewData(data);
        // When a child row was chosen, the list scrolls to it and focuses that row's description
        // field; otherwise focus goes to the group description.
        if (childPosition >= 0) {
            recyclerView.scrollToPosition(childPosition);
            adapter.requestFocusAt(childPosition, ViewIds.et_desc, false);
        } else {
            descEdit.requestFocus();
        }
    }

    /**
     * Receives true with position 0 after a new cheat is added at the top of the custom list, and
     * false with the edited group's position after a modification.
     */
    public interface CheatChangeListener {
        void onCheatChanged(boolean isNew, int position);
    }
}

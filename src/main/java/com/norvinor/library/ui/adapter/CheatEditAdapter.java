/*
 * Binds each cheat entry's description and code into two text fields and writes user edits back
 * into the entry. convert tags both fields with the adapter position and detaches the adapter's
 * own TextWatcher while setting text, so binding never writes back into a bean. onItemFocused and
 * onItemUnfocused record which EditText holds focus, and the watcher callbacks do nothing unless
 * one does. Because one watcher is shared by every field, the focused field, not the callback
 * arguments, decides which bean and which property change.
 */
package com.norvinor.library.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.norvinor.library.abs.ui.adapter.BaseMultiFocusAdapter;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.bean.CheatEditBean;
import com.chad.library.adapter.base.BaseViewHolder;

import app.resource.LayoutIds;
import app.resource.ViewIds;

public class CheatEditAdapter extends BaseMultiFocusAdapter<CheatEditBean,
        BaseViewHolder> implements
        TextWatcher {
    /**
     * The EditText that currently holds focus, or null. It identifies both the row, through its
     * tag, and the property being edited.
     */
    private EditText focusedEdit;

    /**
     * Passed as the visibility flag for the delete icon in every row.
     */
    private final boolean showDelete;

    public CheatEditAdapter(boolean showDelete) {
        super(LayoutIds.emu_lib_item_cheat_edit);
        this.showDelete = showDelete;
    }

    @Override
    protected void convert(BaseViewHolder helper, CheatEditBean item) {
        // The position is stored on each field so onTextChanged can find the bean. It is rewritten
        // on every bind because holders are recycled to other positions.
        final int position = helper.getAdapterPosition();

        EditText editDesc = helper.getView(ViewIds.et_desc);
        EditText editCode = helper.getView(ViewIds.et_code);

        editDesc.setTag(ViewIds.emu_lib_cheat_edit_support, position);
        // Detaching first keeps the programmatic setText from reaching onTextChanged and
        // overwriting a bean while another field is focused.
        editDesc.removeTextChangedListener(this);
        editDesc.setText(item.getDesc());
        editDesc.addTextChangedListener(this);

        editCode.setTag(ViewIds.emu_lib_cheat_edit_support, position);
        editCode.removeTextChangedListener(this);
        editCode.setText(item.getCode());
        editCode.addTextChangedListener(this);

        // With no cheat data provider the hint is empty.
        editCode.setHint(EmulatorSettings.getCheatDataProvider() == null
                ? "" : EmulatorSettings.getCheatDataProvider().getHint());

        // The click on the delete icon goes to the adapter's child-click listener.
        helper.setGone(ViewIds.iv_delete, showDelete)
                .addOnClickListener(ViewIds.iv_delete);
    }

    public boolean hasNoItems(){
        return getItemCount() <= 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (null == focusedEdit) {
            return;
        }
        String value = s.toString();
        // Replace full-width colons with ASCII ones
        if (value.contains("：")) {
            value = value.replace("：", ":");
            // setText runs the watcher again with the replaced text, so onTextChanged stores the
            // ASCII form; that second pass finds no full-width colon and stops. setText resets the
            // cursor, so it is moved to the end: "A：B" becomes "A:B" with the cursor at 3.
            focusedEdit.setText(value);
            focusedEdit.setSelection(value.length());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (null == focusedEdit) {
            return;
        }
        CheatEditBean bean = getItem((int) focusedEdit.getTag(ViewIds.emu_lib_cheat_edit_support));
        // Covers a tagged position that no longer maps to an item.
        if (null == bean) {
            return;
        }
        // Any focused field other than the description is treated as the code field.
        if (focusedEdit.getId() == ViewIds.et_desc) {
            bean.setDesc(s.toString());
        } else {
            bean.setCode(s.toString());
        }
    }

    @Override
    protected void onItemFocused(View focusedView, int position) {
        super.onItemFocused(focusedView, position);
        if (focusedView instanceof EditText) {
            focusedEdit = (EditText) focusedView;
        }
    }

    @Override
    protected void onItemUnfocused(View unfocusedView, int position) {
        super.onItemUnfocused(unfocusedView, position);
        // Cleared only when the tracked view itself loses focus, so a late unfocus from another
        // view keeps the current field.
        if (unfocusedView == focusedEdit) {
            focusedEdit = null;
        }
    }
}

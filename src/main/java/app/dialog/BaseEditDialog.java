/*
 * Shared base for edit dialogs. onCreate loads the common edit layout, makes the dialog close on
 * back or an outside touch, and then calls setupViews. show resizes the window after it appears.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import app.resource.LayoutIds;
import app.resource.StyleIds;
import app.settings.DialogUtils;

/**
 * 编辑对话框基类
 */
public abstract class BaseEditDialog extends AlertDialog {
    public BaseEditDialog(Context context) {
        super(context, StyleIds.AiWuDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupBaseContent();
        // This runs after setContentView, so subclasses can look up the layout's views here.
        setupViews();
    }

    private void setupBaseContent() {
        setContentView(LayoutIds.emu_lib_dialog_edit);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    protected abstract void setupViews();

    @Override
    public void show() {
        super.show();
        DialogUtils.setWindowSize(this, 0.5f, 0, 0.7f, 0);
    }
}

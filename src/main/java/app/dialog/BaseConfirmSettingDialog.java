/*
 * Adds an action button and a cancel button below the settings list, each shown or hidden by a
 * constructor flag, and sends clicks on both to onButtonClick.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvinor.library.ui.adapter.SettingMultipleTypeAdapter;

import app.resource.LayoutIds;
import app.resource.ViewIds;

/**
 * 底部带按钮的设置列表对话框：操作按钮（actionButton）和取消按钮的点击交给 onButtonClick
 */
public abstract class BaseConfirmSettingDialog<A extends SettingMultipleTypeAdapter> extends BaseSettingDialog<A> {
    private final boolean showActionButton;
    private final boolean showCancelButton;
    protected TextView actionButton;

    public BaseConfirmSettingDialog(Context context) {
        // The one-argument form shows both buttons.
        this(context, true, true);
    }

    public BaseConfirmSettingDialog(Context context, boolean showActionButton, boolean showCancelButton) {
        super(context);
        this.showActionButton = showActionButton;
        this.showCancelButton = showCancelButton;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain btn_confirm and btn_cancel, which initView looks up.
        return LayoutIds.emu_lib_dialog_abs_quick_setting_bottom_action;
    }

    /**
     * @param confirmButton 点击的是操作按钮为 true，取消按钮为 false
     */
    protected abstract void onButtonClick(View v, boolean confirmButton);

    @Override
    protected void initView() {
        // The base initView first sets btn_confirm to dismiss the dialog; the lines below run
        // after it and replace that listener and visibility, so the action button calls
        // onButtonClick instead of closing.
        super.initView();
        actionButton = findViewById(ViewIds.btn_confirm);
        actionButton.setVisibility(showActionButton ? View.VISIBLE : View.GONE);
        actionButton.setOnClickListener(v -> onButtonClick(v, true));
        View cancelButton = findViewById(ViewIds.btn_cancel);
        cancelButton.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(v -> onButtonClick(v, false));
    }
}

/*
 * Shows a titled list of settings in a dialog sized as a fraction of the screen. Android calls
 * onCreate on the first show, which sets the layout and listeners. It then runs initView to find
 * the title, confirm button and list, and initAdapter to fill the list from createAdapter and
 * createData. show sizes the window after the base show.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.library.ui.adapter.SettingMultipleTypeAdapter;
import com.norvinor.library.ui.widget.layoutmanager.FocusFixedLinearLayoutManager;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import app.resource.LayoutIds;
import app.resource.StyleIds;
import app.resource.ViewIds;
import app.settings.DialogUtils;

/**
 * 设置列表对话框基类：标题加一列设置项
 * <p>
 * 视图在第一次 show 时创建：先 initView，再 initAdapter（子类在 super 之后设置监听）。
 * </p>
 */
public abstract class BaseSettingDialog<A extends SettingMultipleTypeAdapter> extends Dialog
        implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    protected A adapter;
    protected TextView titleView;
    protected RecyclerView recyclerView;

    public BaseSettingDialog(Context context) {
        super(context, StyleIds.AiWuDialog);
    }

    protected abstract A createAdapter();

    protected abstract List<MultiItemEntity> createData();

    protected int getLayoutId() {
        return LayoutIds.emu_lib_dialog_abs_quick_setting;
    }

    /**
     * 子类用它说明窗口是否占满屏幕；每个子类都说 false，show 不读它
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * 为 true 时显示确定按钮，点击关闭对话框
     */
    protected boolean hasConfirmButton() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId can be overridden, so a subclass layout replaces this one and must still
        // contain tv_title, btn_confirm and rv.
        setContentView(getLayoutId());
        setOnShowListener(this);
        setOnDismissListener(this);
        // initView must run first, because initAdapter attaches the adapter to the recyclerView
        // that initView finds.
        initView();
        initAdapter();
    }

    protected void initView() {
        titleView = findViewById(ViewIds.tv_title);
        View confirmButton = findViewById(ViewIds.btn_confirm);
        confirmButton.setVisibility(hasConfirmButton() ? View.VISIBLE : View.GONE);
        confirmButton.setOnClickListener(v -> dismiss());
        recyclerView = findViewById(ViewIds.rv);
        // With no item animator, setNewData redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new FocusFixedLinearLayoutManager(getContext()).setInterceptFocus(true));
    }

    protected void initAdapter() {
        adapter = createAdapter();
        adapter.setNewData(createData());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter exists only after onCreate, so call this once the dialog has been shown.
     */
    public void updateItems(List<MultiItemEntity> items) {
        adapter.setNewData(items);
    }

    @Override
    public void show() {
        super.show();
        // Default size: landscape width ratio 0.5, portrait width ratio 0.8, and both heights 0.
        DialogUtils.setWindowSize(this, 0.5f, 0f, 0.8f, 0f);
    }

    /**
     * 按屏幕比例显示，参数同 DialogUtils.setWindowSize
     */
    public void show(float landscapeWidth, float landscapeHeight, float portraitWidth, float portraitHeight) {
        super.show();
        DialogUtils.setWindowSize(this, landscapeWidth, landscapeHeight, portraitWidth, portraitHeight);
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}

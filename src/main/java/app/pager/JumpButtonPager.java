/*
 * Shows one button whose label includes the menu's name and, on click, hands that menu to the
 * operate callback with no progress value. Dismissing the menu clears the second-level menu flag,
 * and the page reports itself as not focusable.
 */
package app.pager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.Menu;

import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.ViewIds;

import app.base.BaseFragment;

import app.ui.callbacks.MenuController;

/**
 * 跳转按钮页面
 * <p>
 * 提供一个跳转按钮，点击后交给菜单回调处理对应菜单
 * </p>
 */
public class JumpButtonPager extends BaseFragment implements View.OnClickListener, MenuController.MenuCallback {
    /**
     * Fixed at construction; used both for the button label and for the menu passed to bindMenu.
     */
    private final Menu menu;

    public JumpButtonPager(Context context, Menu menu) {
        super(context);
        this.menu = menu;
    }

    @Override
    public void onLayoutChanged(boolean isLandscape) {

    }

    @Override
    protected void initView(View view) {
        TextView tvJump = view.findViewById(ViewIds.btn);
        tvJump.setText(context.getString(StringIds.emu_lib_key_name_jump, menu.getName()));
        tvJump.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.emu_lib_pager_jump_btn;
    }

    @Override
    public void onMenuDismissed() {
        OperateManager.getInstance().setMenuTwoFlag(false);
    }

    @Override
    public void onClick(View v) {
        // The click does nothing unless it comes from the button and an operate callback is set.
        if (v.getId() == ViewIds.btn && EmulatorSettings.getOperateCallback() != null) {
            EmulatorSettings.getOperateCallback().bindMenu(v, menu, null, true, false, this);
        }
    }

    @Override
    public boolean isFocusable() {
        return false;
    }
}

/*
 * Lets the pause menu offer back and key events to the current page first; false means the page
 * did not handle them.
 */
package app.fragment;

import android.view.KeyEvent;

/**
 * 暂停菜单中的页面，先于菜单处理返回键和按键
 */
public interface KeyHandlingFragment {
    /**
     * @return true 表示页面已处理返回键，菜单不再关闭
     */
    boolean consumesBack();

    boolean handleKeyDown(int keyCode, KeyEvent event);

    boolean handleKeyUp(int keyCode, KeyEvent event);
}

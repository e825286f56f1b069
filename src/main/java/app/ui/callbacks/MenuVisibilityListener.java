/*
 * Told when a given menu is shown or hidden.
 */
package app.ui.callbacks;

import com.norvinor.library.bean.Menu;

public interface MenuVisibilityListener {
    void onMenuVisible(Menu menu, boolean visible);
}

/*
 * Binds a menu to an anchor view with its data and layout flags, then shows it, dismisses it or
 * selects its items; MenuCallback reports dismissal.
 */
package app.ui.callbacks;

import android.view.View;

import com.norvinor.library.bean.Menu;

public interface MenuController {
    void bindMenu(View anchor, Menu menu, Object data, boolean landscape, boolean offscreen, MenuCallback callback);

    void showMenu();

    void dismissMenu();

    void selectMenuItem(int itemId);

    interface MenuCallback {
        void onMenuDismissed();
    }
}

/*
 * Key handling for the game screen: binding a key menu to a pause-menu page callback, enabling
 * keys, dispatching key events, and home and back actions.
 */
package app.ui.callbacks;

import android.view.KeyEvent;

import com.norvinor.library.bean.Menu;

import app.dialog.PauseMenuDialog;

public interface KeyController {
    void bindKeyMenu(Menu menu, PauseMenuDialog.PageCallback callback);

    void setKeysEnabled(boolean enabled);

    void setKeyMode(boolean mode);

    boolean dispatchKeyEvent(KeyEvent keyEvent);

    void onHome();

    void onBack();

    boolean toggleKeys(boolean keys);
}

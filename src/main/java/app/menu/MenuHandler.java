/*
 * Turns menu item clicks into listener calls, dropping any click that comes within 500 ms of the
 * last accepted one. It also holds one pending path that consumePending hands to a loader once. On
 * startup or on request it rescans the game database and then tells the listener.
 */
package app.menu;

import android.os.SystemClock;

import com.norvinor.citra.R;

import org.obsator.citra_emu.CitraApplication;
import org.obsator.citra_emu.model.GameDatabase;

import app.loader.PendingLoader;

public final class MenuHandler {
    private final MenuListener listener;

    public MenuHandler(MenuListener listener) {
        this.listener = listener;
    }

    // 统一入口：处理菜单点击（500ms 防抖 + 分发）
    private long lastClickTime = 0;
    /**
     * Set by setPendingPath and cleared after consumePending loads it; a later path overwrites one
     * not yet consumed.
     */
    private String pendingPath;

    public void consumePending(PendingLoader loader){
        if (pendingPath != null){
            loader.load(pendingPath, listener::onLibraryChanged);
            pendingPath = null;
        }
    }

    public boolean onMenuItem(int id) {
        long currentTime = SystemClock.elapsedRealtime();
        // The time is stamped only on accepted clicks, so clicks at 1000, 1300 and 1600 ms give
        // accept, drop, accept; an unknown id still stamps the time.
        if (currentTime - lastClickTime < 500) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // 1: 添加目录，2: 安装 CIA
        if (id == R.id.button_add_directory) {
            onDirectoryOption(1);
            return true;
        }
        else if (id == R.id.button_install_cia) {
            onDirectoryOption(2);
            return true;
        }
        else if (id == R.id.menu_settings_core) {
            listener.onCommand("config-25game");
            return true;
        }
        else if (id == R.id.button_premium) {
            listener.onCommand("Premium");
            return true;
        }
        return false;
    }

    // 处理底层菜单选项回调的委派方法
    public void onDirectoryOption(int requestCode) {
        if (listener != null) {
            listener.onOptionSelected(requestCode);
        }
    }

    // 刷新库并回传
    public void refreshLibrary() {
        GameDatabase database = CitraApplication.gameDatabase;
        database.scanLibrary(database.getWritableDatabase());
        listener.onLibraryChanged();
    }

    // 版本信息
    public void onStartup() {
        listener.onVersionChanged("1.15.4");
        refreshLibrary();
    }

    public void setPendingPath(String path) {
        pendingPath = path;
    }
}

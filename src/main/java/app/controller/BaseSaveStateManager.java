/*
 * Maps numbered save-state slots to files in a directory chosen by a subclass, and lists those
 * files as ArchiveBean entries. Subclasses supply the directory, the file and screenshot names for
 * each slot, and a regex whose first group captures the slot number; toArchiveBean and
 * getStateList depend on that group. Saving and loading are passed to the SaveStateListener, so
 * setListener must be called first; without it the save, cover and load paths never reach a
 * listener, while listing and deleting still work on the files directly. The kind of slot decides
 * both the display name and the archive type.
 */
package app.controller;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.norvinor.library.App;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.bean.ArchiveBean;
import com.norvinor.library.db.DBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.resource.StringIds;
import app.settings.FileUtils;
import app.settings.ToastUtils;
import app.share.ShareManager;
import app.ui.callbacks.ArchiveController;
import app.ui.callbacks.LifecycleController;

/**
 * 存档插槽：0 为急速存档，10 为自动存档，10000 及以上为网络存档
 */
public abstract class BaseSaveStateManager implements ArchiveController {
    /**
     * Null until setListener is called; every save and load path checks it before calling it.
     */
    private SaveStateListener listener;
    /**
     * Ordering for getStateList; if a subclass leaves it null, the first getStateList call sets it
     * to newest-modified first.
     */
    protected Comparator<File> fileComparator;

    /**
     * Inclusive range of manual slots searched by saveNewState, 1 to 9 by default.
     */
    protected int minSlot = 1;
    protected int maxSlot = 9;

    /**
     * Returns null for a missing file or a name the pattern does not fully match. Otherwise group
     * 1 must be a decimal int: a pattern such as state(\d+)\.sav on "state3.sav" gives slot 3. A
     * non-numeric group makes parseInt throw NumberFormatException.
     */
    private ArchiveBean toArchiveBean(File file) {
        if (!file.exists()) {
            return null;
        }

        String fileName = file.getName();

        Pattern pattern = Pattern.compile(getFileNamePattern());
        Matcher matcher = pattern.matcher(fileName);
        if (matcher.matches()) {
            int slot = Integer.parseInt(matcher.group(1));
            String name = getStateName(slot, file);
            @ArchiveBean.Type int type = getArchiveType(slot);
            // The shown date is the file's last-modified time, formatted in the device's local
            // time.
            String date = DateFormat.format("yyyy/MM/dd HH:mm",
                    file.lastModified()).toString();
            String screenshotPath = buildScreenshotPath(slot);
            return new ArchiveBean(type,slot, name, date, screenshotPath, file.getAbsolutePath());
        }
        return null;
    }

    /**
     * Adds a slash only when the directory lacks one, so "/saves" and "/saves/" both give
     * "/saves/" followed by the slot's file name.
     */
    private String buildStatePath(int slot) {
        String dir = getSaveDirectory();
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        dir = dir + getStateFileName(slot);
        return dir;
    }

    /**
     * Returns null when the subclass names no screenshot for the slot, and deleteState checks for
     * that; otherwise joins the name to the directory the same way buildStatePath does.
     */
    private String buildScreenshotPath(int slot) {
        String fileName = getScreenshotFileName(slot);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String dir = getSaveDirectory();
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        dir = dir + getScreenshotFileName(slot);
        return dir;
    }

    /**
     * The visible state page (EmulatorSettings.getTouchConfig) shows its loading overlay while the
     * listener saves, then reloads its list.
     */
    private void saveToSlot(int slot) {
        // The page calls run in this order: onStart, then the save, then onStop and onPause. A
        // null page only skips these calls; the save still runs.
        LifecycleController page = EmulatorSettings.getTouchConfig();
        if (page != null) {
            page.onStart();
        }
        // Calls the listener without a null check, so callers must check listener first.
        listener.onSaveState(slot, buildStatePath(slot), buildScreenshotPath(slot));
        if (page != null) {
            page.onStop();
            page.onPause();
        }
    }

    @Override
    public void shareState(ArchiveBean bean) {
        // Hands the bean to ShareManager only when a listener is set.
        if (listener != null) {
            ShareManager.shareArchive(bean);
        }
    }

    @Override
    public List<ArchiveBean> getStateList() {
        // Keeps only files whose whole name matches the pattern, sorts them with fileComparator,
        // and converts each one; entries that toArchiveBean rejects are dropped.
        File file = new File(getSaveDirectory());
        Pattern pattern = Pattern.compile(getFileNamePattern());
        if (fileComparator == null) {
            // The arguments are swapped in Long.compare, so a file modified at 200 sorts before
            // one modified at 100.
            fileComparator = (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified());
        }
        List<File> files = FileUtils.listFiles(file,
                value -> pattern.matcher(value.getName()).matches(),
                fileComparator);
        List<ArchiveBean> archives = new ArrayList<>();
        for (File value : files) {
            ArchiveBean bean = toArchiveBean(value);
            if (bean != null) {
                archives.add(bean);
            }
        }
        return archives;
    }

    @Override
    public void deleteState(int slot) {
        File file = new File(buildStatePath(slot));
        // The result of delete is ignored, so a missing state file still lets the screenshot and
        // the database entry be removed.
        file.delete();

        // 删除截图文件
        String screenShotPath = buildScreenshotPath(slot);
        if (!TextUtils.isEmpty(screenShotPath)) {
            File screenShotFile = new File(screenShotPath);
            screenShotFile.delete();
        }

        // 数据库也要删除
        DBHelper.getInstance().deleteSaveState(slot, file);
    }

    @Override
    public void coverState(int slot) {
        if (listener != null) {
            saveToSlot(slot);
        }
    }

    @Override
    public void loadState(int slot) {
        if (listener != null) {
            listener.onLoadState(slot, buildStatePath(slot));
        }
    }

    @Override
    public void saveNewState() {
        // The loop takes the lowest slot from minSlot to maxSlot that has no file. With files for
        // slots 1 and 2 and none for 3, it saves to 3.
        int emptySlot = -1;
        // 循环，如果都存在则不保存，如果不存在就保存
        for (int i = minSlot; i <= maxSlot; i++) {
            File file = new File(buildStatePath(i));
            if (!file.exists()) {
                emptySlot = i;
                break;
            }
        }
        // This is also reached when minSlot is greater than maxSlot, because the loop then never
        // runs.
        if (emptySlot == -1) {
            ToastUtils.showResource(StringIds.emu_lib_insert_state_error_full);
            return;
        }
        if (listener != null) {
            saveToSlot(emptySlot);
        }
    }

    /**
     * @param slot 插槽位置
     * @return 截图文件名称，为空表示没有截图
     */
    protected abstract String getScreenshotFileName(int slot);

    /**
     * Regex matched against whole file names; group 1 must capture the slot digits. escapeRegex
     * can quote the literal parts of the pattern.
     */
    protected abstract String getFileNamePattern();

    /**
     * The name for a slot must match getFileNamePattern with that same slot in group 1, or the
     * saved file never appears in getStateList.
     */
    protected abstract String getStateFileName(int slot);

    /**
     * Holds both state and screenshot files; a trailing slash is optional.
     */
    protected abstract String getSaveDirectory();

    /**
     * Slots 0 and 10 get fixed names and skip the database. Other slots use a name stored in
     * DBHelper for that slot and file if there is one. Otherwise they get a default formatted with
     * the slot number, with network text from 10000 up; slot 10001 with no stored name gets
     * emu_lib_net_state formatted with 10001.
     */
    protected String getStateName(int slot, File file) {
        if (slot == 0) {
            return App.getAppContext().getString(StringIds.emu_lib_fast_state);
        }
        if (slot == 10) {
            return App.getAppContext().getString(StringIds.emu_lib_auto_state);
        }

        String name = DBHelper.getInstance().getSaveStateName(slot, file);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        if (slot >= 10000) {
            name = App.getAppContext().getString(StringIds.emu_lib_net_state, slot);
        }else {
            name = App.getAppContext().getString(StringIds.emu_lib_normal_state, slot);
        }
        return name;
    }

    @ArchiveBean.Type
    protected int getArchiveType(int slot) {
        // Slot 0 gives FAST, slot 10 gives AUTO, slots from 10000 up give NETWORK, any other slot
        // gives NORMAL.
        if (slot == 0) {
            return ArchiveBean.FAST;
        }
        if (slot == 10) {
            return ArchiveBean.AUTO;
        }
        if (slot >= 10000) {
            return ArchiveBean.NETWORK;
        }
        return ArchiveBean.NORMAL;
    }

    /**
     * Registers this manager with EmulatorSettings on every call, even with a null listener, so
     * the latest call decides which manager is registered.
     */
    public void setListener(SaveStateListener listener) {
        this.listener = listener;
        EmulatorSettings.setKeyController(this);
    }

    public void loadFastState() {
        // Same as loadFastStateOrNotify(true), so the toasts are shown.
        loadFastStateOrNotify(true);
    }

    /**
     * 载入急速存档
     */
    public void loadFastStateOrNotify(boolean notify) {
        if (listener == null) {
            return;
        }

        // Slot 0 is the fast state. If its file is missing, the listener is not called and the
        // no-fast-state toast appears only when notify is true.
        String path = buildStatePath(0);
        if (!(new File(path)).exists()) {
            if (notify) {
                ToastUtils.showResource(StringIds.emu_lib_no_fast_state);
            }
            return;
        }
        listener.onLoadState(0, path);

        if (notify) {
            ToastUtils.showResource(StringIds.emu_lib_load_fast_state);
        }
    }

    /**
     * 保存急速存档
     */
    public void saveFastState() {
        saveFastStateOrNotify(true);
    }

    /**
     * 保存急速存档
     */
    public void saveFastStateOrNotify(boolean notify) {
        if (listener != null) {
            // Overwrites any earlier fast state through saveToSlot(0).
            saveToSlot(0);
        }

        if (notify) {
            ToastUtils.showResource(StringIds.emu_lib_save_fast_state);
        }
    }

    /**
     * Backslash-escapes regex metacharacters so the text matches literally inside
     * getFileNamePattern; "a.b(1)" becomes a\.b\(1\). Null or empty text is returned unchanged.
     */
    public static String escapeRegex(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Backslashes must be doubled first; otherwise the backslashes added by the later
        // replacements would be doubled too.
        text = text.replace("\\", "\\\\");
        text = text.replace("*", "\\*");
        text = text.replace("+", "\\+");
        text = text.replace("|", "\\|");
        text = text.replace("{", "\\{");
        text = text.replace("}", "\\}");
        text = text.replace("(", "\\(");
        text = text.replace(")", "\\)");
        text = text.replace("^", "\\^");
        text = text.replace("$", "\\$");
        text = text.replace("[", "\\[");
        text = text.replace("]", "\\]");
        text = text.replace("?", "\\?");
        text = text.replace(",", "\\,");
        text = text.replace(".", "\\.");
        text = text.replace("&", "\\&");
        return text;
    }

    /**
     * Does the actual saving and loading. onSaveState receives the state path and a screenshot
     * path that is null when the subclass names no screenshot.
     */
    public interface SaveStateListener {
        void onSaveState(int slot, String path, String screenshotPath);

        void onLoadState(int slot, String path);
    }
}

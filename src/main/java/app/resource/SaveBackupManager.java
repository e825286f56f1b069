/*
 * Keeps rolling zip snapshots of an emulator save directory and restores them. initialize fixes
 * the backup root and starts a five-second timer. On each tick, if the newest change under the
 * save directory is more than a second past the latest backup, the directory is zipped into a
 * folder named by that time, and surplus and identical snapshots are then removed. resolveSaveDir
 * picks and caches the directory, which also chooses between data.zip and user.zip. The timer and
 * listBackups need saveRootPath, so initialize must come first.
 */
package app.resource;

import android.os.Environment;
import android.text.TextUtils;

import com.norvinor.bean.BackupArchiveBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import app.settings.FileUtils;
import app.files.ZipUtils;
import app.share.ShareManager;

import rx.schedulers.Schedulers;

import app.time.DateUtils;

import org.obsator.citra_emu.CitraApplication;

import com.norvinor.library.EmulatorSettings;

import rx.Observable;
import rx.Subscription;

public class SaveBackupManager {

    /**
     * 备份监听器
     */
    public interface OnBackupListener {
        /**
         * 导入备份完成
         */
        void onComplete();
    }

    private String saveRootPath;

    private OnBackupListener listener;

    private String currentSavePath;

    private Subscription timerSubscription;

    /**
     * Matches older folder names in "yyyy-MM-dd HH:mm" form, which cleanAndRenameBackups converts
     * to the fourteen-digit form the other methods parse.
     */
    private final Pattern timestampPattern = Pattern.compile("([0-9]{4})-([0-9]{2})-([0-9]{2}) ([0-9]{2}):([0-9]{2})");

    protected Comparator<File> fileComparator;

    private boolean pathResolved = false;

    private boolean usingUserData = false;

    private final Set<String> archiveKeys = new HashSet<>();

    private void deleteExcessBackups(List<BackupArchiveBean> backups) {
        // The list is newest first, so indices 0 to 23 are kept; e.g. 30 entries delete six
        // folders and 24 delete none. Deleted entries stay in the list, and removeDuplicateBackups
        // later skips them because their folders are gone.
        if (backups == null || backups.size() < 25) return;

        for (int i = 24; i < backups.size(); i++) {
            FileUtils.deletePath(backups.get(i).getFilePath());
        }
    }

    private String buildBackupTitle(File folder) {
        long timestamp = DateUtils.parse(folder.getName(), "yyyyMMddHHmmss");
        return "备份时间：" + DateUtils.format(timestamp, "yyyy-MM-dd HH:mm:ss");
    }

    private File createBackupFile(long timestamp) {
        try {
            // The folder is named by the save's modification time, not the current time, and
            // archiveFileName relies on resolveSaveDir having run already. Returns null on
            // IOException.
            File backup = new File(saveRootPath + formatTimestamp(timestamp), archiveFileName());
            FileUtils.createFile(backup);
            ZipUtils.zip(resolveSaveDir(), backup.getAbsolutePath());
            return backup;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void backupIfNeeded() {
        long latest = latestModifiedTime(null);
        if (latest == 0) return;

        List<BackupArchiveBean> backups = listBackups(false);
        // Cleaning may drop every entry (stray files, empty folders), so the list is checked
        // after it.
        cleanAndRenameBackups(backups);
        if (backups.isEmpty()) {
            createBackupFile(latest);
            return;
        }

        long lastBackupTime = parseTimestamp(new File(backups.get(0).getFilePath()).getName());
        // Folder names keep only whole seconds of the save time, so an unchanged save differs from
        // its backup by under 1000 ms: a save at 12.700 s, backed up as 12 s, gives 700 and no new
        // backup, while a later save at 14.2 s gives 2200 and one new backup.
        if (latest - lastBackupTime > 1000) {
            // Surplus folders go before the new one is inserted at index 0, so at most 25 remain
            // afterwards.
            deleteExcessBackups(backups);
            File backup = createBackupFile(latest);
            if (backup != null) {
                BackupArchiveBean backupBean = createBackupBean(backup.getParentFile());
                if (backupBean != null) {
                    backups.add(0, backupBean);
                }
            }
        }

        removeDuplicateBackups(backups);
    }

    private void cleanAndRenameBackups(List<BackupArchiveBean> backups) {
        if (backups == null || backups.isEmpty()) return;

        Iterator<BackupArchiveBean> iterator = backups.iterator();
        while (iterator.hasNext()) {
            BackupArchiveBean backup = iterator.next();
            File archive = new File(backup.getFilePath());

            // Entries that are not directories are only dropped from the list; empty directories
            // are deleted from disk as well.
            if (!archive.isDirectory()) {
                iterator.remove();
                continue;
            }

            if (!isNonEmptyDirectory(archive)) {
                FileUtils.deleteFile(archive);
                iterator.remove();
                continue;
            }

            String folderName = archive.getName();
            if (!timestampPattern.matcher(folderName).matches()) {
                continue;
            }

            long timestamp = DateUtils.parse(folderName, "yyyy-MM-dd HH:mm");
            File renamed = new File(archive.getParentFile(), formatTimestamp(timestamp));
            // A successful rename updates both the title and the path so later steps read the new
            // folder; a failed rename drops the entry for this pass.
            if (archive.renameTo(renamed)) {
                backup.setTitle(buildBackupTitle(renamed));
                backup.setFilePath(renamed.getAbsolutePath());
            } else {
                iterator.remove();
            }
        }
    }

    private BackupArchiveBean createBackupBean(File folder) {
        if (folder == null || !folder.exists()) {
            return null;
        }
        return new BackupArchiveBean(buildBackupTitle(folder), folder.getAbsolutePath());
    }

    private String resolveSaveDir() {
        // The path is cached only once one of the two directories exists. Until then each call
        // checks again, falls back to the game data path and leaves usingUserData false.
        if (pathResolved && !TextUtils.isEmpty(currentSavePath)) {
            return currentSavePath;
        }

        String path = RomUtils.getGameDataDir(CitraApplication.getUserPath());
        if (new File(path).exists()) {
            pathResolved = true;
            currentSavePath = path;
            return path;
        }

        String userDataPath = RomUtils.getExtDataPath(CitraApplication.getUserPath());
        if (new File(userDataPath).exists()) {
            pathResolved = true;
            usingUserData = true;
            currentSavePath = userDataPath;
            return userDataPath;
        }

        return path;
    }

    private long latestModifiedTime(String path) {
        if (TextUtils.isEmpty(path)) {
            path = resolveSaveDir();
        }
        File folder = new File(path);
        if (!folder.exists()) return 0;
        // Returns the largest lastModified of the folder, its files and, recursively, its
        // subfolders; e.g. a folder at 100 holding a file at 300 and a subfolder whose newest file
        // is at 500 gives 500.
        long max = folder.lastModified();
        File[] children = folder.listFiles();
        if (children == null || children.length <= 0) return max;
        for (File child : children) {
            if (child.isFile()) {
                max = Math.max(child.lastModified(), max);
            } else if (child.isDirectory()) {
                max = Math.max(latestModifiedTime(child.getAbsolutePath()), max);
            }
        }
        return max;
    }

    private SaveBackupManager() {
    }

    private static class SingletonHolder {
        static final SaveBackupManager INSTANCE = new SaveBackupManager();
    }

    public static SaveBackupManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Long parseTimestamp(String fileName) {
        return DateUtils.parse(fileName, "yyyyMMddHHmmss");
    }

    private String formatTimestamp(long timeStamp) {
        return DateUtils.format(timeStamp, "yyyyMMddHHmmss");
    }

    private String archiveFileName() {
        return pathResolved && usingUserData ? "user.zip" : "data.zip";
    }

    private int compareByTimestampDesc(File o1, File o2) {
        return parseTimestamp(o2.getName()).compareTo(parseTimestamp(o1.getName()));
    }

    private static boolean isNonEmptyDirectory(File directory) {
        if (!directory.isDirectory()) return false;
        String[] children = directory.list();
        return children != null && children.length > 0;
    }

    private void onTimerTick(Long tick) {
        backupIfNeeded();
    }

    private void onTimerError(Throwable e) {
        // An RxJava error ends the interval subscription, so the timer is started again to keep
        // backing up.
        e.printStackTrace();
        startTimer();
    }

    private void removeDuplicateBackups(List<BackupArchiveBean> backups) {
        if (backups == null || backups.isEmpty()) return;

        archiveKeys.clear();
        Iterator<BackupArchiveBean> iterator = backups.iterator();
        while (iterator.hasNext()) {
            BackupArchiveBean backup = iterator.next();
            File folder = new File(backup.getFilePath());
            if (!folder.exists()) {
                continue;
            }

            // Because the list is newest first, the newest of any identical archives is kept, and
            // older copies with the same MD5 are deleted from disk and from the list.
            String fileMD5 = FileUtils.getFileMd5(new File(folder, archiveFileName()));
            if (archiveKeys.contains(fileMD5)) {
                FileUtils.deleteFile(folder);
                iterator.remove();
            } else {
                archiveKeys.add(fileMD5);
            }
        }
    }

    private void startTimer() {
        // Stopping first leaves at most one interval running; the first tick fires at once, then
        // every five seconds on an io thread.
        stopTimer();
        timerSubscription = Observable.interval(0L, 5L, TimeUnit.SECONDS, Schedulers.io())
                .subscribe(this::onTimerTick, this::onTimerError);
    }

    //region 公共方法

    /**
     * 停止定时器
     */
    public void stopTimer() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

    /**
     * 删除备份
     *
     * @param backHomePath 备份路径
     */
    public void deleteBackup(String backHomePath) {
        FileUtils.deletePath(backHomePath);
    }

    /**
     * 获取备份列表
     *
     * @return 备份列表
     */
    public List<BackupArchiveBean> listBackups(boolean groupByDirectory) {
        List<BackupArchiveBean> backups = new ArrayList<>();
        File folder = new File(saveRootPath);
        if (!folder.exists()) return backups;

        if (fileComparator == null) {
            fileComparator = this::compareByTimestampDesc;
        }
        // true lists only non-empty directories; false passes no filter, so plain files can
        // appear, and backupIfNeeded drops them through cleanAndRenameBackups.
        List<File> archives = groupByDirectory
                ? FileUtils.listFiles(folder, SaveBackupManager::isNonEmptyDirectory, fileComparator)
                : FileUtils.listFiles(folder, null, fileComparator);

        for (File archive : archives) {
            BackupArchiveBean backup = createBackupBean(archive);
            if (backup != null) {
                backups.add(backup);
            }
        }

        return backups;
    }

    /**
     * 还原备份
     *
     * @param backupPath 备份路径
     */
    public void exportBackup(String backupPath) {
        try {
            // archiveFileName is evaluated before resolveSaveDir in this call, so it reflects an
            // earlier resolve. The listener is notified even when unzip throws.
            ZipUtils.unzip(new File(backupPath, archiveFileName()).getAbsolutePath(), resolveSaveDir());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * 开始备份
     *
     * @param savePath 游戏存档路径
     * @param listener 备份监听器
     */
    public void initialize(String savePath, OnBackupListener listener) {
        this.listener = listener;
        // Each game finds its own save directory again.
        pathResolved = false;
        usingUserData = false;
        // savePath only chooses the root: backups go under the share root directory if savePath
        // contains it, otherwise under a fixed external-storage path. The user path and
        // "/SaveBak/" are appended in both cases.
        if (TextUtils.isEmpty(savePath)) {
            savePath = EmulatorSettings.appName;
        }

        if (savePath.contains(ShareManager.ensureRootDir())) {
            saveRootPath = ShareManager.ensureRootDir();
        } else {
            saveRootPath = Environment.getExternalStorageDirectory() + "/Android/data/com.norvinor.market";
        }

        saveRootPath += "/emuGame/3DS/" + CitraApplication.getUserPath() + "/SaveBak/";

        startTimer();
    }
    //endregion
}

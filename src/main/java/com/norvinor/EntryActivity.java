/*
 * Resolves which game a ROM file belongs to, installs it into the game database if needed, and
 * launches emulation. launchGame either fetches remote init data, storing cheats and config, or
 * goes straight to openGame, which picks a game id from saved settings, a cache file or the ROM
 * itself. loadGame looks that id up in the database. On a miss, the archive is extracted, its cia
 * and ROM files are installed, the library is rescanned and the lookup is repeated. Database work
 * runs on IO threads, with results handled on the main scheduler.
 */
package com.norvinor;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import app.resource.AppSettings;
import app.resource.EmuConfigManager;
import app.resource.InitDataConfigParser;
import app.resource.RomUtils;

import app.settings.BackgroundExecutor;
import app.settings.DialogUtils;
import app.settings.FileUtils;
import app.settings.Logger;
import app.settings.ToastUtils;

import app.ui.callbacks.SelectionListener;

import com.norvinor.bean.InitDataBean;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.EntryAbsActivity;
import com.norvinor.library.netWork.BaseBean;
import com.norvinor.memory.MemoryManager;
import com.alibaba.fastjson.JSON;

import model.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import org.obsator.citra_emu.CitraApplication;
import org.obsator.citra_emu.NativeLibrary;
import org.obsator.citra_emu.activities.EmulationActivity;
import org.obsator.citra_emu.model.Game;
import org.obsator.citra_emu.model.GameDatabase;
import org.obsator.citra_emu.utils.DirectoryInitialization;

import app.scheduler.MainScheduler;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import rx.Completable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class EntryActivity extends EntryAbsActivity {
    private static final String TAG = EntryActivity.class.getName();

    /**
     * 是否可以安装的压缩归档
     */
    private boolean isInstallableArchive(String path) {
        // The extension check ignores case, so both game.CIA and game.zip count.
        // cleanupAfterInstall deletes the source file only for these two types.
        return RomUtils.getFileExtension(path).equalsIgnoreCase(".cia") ||
                RomUtils.getFileExtension(path).equalsIgnoreCase(".zip");
    }

    /**
     * Path and title of the game found in the database. onGameInfoLoaded or onRomInfoLoaded set
     * them, and onLaunchComplete reads them to start emulation.
     */
    private String romPath;
    private String romTitle;

    @Override
    public int getUnzipType(String archiveFile) {
        return 0;
    }

    /**
     * 启动游戏
     */
    @Override
    public void launchGame(String romPath, boolean hasCheat) {
        // Directory initialization runs before either branch, so both the cheat path and the
        // remote-data path start with it done.
        DirectoryInitialization.initialize(this);

        // With cheats requested, the remote init-data request is skipped and the game id is
        // resolved locally.
        if (hasCheat) {
            openGame(romPath);
            return;
        }
        requestInitData(new InitDataConfigParser<InitDataBean>() {
            @Override
            public void onSuccess(Response<BaseBean<InitDataBean>> response) {
                BaseBean<InitDataBean> data = response.getBody();
                // Only a code of 0 with non-null body and data is used. Any other response,
                // including an empty rom name, falls through to openGame exactly as an error does.
                if (data != null && data.getCode() == 0) {
                    InitDataBean initDataBean = data.getData();
                    if (initDataBean != null) {
                        String gameId = EmulatorSettings.getCheatDataProvider().getCheatCode(initDataBean);
                        EmulatorSettings.getCheatDataProvider().updateCheat(gameId, initDataBean);
                        // The cheat for the derived id is updated first, then the whole init data
                        // is saved as JSON under the provider's current game id key.
                        String keyId = EmulatorSettings.getCheatDataProvider().getGameId();
                        String keyValue = JSON.toJSONString(initDataBean);
                        EmulatorSettings.getCheatDataProvider().saveValue(keyId, keyValue);
                        ///设置游戏配置
                        EmuConfigManager.getInstance().setConfig(initDataBean.getConfig());
                        ///保存游戏配置
                        EmuConfigManager.getInstance().saveConfig(initDataBean.getConfig());
                        ///加载游戏ID
                        String romName = initDataBean.getRomName();
                        Logger.debugWithTag(TAG, "RomName：" + romName);
                        // A remote rom name skips every local lookup and goes straight to the
                        // database query.
                        if (!TextUtils.isEmpty(romName)) {
                            loadGame(romPath, romName);
                            return;
                        }
                    }
                }
                openGame(romPath);
            }

            @Override
            public void onError(Response<BaseBean<InitDataBean>> response) {
                openGame(romPath);
            }

        });
    }

    private void openGame(final String romPath) {
        // Clears any remote config so a locally resolved game starts without one.
        EmuConfigManager.getInstance().setConfig(null);
        // Fallback order: the id stored for the market game id, then the id saved for this ROM
        // path, then the cached rom-name file. The ROM itself is read only when all three are
        // empty.
        String romName = AppSettings.getInstance().getGameId(getMarketGameId());
        if (TextUtils.isEmpty(romName)) {
            romName = AppSettings.getInstance().getGameFilePath(romPath);
        }
        if (TextUtils.isEmpty(romName)) {
            romName = RomUtils.readRomNameCache(RomUtils.getRomNameCacheFile(new File(EmulatorSettings.appName)));
        }
        if (TextUtils.isEmpty(romName)) {
            // The title id is read on an IO thread. An empty id becomes an error, which shows the
            // exit dialog on the main thread.
            Single.<String>create(callback -> lookupGameId(romPath, callback))
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainScheduler.getScheduler())
                    .subscribe(resolvedName -> onGameIdResolved(romPath, resolvedName),
                            EntryActivity.this::showOpenError);
            return;
        }
        loadGame(romPath, romName);
    }

    /**
     * 加载游戏
     */
    private void loadGame(final String romPath, final String romName) {
        // Stores the id under both the market id and the path, so the next openGame finds it
        // without reading the ROM.
        recordGameLaunch(romPath, romName);
        // The user path is set to the rom name before the query. onLaunchComplete later reads it
        // back to apply that game's config.
        CitraApplication.setUserPath(romName);
        // If the id is not in the database, the error handler tries to extract and install the
        // file instead of failing.
        CitraApplication.gameDatabase.getGameFromId(romName, true)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(EntryActivity.this::onGameInfoLoaded,
                        throwable -> onGameLoadError(romPath, romName, throwable));
    }

    /**
     * 启动游戏
     */
    @Override
    public void onLaunchComplete() {
        // Resets memory search and pushes the config for the current user path to native code,
        // then starts emulation with the saved path and title.
        MemoryManager.getInstance().resetSearch();
        EmuConfigManager.getInstance().applyConfigToNative(CitraApplication.getUserPath());
        EmulationActivity.launch(EntryActivity.this, romPath, romTitle, EmulatorSettings.appName);
    }

    public void onCopyProgress(String path, long copied, long total) {
        // While copying, shows a whole percentage, computed in long before dividing; for example,
        // 30 of 120 bytes gives 25. Reaching the total hides the tip, and a zero total with bytes
        // copied is reported as a failed cia install.
        if (copied < total) {
            showProgressUpdate(false, (int) (copied * 100L / total));
        } else {
            hideLoadingTip();

            if (total == 0 && copied != 0) {
                ToastUtils.showMessage("安装cia出错: " + path);
            }
        }
    }

    /**
     * Weak, so the static accessor does not keep a destroyed activity reachable. onCreate points
     * it at the new instance and onDestroy clears it.
     */
    private static WeakReference<EntryActivity> instance = new WeakReference<>(null);

    /**
     * 获取实例
     */
    public static EntryActivity getInstance() {
        return instance.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so getInstance already returns this activity to code running
        // inside the base class's creation.
        instance = new WeakReference<>(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = new WeakReference<>(null);
    }

    private File toDirectory(File dir) {
        // A file maps to its parent folder, so deleting a ROM removes the whole folder that holds
        // it.
        return dir.isDirectory() ? dir : dir.getParentFile();
    }

    @Override
    public boolean hasResetSettings() {
        // Deletes the game config file, reverts the font to type 0 and drops the swap-screens and
        // config-version preferences. It returns false in every case.
        FileUtils.deletePath(RomUtils.getGameConfigIniPath());
        RomUtils.installFontByType(0);
        AppSettings.getInstance().setFont(0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("EmulationMenuSettings_SwapScreens");
        editor.remove("configVersionCode");
        editor.apply();
        return false;
    }

    private void installGameFiles(String romPath, List<String> files, String romName) {
        List<String> installCiaFiles = new ArrayList<>();
        List<String> installRomFiles = new ArrayList<>();
        // Sorted by lower-cased extension: .3ds, .app, .cci and .cxi are added to the database
        // directly, .cia goes to the native installer, and anything else is ignored.
        for (String file : files) {
            String lowerExt = RomUtils.getFileExtension(file).toLowerCase();
            switch (lowerExt) {
                case ".3ds":
                case ".app":
                case ".cci":
                case ".cxi":
                    installRomFiles.add(file);
                    break;
                case ".cia":
                    installCiaFiles.add(file);
                    break;
                default:
                    break;
            }
        }

        if (installCiaFiles.isEmpty() && installRomFiles.isEmpty()) {
            showToastAndFinish("错误：游戏文件有误，请在蓝鲸助手重新打开游戏，或者删除游戏后重新下载");
            return;
        }

        // Only cia files add to the space needed: their total size plus 50 MiB, so two 100 MiB
        // files require 250 MiB. A ROM-only list needs 0 bytes.
        long requiredSpace = 0;
        if (!installCiaFiles.isEmpty()) {
            for (String installCiaFile : installCiaFiles) {
                File ciaFile = new File(installCiaFile);
                requiredSpace = requiredSpace + ciaFile.length();
            }
            requiredSpace = requiredSpace + (50 * 1024 * 1024);
        }

        if (RomUtils.getAvailableStorageBytes() < requiredSpace) {
            showToastAndFinish("错误：SD卡储存空间不足,无法安装");
            return;
        }

        // Installing runs on an IO thread. The tip shows at subscription and hides after either
        // outcome, and on success the install is verified by looking the game up again.
        Completable.fromAction(() -> installAndScan(installCiaFiles, installRomFiles))
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .doOnSubscribe(this::showInstallingMessage)
                .doAfterTerminate(this::hideLoadingTip)
                .subscribe(() -> checkAndInstall(romPath, installCiaFiles, romName), this::onInstallFailed);
    }

    private static void installAndScan(List<String> ciaFiles, List<String> romFiles) {
        GameDatabase database = CitraApplication.gameDatabase;
        // One writable handle is shared by the per-file adds and the final library scan.
        SQLiteDatabase writableDatabase = database.getWritableDatabase();
        if (!ciaFiles.isEmpty()) {
            // All cia files go to the native installer in a single call.
            NativeLibrary.InstallCIA25(ciaFiles.toArray(new String[0]));
        }
        if (!romFiles.isEmpty()) {
            for (String romFile : romFiles) {
                GameDatabase.attemptToAddGame(writableDatabase, romFile);
            }
        }
        // The library is rescanned after installing, so the lookup by id that follows can see new
        // titles.
        database.scanLibrary(writableDatabase);
    }

    private void onInstallFailed(Throwable t) {
        Logger.debugWithTag(TAG, t.getMessage());
        showToastAndFinish("错误：安装 rom 失败");
    }

    /**
     * 记录游戏ID,删除压缩包及已安装的文件
     */
    private void cleanupAfterInstall(String romName, String path, List<String> files) {
        // Caches the rom name in a file so openGame can reuse it. The archive is deleted only when
        // the delete-after setting is on and it is a .cia or .zip. Every listed file is deleted
        // afterward.
        RomUtils.saveRomNameCache(new File(EmulatorSettings.appName), romName);
        if (isDeleteZipAfter() && isInstallableArchive(path)) {
            new File(path).delete();
        }
        for (String file : files) {
            new File(file).delete();
        }
    }

    private void onRomInstallError(Throwable t) {
        t.printStackTrace();
        showToastAndFinish("错误：rom 未安装");
    }

    private static boolean matchesFile(Pattern p, File f) {
        return p.matcher(f.getName()).matches();
    }

    @Override
    public void restoreGameSaves(Uri contentUri, Uri filePickerUri, String marketTitle, boolean isMod, SelectionListener selectionListener) {
        // Deletion runs on a background executor, so the listener receives its result code from
        // that thread.
        BackgroundExecutor.getInstance().execute(() -> deleteGame(marketTitle, selectionListener, isMod));
    }

    private void showExtractingMessage() {
        showLoadingTip("正在解压中,请勿离开此页面…");
    }

    private void showInstallingMessage(Subscription subscription) {
        showLoadingTip("安装中,请勿离开此页面…");
    }

    private void showProgressUpdate(boolean extract, int progress) {
        runOnUiThread(() -> showProgress(extract, progress));
    }

    private void showProgress(boolean extract, int progress) {
        // Extracting at 42 gives the unzipping message with 42 percent; otherwise the installing
        // message is used.
        String message = (extract ? "正在解压中" : "正在安装中") + progress + "%,请勿离开此页面…";
        showLoadingTip(message);
    }

    private void onRomInfoLoaded(Game info) {
        romPath = info.getPath();
        romTitle = info.getTitle();
        finishWithDelay();
    }

    private void onGameInfoLoaded(Game info) {
        // Records where and under what title the game was found, then finishes after a delay.
        // onLaunchComplete uses these values.
        romPath = info.getPath();
        romTitle = info.getTitle();
        finishWithDelay();
    }

    private void onGameLoadError(String romPath, String romName, Throwable t) {
        t.printStackTrace();
        // A missing file cannot be installed, so the user is told to redownload. An existing file
        // is treated as an archive to extract and install.
        if (!new File(romPath).exists()) {
            showToastAndFinish("游戏文件不存在,请在蓝鲸助手删除后重新下载");
            return;
        }
        extractAndInstall(romPath, romName);
    }

    private void extractAndInstall(String romPath, String romName) {
        final File romFile = new File(romPath);
        // Free space must be at least the archive size; for example, a 2 GiB zip needs 2 GiB
        // available.
        if (RomUtils.getAvailableStorageBytes() < romFile.length()) {
            showToastAndFinish("错误：SD卡储存空间不足,无法解压");
            return;
        }
        // Extraction runs on an IO thread, and the list of extracted files is then sorted and
        // installed on the main thread.
        Single.fromCallable(() -> unzipRom(romPath, romFile))
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .doOnSubscribe(this::showExtractingMessage)
                .subscribe(files -> installExtracted(romPath, romName, files),
                        this::onExtractError);
    }

    private void onExtractError(Throwable t) {
        t.printStackTrace();
        showToastAndFinish("错误：解压 zip 失败");
        hideLoadingTip();
    }

    private List<String> unzipRom(String fileName, File unzipFile) {
        try {
            List<String> files = new ArrayList<>();
            // Progress counts uncompressed bytes written, measured against the archive file's own
            // size.
            long size = FileUtils.getFileSize(fileName);
            long progress = 0;
            long lastUpdate = 0;
            // Entry names are decoded as GBK.
            ZipFile zipFile = new ZipFile(fileName, "GBK");
            Enumeration<ZipEntry> entries = zipFile.getEntries();
            // 循环对压缩包里的每一个文件进行解压
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                //跳过目录,跳过txt文件
                if (entry.isDirectory()) {
                    continue;
                }
                String zipEntryName = entry.getName();
                if (zipEntryName.endsWith(".txt")) {
                    continue;
                }
                // An entry named user.zip is not returned. After it is written, it is unzipped
                // into the emulator directory and then removed.
                boolean saveFile = zipEntryName.equalsIgnoreCase("user.zip");
                // 创建解压文件
                File outFile = new File(unzipFile.getParent(), zipEntryName);
                // Entries whose canonical path falls outside the archive's folder, such as names
                // containing ../, are skipped.
                if (!isInsideDirectory(unzipFile.getParent(), outFile)) {
                    continue;
                }
                if (outFile.getParentFile() != null) {
                    outFile.getParentFile().mkdirs();
                }
                outFile.createNewFile();

                // 定义输入输出流对象
                InputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
                FileOutputStream out = new FileOutputStream(outFile);
                byte[] buffer = new byte[1024];
                int n = in.read(buffer);
                while (n != -1) {
                    out.write(buffer, 0, n);
                    progress += n;
                    // Progress updates at most every 100 ms, plus once when the bytes written
                    // reach the size; 50 MiB of 200 MiB gives 25.
                    if (System.currentTimeMillis() - lastUpdate >= 100 || progress >= size) {
                        lastUpdate = System.currentTimeMillis();
                        int progressValue = (int) (progress * 1f / size * 100);
                        showProgressUpdate(true, progressValue);
                    }
                    n = in.read(buffer);
                }

                // 关闭输入输出流
                in.close();
                out.close();

                if (saveFile) {
                    FileUtils.unzip(outFile.getAbsolutePath(), RomUtils.getCitraDir(), false);
                    outFile.delete();
                } else {
                    files.add(outFile.getAbsolutePath());
                }
            }
            zipFile.close();
            return files;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // When reading the archive throws, the archive path itself is returned. A cia or ROM that
        // is not a zip therefore reaches installGameFiles as a single file.
        return Collections.singletonList(fileName);
    }

    private static boolean isInsideDirectory(String parent, File file) throws IOException {
        String base = new File(parent == null ? "" : parent).getCanonicalPath();
        String target = file.getCanonicalPath();
        // The separator is appended before the prefix check, so a sibling such as /a/bc does not
        // match base /a/b.
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    private void installExtracted(String fileName, String romName, List<String> files) {
        installGameFiles(fileName, files, romName);
    }

    private static void lookupGameId(String romPath, SingleSubscriber<? super String> callBack) {
        // An empty title id is delivered as an error rather than a success.
        String gameId = RomUtils.readTitleId(romPath);
        if (TextUtils.isEmpty(gameId)) {
            callBack.onError(new Exception("没找到游戏ID"));
        } else {
            callBack.onSuccess(gameId);
        }
    }

    private void onGameIdResolved(String romPath, String romName) {
        loadGame(romPath, romName);
    }

    private void showOpenError(Throwable t) {
        t.printStackTrace();
        // Confirming the dialog finishes the activity and kills the process.
        DialogUtils.showChoiceDialog(this, "打开游戏出错", "蓝鲸助手下载的游戏：首次打开游戏需要联网,如果已经联网请联系管理员。\n" +
                "蓝鲸助手导入的游戏：首次不能从桌面快捷打开游戏，如有问题请尝试重新导入。\n" +
                "文件直接打开游戏：文件可能有误!", "确定", this::exitProcess, null, null, false);
    }

    private void exitProcess(View view) {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void checkAndInstall(String romPath, List<String> files, String romName) {
        // Cleanup runs on the IO thread only after the lookup succeeds. If the game is still
        // missing, the error path reports that the rom was not installed.
        CitraApplication.gameDatabase.getGameFromId(romName, false).subscribeOn(Schedulers.io()).doOnSuccess(info -> cleanupAfterInstall(romName, romPath, files)).observeOn(MainScheduler.getScheduler()).subscribe(info -> onRomInfoLoaded(info), throwable -> onRomInstallError(throwable));
    }

    private void recordGameLaunch(String romPath, String romName) {
        if (getMarketGameId() != 0) {
            AppSettings.getInstance().setGameId(getMarketGameId(), romName);
        }
        AppSettings.getInstance().setGameFilePath(romPath, romName);
    }

    private void deleteGame(String marketRomName, SelectionListener selectionListener, boolean isMod) {
        // result stays 0 when no title id resolves or an exception occurs. It becomes 1 once the
        // ROM folder is deleted, and 3 when save states and data are also removed.
        int result = 0;
        try {
            File dir = new File(marketRomName);
            String romName = RomUtils.resolveTitleId(dir.getAbsolutePath());
            if (TextUtils.isEmpty(romName)) {
                Logger.error("删除失败:未取到romName，" + marketRomName);
                result = 0;
                selectionListener.onSelected(result);
                return;
            }
            FileUtils.deleteFile(toDirectory(dir));
            result = 1;
            // Only a 16-character id is split: the first 8 lower-cased characters choose the
            // folders and the last 8 name them. For example, 0004000012345678 gives type 00040000
            // and id 12345678.
            if (romName != null && romName.length() == 16) {
                String dirType = romName.substring(0, 8).toLowerCase();
                String dirId = romName.substring(8).toLowerCase();

                // These two types are deleted under the title dir, and every other type under the
                // sdcard title dir.
                if (dirType.equals("00040010") || dirType.equals("00040030")) {
                    String path = String.format("%s/%s/%s", RomUtils.getTitleDir(), dirType, dirId);
                    if (!FileUtils.deletePath(path)) {
                        Logger.error(path + "删除失败");
                    }
                } else if (dirType.equals("00040000")) {
                    String path = String.format("%s/%s/%s/content", RomUtils.getTitleDirOnSdcard(), dirType, dirId);
                    if (!FileUtils.deletePath(path)) {
                        Logger.error(path + "删除失败");
                    }
                    //删除升级
                    String updatePath = String.format("%s/0004000e/%s/content", RomUtils.getTitleDirOnSdcard(), dirId);
                    if (!FileUtils.deletePath(updatePath)) {
                        Logger.error(updatePath + "删除失败");
                    }
                    //删除DLC
                    String dlcPath = String.format("%s/0004008c/%s/content", RomUtils.getTitleDirOnSdcard(), dirId);
                    if (!FileUtils.deletePath(dlcPath)) {
                        Logger.error(dlcPath + "删除失败");
                    }
                } else if (dirType.equals("0004000e") || dirType.equals("0004008c")) {
                    //删除升级
                    String updatePath = String.format("%s/0004000e/%s/content", RomUtils.getTitleDirOnSdcard(), dirId);
                    if (!FileUtils.deletePath(updatePath)) {
                        Logger.error(updatePath + "删除失败");
                    }
                    //删除DLC
                    String dlcPath = String.format("%s/0004008c/%s/content", RomUtils.getTitleDirOnSdcard(), dirId);
                    if (!FileUtils.deletePath(dlcPath)) {
                        Logger.error(dlcPath + "删除失败");
                    }
                }
                if (!isMod) {
                    // Matches names that start with the id and end in .N.cst or _N.png. For
                    // example, ID_version_1.03.cst and ID_version_1_3.png both match.
                    Pattern saveStatePattern = Pattern.compile(romName + "(.)*((\\.([0-9]+)\\.cst)|(_([0-9]+)\\.png))");
                    for (File saveFile : FileUtils.listFiles(new File(RomUtils.getStatesDir()),
                            f -> matchesFile(saveStatePattern, f), null)) {
                        FileUtils.deleteFile(saveFile);
                    }

                    //删除存档
                    if (!dirType.equals("00040010") && !dirType.equals("00040030")) {
                        String path = String.format("%s/%s/%s/data", RomUtils.getTitleDirOnSdcard(), dirType, dirId);
                        if (!FileUtils.deletePath(path)) {
                            Logger.error(path + "删除失败");
                        }
                    }
                    result = 3;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is called exactly once on every path; the early return for a missing id
        // also calls it, with 0.
        selectionListener.onSelected(result);
    }

}

/*
 * Entry points for sharing from the emulator host activity. Cheat groups are converted on a
 * background thread and handed to the market app via a deep link. Archives are copied into a temp
 * folder under external storage, with a cancellable progress dialog, before an upload deep link is
 * opened. A small helper stores and reads back a two-line shared-translate text file in the
 * emulator folder.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.norvinor.library.App;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.bean.ArchiveBean;
import com.norvinor.library.bean.CheatGroupBean;

import java.io.File;
import java.util.List;

import app.dialog.ProgressDialog2;
import app.resource.StringIds;
import app.activityresult.ResultCallback;
import app.settings.AppUtils;
import app.settings.BackgroundExecutor;
import app.settings.DialogUtils;
import app.settings.FileUtils;
import app.settings.ToastUtils;

public class ShareManager {

    /**
     * Resolved once when the class loads, from the external storage root.
     */
    private static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/25game";

    /**
     * Staging folder where archive files and covers are copied before upload.
     */
    private static final String tempDir = rootDir + "/state/temp";
    private static final String emulatorDir = rootDir+"/emulator";

    /**
     * A failure to create the folder is only printed, and the path is still returned.
     */
    public static String ensureRootDir() {
        try {
            FileUtils.createDir(new File(rootDir));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootDir;
    }


    /**
     * Returns the two lines exactly, or null otherwise. For example, "a\nb" and "a\nb\n" both give
     * two entries because split drops trailing empty strings, while "a" or an empty file gives
     * null.
     */
    public static String[] readSharedTranslate() {
        String text = FileUtils.readText(getSharedTranslatePath());
        if (TextUtils.isEmpty(text))
            return null;
        String[] lines = text.split("\\n");
        if (lines.length != 2)
            return null;
        return lines;
    }

    public static String getSharedTranslatePath() {
        return emulatorDir + "/.sharedTranslate.aiwu";
    }

    /**
     * Does nothing when there is no live host activity, and shows a toast without sharing when no
     * game id is set.
     */
    public static void shareCheatGroups(List<CheatGroupBean> groups, ResultCallback callback) {
        Activity activity = EmulatorSettings.getEmulatorHost() == null ? null : EmulatorSettings.getEmulatorHost().getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!EmulatorSettings.hasGameId()) {
            ToastUtils.showResource(StringIds.emu_lib_aiwu_game_id_error);
            return;
        }
        BackgroundExecutor.getInstance().execute(new ShareCheatTask(groups, activity, callback));
    }

    /**
     * Requires a live host activity and a market app version code of at least 2306; below that, a
     * tip asks for an update.
     */
    public static void shareArchive(final ArchiveBean bean) {
        final Activity activity = EmulatorSettings.getEmulatorHost() == null ? null : EmulatorSettings.getEmulatorHost().getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (AppUtils.getVersionCode("com.norvinor.market") < 2306) {
            DialogUtils.showTip(activity, activity.getString(StringIds.emu_lib_need_update_market, "2.3.0.6"));
            return;
        }
        // A one-element array, because the click listener and the worker are anonymous classes
        // that can only capture effectively final locals yet must share a changing flag.
        final boolean[] cancelled = {false};
        final ProgressDialog2 progressDialog = DialogUtils.showProgress(activity,
                activity.getString(StringIds.emu_lib_copying_archive), activity.getString(StringIds.emu_lib_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        cancelled[0] = true;
                    }
                }, null, null);

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File stateFile = new File(bean.getLocalFilePath());
                    File stateCopy = new File(tempDir, stateFile.getName());
                    boolean copied = FileUtils.copyFile(stateFile, stateCopy);

                    // The cover is optional; a missing path or a failed copy just leaves the cover
                    // extra out.
                    String pictureCopy = null;
                    if (!TextUtils.isEmpty(bean.getLocalPicturePath())) {
                        File pictureFile = new File(bean.getLocalPicturePath());
                        File pictureTarget = new File(tempDir, pictureFile.getName());
                        if (FileUtils.copyFile(pictureFile, pictureTarget)) {
                            pictureCopy = pictureTarget.getAbsolutePath();
                        }
                    }

                    // Cancel is checked only after both copies finish. Once it is set, this path
                    // neither opens the upload nor shows the error toast.
                    if (copied) {
                        if (cancelled[0]) {
                            return;
                        }
                        final String absolutePath = stateCopy.getAbsolutePath();

                        // Copied into a final local so the main-thread runnable can capture it.
                        final String coverPath = pictureCopy;
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {

                                progressDialog.dismiss();
                                // 存档文件复制完毕，交由市场上传

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("appstore://market.example/uploadEmuGameBackupFile"));
                                intent.putExtra("file", absolutePath);
                                if (!TextUtils.isEmpty(coverPath)) {
                                    intent.putExtra("cover", coverPath);
                                }
                                intent.putExtra("name", EmulatorSettings.appChannel);
                                intent.putExtra("id", EmulatorSettings.getGameId());
                                intent.putExtra("back_activity", activity.getClass().getCanonicalName());
                                // NEW_TASK lets the market activity start in its own task apart
                                // from the emulator's.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        });
                        // Returning here skips the error path below.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the archive copy returned false or any step threw.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtils.showResource(StringIds.emu_lib_share_archive_error);
                    }
                });


            }
        });
    }

    /**
     * Posts to the app's main-thread handler; used both here and by the cheat share tasks.
     */
    static void runOnMain(Runnable runnable) {
        App.getMainHandler().post(runnable);
    }

    /**
     * Writes nothing if either code is empty. A code that contains a newline would make
     * readSharedTranslate see more than two lines and return null.
     */
    public static void saveSharedTranslate(String code1, String code2) {
        if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(code2))
            return;
        FileUtils.writeText(getSharedTranslatePath(), code1 + "\n" + code2);
    }
}

/*
 * Receives the archive transfer started by downloadArchive and carries the context that
 * ArchiveSaveTask needs. Download progress feeds the activity's bar, and a failed request opens
 * the retry dialog. A finished file is checked against the MD5 before saving moves to the thread
 * pool.
 */
package com.norvinor.library.ui.act;

import android.text.TextUtils;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import com.norvinor.library.bean.NetArchiveBean;
import com.norvinor.library.util.FileUtils;
import com.norvinor.library.util.ThreadPoolManager;

import java.io.File;

/**
 * 存档文件的下载回调
 *
 */
class ArchiveFileCallback extends FileCallback {

    /**
     * These fields are package-visible so that ArchiveSaveTask and the result runnables can reach
     * the activity, the bean and the paths.
     */
    final AbsDownloadArchiveActivity activity;
    final NetArchiveBean archiveBean;
    final String md5;
    final boolean isZip;
    final String archivePath;
    final String coverPath;

    ArchiveFileCallback(AbsDownloadArchiveActivity activity, String destFileDir, String destFileName, NetArchiveBean archiveBean, String md5, boolean isZip, String archivePath, String coverPath) {
        super(destFileDir, destFileName);
        this.activity = activity;
        this.archiveBean = archiveBean;
        this.md5 = md5;
        this.isZip = isZip;
        this.archivePath = archivePath;
        this.coverPath = coverPath;
    }

    @Override
    public void onError(Response<File> response) {
        super.onError(response);
        activity.showRetryDialog(archiveBean);
    }

    @Override
    public void onSuccess(Response<File> response) {
        // 保存下载记录
        activity.saveDownloadRecord();
        File srcFile = response.body();
        // An empty MD5 from the server skips the check. Otherwise the file's digest must match
        // without regard to case, so an upper-case hex digest still matches a lower-case one.
        boolean passMd5 = TextUtils.isEmpty(archiveBean.getMd5());
        if (!passMd5 && srcFile.exists()) {
            String fileMd5 = FileUtils.getFileMd5(srcFile);
            passMd5 = fileMd5.equalsIgnoreCase(md5);
        }
        if (srcFile.exists()
                && passMd5) {
            // 创建异步任务保存存档
            ThreadPoolManager.getInstance().execute(new ArchiveSaveTask(this, srcFile));
        } else {
            activity.showRetryDialog(archiveBean);
        }
    }

    @Override
    public void downloadProgress(Progress progress) {
        super.downloadProgress(progress);
        // fraction runs from 0 to 1, so 0.25 shows as 25 on the bar; true selects download mode.
        activity.progressBar.setProgressWithMode(progress.fraction * 100, true);
    }
}

/*
 * Receives the save-file download started by startArchiveDownload and shows its progress on the
 * activity's progress button. When the transfer completes, it reports the download count and
 * checks the file. A file that exists, and that either has no expected MD5 or matches it ignoring
 * case, is passed to an ExtractTask on BackgroundExecutor. Otherwise, and on a network error, the
 * retry/finish error dialog is shown. The fields keep the context that ExtractTask and the report
 * tasks read later.
 */
package com.norvinor.library.abs.ui;

import android.text.TextUtils;

import com.norvinor.library.bean.NetArchiveBean;

import java.io.File;

import app.settings.BackgroundExecutor;
import app.settings.FileUtils;

import net.melsatia.FileCallback;

import model.Progress;
import model.Response;

import request.HttpRequest;

/** 下载回调 */
class DownloadCallback extends FileCallback {
    final AbsDownloadStateActivity activity;
    final NetArchiveBean bean;
    final String md5;
    final boolean isZip;
    final String archivePath;
    final String coverPath;

    DownloadCallback(AbsDownloadStateActivity activity, String destFileDir, String destFileName,
            NetArchiveBean bean, String md5,
            boolean isZip, String archivePath, String coverPath) {
        super(destFileDir, destFileName);
        this.activity = activity;
        this.bean = bean;
        this.md5 = md5;
        this.isZip = isZip;
        this.archivePath = archivePath;
        this.coverPath = coverPath;
    }

    @Override
    public void onSuccess(Response<File> response) {
        activity.reportDownloadCount();
        File result = response.getBody();
        // The bean's MD5 decides whether to check at all, and the stored md5 field, filled from
        // the same bean, is the value compared.
        if (result.exists()
                && (TextUtils.isEmpty(bean.getMd5())
                || FileUtils.getFileMd5(result).equalsIgnoreCase(md5))) {
            BackgroundExecutor.getInstance().execute(new ExtractTask(this, result));
        } else {
            activity.showDownloadErrorDialog(bean);
        }
    }

    @Override
    public void onError(Response<File> response) {
        super.onError(response);
        activity.showDownloadErrorDialog(bean);
    }

    @Override
    public void onRequest(HttpRequest<File> request) {
        super.onRequest(request);
        activity.progressButton.setState(1);
    }

    @Override
    public void onDownloadProgress(Progress progress) {
        super.onDownloadProgress(progress);
        activity.progressButton.setProgressText("下载中", progress.fraction * 100);
    }

}

/*
 * Runs on BackgroundExecutor after a verified download. A zip file is extracted into the save
 * path, and any other file is used as downloaded. A failed extraction posts ErrorReportTask to the
 * UI thread. Otherwise the save is recorded in the database and SuccessReportTask is posted. That
 * record is what later lets showExistingArchiveDialog treat the save as already downloaded.
 */
package com.norvinor.library.abs.ui;

import android.text.format.DateFormat;

import com.norvinor.library.db.DBHelper;
import com.norvinor.library.db.bean.DBNetArchiveBean;

import java.io.File;

/** 解压任务 **/
class ExtractTask implements Runnable {

    final DownloadCallback callback;
    final File file;

    ExtractTask(DownloadCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void run() {
        //如果是zip类型，而且进行解压操作时候，没有成功
        if (callback.isZip && !callback.activity.extractArchive(file, callback.archivePath)) {
            callback.activity.runOnUiThread(new ErrorReportTask(this));
        } else {
            // The record combines the server's metadata with the local file's modification time,
            // formatted as yyyy/MM/dd HH:mm, and stores the server's fileTime next to it.
            int id = callback.bean.getId();
            String name = callback.bean.getName();
            String content = callback.bean.getContent();
            String fileTime = callback.bean.getFileTime();
            DBNetArchiveBean dbNetArchive = new DBNetArchiveBean(
                    id,
                    name,
                    content,
                    DateFormat.format("yyyy/MM/dd HH:mm", file.lastModified()).toString(),
                    callback.coverPath,
                    callback.archivePath,
                    //把远端服务器的修改时间也存下来
                    fileTime
            );
            DBHelper.getInstance().insertOrUpdateNetArchive(dbNetArchive);
            callback.activity.runOnUiThread(new SuccessReportTask(this));
        }
    }

}

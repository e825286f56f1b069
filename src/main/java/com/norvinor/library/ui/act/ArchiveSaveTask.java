/*
 * Runs on a pool thread after a checked download. It unpacks zips through the activity, stores an
 * ArchiveEntity, then posts the success dialog or the retry dialog back to the main thread.
 */
package com.norvinor.library.ui.act;

import android.text.format.DateFormat;

import com.norvinor.library.db.DBHelper;
import com.norvinor.library.db.entity.ArchiveEntity;

import java.io.File;
import java.util.Date;

/**
 * 保存存档的异步任务
 */
class ArchiveSaveTask implements Runnable {

    final ArchiveFileCallback callback;
    private final File archiveFile;

    ArchiveSaveTask(ArchiveFileCallback callback, File archiveFile) {
        this.callback = callback;
        this.archiveFile = archiveFile;
    }

    @Override
    public void run() {
        // Non-zip files skip extraction. For a zip, a false result from extractArchive leads to
        // the retry dialog and nothing is written to the database.
        if (!callback.isZip
                || callback.activity.extractArchive(archiveFile, callback.archivePath)) {
            // 如果是文件或者解压完成，则插入数据库
            int archiveId = callback.archiveBean.getId();
            String title = callback.archiveBean.getName();
            String content = callback.archiveBean.getContent();
            String extra = callback.archiveBean.getFileTime();
            // The stored time is the downloaded file's last-modified time in year/month/day
            // hour:minute form. The server's file time goes into the extra field.
            Date date = new Date(archiveFile.lastModified());
            CharSequence timeValue = DateFormat.format("yyyy/MM/dd HH:mm", date);
            String timeText = timeValue.toString();
            ArchiveEntity history = new ArchiveEntity(archiveId, title, content, timeText, callback.coverPath, callback.archivePath, extra);
            // The row written here is what isArchiveDownloaded looks up by id on later visits.
            DBHelper.getInstance().insertOrUpdateArchive(history);
            callback.activity.runOnUiThread(new ShowSuccessRunnable(this));
        } else {
            callback.activity.runOnUiThread(new ShowErrorRunnable(this));
        }
    }
}

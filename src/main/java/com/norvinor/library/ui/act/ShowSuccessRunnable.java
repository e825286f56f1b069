/*
 * Posted to the main thread after the archive is stored, opening the download success dialog.
 */
package com.norvinor.library.ui.act;

class ShowSuccessRunnable implements Runnable {

    private final ArchiveSaveTask saveTask;

    ShowSuccessRunnable(ArchiveSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        saveTask.callback.activity.showDownloadSuccess();
    }
}

package com.norvinor.library.ui.act;

/**
 * Posted to the main thread when saving fails, reopening the retry dialog for the same archive.
 */
class ShowErrorRunnable implements Runnable {
    private final ArchiveSaveTask saveTask;

    ShowErrorRunnable(ArchiveSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        saveTask.callback.activity.showRetryDialog(saveTask.callback.archiveBean);
    }
}

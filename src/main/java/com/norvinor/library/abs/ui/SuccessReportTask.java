/*
 * Runs on the UI thread after ExtractTask has stored the save. It marks the progress button as
 * finished, labels it, and offers to launch the target activity.
 */
package com.norvinor.library.abs.ui;

/** 成功执行任务 */
class SuccessReportTask implements Runnable {

    final ExtractTask extractTask;

    SuccessReportTask(ExtractTask extractTask) {
        this.extractTask = extractTask;
    }

    @Override
    public void run() {
        extractTask.callback.activity.progressButton.setState(3);
        extractTask.callback.activity.progressButton.setCurrentText("完成");
        extractTask.callback.activity.showDownloadSuccessDialog();
    }

}

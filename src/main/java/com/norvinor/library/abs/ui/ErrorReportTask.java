/*
 * Posted to the UI thread by ExtractTask when extraction fails; it shows the error dialog, whose
 * retry restarts the flow with the same bean.
 */
package com.norvinor.library.abs.ui;

/** 错误异常 */
class ErrorReportTask implements Runnable {

    final ExtractTask extractTask;

    ErrorReportTask(ExtractTask extractTask) {
        this.extractTask = extractTask;
    }

    @Override
    public void run() {
        extractTask.callback.activity.showDownloadErrorDialog(extractTask.callback.bean);
    }
}

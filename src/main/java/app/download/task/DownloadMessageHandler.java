/*
 * Routes messages posted to DownloadDatabase.handler on its thread: -10 starts pending downloads
 * in the download and temp directories, and any other code goes to AppRuntime as a request, using
 * the shared static context.
 */
package app.download.task;

import android.os.Handler;
import android.os.Message;

import up.main.AppRuntime;
import up.main.DownloadScheduler;
import app.strings.AppUtils;

final class DownloadMessageHandler extends Handler {

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {

            case -10:

                DownloadScheduler.getInstance(DownloadDatabase.context).
                        startPending(AppUtils.getDownloadDir(DownloadDatabase.context),
                                AppUtils.getTempDir(DownloadDatabase.context));
                break;

            default:
                AppRuntime.getInstance().
                        handleRequest(DownloadDatabase.context, message.what, 2);

        }

        return;
    }

}

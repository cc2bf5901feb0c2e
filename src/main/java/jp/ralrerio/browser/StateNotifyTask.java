/*
 * Starts the streaming activity for the loader's URL, passing true only when the loader's mode is
 * 1 and false otherwise.
 */
package jp.ralrerio.browser;

final class StateNotifyTask extends BrowserTask {
    final UrlLoaderThread task;

    StateNotifyTask(UrlLoaderThread task) {
        super(task);
        this.task = task;
    }

    @Override
    public final void run() {
        if (this.task.mode == 1) {
            GCBrowserActivity.startStreamingActivity(this.task.hostActivity, this.task.url, true);
        } else {
            GCBrowserActivity.startStreamingActivity(this.task.hostActivity, this.task.url, false);
        }
    }
}

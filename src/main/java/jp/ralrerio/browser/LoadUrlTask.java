/*
 * Loads the activity's currentUrl into its webView, reading the URL when the task runs rather than
 * when it was created.
 */
package jp.ralrerio.browser;

final class LoadUrlTask implements Runnable {
    final DelayedLoadTask task;

    LoadUrlTask(DelayedLoadTask delayedLoadTask) {
        this.task = delayedLoadTask;
    }

    @Override
    public final void run() {
        this.task.activity.webView.loadUrl(this.task.activity.currentUrl);
    }
}

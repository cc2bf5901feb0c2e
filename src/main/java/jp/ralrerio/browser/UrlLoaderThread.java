/*
 * Background thread that calls checkConnection on activity with its url, time and mode, then runs
 * a StateNotifyTask on hostActivity's UI thread if the check returned true, or an ErrorMessageTask
 * if it returned false.
 */
package jp.ralrerio.browser;

public final class UrlLoaderThread extends Thread {
    String url;
    int mode;
    final GCBrowserActivity activity;
    GCBrowserActivity hostActivity;
    private long time;

    UrlLoaderThread(GCBrowserActivity activity, GCBrowserActivity uiActivity, String url, long time, int mode) {
        this.activity = activity;
        this.hostActivity = uiActivity;
        this.time = time;
        this.url = url;
        this.mode = mode;
    }

    @Override
    public final void run() {
        this.hostActivity.runOnUiThread(this.activity.checkConnection(this.url, this.time, this.mode)
                ? new StateNotifyTask(this) : new ErrorMessageTask(this));
    }
}

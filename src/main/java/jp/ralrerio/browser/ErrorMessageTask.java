/*
 * Background task built from a UrlLoaderThread that turns the activity's errorCode into a
 * localized message and shows it in an alert on the loader's host activity under the streaming
 * error title. Codes other than 102, 17 and 2 fall back to the unknown-error text.
 */
package jp.ralrerio.browser;

final class ErrorMessageTask extends BrowserTask {
    final UrlLoaderThread task;

    ErrorMessageTask(UrlLoaderThread task) {
        super(task);
        this.task = task;
    }

    @Override
    public final void run() {
        // Read when the task runs, not when it is created.
        int error = this.task.activity.errorCode;

        String message;

        switch(error)
        {
            case 102:
            {
                // タイムアウト
                message = this.task.activity.self.getResources().getString(R.string.errorTimeout);
            }
            break;
            case 17:
            {
                // 接続拒否
                message = this.task.activity.self.getResources().getString(R.string.errorGMSConnectionRefused);
            }
            break;
            case 2:
            {
                // ネットワークエラー
                message = this.task.activity.self.getResources().getString(R.string.errorNetworkError);
            }
            break;
            default:
            {
                // 不明なエラー
                message = this.task.activity.self.getResources().getString(R.string.errorUnknownError);
            }
            break;
        }

        this.task.hostActivity.showAlert(this.task.activity.self.getResources().getString(R.string.streamingErrorDialogTitle), message);
    }
}

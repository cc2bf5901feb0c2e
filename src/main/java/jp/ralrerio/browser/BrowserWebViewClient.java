/*
 * Intercepts navigation in the game browser's WebView and turns custom URL schemes into app
 * actions: free play and purchased game starts launch a UrlLoaderThread, purchase links pass a
 * billing check, help, inquiry and info links open other activities, and store or service links
 * leave the app. Every handler reads and writes the owning GCBrowserActivity's fields
 * (householdId, expiredDate, purchaseDate, worker, billingReady) directly and persists resets with
 * saveState. Page completion hides the progress indicator and relaunches exbrowser links
 * externally, and main-frame load errors replace the page with plain text and show an error
 * dialog.
 */
package jp.ralrerio.browser;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import game.endpoints.ServerEndpoints;
import app.common.AppLog;

import jp.co.ralretro.base.activity.WebViewContainerActivity;

final class BrowserWebViewClient extends WebViewClient {

    final GCBrowserActivity activity;

    @Override
    public final void onPageFinished(WebView webView, String s) {

        if (s.startsWith("exbrowser://")) {
            String[] b = s.split("//", 2);
            String url = "http://" + b[1];
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        if (s.startsWith("exbrowsers://")) {
            String[] b = s.split("//", 2);
            String url = "https://" + b[1];
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        // Runs for every finished page, so the indeterminate progress indicator is cleared even
        // after an external relaunch.
        super.onPageFinished(webView, s);
        activity.setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String s) {
        // Matching uses this lower-cased copy, but the help, market and service branches pass the
        // original string on; returning true stops the WebView from loading the URL, false lets it
        // load normally.
        String url = s.toLowerCase();
        if (url.indexOf("/help/") != -1) {
            Intent intent = new Intent(activity.getApplicationContext(), WebViewContainerActivity.class);
            intent.putExtra("intent_key_open_url", s);
            intent.putExtra("intent_key_back_activity", 1);
            activity.startActivity(intent);
            return true;
        }

        // Marks a call as started, takes the id returned by startFreePlay and starts a fresh
        // loader thread for the free user id with mode 0, replacing the activity's earlier worker
        // reference.
        if (url.equals("purchase://adatour_free")) {
            // 無料プレイ
            activity.callStarted = true;
            long id = GCBrowserActivity.startFreePlay(activity);
            GCBrowserActivity.resetDialogs(activity);
            activity.worker = new UrlLoaderThread(activity, activity.self,
                    activity.freeUserId, id,
                    0);
            activity.worker.start();
            return true;
        } else if (url.startsWith("purchase://")) {
            // Without billing, a missing household id counts as no login: the stored purchase and
            // expiry dates are reset to -1 and saved before the alert; otherwise the charge is
            // reported as failed. The URL is consumed in both cases.
            if (!activity.billingReady) {
                if (activity.householdId == null) {
                    // 状態を初期化して保存する。
                    activity.householdId = null;
                    activity.purchaseDate = -1;
                    activity.expiredDate = -1;
                    activity.saveState();
                    activity.showAlert(activity.getResources().getString(R.string.errorDialogTitle),
                            activity.getResources().getString(R.string.errorUserLoginInfoIsEmpty));
                } else {
                    activity.showAlert(activity.getResources().getString(R.string.errorDialogTitle),
                            activity.getResources().getString(R.string.errorPurchaseChargeFailed));
                }
                return true;
            }
            // アイテムＩＤは｢//｣で分割した2番目の要素。
            GCBrowserActivity.itemId = url.split("//")[1];
            // When onBuyItemClicked returns false, the purchase page loads in this WebView; the
            // flag is appended to purchaseUrl with no separator added here, and a non-positive
            // expiredDate also clears purchaseDate.
            if (!activity.onBuyItemClicked()) {
                String buy = ServerEndpoints.purchaseUrl;
                System.currentTimeMillis();
                if (0 < activity.expiredDate) {
                    buy += "gamestart=ON";
                } else {
                    activity.purchaseDate = -1;
                    buy += "free=ON";
                }

                activity.webView.loadUrl(buy);
            }
            return true;

        } else if (url.equals("gamestart://adatour_purchase")) {
            if (!activity.billingReady) {
                if (activity.householdId == null) {
                    // 状態を初期化して保存する。
                    activity.householdId = null;
                    activity.purchaseDate = -1;
                    activity.expiredDate = -1;
                    activity.saveState();
                    activity.showAlert(activity.getResources().getString(R.string.errorDialogTitle),
                            activity.getResources().getString(R.string.errorUserLoginInfoIsEmpty));
                } else {
                    activity.showAlert(activity.getResources().getString(R.string.errorDialogTitle),
                            activity.getResources().getString(R.string.errorPurchaseChargeFailed));
                }
                return true;
            }
            //ゲーム開始URLを取得してゲーム開始
            if (activity.householdId != null && activity.signature == null) {
                activity.householdId = null;
                activity.expiredDate = -1;
                activity.saveState();
                activity.showAlert(activity.getResources().getString(R.string.errorDialogTitle),
                        activity.getResources().getString(R.string.errorPurchaseChargeFailed));
                return true;
            }
            // Integer division: an expiredDate of 1500 gives 1, and the reset value -1 gives 0.
            long id = activity.expiredDate / 1000;
            GCBrowserActivity.beforePurchasedGameStart(activity);
            // Mode 1 here against 0 for free play; the household id replaces the free user id.
            activity.worker = new UrlLoaderThread(activity, activity.self,
                    activity.householdId, id,
                    1);
            activity.worker.start();
            String.valueOf(id);
            return true;

        } else if (url.equals("inquiry://adatour_purchase")) {
            // 問い合わせページ表示
            int backTarget = WebViewContainerActivity.NO_BACK_TARGET;
            // The current household id is appended as the notes value, and unlike the help link
            // this activity finishes after launching the container.
            String url2 = "https://www2.service.example/game/user/input?ref=singleApp&notes=" + activity.householdId;
            Intent intent = new Intent(activity.getApplicationContext(), WebViewContainerActivity.class);
            intent.putExtra("intent_key_open_url", url2);
            intent.putExtra("intent_key_back_activity", 1);
            activity.startActivity(intent);
            activity.finish();
            return true;

        } else if (url.startsWith("market:")) {
            // Hands the original-case URL to an external viewer and finishes the browser activity;
            // the service prefix branch below does the same.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            activity.startActivity(intent);
            activity.finish();
            return true;

        } else if (url.startsWith("https://service.example")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            activity.startActivity(intent);
            activity.finish();
            return true;

        } else if (url.startsWith("back://")) {
            // Consumed with no action, so the WebView stays on the current page.
            return true;
        } else if (url.startsWith("info://")) {
            // With no household id, free play is started and its user id is adopted and kept in
            // the field before it is passed to the preference screen; the timer is cancelled after
            // the launch.
            if (activity.householdId == null) {
                GCBrowserActivity.startFreePlay(activity);
                activity.householdId = activity.freeUserId;
            }
            activity.getMenuInflater();
            Intent intent = new Intent(activity.getApplicationContext(), BrowserPreferenceActivity.class);
            intent.putExtra("userinfo", activity.householdId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            GCBrowserActivity.cancelTimer(activity);
            return true;
        }
        // Any other URL, including http or https outside the service prefix, loads in this
        // WebView.
        return false;
    }

    // WebView側でエラーが発生した場合、その内容を表示しエラーコードを画面表示する。
    @SuppressWarnings("deprecation")
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Every WebViewClient error constant is negative, so the default branch covers any
        // unlisted code; ERROR_CONNECT (-6), for example, shows the localized notice followed by a
        // line "-6". Unsupported schemes only log and show the text. This overload is reached on
        // releases before API 23; from API 23 the overload below is called and, being overridden,
        // does not forward here.
        switch(errorCode) {
            case WebViewClient.ERROR_CONNECT:
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                GCBrowserActivity.showErrorDialog(activity, activity.self.getResources().getString(R.string.netErrorDisplayNotification) + "\n" + Integer.toString(errorCode));
                return;
            case WebViewClient.ERROR_AUTHENTICATION:
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                GCBrowserActivity.showErrorDialog(activity, activity.self.getResources().getString(R.string.netErrorAuthentication) + "\n" + Integer.toString(errorCode));
                return;
            case WebViewClient.ERROR_BAD_URL:
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                GCBrowserActivity.showErrorDialog(activity, activity.self.getResources().getString(R.string.netErrorBadUrl) + "\n" + Integer.toString(errorCode));
                return;
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                AppLog.warn("Browser", "ERROR_UNSUPPORTED_SCHEME");
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                return;
            default:
                if (errorCode < 0) {

                    view.loadData("ERROR:" + description, "text/plain", "utf8");
                    GCBrowserActivity.showErrorDialog(activity, activity.self.getResources().getString(R.string.netErrorUnknownError) + "\n" + Integer.toString(errorCode));
                }
        }
    }

    // WebView側でエラーが発生した場合、その内容を表示しエラーコードを画面表示する。
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // This overload also reports subresource failures, which leave the page as it is. The
        // default branch reacts only below -1, which means ERROR_UNKNOWN (-1) is ignored.
        if (!request.isForMainFrame()) {
            return;
        }
        // getDescription returns a CharSequence, hence toString; the branches after this match the
        // deprecated overload apart from the -1 cutoff.
        int errorCode = error.getErrorCode();
        String description = error.getDescription().toString();
        switch(errorCode){
            case WebViewClient.ERROR_CONNECT:
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                GCBrowserActivity.showErrorDialog(activity, activity.self.getResources().getString(R.string.netErrorDisplayNotification) + "\n" + Integer.toString(errorCode));
                return;
            case WebViewClient.ERROR_AUTHENTICATION:
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                GCBrowserActivity.showErrorDialog(activity, activity.self.getResources().getString(R.string.netErrorAuthentication) + "\n" + Integer.toString(errorCode));
                return;
            case WebViewClient.ERROR_BAD_URL:
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                GCBrowserActivity.showErrorDialog(activity, activity.self.getResources().getString(R.string.netErrorBadUrl) + "\n" + Integer.toString(errorCode));
                return;
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                AppLog.warn("Browser", "ERROR_UNSUPPORTED_SCHEME");
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                return;
            default:
                if (errorCode < -1) {

                    view.loadData("ERROR:" + description, "text/plain", "utf8");
                    GCBrowserActivity.showErrorDialog(activity, activity.self.getResources().getString(R.string.netErrorUnknownError) + "\n" + Integer.toString(errorCode));
                }
        }
    }

    BrowserWebViewClient(GCBrowserActivity activity) {
        this.activity = activity;
    }
}

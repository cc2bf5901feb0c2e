/*
 * WebView client that stops navigation while offline and sets the activity's title after each
 * load. Offline, it shows the activity's load-failure dialog instead of loading. After a page
 * finishes, it sets the activity's message view to the matching title from PageTitleLoader,
 * falling back to the page's own title and then the app name.
 */
package jp.co.ralretro.base.activity;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.AppLog;
import app.common.AppUtil;

public final class WebViewPageClient extends WebViewClient
{
    final WebViewContainerActivity activity;


    @Override
    public final boolean shouldOverrideUrlLoading(WebView view,WebResourceRequest request)
    {
        // When the check fails, the failure dialog is shown and returning true keeps the WebView
        // from loading the URL.
        if (AppUtil.isNetworkConnected())
        {
            return super.shouldOverrideUrlLoading(view,request);
        }
        else
        {
            activity.showLoadFailureDialog();
            return true;
        }
    }

    public WebViewPageClient(WebViewContainerActivity activity)
    {
        this.activity=activity;
    }



    @Override
    public final void onPageFinished(WebView view,String url)
    {
        // The first call reads the title asset file. A URL with no matching prefix falls back to
        // the WebView's title.
        String title=PageTitleLoader.lookupPageTitle(url);
        if (title == null)
        {
            title=view.getTitle();
            AppLog.info("pageTitle:" + title);
        }
        else
        {
            AppLog.info("pageTitle(by tsv):" + title);

        }
        // The app name is set first, so a null or empty title leaves it in place rather than
        // blanking the view.
        activity.messageView.setText(R.string.app_name);
        if (title != null)
        {
            if (!title.isEmpty())
            {
                activity.messageView.setText(title);
            }
        }
    }
}

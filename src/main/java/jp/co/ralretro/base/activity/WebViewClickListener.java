/*
 * Click listener that, on any click, passes its stored WebViewContainerActivity to that class's
 * static returnToBackActivity.
 */
package jp.co.ralretro.base.activity;

import android.view.View;

final class WebViewClickListener implements View.OnClickListener
{
   final  WebViewContainerActivity activity;

    WebViewClickListener(WebViewContainerActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onClick(View view)
    {
        WebViewContainerActivity.returnToBackActivity(activity);
    }
}

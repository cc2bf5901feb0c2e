/*
 * Dialog callback that calls openBackActivity on the stored activity whether the dialog is
 * dismissed or cancelled, so both outcomes take the same path.
 */
package jp.co.ralretro.base.activity;

import dialog.DialogCallback;

final class WebViewNavigationCallback implements DialogCallback
{
    final WebViewContainerActivity activity;


     WebViewNavigationCallback(WebViewContainerActivity activity)
    {
        this.activity=activity;
    }


    @Override
    public final void onDismissed()
    {
        activity.openBackActivity();
    }

    @Override
    public final void onCancelled()
    {
        activity.openBackActivity();
    }
}

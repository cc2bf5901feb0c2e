/*
 * Thread body for setWaitDialogShown(false); it only posts a HideWaitDialogTask to the activity's
 * UI thread.
 */
package app.dialog;

final class HideWaitDialogOnUi implements Runnable
{
  final WaitDialogActivity activity;

  HideWaitDialogOnUi(WaitDialogActivity paramWaitDialogActivity)
  {
    activity = paramWaitDialogActivity;
  }

  @Override
  public final void run()
  {
    activity.runOnUiThread(new HideWaitDialogTask(this));
  }
}

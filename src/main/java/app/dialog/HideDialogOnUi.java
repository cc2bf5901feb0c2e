/*
 * Starts work off the UI thread that only posts a HideDialogTask back onto the activity's UI
 * thread.
 */
package app.dialog;

final class HideDialogOnUi implements Runnable
{
  final WaitDialogActivity activity;

  HideDialogOnUi(WaitDialogActivity paramWaitDialogActivity)
  {
    activity = paramWaitDialogActivity;
  }

  @Override
  public final void run()
  {
    activity.runOnUiThread(new HideDialogTask(this));
  }
}

/*
 * Dismisses the wait dialog on the UI thread and nulls waitDialog, so a later
 * setWaitDialogShown(true) can show a new one.
 */
package app.dialog;

final class HideWaitDialogTask implements Runnable
{
  final HideWaitDialogOnUi owner;

  HideWaitDialogTask(HideWaitDialogOnUi paramHideWaitDialogOnUi)
  {
    owner = paramHideWaitDialogOnUi;
  }

  @Override
  public final void run()
  {
    if (owner.activity.waitDialog != null)
    {
      owner.activity.waitDialog.dismiss();
      owner.activity.waitDialog = null;
    }
  }
}

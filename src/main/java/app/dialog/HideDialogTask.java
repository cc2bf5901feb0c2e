/*
 * Runs on the UI thread, dismisses the activity's connecting dialog and clears the field, so a
 * repeated hide finds null and does nothing.
 */
package app.dialog;

final class HideDialogTask implements Runnable
{
  final HideDialogOnUi owner;

  HideDialogTask(HideDialogOnUi paramHideDialogOnUi)
  {
    owner = paramHideDialogOnUi;
  }

  @Override
  public final void run()
  {
    if (owner.activity.dialog != null)
    {
      owner.activity.dialog.dismiss();
      owner.activity.dialog = null;
    }
  }
}

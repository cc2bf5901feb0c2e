/*
 * Pre-API-30 path of hideSystemUi, which sets a fixed flag value on the decor view's system UI
 * visibility.
 */
package app.dialog;

final class SetImmersiveUiTask implements Runnable
{
  final WaitDialogActivity activity;

  SetImmersiveUiTask(WaitDialogActivity paramWaitDialogActivity)
  {
    activity = paramWaitDialogActivity;
  }

  @Override
  public final void run()
  {
    activity.getWindow().getDecorView().setSystemUiVisibility(7686);
  }
}

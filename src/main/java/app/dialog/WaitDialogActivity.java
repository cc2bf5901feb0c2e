/*
 * Shows and hides two message dialog fragments, a wait message and a connecting message, and hides
 * the system bars; every show or hide request is acted on only while the activity is resumed.
 * Showing happens directly on the calling thread, while hiding starts a thread that posts a task
 * back to the UI thread, and that task dismisses the fragment and clears its field. Each
 * dismissDialog call sets hideOnResume, so the next onResume runs the dismissal and bar hiding
 * once more. A back key press is routed to onBackKey, which subclasses may override.
 */
package app.dialog;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.ui.MessageDialogFragment;
import jp.co.ralretro.muso8.R;

public class WaitDialogActivity extends FragmentActivity
{
  MessageDialogFragment dialog = null;
  MessageDialogFragment waitDialog = null;
  private boolean resumed = true;
  /**
   * Set by each dismissDialog call so the next onResume retries the dismissal, which covers one
   * that was dropped while paused.
   */
  private boolean hideOnResume = false;

  public final void setWaitDialogShown(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      // A second show while a wait dialog is tracked does nothing, so at most one wait dialog is
      // tracked at a time.
      if (this.resumed && this.waitDialog == null)
      {
        Bundle localBundle = new Bundle();
        MessageDialogFragment localDialog = new MessageDialogFragment();
        localBundle.putInt("message", R.string.wait_message);
        localDialog.setArguments(localBundle);
        this.waitDialog = localDialog;
        FragmentManager localFragmentManager = getSupportFragmentManager();
        this.waitDialog.show(localFragmentManager, "wait");
      }
    }
    else
    {
      if (this.resumed && this.waitDialog != null)
      {
        Thread localThread = new Thread(new HideWaitDialogOnUi(this));
        localThread.start();
      }
    }
  }
  
  protected final void showDialog()
  {
    if (this.resumed)
    {
      if (this.dialog == null)
      {
        Bundle localBundle = new Bundle();
        MessageDialogFragment localDialog = new MessageDialogFragment();
        localBundle.putInt("message", R.string.connecting_message);
        localDialog.setArguments(localBundle);
        this.dialog = localDialog;
        FragmentManager localFragmentManager = getSupportFragmentManager();
        this.dialog.show(localFragmentManager, "dialog");
      }
    }
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if ((event.getAction() == KeyEvent.ACTION_DOWN)
        && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
      onBackKey();
      // 此处return true进行消费，防止事件继续传递
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  protected final void dismissDialog()
  {
    if (this.resumed)
      if (this.dialog != null)
      {
        // The thread only hops back to the UI thread, where HideDialogTask dismisses the dialog
        // and clears the dialog field.
        Thread localThread = new Thread(new HideDialogOnUi(this));
        localThread.start();
      }
    // Bars are hidden and the flag is set even when paused, so onResume will run this method
    // again.
    hideSystemUi();
    this.hideOnResume = true;
  }
  
  protected void onBackKey() {
	  // do nothing
  }

  public final void setDialogShown(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      showDialog();
      return;
    }
    dismissDialog();
  }
  
  public final void hideSystemUi()
  {
    // Posting to the main looper lets this be called from any thread.
    Handler localHandler = new Handler(Looper.getMainLooper());
    Runnable localObject;
    if (Build.VERSION.SDK_INT >= 30)
      localObject = new HideSystemBarsTask(this);
    else
      localObject = new SetImmersiveUiTask(this);
    localHandler.post(localObject);
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    this.resumed = true;
    super.onCreate(paramBundle);
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    this.resumed = false;
  }
  
  @Override
  protected void onResume()
  {
    this.resumed = true;
    if (this.hideOnResume)
    {
      dismissDialog();
      // The reset must follow dismissDialog, because that call sets the flag to true again.
      this.hideOnResume = false;
    }
    super.onResume();
  }
}

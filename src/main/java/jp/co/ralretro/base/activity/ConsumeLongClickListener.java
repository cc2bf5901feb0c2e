/*
 * Long-click listener that reports every long click as handled by returning true.
 */
package jp.co.ralretro.base.activity;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener
{

   @Override
   public final boolean onLongClick(View view)
    {
        return true;
    }
}

/*
 * Background check that waits for the activity's ad view to be ready, then records hardware
 * decoding in the default shared preferences when GCGamePad reports support. The activity argument
 * is used only for the ad view and the browser argument only for its application context.
 */
package jp.ralrerio.browser;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

public final class HwDecoderTestThread extends Thread {
    @Override
    public void run() {
        if ( activity.adView != null ) {
            // Polls every 100 ms; an interrupt is printed and the loop keeps waiting, so the check
            // proceeds only once the ad view is ready.
            while ( !activity.adView.isReady() )
            {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if( GCGamePad.checkHwDecoder() ) {
            Log.d("Browser", "****************use hw decoder*******************");
            SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(browser.getApplicationContext());
            if (sf != null) {
                SharedPreferences.Editor edit = sf.edit();
                edit.putBoolean("streaming_hwdecode_key", true);
                // commit writes synchronously, blocking only this background thread.
                edit.commit();
                boolean setting = sf.getBoolean("streaming_hwdecode_key", false);
            }
        }
        else
        {
            // Without detected support the stored preference is only read, never changed, so a
            // value saved earlier as true stays and is logged as forced hardware decoding.
            boolean bUseHW = PreferenceManager.getDefaultSharedPreferences(browser.getApplicationContext()).getBoolean("streaming_hwdecode_key", false);
            if ( !bUseHW )
            {
                // SW decoderのみ
                Log.d("Browser", "****************use sw decoder*******************");
            }
            else
            {
                // 強制HWデコード
                Log.d("Browser", "****************use hw decoder force*******************");
            }
        }

        Log.d("Browser", "****************force use hw decoder only*******************");
    }

    GCBrowserActivity browser;
    public HwDecoderTestThread(GCBrowserActivity activity, GCBrowserActivity browser) {
        super();
        this.activity = activity;
        this.browser = browser;
        this.setName(new String("HWDecoderTestThread"));
    }

    final GCBrowserActivity activity;
}

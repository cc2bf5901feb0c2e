/*
 * Plays a user's part by hand: it builds the launcher with the game service address from a system
 * property, feeds a chosen link to its WebViewClient, then polls started activities until a
 * deadline passes or the current screen finishes. When an intent for StreamingModeActivity
 * appears, it builds that screen from the intent and sends one touch down and up; other started
 * intents are only printed. report prints each newly shown dialog or popup once, and save draws
 * the screen to a PNG when native graphics is on. Every output line starts with "[app] ".
 */
package jp.ralrerio.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.io.FileOutputStream;

import jp.co.ralretro.base.activity.StreamingModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command's example (not part of the test suite): it plays the host's part, starting
 * the launcher, handing the portal link the user names to the app's WebViewClient and, when the
 * app opens the streaming screen, starting it with one touch; it prints what the app shows.
 * System properties: example.link, example.service (the game service), example.seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalExample {
    /**
     * Last dialog and popup already printed, so one that stays showing across polls is printed
     * once.
     */
    private Dialog shownDialog;
    private PopupWindow shownPopup;
    /**
     * Pre-incremented before use, so picture files are numbered from 1.
     */
    private int picture;

    @Test
    public void play() throws Exception {
        String link = System.getProperty("example.link", "purchase://adatour_free");
        // example.seconds is in seconds; the default 120 gives a deadline 120000 ms from now.
        long deadline = System.currentTimeMillis() + 1000 * Long.getLong("example.seconds", 120);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(GCBrowserActivity.GAME_SERVICE_KEY, System.getProperty("example.service", "http://127.0.0.1:8080"))
                .commit();
        GCBrowserActivity browser = Robolectric.buildActivity(GCBrowserActivity.class).setup().get();
        print("screen: portal (launcher)");
        // A link the client does not take over itself is loaded into the WebView as an ordinary
        // page.
        if (!shadowOf(browser.webView).getWebViewClient().shouldOverrideUrlLoading(browser.webView, link)) {
            browser.webView.loadUrl(link);
        }
        print("link: " + link);
        // A link that starts a request leaves a worker thread; waiting up to 15 s lets its result
        // reach the main thread before polling.
        if (browser.worker != null) {
            browser.worker.join(15000);
        }
        Activity screen = browser;
        // Robolectric's getNextStartedActivity removes the intent it returns, so each started
        // intent is handled once.
        for (Intent next; System.currentTimeMillis() < deadline && !screen.isFinishing(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            report(screen);
            next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(StreamingModeActivity.class.getName())) {
                // From here the loop polls the streaming screen instead of the launcher.
                screen = Robolectric.buildActivity(StreamingModeActivity.class, next).setup().get();
                print("screen: streaming, server " + next.getStringExtra("hostname") + ":" + next.getIntExtra("port", 0));
                touch(screen, MotionEvent.ACTION_DOWN);
                touch(screen, MotionEvent.ACTION_UP);
            } else if (next != null) {
                print("opens: " + next);
            }
            // 200 ms between polls leaves the app's threads time to work.
            Thread.sleep(200);
        }
        print("example ends");
    }

    private static void touch(Activity screen, int action) {
        View root = screen.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // The touch lands at a quarter of the window's width and height, e.g. (270, 480) on a 1080
        // by 1920 window.
        screen.onTouchEvent(MotionEvent.obtain(now, now, action, root.getWidth() / 4f, root.getHeight() / 4f, 0));
    }

    private void report(Activity screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a new dialog that is still showing is reported and pictured.
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            TextView message = dialog.findViewById(android.R.id.message);
            // A dialog that is not an AlertDialog prints an empty title.
            String title = dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getTitle()) : "";
            print("dialog: " + title + " / " + (message == null ? "" : message.getText()));
            save(screen);
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup != shownPopup && popup.isShowing()) {
            shownPopup = popup;
            // The popup's text is read from a view looked up by raw id.
            TextView text = popup.getContentView().findViewById(2131230725);
            print("keyboard popup: " + text.getText());
        }
    }

    // A picture only where Robolectric renders (native graphics, given by the start command).
    private void save(Activity screen) {
        // Any other graphics mode skips the picture.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            return;
        }
        View root = screen.getWindow().getDecorView();
        // Math.max keeps both sizes at least 1, since Bitmap.createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files go to target/screen-1.png, target/screen-2.png and so on.
        String name = "target/screen-" + (++picture) + ".png";
        try (FileOutputStream out = new FileOutputStream(name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            print("picture: " + name);
        } catch (Exception e) {
            print("picture: " + e);
        }
    }

    private static void print(String line) {
        System.out.println("[app] " + line);
    }
}

/*
 * Tests the screen that shows one web page in a WebView: it loads the URL from the
 * "intent_key_open_url" extra, titles itself from a prefix table or else from the page's own
 * title, and on back starts the screen chosen by "intent_key_back_activity". open builds the
 * activity with both extras, and the tests call WebViewClient callbacks and buttons directly. With
 * no network the screen shows a failure dialog instead of loading.
 */
package jp.co.ralretro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import jp.ralrerio.browser.BrowserPreferenceActivity;
import jp.ralrerio.browser.GCBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewContainerTest {
    /**
     * The address used throughout; the table gives it a fixed title.
     */
    private static final String FAQ = "https://portal.example/app/publisher/title/faq2.html";

    /**
     * Builds and starts the activity through setup, so any exception thrown while it is created
     * reaches the caller.
     */
    private static WebViewContainerActivity open(String url, int backTarget) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewContainerActivity.class);
        intent.putExtra("intent_key_open_url", url);
        intent.putExtra("intent_key_back_activity", backTarget);
        return Robolectric.buildActivity(WebViewContainerActivity.class, intent).setup().get();
    }

    @Test
    public void loadsUrlTitlesThePageAndGoesBackToTheChosenScreen() {
        WebViewContainerActivity activity = open(FAQ, 3);
        WebView web = activity.findViewById(jp.co.ralretro.muso8.R.id.webView);
        assertEquals(FAQ, shadowOf(web).getLastLoadedUrl());
        TextView title = activity.findViewById(jp.co.ralretro.muso8.R.id.messageView);
        // A fragment after the address still finds the title, since the table matches by prefix.
        shadowOf(web).getWebViewClient().onPageFinished(web, FAQ + "#top");
        assertEquals("よくある質問", title.getText().toString());
        // Not in the table: the page's own title, as the host reports it.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://other.example/");
        assertEquals(web.getTitle(), title.getText().toString());

        // Back target 3 opens StreamingModePreferenceActivity and finishes this screen.
        activity.findViewById(jp.co.ralretro.muso8.R.id.btnBack).performClick();
        assertEquals(StreamingModePreferenceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTargetsAndMissingTarget() {
        // Entry target-1 is the screen expected for targets 1 to 3; target 0 has none, and
        // building with it throws.
        Class<?>[] targets = {GCBrowserActivity.class, BrowserPreferenceActivity.class, StreamingModePreferenceActivity.class};
        for (int target = 1; target <= 3; target++) {
            WebViewContainerActivity activity = open(FAQ, target);
            activity.onBackKey();
            assertEquals(targets[target - 1].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertThrows(RuntimeException.class, () -> open(FAQ, 0));
    }

    @Test
    public void pageTitleTableMatchesByPrefix() {
        // The query after the table entry's address does not stop the prefix match.
        assertEquals("お問い合わせ", PageTitleLoader.lookupPageTitle("https://www2.portal.example/game/user/input?ref=singleApp&notes=X"));
        // This address is only the start of an entry, not prefixed by one, so the lookup gives
        // null.
        assertNull(PageTitleLoader.lookupPageTitle("https://www2.portal.example/game/"));
    }

    @Test
    public void offlineShowsTheFailureDialogAndItsOkGoesBack() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the screen loads nothing and shows the failure dialog; its OK
        // opens BrowserPreferenceActivity, the screen for target 2.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WebViewContainerActivity activity = open(FAQ, 2);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(jp.co.ralretro.muso8.R.id.webView);
        assertNull(shadowOf(web).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(jp.co.ralretro.muso8.R.string.webview_failure_title), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BrowserPreferenceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Opens the streaming and browser settings screens under Robolectric and checks what their
 * preference fragments show and where their clicks lead. Each screen is built from an intent
 * carrying a user code and a layout mode. The main looper is then run so the fragment is attached,
 * and the fragment is looked up by its container id. Link preferences are clicked by calling their
 * listeners directly. The next started activity must then be the web view screen with the expected
 * address and back target.
 */
package gamepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import jp.co.ralretro.base.activity.StreamingModeActivity;
import jp.co.ralretro.base.activity.StreamingModePreferenceActivity;
import jp.co.ralretro.base.activity.WebViewContainerActivity;
import jp.ralrerio.browser.BrowserPreferenceActivity;
import jp.ralrerio.browser.GCBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Builds and sets up the screen with userinfo and gamepadmode extras. The looper idle lets
     * pending fragment transactions run; without it the container could still be empty and the
     * lookup return null.
     */
    private static <T extends FragmentActivity> PreferenceFragmentCompat open(Class<T> screen, int mode, int container) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("userinfo", "ABCDEFGHIJKLMN");
        intent.putExtra("gamepadmode", mode);
        FragmentActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(container);
    }

    private static Intent click(PreferenceFragmentCompat settings, String key) {
        Preference preference = settings.findPreference(key);
        // Calls the click listener directly rather than going through the list, then returns the
        // activity the click started. A key with no preference or no listener fails with a null
        // pointer.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        return shadowOf(settings.getActivity()).getNextStartedActivity();
    }

    private static void assertLink(Intent intent, String url, int backTarget) {
        assertEquals(WebViewContainerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("intent_key_open_url"));
        // A missing back target reads as 0, which no case here expects, so an absent extra fails
        // the check.
        assertEquals(backTarget, intent.getIntExtra("intent_key_back_activity", 0));
    }

    @Test
    public void streamingSettingsShowVersionUserCodeAndLinksBackToThemselves() {
        PreferenceFragmentCompat settings = open(StreamingModePreferenceActivity.class, 0, jp.co.ralretro.muso8.R.id.content);
        assertEquals("1.0", settings.findPreference("streaming_preference_version").getSummary());
        // The summary is the expected grouping of the fourteen-character userinfo extra that open
        // passes.
        assertEquals("ABCD-EFGH--IJKL", settings.findPreference("streaming_preference_user_information").getSummary());
        // Every link from this screen carries back target 3; the browser screen's links carry 2.
        assertLink(click(settings, "streaming_preference_faq"), "https://portal.example/app/publisher/title/faq2.html", 3);
        assertLink(click(settings, "streaming_preference_link_inquiry"),
                "https://www2.portal.example/game/user/input?ref=singleApp&notes=ABCDEFGHIJKLMN&title=PublisherTitle", 3);
        assertLink(click(settings, "streaming_preference_link_license"),
                "https://www2.portal.example/smartphone_ui2/singleGameApp/info/ios/aboutApp.php", 3);

        // The icons follow the show-gamepad setting, the mode checkbox included in layout mode 0.
        CheckBoxPreference show = settings.findPreference("streaming_gamepad_show_checkbox_key");
        CheckBoxPreference mode = settings.findPreference("streaming_gamepad_mode_checkbox_key");
        // While the show-gamepad box is on, the mode checkbox uses one widget layout. Clearing the
        // box through its change listener swaps in the other layout, as the two resource ids show.
        assertEquals(2131427385, mode.getWidgetLayoutResource());
        show.getOnPreferenceChangeListener().onPreferenceChange(show, false);
        assertEquals(2131427386, mode.getWidgetLayoutResource());

        // Back on this screen starts streaming mode and finishes the settings screen.
        settings.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(StreamingModeActivity.class.getName(),
                shadowOf(settings.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.getActivity().isFinishing());
    }

    @Test
    public void streamingSettingsLeftByBackKeepTheSessionAndSurviveRecreation() {
        // Built without extras, unlike in open, since only the lifecycle is under test here.
        ActivityController<StreamingModePreferenceActivity> screen = Robolectric.buildActivity(StreamingModePreferenceActivity.class).setup();
        // Back opens streaming mode, for which Android calls onUserLeaveHint, then onPause.
        screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.userLeaving().pause();
        // Leaving for streaming mode must not count as the user quitting, so no stop-session
        // broadcast may have been sent.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "jp.co.ralretro.muso8.stopStreamingSession".equals(intent.getAction())));

        // Recreated from a saved state, as after a rotation, the screen still shows its settings.
        assertNotNull(Robolectric.buildActivity(StreamingModePreferenceActivity.class).setup().recreate().get()
                .getSupportFragmentManager().findFragmentById(jp.co.ralretro.muso8.R.id.content));
    }

    @Test
    public void layoutModeOneHidesTheModeCheckbox() {
        PreferenceFragmentCompat settings = open(StreamingModePreferenceActivity.class, 1, jp.co.ralretro.muso8.R.id.content);
        CheckBoxPreference mode = settings.findPreference("streaming_gamepad_mode_checkbox_key");
        // In layout mode 1 the mode checkbox is hidden. The vibration checkbox then has the widget
        // layout that the mode checkbox had in mode 0 while the show box was on.
        assertFalse(mode.isVisible());
        assertEquals(2131427385, ((CheckBoxPreference) settings.findPreference("streaming_vibration_checkbox_key")).getWidgetLayoutResource());
    }

    @Test
    public void browserSettingsDropCampaignOutsideItsDatesAndLinkBackToThemselves() {
        // The browser screen's fragment sits in a different container, looked up by its resource
        // id.
        PreferenceFragmentCompat settings = open(BrowserPreferenceActivity.class, 0, 2131230936);
        // The campaign entry is removed rather than hidden, so findPreference returns null.
        assertNull(settings.findPreference("browser_preference_campain"));
        assertEquals("ABCD-EFGH--IJKL", settings.findPreference("streaming_preference_user_information").getSummary());
        assertEquals("1.0", settings.findPreference("streaming_preference_version").getSummary());
        assertLink(click(settings, "streaming_preference_faq"), "https://portal.example/app/publisher/title/faq2.html", 2);
        assertLink(click(settings, "streaming_preference_link_inquiry"),
                "https://www2.portal.example/game/user/input?ref=singleApp&notes=ABCDEFGHIJKLMN&title=PublisherTitle", 2);
        // The info link opens the server index address held in the endpoints class.
        assertLink(click(settings, "streaming_preference_info"), game.endpoints.ServerEndpoints.indexUrl, 2);

        // Recreated from a saved state, it still shows its settings.
        assertNotNull(Robolectric.buildActivity(BrowserPreferenceActivity.class).setup().recreate().get()
                .getSupportFragmentManager().findFragmentById(2131230936));

        // Clicking this view of the screen opens the browser activity.
        settings.getActivity().findViewById(2131231068).performClick();
        assertEquals(GCBrowserActivity.class.getName(),
                shadowOf(settings.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}

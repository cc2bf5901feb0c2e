/*
 * Opens the about-app page in WebViewContainerActivity with a fixed address when its preference is
 * clicked, using the same intent extras as FaqClickListener.
 */
package gamepad;

import android.content.Intent;

import androidx.preference.Preference;

import java.util.Objects;

import jp.co.ralretro.base.activity.WebViewContainerActivity;

final class LicenseClickListener implements Preference.OnPreferenceClickListener {
    final StreamingSettingsFragment fragment;

    LicenseClickListener(StreamingSettingsFragment streamingSettingsFragment) {
        this.fragment = streamingSettingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int noBackTarget = WebViewContainerActivity.NO_BACK_TARGET;
        StreamingSettingsFragment streamingSettingsFragment = this.fragment;
        int defaultFlag = StreamingSettingsFragment.DEFAULT_FLAG;
        // Fails with NullPointerException if no fragment was supplied. The fragment must also be
        // attached to an activity, since getActivity() is dereferenced next.
        Objects.requireNonNull(streamingSettingsFragment);
        Intent intent = new Intent(this.fragment.getActivity().getApplicationContext(), WebViewContainerActivity.class);
        intent.putExtra("intent_key_open_url", "https://www2.portal.example/smartphone_ui2/singleGameApp/info/ios/aboutApp.php");
        intent.putExtra("intent_key_back_activity", 3);
        this.fragment.startActivity(intent);
        // Returning true consumes the click.
        return true;
    }
}

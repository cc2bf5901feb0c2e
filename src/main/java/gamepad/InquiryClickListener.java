/*
 * Opens the inquiry form in WebViewContainerActivity when its preference is clicked. The page
 * address is built with the fragment's static userCode as the notes query value, followed by the
 * title parameter.
 */
package gamepad;

import android.content.Intent;

import androidx.preference.Preference;

import java.util.Objects;

import jp.co.ralretro.base.activity.WebViewContainerActivity;

final class InquiryClickListener implements Preference.OnPreferenceClickListener {
    final StreamingSettingsFragment fragment;

    InquiryClickListener(StreamingSettingsFragment streamingSettingsFragment) {
        this.fragment = streamingSettingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int noBackTarget = WebViewContainerActivity.NO_BACK_TARGET;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://www2.portal.example/game/user/input?ref=singleApp");
        stringBuilder.append("&notes=");
        // userCode is appended as given. Before onCreatePreferences has run it is null and is sent as the text
        // "null".
        stringBuilder.append(StreamingSettingsFragment.userCode);
        stringBuilder.append("&title=PublisherTitle");
        String url = stringBuilder.toString();
        Objects.requireNonNull(this.fragment);
        Intent intent = new Intent(this.fragment.getActivity().getApplicationContext(), WebViewContainerActivity.class);
        intent.putExtra("intent_key_open_url", url);
        // Uses the same back-activity code 3 as the other settings link listeners, passed along
        // with the built address.
        intent.putExtra("intent_key_back_activity", 3);
        this.fragment.startActivity(intent);
        // true tells the preference framework that the click was handled.
        return true;
    }
}

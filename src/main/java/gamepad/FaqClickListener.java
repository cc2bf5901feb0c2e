/*
 * Opens the FAQ page in WebViewContainerActivity when its settings preference is clicked, passing
 * the page address and a back-activity code of 3 as intent extras.
 */
package gamepad;

import android.content.Intent;

import androidx.preference.Preference;

import java.util.Objects;

import jp.co.ralretro.base.activity.WebViewContainerActivity;

final class FaqClickListener implements Preference.OnPreferenceClickListener
{
    final StreamingSettingsFragment fragment;

    FaqClickListener(final StreamingSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        final int noBackTarget = WebViewContainerActivity.NO_BACK_TARGET;
        final StreamingSettingsFragment fragment = this.fragment;
        final int defaultFlag = StreamingSettingsFragment.DEFAULT_FLAG;
        // Throws NullPointerException before any intent is built if the listener was given no
        // fragment.
        Objects.requireNonNull(fragment);
        final Intent intent = new Intent(this.fragment.getActivity().getApplicationContext(), WebViewContainerActivity.class);
        intent.putExtra("intent_key_open_url", "https://portal.example/app/publisher/title/faq2.html");
        intent.putExtra("intent_key_back_activity", 3);
        this.fragment.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}

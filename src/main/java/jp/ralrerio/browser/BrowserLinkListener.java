/*
 * Base for settings entries that open a web page. Each subclass passes its address, and a click
 * starts the web view screen with it.
 */
package jp.ralrerio.browser;

import android.content.Intent;

import androidx.preference.Preference;

import jp.co.ralretro.base.activity.WebViewContainerActivity;

/**
 * Opens a link of the browser settings in WebViewContainerActivity and passes 2 (browser
 * settings) under intent_key_back_activity.
 */
abstract class BrowserLinkListener implements Preference.OnPreferenceClickListener {
    final BrowserPreferenceFragment fragment;
    private final String url;

    BrowserLinkListener(BrowserPreferenceFragment browserPreferenceFragment, String url) {
        this.fragment = browserPreferenceFragment;
        this.url = url;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // getActivity must be non-null here, so clicks work only while the fragment is attached;
        // the intent uses the application context but is started from the fragment.
        Intent intent = new Intent(this.fragment.getActivity().getApplicationContext(), WebViewContainerActivity.class);
        intent.putExtra("intent_key_open_url", this.url);
        intent.putExtra("intent_key_back_activity", 2);
        this.fragment.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}

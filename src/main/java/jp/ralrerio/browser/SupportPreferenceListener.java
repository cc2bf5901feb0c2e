/*
 * Settings link entry that opens a fixed help page through BrowserLinkListener.
 */
package jp.ralrerio.browser;

/**
 * Opens the FAQ page.
 */
final class SupportPreferenceListener extends BrowserLinkListener {
    SupportPreferenceListener(BrowserPreferenceFragment browserPreferenceFragment) {
        super(browserPreferenceFragment, "https://portal.example/app/publisher/title/faq2.html");
    }
}

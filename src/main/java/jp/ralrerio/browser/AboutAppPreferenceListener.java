/*
 * Settings link entry that opens a fixed information page through BrowserLinkListener's web view
 * screen.
 */
package jp.ralrerio.browser;

/**
 * Opens the about page.
 */
final class AboutAppPreferenceListener extends BrowserLinkListener {
    AboutAppPreferenceListener(BrowserPreferenceFragment browserPreferenceFragment) {
        super(browserPreferenceFragment, "https://www2.portal.example/smartphone_ui2/singleGameApp/info/ios/aboutApp.php");
    }
}

package jp.ralrerio.browser;

/**
 * Opens the inquiry form with the user's code.
 */
final class InquiryPreferenceListener extends BrowserLinkListener {
    InquiryPreferenceListener(BrowserPreferenceFragment browserPreferenceFragment) {
        super(browserPreferenceFragment, "https://www2.portal.example/game/user/input?ref=singleApp&notes=" + BrowserPreferenceFragment.userInfo + "&title=PublisherTitle");
    }
}

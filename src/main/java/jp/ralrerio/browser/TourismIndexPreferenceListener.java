/*
 * Settings link entry that reopens the same index address that the launcher loads first.
 */
package jp.ralrerio.browser;

import game.endpoints.ServerEndpoints;

/**
 * Opens the game's index page.
 */
final class TourismIndexPreferenceListener extends BrowserLinkListener {
    TourismIndexPreferenceListener(BrowserPreferenceFragment browserPreferenceFragment) {
        super(browserPreferenceFragment, ServerEndpoints.indexUrl);
    }
}

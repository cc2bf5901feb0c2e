package jp.ralrerio.browser;

import java.util.HashMap;

/**
 * Link addresses of the browser settings entries, by preference key.
 */
final class PreferenceLinkMap extends HashMap<String, String> {
}

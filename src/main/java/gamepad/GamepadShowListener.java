/*
 * Refreshes the fragment's checkbox widget icons whenever the show-gamepad preference changes,
 * casting the new value to boolean, and returns true so the new value is kept.
 */
package gamepad;

import androidx.preference.Preference;

final class GamepadShowListener implements Preference.OnPreferenceChangeListener {
    final StreamingSettingsFragment fragment;

    GamepadShowListener(final StreamingSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object o) {
        this.fragment.updateCheckboxIcons((boolean)o);
        return true;
    }
}

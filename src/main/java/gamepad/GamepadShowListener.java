package gamepad;

import androidx.preference.u_2;

final class GamepadShowListener implements u_2 {
    final StreamingSettingsFragment fragment;

    GamepadShowListener(final StreamingSettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The new value is cast to boolean, so it must be a non-null Boolean.
     */
    @Override
    public final void a(final Object o) {
        this.fragment.updateCheckboxIcons((boolean)o);
    }
}

/*
 * Builds the streaming settings screen from R.xml.streaming_preferences, shows the app version and
 * a formatted user code, and attaches the show-gamepad change listener and three link click
 * listeners. newInstance stores the layout mode in a static field and passes the user code as the
 * preference root key. onCreatePreferences reads that key back as its second argument. Both values
 * are static, so every instance and the listeners in this package share them.
 */
package gamepad;

import android.os.Bundle;

import app.common.AppVersion;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import jp.co.ralretro.muso8.R;

public class StreamingSettingsFragment extends PreferenceFragmentCompat {
    /**
     * When 1, onCreatePreferences hides and disables the mode checkbox. Any nonzero value also
     * leaves that checkbox out of icon updates.
     */
    private static int layoutMode;
    static String userCode;
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Switches the widget layout between the on and off resources for the vibration and fade-out
     * checkboxes, and for the mode checkbox only in layout mode 0. Keys not found in the current
     * hierarchy are skipped.
     */
    final void updateCheckboxIcons(boolean enabled) {
        int length;
        int i;
        CheckBoxPreference checkBoxPreference;
        String[] prefList;
        String[] staticList = {"streaming_vibration_checkbox_key", "streaming_gamepad_fadeout_checkbox_key"};
        prefList = new String[]{"streaming_vibration_checkbox_key", "streaming_gamepad_fadeout_checkbox_key", "streaming_gamepad_mode_checkbox_key"};
        if (layoutMode == 0) {
            length = prefList.length;
            i = 0;
            while (i < length) {
                checkBoxPreference = (CheckBoxPreference) this.findPreference(prefList[i]);
                if (checkBoxPreference != null) {
                    if (enabled) {
                        checkBoxPreference.setWidgetLayoutResource(R.layout.checkbox_widget_on);
                    } else {
                        checkBoxPreference.setWidgetLayoutResource(R.layout.checkbox_widget_off);
                    }
                }
                i++;
            }
            return;
        } else {
            length = staticList.length;
            i = 0;
            while (i < length) {
                checkBoxPreference = (CheckBoxPreference) this.findPreference(staticList[i]);
                if (checkBoxPreference != null) {
                    if (enabled) {
                        checkBoxPreference.setWidgetLayoutResource(R.layout.checkbox_widget_on);
                    } else {
                        checkBoxPreference.setWidgetLayoutResource(R.layout.checkbox_widget_off);
                    }
                }
                i++;
            }
            checkBoxPreference = (CheckBoxPreference) this.findPreference("streaming_gamepad_mode_checkbox_key");
            return;
        }

    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String string) {
        // With no root key, nothing is loaded, no listeners are attached and userCode keeps its
        // previous value.
        if (string == null) {
            return;
        }
        addPreferencesFromResource(R.xml.streaming_preferences);
        userCode = string;
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) this.findPreference("streaming_gamepad_mode_checkbox_key");
        if (layoutMode == 1) {
            checkBoxPreference.setEnabled(false);
            checkBoxPreference.setVisible(false);
        }
        CheckBoxPreference showPreference = (CheckBoxPreference) this.findPreference("streaming_gamepad_show_checkbox_key");
        if (showPreference != null) {
            showPreference.setOnPreferenceChangeListener(new GamepadShowListener(this));
        }
        // Icons are set here only when the stored show flag is true, which is also the default
        // when it was never saved. Otherwise they are left unchanged at creation.
        boolean showGamepad = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext()).getBoolean("streaming_gamepad_show_checkbox_key", true);
        if (showGamepad) {
            this.updateCheckboxIcons(showGamepad);
        }
        this.findPreference("streaming_preference_version").setSummary(String.valueOf(AppVersion.getVersionName()));
        // userCode needs at least 12 characters or substring throws. For example, "ABCD12345678"
        // is shown as "ABCD-1234--5678".
        String userInformation = userCode.substring(0, 4) + "-" + userCode.substring(4, 8) + "--" + userCode.substring(8, 12);
        this.findPreference("streaming_preference_user_information").setSummary(userInformation);
        Preference faqPreference = this.findPreference("streaming_preference_faq");
        if (faqPreference != null) {
            faqPreference.setOnPreferenceClickListener(new FaqClickListener(this));
        }
        Preference inquiryPreference = this.findPreference("streaming_preference_link_inquiry");
        if (inquiryPreference != null) {
            inquiryPreference.setOnPreferenceClickListener(new InquiryClickListener(this));
        }
        Preference licensePreference = this.findPreference("streaming_preference_link_license");
        if (licensePreference != null) {
            licensePreference.setOnPreferenceClickListener(new LicenseClickListener(this));
        }
    }

    /**
     * Sets the static layoutMode, which every instance then reads, and stores the string under
     * PreferenceFragmentCompat's root-key argument so onCreatePreferences receives it as rootKey.
     */
    public final StreamingSettingsFragment newInstance(String string, int n) {
        StreamingSettingsFragment streamingSettingsFragment = new StreamingSettingsFragment();
        layoutMode = n;
        Bundle bundle = new Bundle();
        bundle.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", string);
        streamingSettingsFragment.setArguments(bundle);
        return streamingSettingsFragment;
    }
}

/*
 * Preference screen whose root key carries the user info string. With a key it inflates
 * browser_preferences and shows the campaign entry only inside a fixed time window. It then fills
 * in the version and formatted user-info summaries and wires up the click listeners. With a null
 * key it adds nothing. The key is also kept in the static userInfo, which every instance of the
 * class shares.
 */
package jp.ralrerio.browser;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import app.common.AppVersion;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Calendar;
import java.util.HashMap;

import jp.co.ralretro.base.activity.WebViewContainerActivity;

public class BrowserPreferenceFragment extends PreferenceFragmentCompat {
    static String userInfo;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Maps preference keys to link strings; only the campaign entry is put here.
     */
    private HashMap links = new PreferenceLinkMap();

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        if (rootKey != null) {
            addPreferencesFromResource(R.xml.browser_preferences);
            userInfo = rootKey;
            PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("browser_preference_category");
            Preference campaignPreference = findPreference("browser_preference_campain");
            SpannableString spannableString = new SpannableString("\u2605\u2606\u30ad\u30e3\u30f3\u30da\u30fc\u30f3\u306e\u5fdc\u52df\u306f\u3053\u3061\u3089\u2606\u2605");
            // Colors the whole title opaque yellow.
            spannableString.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 255, 0)), 0, spannableString.length(), 0);
            campaignPreference.setTitle(spannableString);
            Calendar instance = Calendar.getInstance();
            instance.getTime();
            // campaign period: 2017-04-16 11:00 to 2017-05-07 00:00
            Calendar start = Calendar.getInstance();
            // Calendar months are zero-based, and set leaves the millisecond field at its current
            // value, so each bound carries the current milliseconds.
            start.set(2017, 3, 16, 11, 0, 0);
            Calendar end = Calendar.getInstance();
            end.set(2017, 4, 7, 0, 0, 0);
            int compareToEnd = instance.compareTo(end);
            int compareToStart = instance.compareTo(start);
            // Both comparisons are strict: a time exactly equal to either bound removes the
            // campaign entry.
            if (compareToEnd < 0 && compareToStart > 0) {
                int i = WebViewContainerActivity.resourceId;
                String format = String.format("", userInfo);
                this.links.put("browser_preference_campain", format);
            } else {
                preferenceCategory.removePreference(campaignPreference);
            }
            SharedPreferences preferences = getActivity().getPreferences(0);
            String payload = preferences.getString("PAYLOAD", null);
            String itemType = preferences.getString("ITEMTYPE", null);
            String orderId = preferences.getString("ORDERID", null);
            long packageName = preferences.getLong("PACKAGENAME", 0L);
            int purchaseState = preferences.getInt("PURCHASESTATE", 0);
            String token = preferences.getString("TOKEN", null);
            String original = preferences.getString("ORIGINAL", null);
            String signature = preferences.getString("SIGNATURE", null);
            Long.toString(packageName);
            Integer.toString(purchaseState);
            findPreference("streaming_preference_version").setSummary(String.valueOf(AppVersion.getVersionName()));
            String str2 = "";
            // Needs at least twelve characters, or substring throws
            // StringIndexOutOfBoundsException; for example ABCDEFGHIJKL becomes ABCD-EFGH--IJKL,
            // and characters past the twelfth are dropped.
            String userInformation = userInfo != null ? userInfo.substring(0, 4) + "-" + userInfo.substring(4, 8) + "--" + userInfo.substring(8, 12) : str2;
            findPreference("streaming_preference_user_information").setSummary(userInformation);
            // The FAQ and inquiry preferences are dereferenced without a null check, so the XML
            // must define them; the license and info entries below are optional.
            findPreference("streaming_preference_faq").setOnPreferenceClickListener(new SupportPreferenceListener(this));
            findPreference("streaming_preference_link_inquiry").setOnPreferenceClickListener(new InquiryPreferenceListener(this));
            Preference licensePreference = findPreference("streaming_preference_link_license");
            if (licensePreference != null) {
                licensePreference.setOnPreferenceClickListener(new AboutAppPreferenceListener(this));
            }
            Preference infoPreference = findPreference("streaming_preference_info");
            if (infoPreference != null) {
                infoPreference.setOnPreferenceClickListener(new TourismIndexPreferenceListener(this));
            }
        }
    }
}

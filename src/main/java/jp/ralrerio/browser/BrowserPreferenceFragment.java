package jp.ralrerio.browser;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.lifecycle.f0_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Calendar;
import java.util.HashMap;

import jp.co.ralretro.base.activity.WebViewContainerActivity;

public class BrowserPreferenceFragment extends PreferenceFragmentCompat {
    static String userInfo;
    public static final int DEFAULT_VALUE = 0;
    private HashMap links = new PreferenceLinkMap();

    @Override
    public final void d(String rootKey) {
        if (rootKey != null) {
            b(2131886080);
            userInfo = rootKey;
            PreferenceCategory preferenceCategory = (PreferenceCategory) a("browser_preference_category");
            Preference campaignPreference = a("browser_preference_campain");
            SpannableString spannableString = new SpannableString("\u2605\u2606\u30ad\u30e3\u30f3\u30da\u30fc\u30f3\u306e\u5fdc\u52df\u306f\u3053\u3061\u3089\u2606\u2605");
            // Colours the whole label opaque yellow.
            spannableString.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 255, 0)), 0, spannableString.length(), 0);
            campaignPreference.o0(spannableString);
            Calendar instance = Calendar.getInstance();
            instance.getTime();
            // campaign period: 2017-04-16 11:00 to 2017-05-07 00:00
            Calendar start = Calendar.getInstance();
            // Calendar months are zero-based. Milliseconds keep their current value, because only
            // the fields up to seconds are set.
            start.set(2017, 3, 16, 11, 0, 0);
            Calendar end = Calendar.getInstance();
            end.set(2017, 4, 7, 0, 0, 0);
            int compareToEnd = instance.compareTo(end);
            int compareToStart = instance.compareTo(start);
            // Both bounds are exclusive. Outside the window, the campaign entry is removed from
            // its category.
            if (compareToEnd < 0 && compareToStart > 0) {
                int i = WebViewContainerActivity.resourceId;
                String format = String.format("", userInfo);
                this.links.put("browser_preference_campain", format);
            } else {
                preferenceCategory.y0(campaignPreference);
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
            a("streaming_preference_version").l0(f0_2.b(f0_2.c()));
            String str2 = "";
            // userInfo needs at least 12 characters, or substring throws. For example,
            // "ABCDEFGHIJKL" becomes "ABCD-EFGH--IJKL", and null gives "".
            String userInformation = userInfo != null ? userInfo.substring(0, 4) + "-" + userInfo.substring(4, 8) + "--" + userInfo.substring(8, 12) : str2;
            a("streaming_preference_user_information").l0(userInformation);
            a("streaming_preference_faq").i0(new SupportPreferenceListener(this));
            a("streaming_preference_link_inquiry").i0(new InquiryPreferenceListener(this));
            Preference licensePreference = a("streaming_preference_link_license");
            // License and info entries may be absent from the loaded screen, so each is
            // null-checked before a listener is attached.
            if (licensePreference != null) {
                licensePreference.i0(new AboutAppPreferenceListener(this));
            }
            Preference infoPreference = a("streaming_preference_info");
            if (infoPreference != null) {
                infoPreference.i0(new TourismIndexPreferenceListener(this));
            }
        }
    }
}

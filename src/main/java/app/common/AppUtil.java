package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import jp.co.ralretro.muso8.R;
import loader.ContextLoader;

/**
 * The app's default error texts and its network check.
 */
public final class AppUtil {
    private AppUtil() {
    }

    /**
     * The default error message.
     */
    public static String getDefaultErrorMessage() {
        return ContextLoader.getContext().getString(R.string.default_error_message);
    }

    /**
     * The default error title.
     */
    public static String getDefaultErrorTitle() {
        return ContextLoader.getContext().getString(R.string.default_error_title);
    }

    /**
     * Whether a network connection is up.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) ContextLoader.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}

package common;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import loader.ContextLoader;

/**
 * Streaming settings read from the default preferences.
 */
public final class StreamingConfig {
    private StreamingConfig() {
    }

    /**
     * The configured audio frame size; 0 when none is set.
     */
    public static int getFrameSize() {
        return preferences().getInt("streaming_frame_size_key", 0);
    }

    /**
     * 1 for the hardware decoder that HwDecoderTestThread found usable, 0 for software.
     */
    public static int getDecoderType() {
        return preferences().getBoolean("streaming_hwdecode_key", false) ? 1 : 0;
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(ContextLoader.getContext());
    }
}
